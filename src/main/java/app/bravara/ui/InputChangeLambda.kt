/*
 * Handles a picker or text field change. Body 0 stores the chosen country's ISO code and clears
 * the dialog flag. Other classIds store the typed string and set the flag.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState
import app.bravara.core.Paises

internal class InputChangeLambda(
    private val targetState: MutableState<Any?>,
    private val dialogOpen: MutableState<Any?>,
    private val classId: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (this.classId) {
            0 -> {
                // The value must be a Paises.Pais, or the cast throws.
                this.targetState.value = (value as Paises.Pais).iso
                bravaraAppSetFlag(this.dialogOpen, false)
            }
            else -> {
                this.targetState.value = value as String
                bravaraAppSetFlag(this.dialogOpen, true)
            }
        }
    }
}
