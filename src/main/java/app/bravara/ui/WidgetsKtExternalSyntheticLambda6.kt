/*
 * Implements many unrelated one-argument callbacks in one class. Each instance carries a case
 * number in $r8$classId and one captured object in f$0, and invoke casts both that object and its
 * argument to the types the case expects. The cases cover drawing a QR matrix, forwarding
 * vector-tint invalidation, gathering lookahead alignment lines, providing window-inset and
 * display-cutout rulers, accessibility checks, input-connection teardown, and text rendering of
 * edit commands, collections and maps. Cases that need library members hidden from this package
 * use the private helpers at the end of the file. A wrong case number or captured type fails with
 * a ClassCastException at the first cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import android.content.res.Resources
import android.graphics.Rect
import android.os.CancellationSignal
import androidx.collection.IntObjectMap
import androidx.collection.MutableObjectList
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.vector.GroupComponent
import androidx.compose.ui.graphics.vector.VNode
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.layout.RectRulersImpl
import androidx.compose.ui.layout.WindowInsetsRulersImpl
import androidx.compose.ui.layout.RectRulers
import androidx.compose.ui.layout.RulerScope
import androidx.compose.ui.layout.ValueInsets
import androidx.compose.ui.node.AlignmentLines
import androidx.compose.ui.graphics.Canvas
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.text.input.NullableInputConnectionWrapperApi21
import android.view.inputmethod.InputConnection
import java.util.concurrent.atomic.AtomicBoolean
import androidx.compose.ui.layout.WindowWindowInsetsAnimationValues
import androidx.compose.ui.node.AlignmentLinesOwner
import androidx.compose.ui.node.LookaheadAlignmentLines
import androidx.compose.ui.node.LookaheadCapablePlaceable
import androidx.compose.ui.node.WeakReference
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.AndroidSoundEffect
import androidx.compose.ui.platform.ComposeViewContext
import androidx.compose.ui.platform.GlobalSnapshotManager
import androidx.compose.ui.platform.GraphicsLayerOwnerLayer
import androidx.compose.ui.platform.InputMethodSession
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.NullableInputConnectionWrapperApi25
import androidx.compose.ui.text.input.SetComposingRegionCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.text.input.SetSelectionCommand
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.round
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.evviro.smslab.protocol.Identity
import kotlin.collections.AbstractCollection
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.sync.MutexImpl

// Shared one-argument lambda; $r8$classId selects the body, f$0 holds the captured value.
class `WidgetsKt$$ExternalSyntheticLambda6` : Function1<Any?, Any?> {
    /**
     * Values 0 to 21 pick explicit branches, and any other value runs the final branch, which
     * unlocks a MutexImpl.
     */
    @JvmField val `$r8$classId`: Int
    /**
     * The one captured object; its type depends on the case, for example a ByteMatrix for 0, a
     * FocusDirection for 4 or a CancellationSignal for 12.
     */
    @JvmField val `f$0`: Any?

    constructor(classId: Int, captured: Any?) {
        `$r8$classId` = classId
        `f$0` = captured
    }

    // The third argument is not kept.
    constructor(classId: Int, captured: Any?, extra: Any?) {
        `$r8$classId` = classId
        `f$0` = captured
    }

    /**
     * Returns Unit for side-effect cases, true for the two list-append cases, and the computed
     * value for the rest, so callers must know which case they built.
     */
    override fun invoke(p1: Any?): Any? {
        val captured = `f$0`
        return when (`$r8$classId`) {
            0 -> {
                // Draws every set module of the QR matrix as a square scaled to the canvas.
                val matrix = captured as ByteMatrix
                val scope = p1 as DrawScope
                // The square side is the canvas's shorter edge divided by the matrix width. For
                // example, a 300x400 canvas with a 25-module matrix gives cells of 12 pixels, and
                // rows use the same cell size.
                val cell = scope.size.minDimension / matrix.width
                val height = matrix.height
                for (row in 0 until height) {
                    val width = matrix.width
                    for (column in 0 until width) {
                        // Only modules whose byte equals 1 are painted; any other value is
                        // skipped.
                        if (matrix.get(column, row).toInt() == 1) {
                            val green = C.green
                            val xBits = (column * cell).toRawBits()
                            // Packs the offset as Offset stores it, with the x bits in the high 32
                            // bits and the y bits in the low 32. The y bits are masked because
                            // toLong sign-extends them, and a negative bit pattern would otherwise
                            // overwrite the x half.
                            val topLeft = ((row * cell).toRawBits().toLong() and 0xffffffffL) or (xBits.toLong() shl 32)
                            // Each square is half a pixel wider and taller than the cell, so
                            // neighbouring squares overlap by that much; with a 12-pixel cell the
                            // side is 12.5.
                            val side = 0.5f + cell
                            // The Size uses the same packing, width in the high half and height in
                            // the low half, both equal to side.
                            scope.drawRect(
                                green, Offset(topLeft),
                                Size((side.toRawBits().toLong() shl 32) or (side.toRawBits().toLong() and 0xffffffffL))
                            )
                        }
                    }
                }
                Unit
            }
            1 -> {
                val component = captured as GroupComponent
                val node = p1 as VNode
                // The node's tint is marked first. Then the group's invalidate listener, if one is
                // set, is told about that node; with no listener, only the marking happens.
                component.markTintForVNode(node)
                val invalidateListener = component.invalidateListener
                if (invalidateListener != null) {
                    invalidateListener.invoke(node)
                }
                Unit
            }
            2 -> {
                val lines = captured as LookaheadAlignmentLines
                val owner = p1 as AlignmentLinesOwner
                // Owners whose placeOrder is Int.MAX_VALUE are skipped and contribute no lines.
                if (owner.placeOrder != Int.MAX_VALUE) {
                    if (owner.alignmentLines.dirty) {
                        // Dirty lines are recomputed by laying out the children before the map is
                        // read, so stale positions are not copied.
                        owner.layoutChildren()
                    }
                    for (entry in owner.alignmentLines.alignmentLineMap.entries) {
                        // Copies every line this child owner reports, each at its position in the
                        // owner's inner coordinator.
                        lines.addAlignmentLine(entry.key as HorizontalAlignmentLine, (entry.value as Number).toInt(), owner.innerCoordinator)
                    }
                    // Then walks outward through the wrapping coordinators until it reaches the
                    // inner coordinator of the lines' own owner. At each step it adds the lines
                    // that coordinator provides, at the position getPositionFor reports. The !!
                    // throws a NullPointerException if the chain ends before that coordinator.
                    var wrappedBy = owner.innerCoordinator.wrappedBy!!
                    while (wrappedBy != lines.alignmentLinesOwner.innerCoordinator) {
                        for (key in lines.getAlignmentLinesMap(wrappedBy).keys) {
                            val line = key as HorizontalAlignmentLine
                            lines.addAlignmentLine(line, lines.getPositionFor(wrappedBy, line), wrappedBy)
                        }
                        wrappedBy = wrappedBy.wrappedBy!!
                    }
                }
                Unit
            }
            3 -> {
                (captured as MutableObjectList<Any?>).add(p1 as Modifier.Element)
                // Always returns true after appending the element to the captured list.
                true
            }
            4 -> {
                // Returns whatever requestFocus on the target node reports for the captured
                // direction.
                val direction = captured as FocusDirection
                (p1 as FocusTargetNode).requestFocus(direction)
            }
            5 -> {
                val node = captured as AndroidComposeView.RootModifierNode
                val scope = p1 as LookaheadCapablePlaceable.ResettableRulerScope
                val view = node
                // Nothing is provided while the insets listener's generation counter is still zero
                // or below.
                if (view.insetsListener.generation.intValue > 0) {
                    val insetsTypeMap = WindowInsetsTypeMap
                    // Marks the coordinates as read before touching them.
                    scope.coordinatesAccessed = true
                    val placeable = scope
                    val coordinates = placeable.coordinates
                    // Screen position and size are recomputed from the coordinates only while
                    // positionOnScreen still equals this constant; otherwise the stored values
                    // stay.
                    if (scope.positionOnScreen == IntOffset(9223372034707292159L)) {
                        scope.positionOnScreen = coordinates.localToScreen(Offset.Zero).round()
                        scope.size = coordinates.size
                    }
                    val size = coordinates.size.packedValue
                    val insetsValues = view.insetsListener.insetsValues
                    // The packed size keeps width in the high 32 bits and height in the low 32.
                    // For a 1080x2400 layout, the Long splits back into 1080 and 2400.
                    val width = (size shr 32).toInt()
                    val height = (size and 0xffffffffL).toInt()
                    // For each animatable inset type, the current and maximum rulers always get
                    // values, while source and target rulers get them only while that type is
                    // animating. The !! requires insetsValues to have an entry for every ruler set
                    // in the array.
                    for (rulers in AnimatableInsetsRulers) {
                        val values = insetsValues.get(rulers)!!
                        provideInsetsValues(
                            scope, (rulers as WindowInsetsRulersImpl).current, values.current, width, height
                        )
                        if (values.isAnimating) {
                            provideInsetsValues(
                                scope, values.source, values.sourceValueInsets, width, height
                            )
                            provideInsetsValues(
                                scope, values.target, values.targetValueInsets, width, height
                            )
                        }
                        provideInsetsValues(
                            scope, rulers.maximum, values.maximum, width, height
                        )
                    }
                    val displayCutouts = view.insetsListener.displayCutouts
                    if (displayCutouts.isNotEmpty()) {
                        val displayCutoutRulers = view.insetsListener.displayCutoutRulers
                        val content = displayCutouts.content
                        val count = displayCutouts._size
                        // Each cutout state is paired by index with the cutout rulers at the same
                        // index, and its Rect edges are provided as floats.
                        for (index in 0 until count) {
                            val state: State<*> = content[index] as MutableState<*>
                            val cutoutRulers = displayCutoutRulers.get(index) as RectRulersImpl
                            val value = state.value as Rect
                            with(scope) { cutoutRulers.left provides value.left.toFloat() }
                            with(scope) { cutoutRulers.top provides value.top.toFloat() }
                            with(scope) { cutoutRulers.right provides value.right.toFloat() }
                            with(scope) { cutoutRulers.bottom provides value.bottom.toFloat() }
                        }
                    }
                }
                Unit
            }
            // True when the node's id is a key of the captured map.
            6 -> (captured as IntObjectMap<*>).containsKey((p1 as SemanticsNode).id)
            7 -> {
                val resources = captured as Resources
                // Result of the library's own screen-reader focusability check for this node,
                // reached through the helper below.
                isScreenReaderFocusable(p1 as SemanticsNode, resources)
            }
            8 -> {
                val context = captured as ComposeViewContext
                // Creates the sound effect on the first call and stores it back into the context,
                // so later calls return the same instance.
                var effect = context._soundEffect
                if (effect == null) {
                    effect = AndroidSoundEffect(context.view)
                    context._soundEffect = effect
                }
                effect
            }
            9 -> {
                val channel: SendChannel<Any?> = captured as BufferedChannel<Any?>
                // Only the call that flips sent from false to true sends Unit to the channel;
                // while sent stays true, further calls do nothing.
                if (GlobalSnapshotManager.sent.compareAndSet(false, true)) {
                    channel.trySend(Unit)
                }
                Unit
            }
            10 -> {
                val layer = captured as GraphicsLayerOwnerLayer
                val scope = p1 as DrawScope
                val canvas = scope.drawContext.canvas
                val drawBlock = layer.drawBlock
                // Draws with the layer's draw block onto the scope's canvas and current graphics
                // layer; with no block set, nothing is drawn.
                if (drawBlock != null) {
                    drawBlock.invoke(canvas, scope.drawContext.graphicsLayer)
                }
                Unit
            }
            11 -> {
                val session = captured as InputMethodSession
                val wrapper = p1 as NullableInputConnectionWrapperApi25
                // Closes the wrapper's delegate and clears it, so a second call finds null and
                // skips the close.
                val delegate = wrapper.delegate
                if (delegate != null) {
                    delegate.closeConnection()
                    wrapper.delegate = null
                }
                val connections = session.connections
                val content = connections.content
                val size = connections.size
                var index = 0
                // Searches linearly for the weak reference that points at this wrapper. The index
                // ends at -1 when none matches, including when a referent has been cleared, and
                // only the first match is removed.
                while (true) {
                    if (index >= size) {
                        index = -1
                        break
                    }
                    val reference: Any? = (content[index] as WeakReference<*>?)?.get()
                    if (reference == wrapper) {
                        break
                    }
                    index++
                }
                if (index >= 0) {
                    connections.removeAt(index)
                }
                // Once no connections remain, the session's callback runs; this also happens if
                // the list was already empty.
                if (connections.size == 0) {
                    session.onAllConnectionsClosed.invoke()
                }
                Unit
            }
            12 -> {
                val signal = captured as CancellationSignal
                // Any non-null argument cancels the signal; null leaves it alone.
                if (p1 != null) {
                    signal.cancel()
                }
                Unit
            }
            13 -> {
                val lambda = captured as () -> Float
                (p1 as MutableList<Any?>).add(lambda.invoke())
                // Always true after appending the captured lambda's current value to the list.
                true
            }
            14 -> {
                val resolver = captured as FontFamilyResolverImpl
                val request = p1 as TypefaceRequest
                val fontWeight = request.fontWeight
                val fontStyle = request.fontStyle
                val fontSynthesis = request.fontSynthesis
                val resourceLoaderCacheKey = request.resourceLoaderCacheKey
                // Resolves a copy of the request with the font family set to null but the same
                // weight, style, synthesis and cache key, and returns the resolved state's value.
                resolver.resolve(TypefaceRequest(null, fontWeight, fontStyle, fontSynthesis, resourceLoaderCacheKey)).value
            }
            15 -> {
                val current = captured as EditCommand
                val command = p1 as EditCommand
                // The command that is the captured one by identity is marked with " > ", and every
                // other command gets three spaces so the lines align.
                val prefix = if (current === command) " > " else "   "
                // Text-bearing commands show only the text length and cursor position, never the
                // text. For example, committing "hi" at cursor 1 yields
                // "CommitTextCommand(text.length=2, newCursorPosition=1)".
                val description = if (command is CommitTextCommand) {
                    listOf(
                        "CommitTextCommand(text.length=", command.annotatedString.text.length,
                        ", newCursorPosition=", command.newCursorPosition, ")"
                    ).joinToString("")
                } else if (command !is SetComposingTextCommand) {
                    if (command is SetComposingRegionCommand) {
                        command.toString()
                    } else if (command is DeleteSurroundingTextCommand) {
                        command.toString()
                    } else if (command is DeleteSurroundingTextInCodePointsCommand) {
                        command.toString()
                    } else if (command is SetSelectionCommand) {
                        command.toString()
                    } else if (command is FinishComposingTextCommand) {
                        "FinishComposingTextCommand()"
                    } else if (command is DeleteAllCommand) {
                        "DeleteAllCommand()"
                    } else {
                        // Unknown types are named by their simple class name, or by a fixed
                        // placeholder when the class is anonymous.
                        val simpleName = command::class.simpleName
                        "Unknown EditCommand: ".plus(simpleName ?: "{anonymous EditCommand}")
                    }
                } else {
                    listOf(
                        "SetComposingTextCommand(text.length=", command.annotatedString.text.length,
                        ", newCursorPosition=", command.newCursorPosition, ")"
                    ).joinToString("")
                }
                prefix + description
            }
            16 -> {
                // Clears focus with the Exit direction; the cast to FocusOwnerImpl fails for any
                // other FocusOwner.
                val owner = captured as FocusOwner
                (owner as FocusOwnerImpl).clearFocus(false, true, true, FocusDirection.Exit)
                Unit
            }
            17 -> {
                val state = captured as State<*>
                val scope = p1 as ReusableGraphicsLayerScope
                // Both axes take the state's current numeric value, so the layer scales uniformly;
                // a value of 0.5 halves it in both directions.
                scope.scaleX = (state.value as Number).toFloat()
                scope.scaleY = (state.value as Number).toFloat()
                Unit
            }
            // Returns Identity.safetyGroup for the captured bytes and the integer argument.
            18 -> Identity.safetyGroup(captured as ByteArray, p1 as Int)
            // A collection that contains itself is shown as "(this Collection)" instead of
            // recursing into its own toString.
            19 -> if (p1 === (captured as AbstractCollection<*>)) "(this Collection)" else p1.toString()
            20 -> {
                val map = captured as PersistentHashMap<*, *>
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key
                // Applies the same self-reference guard to the key and the value separately; an
                // entry from k to v renders as "k=v".
                val builder = StringBuilder(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                builder.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            21 -> {
                // Returns whatever the captured no-argument lambda returns.
                val lambda = captured as () -> Any?
                lambda.invoke()
            }
            else -> {
                (captured as MutexImpl).unlock(null)
                // Unlocks the captured mutex with a null owner and returns Unit.
                Unit
            }
        }
    }
}

// Members the library keeps private to a class or file: a direct access from here would need an
// accessor inside the library, so each is reached under its own name through Privado.kt.
private val insetsRulers = Class.forName("androidx.compose.ui.layout.WindowInsetsRulers_androidKt")
/**
 * Fetched again on every access through the file class's access$ method rather than cached.
 */
private val WindowInsetsTypeMap: Any get() = llamarPrivado(insetsRulers, null, "access${'$'}getWindowInsetsTypeMap${'$'}p")
/**
 * Read straight from the private static field after making it accessible, since no accessor is
 * used for it.
 */
@Suppress("UNCHECKED_CAST")
private val AnimatableInsetsRulers: Array<Any>
    get() = insetsRulers.getDeclaredField("AnimatableInsetsRulers").apply { isAccessible = true }.get(null) as Array<Any>
/**
 * The target takes the insets as their packedValue Long, so the wrapper unpacks them before the
 * call.
 */
private fun provideInsetsValues(scope: RulerScope, rulers: RectRulers, insets: ValueInsets, width: Int, height: Int) {
    llamarPrivado<Unit>(insetsRulers, null, "provideInsetsValues-cytEWk0", scope, rulers, insets.packedValue, width, height)
}
private fun isScreenReaderFocusable(node: SemanticsNode, resources: Resources): Boolean = llamarPrivado(
    Class.forName("androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat_androidKt"), null, "isScreenReaderFocusable", node, resources,
)
/**
 * Runs the group's own private tint marking for the node, as case 1 needs.
 */
private fun GroupComponent.markTintForVNode(node: VNode) = llamarPrivado<Unit>(GroupComponent::class.java, this, "markTintForVNode", node)
private val AlignmentLines.alignmentLineMap: Map<*, *> get() = leerPrivado(this, "alignmentLineMap")
private fun AlignmentLines.addAlignmentLine(line: HorizontalAlignmentLine, position: Int, coordinator: Any) =
    llamarPrivado<Unit>(AlignmentLines::class.java, this, "addAlignmentLine", line, position, coordinator)
private fun LookaheadAlignmentLines.getAlignmentLinesMap(coordinator: Any): Map<*, *> =
    llamarPrivado(LookaheadAlignmentLines::class.java, this, "getAlignmentLinesMap", coordinator)
private fun LookaheadAlignmentLines.getPositionFor(coordinator: Any, line: HorizontalAlignmentLine): Int =
    llamarPrivado(LookaheadAlignmentLines::class.java, this, "getPositionFor", coordinator, line)
/**
 * Reads and writes go to the same private field, so the effect cached by case 8 persists on the
 * context.
 */
private var ComposeViewContext._soundEffect: Any?
    get() = leerPrivado(this, "_soundEffect")
    set(valor) = escribirPrivado(this, "_soundEffect", valor)
private val GlobalSnapshotManager.sent: AtomicBoolean get() = leerPrivado(this, "sent")
private val GraphicsLayerOwnerLayer.drawBlock: ((Canvas, GraphicsLayer?) -> Unit)? get() = leerPrivado(this, "drawBlock")
/**
 * Writing null here is how case 11 records that the delegate has been closed.
 */
private var NullableInputConnectionWrapperApi25.delegate: InputConnection?
    get() = leerPrivado(this, "delegate")
    set(valor) = escribirPrivado(this, "delegate", valor)
/**
 * Each element is expected to be a nullable WeakReference to a connection wrapper, as case 11
 * reads it.
 */
private val InputMethodSession.connections: MutableVector<Any?> get() = leerPrivado(this, "connections")
private val InputMethodSession.onAllConnectionsClosed: () -> Unit get() = leerPrivado(this, "onAllConnectionsClosed")
/**
 * Case 14 reads value from the returned state to obtain the resolved typeface.
 */
private fun FontFamilyResolverImpl.resolve(request: TypefaceRequest): State<*> =
    llamarPrivado(FontFamilyResolverImpl::class.java, this, "resolve", request)
