/*
 * Gives one Function0 over a single state, with classId choosing the action. Most branches store a
 * screen constant from P or a Boolean, some drop the last character of a String, and the rest read
 * the state as list content, an item provider, a list, a Boolean or layout coordinates.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.foundation.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * One instance serves one state and one action; the cast inside each branch must match what that
 * state holds, or invoke throws ClassCastException.
 */
class StateValueLambda(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function0<Any?> {
    /**
     * Branches that write the state return Unit; the reading branches return the cast or built
     * value.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> Unit.also { state.value = P.CHAT }
        // Wraps the stored LazyListScope content lambda in a new LazyListIntervalContent on each
        // call.
        1 -> LazyListIntervalContent(state.value as LazyListScope.() -> Unit)
        // Calls the stored factory and returns the provider it builds.
        2 -> (state.value as Function0<*>).invoke() as LazyListItemProviderImpl
        3 -> state.value as List<*>?
        4 -> state.value as Boolean
        5 -> run {
            // Branches 5 to 7 behave alike: null coordinates throw IllegalStateException with
            // "Required value was null.".
            val coordinates = state.value as LayoutCoordinates?
            coordinates ?: throwIllegalStateExceptionForNullCheck("Required value was null.")
        }
        6 -> run {
            val coordinates = state.value as LayoutCoordinates?
            coordinates ?: throwIllegalStateExceptionForNullCheck("Required value was null.")
        }
        7 -> run {
            val coordinates = state.value as LayoutCoordinates?
            coordinates ?: throwIllegalStateExceptionForNullCheck("Required value was null.")
        }
        8 -> Unit.also { state.value = P.CHAT }
        9 -> Unit.also { state.value = P.CHAT }
        // dropLast(1) turns "123" into "12" and leaves "" as "", so an empty value does not throw.
        10 -> Unit.also { state.value = (state.value as String).dropLast(1) }
        11 -> Unit.also { state.value = P.LISTA }
        12 -> Unit.also { state.value = P.CHAT }
        13 -> Unit.also { state.value = P.LISTA }
        14 -> Unit.also { state.value = P.OPERADORA }
        15 -> Unit.also { state.value = P.AJUSTES_PERMISOS }
        16 -> Unit.also { state.value = P.DONAR }
        // Branches 17 and 19 set true; 18 and 20 set false.
        17 -> Unit.also { state.value = true }
        18 -> Unit.also { state.value = false }
        19 -> Unit.also { state.value = true }
        20 -> Unit.also { state.value = false }
        21 -> Unit.also { state.value = (state.value as String).dropLast(1) }
        22 -> Unit.also { state.value = P.AJUSTES }
        23 -> Unit.also { state.value = P.AJUSTES }
        24 -> Unit.also { state.value = P.AJUSTES }
        25 -> Unit.also { state.value = P.AJUSTES }
        26 -> Unit.also { state.value = P.LISTA }
        27 -> Unit.also { state.value = (state.value as String).dropLast(1) }
        28 -> Unit.also { state.value = P.AJUSTES }
        else -> Unit.also { state.value = P.LISTA }
    }
}
