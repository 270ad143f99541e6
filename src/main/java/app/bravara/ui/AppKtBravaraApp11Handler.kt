/*
 * Handles pointer input with one of seven gesture bodies chosen by `$fondo`, each casting `$foco`
 * to the target it needs. The bodies cover a tap that clears focus, handing off to the pointer
 * handler of an overscroll effect or a stylus handwriting node, and text-field selection gestures.
 * The rest cover a secondary-click context menu, a raw pointer-event block, and down-and-drag
 * tracking for a TextDragObserver. A `$foco` of the wrong type for its tag throws
 * ClassCastException once input starts. The private extensions at the end reach library members by
 * their exact names through leerPrivado and llamarPrivado.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.detectDownAndDragGesturesWithObserver
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.handwriting.StylusHandwritingNode
import androidx.compose.foundation.text.selection.awaitSelectionGestures
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNode
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.spatial.RectList
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import kotlinx.coroutines.coroutineScope

// Shared by several pointer handlers; `$fondo` selects which one runs.
class AppKtBravaraApp11Handler(
    val `$fondo`: Int,
    val `$foco`: Any
) : PointerInputEventHandler {
    @Suppress("UNCHECKED_CAST")
    override suspend fun PointerInputScope.invoke() {
        when(`$fondo`) {
            0 -> {
                val owner = `$foco` as FocusOwner
                // Any tap on this area clears focus from whatever currently holds it, such as a
                // text field.
                detectTapGestures(onTap = { owner.clearFocus() })
            }
            1 -> {
                val effect = `$foco` as AndroidEdgeEffectOverscrollEffect
                // `with` runs the effect node's own handler inside this PointerInputScope, so it
                // sees the same pointer stream.
                with(effect.pointerInputNode.pointerInputEventHandler) { invoke() }
            }
            2 -> {
                val manager = `$foco` as TextFieldSelectionManager
                val mouseSelectionObserver = manager.mouseSelectionObserver
                val touchSelectionObserver = manager.touchSelectionObserver
                val viewConfiguration = (this as SuspendingPointerInputModifierNodeImpl).requireLayoutNode().viewConfiguration
                val list = RectList()
                // Mouse and touch gestures are routed to the manager's two observers, which update
                // the text selection.
                awaitSelectionGestures(mouseSelectionObserver, touchSelectionObserver)
            }
            3 -> {
                val node = `$foco` as TextContextMenuGestureNode
                val showMenu: (Offset) -> Unit = { node.tryShowContextMenu(it) }
                // Only the first event of each gesture is checked, and it must be a press with the
                // secondary button down. For example, a right-click opens the menu at the first
                // pointer's position, while a left press is ignored until every pointer lifts.
                awaitEachGesture { val e = awaitPointerEvent(); if (e.type == PointerEventType.Press && e.buttons.isSecondaryPressed) showMenu(e.changes.first().position) }
            }
            4 -> {
                val node = `$foco` as StylusHandwritingNode
                // Hands the stream to the handwriting node's own pointer handler, in the same way
                // as tag 1.
                with(node.suspendingPointerInputModifierNode.pointerInputEventHandler) { invoke() }
            }
            5 -> {
                // This branch needs the scope to be SuspendingPointerInputModifierNodeImpl so it
                // can run the given block directly through awaitPointerEventScope.
                val block = `$foco`
                (this as SuspendingPointerInputModifierNodeImpl).awaitPointerEventScope(block as suspend AwaitPointerEventScope.() -> Unit)
            }
            else -> {
                val observer = `$foco` as TextDragObserver
                // The observer receives the down, drag, stop and cancel callbacks for a single
                // pointer.
                detectDownAndDragGesturesWithObserver(observer)
            }
        }
    }
}

// Miembros privados de la biblioteca que usan las ramas de arriba (ver Privado.kt).
private val AndroidEdgeEffectOverscrollEffect.pointerInputNode: SuspendingPointerInputModifierNode
    get() = leerPrivado(this, "pointerInputNode")

private fun TextContextMenuGestureNode.tryShowContextMenu(posicion: Offset) {
    // Offset is an inline value class, so the private method takes its packed Long rather than an
    // Offset object.
    llamarPrivado<Unit>(TextContextMenuGestureNode::class.java, this, "tryShowContextMenu-k-4lQ0M", posicion.packedValue)
}

private val StylusHandwritingNode.suspendingPointerInputModifierNode: SuspendingPointerInputModifierNode
    get() = leerPrivado(this, "suspendingPointerInputModifierNode")
