@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.detectDownAndDragGesturesWithObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the drag handling for the cursor handle and the selection manager
 * in two parallel coroutines of the given scope.
 */
private suspend fun iniciarCursor(
    scope: CoroutineScope,
    scope1: PointerInputScope,
    observer: TextDragObserver,
    manager: TextFieldSelectionManager
) {
    // launch returns at once, so this function does not wait for either handler; both run until
    // they finish or scope is cancelled.
    scope.launch { scope1.detectDownAndDragGesturesWithObserver(observer) }
    scope.launch { scope1.detectTapGestures(onTap = { manager.showSelectionToolbar() }) }
}
