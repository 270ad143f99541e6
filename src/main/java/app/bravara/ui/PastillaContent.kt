/*
 * Invoking it draws a Pastilla for the stored checked state.
 */
package app.bravara.ui

import androidx.compose.runtime.Composable

class PastillaContent(private val checked: Boolean) {
    @Composable
    operator fun invoke() = Pastilla(checked)
}
