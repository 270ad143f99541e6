/*
 * Invoking it draws a FilaTarjeta with the stored padding and click handler, with content rendered
 * inside.
 */
package app.bravara.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class FilaTarjetaContent(
    private val padding: Dp,
    private val onClick: () -> Unit,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() = FilaTarjeta(padding, onClick) { content() }
}
