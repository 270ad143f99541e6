/*
 * Builds the donation screen. Donar parses the amount text once into n and hands
 * DonarColumnContent both the raw text and n, plus two flags derived from n. The column stacks a
 * label, the amount field, a preset row, the purpose text, the notes and the primary button. The
 * caller owns the amount string: every edit, whether typed or from a preset, leaves through
 * onCantidad and comes back as the new cantidad.
 */
package app.bravara.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import app.bravara.R
import app.bravara.core.Donaciones

/**
 * DONAR: la cantidad (solo dígitos, de 1 a 10 000), los presets y el botón que abre
 * Donaciones.enlace para esa cantidad (onApoyar).
 */
@Composable
fun Donar(cantidad: String, onCantidad: (String) -> Unit, onVolver: () -> Unit, onApoyar: () -> Unit) = Column(Modifier.fillMaxSize()) {
    // Empty or non-numeric text becomes 0, so the Donaciones checks below always receive a number,
    // even before anything is typed.
    val n = cantidad.toIntOrNull() ?: 0
    Cabecera(stringResource(R.string.ajustes_donar, stringResource(R.string.app_nombre)), null, onVolver)
    Pantalla(Modifier.padding(22.dp), Modifier.weight(1f)) {
        // The amber note shows only when n passes valida and llevaLaCantidad rejects it. The
        // button is enabled whenever valida passes, so a valid amount that llevaLaCantidad accepts
        // leaves the button on and the note hidden.
        DonarColumnContent(cantidad, onCantidad, Donaciones.INSTANCE.valida(n) && !Donaciones.INSTANCE.llevaLaCantidad(n), Donaciones.INSTANCE.valida(n), onApoyar, n)
    }
}

@Composable
internal fun ColumnScope.DonarColumnContent(
    amount: String,
    onAmountChange: (String) -> Unit,
    showOtherAmount: Boolean,
    apoyarEnabled: Boolean,
    onApoyar: () -> Unit,
    cantidadActual: Int,
) {
    Etiqueta(stringResource(R.string.donar_cantidad))
    Spacer(Modifier.height(10.dp))
    CampoCantidad(amount, onAmountChange)
    Spacer(Modifier.height(14.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        for (valor in Donaciones.INSTANCE.presets) {
            // A preset tap sends its number as text through onAmountChange. It is highlighted
            // while the current amount, typed or tapped, equals it.
            Preset(valor, cantidadActual == valor) { onAmountChange(valor.toString()) }
        }
    }
    Spacer(Modifier.height(18.dp))
    Text(
        stringResource(R.string.donar_proposito),
        style = TextStyle(
            color = C.text45,
            fontSize = 13.5.esc,
            fontFamily = Mono,
            lineHeight = 20.esc,
        ),
    )

    // The weighted spacer takes all leftover height, pinning the notes and button to the bottom.
    // Weight needs ColumnScope, which is why DonarColumnContent is declared as an extension on it.
    Spacer(Modifier.weight(1f))
    if (showOtherAmount) {
        Nota(stringResource(R.string.donar_otra_cantidad), color = C.amber)
        Spacer(Modifier.height(10.dp))
    }
    Nota(stringResource(R.string.donar_nota))

    Spacer(Modifier.height(16.dp))
    Primario(stringResource(R.string.donar_apoyar), enabled = apoyarEnabled, onClick = onApoyar)
}
