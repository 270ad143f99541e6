/*
 * Draws one of two composables with the stored text and action: the app root for classId 0, and a
 * text action for any other value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

internal class ScreenComposableLambda(
    private val text: String,
    private val action: () -> Unit,
    unused: Int,
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        val flags = updateChangedFlags(1)
        when (this.classId) {
            0 -> BravaraApp(this.text, this.action)
            else -> AccionDeTexto(this.text, this.action)
        }
    }
}
