/*
 * Public entry point that puts BienvenidaColumnContent in a Column and forwards its arguments by
 * position, so the differing parameter order of the two functions must be kept matching.
 */
package app.bravara.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

@Composable
fun Bienvenida(
    idiomaActual: String,
    mostrarDesplegable: Boolean,
    onEmpezar: () -> Unit,
    onAbrirIdiomas: () -> Unit,
    onIdiomaSeleccionado: (String) -> Unit,
    onCerrarDesplegable: () -> Unit
) {
    Column {
        BienvenidaColumnContent(
            onEmpezar,
            onAbrirIdiomas,
            mostrarDesplegable,
            idiomaActual,
            onIdiomaSeleccionado,
            onCerrarDesplegable
        )
    }
}
