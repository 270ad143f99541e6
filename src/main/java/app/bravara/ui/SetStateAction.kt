/*
 * Acts as a no-argument callback that writes one value into the given MutableState each time it is
 * invoked, with the branch fixed by the integer passed at construction. Only the String-trimming
 * branches read the current value first.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState

class SetStateAction(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function0<Unit> {
    /**
     * Each classId assigns one fixed value. Branches 2, 4, 5, 6 and 8 need a String and drop its
     * last character; an empty string stays empty.
     */
    override fun invoke() {
        // Any classId outside 0..15 falls to else and sets P.LISTA, just as 12 to 14 do.
        when (classId) {
            0 -> state.value = P.BIENVENIDA
            1 -> state.value = P.PERMISOS
            2 -> state.value = (state.value as String).dropLast(1)
            3 -> state.value = true
            4 -> state.value = (state.value as String).dropLast(1)
            5 -> state.value = (state.value as String).dropLast(1)
            6 -> state.value = (state.value as String).dropLast(1)
            7 -> state.value = false
            8 -> state.value = (state.value as String).dropLast(1)
            9 -> state.value = true
            10 -> state.value = false
            11 -> state.value = P.PIN_CREAR
            12 -> state.value = P.LISTA
            13 -> state.value = P.LISTA
            14 -> state.value = P.LISTA
            15 -> state.value = P.DETALLE
            else -> state.value = P.LISTA
        }
    }
}
