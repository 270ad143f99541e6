/*
 * Builds the welcome screen inside a caller's Column: a header row with the title and language
 * button, a weighted slogan area, a note and a start button. It holds no state; whether the
 * language dropdown shows and every action come in as parameters and callbacks, so the caller must
 * flip mostrarDesplegable in response to onBotonIdiomas and onDesplegableCerrar.
 */
package app.bravara.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.bravara.R

@Composable
internal fun ColumnScope.BienvenidaColumnContent(
    onEmpezar: () -> Unit,
    onBotonIdiomas: () -> Unit,
    mostrarDesplegable: Boolean,
    idiomaActual: String,
    onIdiomaSeleccionado: (String) -> Unit,
    onDesplegableCerrar: () -> Unit
) {
    // Title and language button share the top row, 14 dp apart, aligned to their top edges.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // weight(1f) gives the title all the width the button leaves, so long titles wrap instead
        // of pushing the button off screen.
        Text(
            text = tituloConResalte(
                R.string.bienvenida_titulo,
                stringResource(R.string.app_nombre),
                SpanStyle(
                    color = C.green,
                    fontFamily = Mono,
                    fontWeight = FontWeight.Bold,
                    fontSize = 27.esc
                )
            ),
            style = TextStyle(
                color = C.text,
                fontSize = 30.esc,
                lineHeight = 35.esc,
                fontWeight = FontWeight.Bold,
                fontFamily = Mono
            ),
            modifier = Modifier.weight(1f)
        )
        // Button and dropdown share this Box, which is pushed down 3 dp from the row's top.
        Box(modifier = Modifier.padding(top = 3.dp)) {
            BotonIdiomas(onBotonIdiomas)
            // El desplegable de idiomas solo se compone mientras está abierto.
            if (mostrarDesplegable) {
                DesplegableIdiomas(
                    idiomaActual,
                    onIdiomaSeleccionado,
                    onDesplegableCerrar,
                    32
                )
            }
        }
    }
    // weight(1f) makes this Box take the Column height left after the other children, centering
    // the slogan vertically in it.
    Box(
        modifier = Modifier.weight(1f),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = stringResource(R.string.bienvenida_lema),
            style = TextStyle(
                color = C.green,
                fontSize = 15.esc,
                lineHeight = 23.esc,
                fontWeight = FontWeight.Bold,
                fontFamily = Mono
            )
        )
    }
    Nota(
        tituloConResalte(
            R.string.bienvenida_aviso,
            stringResource(R.string.app_nombre),
            SpanStyle(color = C.green)
        )
    )
    // A fixed 16 dp gap keeps the start button apart from the note.
    Spacer(modifier = Modifier.height(16.dp))
    Primario(
        stringResource(R.string.bienvenida_empezar),
        onClick = onEmpezar
    )
}
