/*
 * Two RowScope composables each emit a title Text from a string resource followed by a Text from
 * flechaAvance, both styled from estiloFila; AjustesComposableSingletons wraps them as lambdas.
 */
package app.bravara.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import app.bravara.R

/** Contenido de la fila de ajustes que muestra la clave: título y flecha de avance. */
@Composable
internal fun RowScope.FilaVerMiClave() {
    // Being in RowScope, the two Text calls are laid out side by side in the caller's Row, title
    // first.
    Text(
        text = stringResource(R.string.comun_ver_mi_clave),
        style = estiloFila,
        modifier = Modifier,
        textAlign = null,
        softWrap = true,
        overflow = TextOverflow.Clip,
        maxLines = Int.MAX_VALUE,
        minLines = 1
    )
    // The arrow keeps estiloFila but copies it with the color replaced by C.text35, so only its
    // color differs from the title.
    Text(
        text = flechaAvance(),
        style = estiloFila.copy(
            color = C.text35
        ),
        modifier = Modifier,
        textAlign = null,
        softWrap = true,
        overflow = TextOverflow.Clip,
        maxLines = Int.MAX_VALUE,
        minLines = 1
    )
}

/** Contenido de la fila de ajustes para cambiar el PIN: título y flecha de avance. */
@Composable
internal fun RowScope.FilaCambiarPin() {
    // Same layout as FilaVerMiClave; only the string resource differs.
    Text(
        text = stringResource(R.string.ajustes_cambiar_pin),
        style = estiloFila,
        modifier = Modifier,
        textAlign = null,
        softWrap = true,
        overflow = TextOverflow.Clip,
        maxLines = Int.MAX_VALUE,
        minLines = 1
    )
    Text(
        text = flechaAvance(),
        style = estiloFila.copy(
            color = C.text35
        ),
        modifier = Modifier,
        textAlign = null,
        softWrap = true,
        overflow = TextOverflow.Clip,
        maxLines = Int.MAX_VALUE,
        minLines = 1
    )
}
