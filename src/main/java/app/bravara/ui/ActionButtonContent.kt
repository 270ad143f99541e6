/*
 * Invoking it shows BotonDonar for kind 0 and FlechaAtras for any other kind.
 */
package app.bravara.ui

import androidx.compose.runtime.Composable

class ActionButtonContent(private val kind: Int, private val action: () -> Unit) {
    @Composable
    operator fun invoke() = when (kind) { 0 -> BotonDonar(action); else -> FlechaAtras(action) }
}
