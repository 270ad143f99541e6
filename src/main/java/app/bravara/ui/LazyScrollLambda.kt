/*
 * Holds several small lambdas in one class, with an Int captured for each. The bodies multiply or
 * scale an Int, request focus on a FocusTargetNode in direction value, or run a snapshot step on
 * the current thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusTargetNode

internal class LazyScrollLambda(
    private val value: Int,
    private val classId: Int
) : Function1<Any?, Any?> {
    /**
     * The list state is not kept. This always builds the snapshot body, classId 1.
     */
    constructor(state: LazyListState, value: Int) : this(value, 1)

    override fun invoke(input: Any?): Any {
        // classId selects which of the merged lambda bodies runs
        return when (this.classId) {
            0 -> (input as Int) * this.value
            1 -> {
                input as LazyLayoutPrefetchState.NestedPrefetchScopeImpl
                // The current snapshot is made non-observable and then restored with its own read
                // observer, so the pair leaves the snapshot as it found it.
                val currentThreadSnapshot = Snapshot.currentThreadSnapshot
                val function = currentThreadSnapshot?.readObserver
                Snapshot.restoreNonObservable(currentThreadSnapshot, Snapshot.makeCurrentNonObservable(currentThreadSnapshot), function)
                Unit
            }
            2 -> (input as FocusTargetNode).requestFocus(FocusDirection(this.value))
            3 -> (input as FocusTargetNode).requestFocus(FocusDirection(this.value))
            4 -> (input as FocusTargetNode).requestFocus(FocusDirection(this.value))
            // The else case negates value before the integer division, so value 8 with input 3
            // gives -24/4 = -6, and value 1 with input 3 gives 0 because the result truncates
            // toward zero.
            5 -> {
                (input as FocusTargetNode).requestFocus(FocusDirection(this.value))
            }
            else -> -this.value * (input as Int) / 4
        }
    }
}
