/*
 * Bundles six unrelated one-argument callbacks into one Function1 class: five untyped captured
 * values plus classId pick the branch that invoke runs and fix how each capture is cast. The
 * branches refresh permission, SIM and operator state; register an activity-result callback and
 * launcher; drain mouse-wheel scroll deltas; draw a text cursor; fill a text input request; and
 * show a popup window. The extension properties at the end reach non-public library members
 * through leerPrivado, escribirPrivado and llamarPrivado, and the suppressed visibility checks let
 * this file name those internal types. Callers must pass captures in the order their branch casts
 * them, or invoke throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.bravara.ui

import android.content.Context
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.collection.internal.Lock
import android.os.Bundle
import androidx.compose.foundation.gestures.DifferentialVelocityTracker
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.platform.ViewConfiguration
import kotlinx.coroutines.channels.Channel
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.input.pointer.util.VelocityTracker1D
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.BundleCompat
import app.bravara.core.Messaging
import com.google.zxing.qrcode.decoder.Version
import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.round
import kotlin.random.Random

/**
 * Holds the captures by position only, so their meaning depends on classId: the same slot is a
 * Context in one branch and a PopupLayout in another. Any classId other than 0 to 4 runs the popup
 * branch.
 */
class PermissionResultLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val classId: Int,
) : Function1<Any, Any> {

    /**
     * Fixes classId at 1 and reorders the arguments so that state lands in the third slot and key
     * in the fourth, matching the casts in branch 1.
     */
    constructor(
        holder: ActivityResultLauncherHolder<*>,
        registry: ActivityResultRegistry,
        key: String,
        lock: ActivityResultContract<Any?, Any?>,
        state: MutableState<*>,
    ) : this(holder, registry, state, key, lock, 1)

    /**
     * Returns Unit for branches 0, 3 and 4, a Boolean for branch 2, and the DisposableEffectResult
     * built by onDispose for branch 1 and the popup branch.
     */
    override fun invoke(p1: Any): Any = when (classId) {
        // Ignores p1 and refreshes three states in order: the permission status from
        // estadoPermisos, then the SIM list and the operator from messaging.
        0 -> run {
            val context = first as Context
            val messaging = second as Messaging
            val permisos = third as MutableState<Any?>
            val sims = fourth as MutableState<Any?>
            val operadora = fifth as MutableState<Any?>
            permisos.value = estadoPermisos(context)
            sims.value = messaging.sims()
            operadora.value = messaging.operator()
            Unit
        }
        // Binds key in the registry through its private maps, delivers any results already held
        // for key, then publishes a launcher in holder; p1 is the DisposableEffectScope.
        1 -> run {
            val holder = first as ActivityResultLauncherHolder<Any?>
            val registry = second as ActivityResultRegistry
            val state = third as MutableState<(Any?) -> Unit>
            val key = fourth as String
            val lock = fifth as ActivityResultContract<Any?, Any?>
            val scope = p1 as DisposableEffectScope
            // The callback reads state.value only when a result arrives, so a newer lambda stored
            // in state is used without registering again.
            val callback = ActivityResultCallback<Any?> { state.value.invoke(it) }
            val pendingResults = registry.pendingResults
            val rcToKey = registry.rcToKey
            val parsedPendingResults = registry.parsedPendingResults
            val keyToRc = registry.keyToRc
            // A key keeps the request code it already has; a new code is drawn only on first use,
            // from 0x10000 up to Int.MAX_VALUE - 1, retrying until it is unused, and both maps are
            // written together so each stays the inverse of the other.
            if (keyToRc[key] == null) {
                // Código de solicitud al azar que aún no esté en uso
                val requestCode = generateSequence { Random.nextInt(0x10000, Int.MAX_VALUE) }
                    .first { !rcToKey.containsKey(it) }
                rcToKey[requestCode] = key
                keyToRc[key] = requestCode
            }
            // Replaces any callback already stored for key, pairing it with the contract lock that
            // parseResult and launch use.
            registry.keyToCallback[key] = ActivityResultRegistry.CallbackAndContract(callback, lock)
            // A result parsed while no callback was bound is removed before delivery, so it
            // reaches state only once.
            if (parsedPendingResults.containsKey(key)) {
                val parsedPendingResult = parsedPendingResults[key]
                parsedPendingResults.remove(key)
                state.value.invoke(parsedPendingResult)
            }
            // A raw ActivityResult kept in the bundle is parsed with the contract and likewise
            // removed and delivered once; if both kinds are pending, the already parsed one goes
            // first.
            val result = BundleCompat.getParcelable(pendingResults, key, ActivityResult::class.java)
            if (result != null) {
                pendingResults.remove(key)
                val resultCode = result.resultCode
                val parsedResult = lock.parseResult(resultCode, result.data)
                state.value.invoke(parsedResult)
            }
            // launch looks up the request code with getValue, so it throws NoSuchElementException
            // if key has no entry in keyToRc at that moment.
            holder.launcher = object : ActivityResultLauncher<Any?>() {
                override val contract: ActivityResultContract<Any?, *>
                    get() = lock

                override fun launch(input: Any?, options: ActivityOptionsCompat?) {
                    registry.onLaunch(keyToRc.getValue(key), lock, input, options)
                }

                override fun unregister() {
                    registry.unregister(key)
                }
            }
            // Disposing the effect unregisters key through the holder's launcher, releasing the
            // binding made above.
            scope.onDispose { holder.unregister() }
        }
        // Drains the wheel deltas queued in the logic's channel into one sum; p1 is the
        // single-axis delta seen before, and the branch returns true only when a delta was taken.
        2 -> run {
            val logic = first as MouseWheelScrollingLogic
            val accumulated = second as Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta>
            val singleAxisDelta = third as Ref.FloatRef
            val scrollingLogic = fourth as ScrollingLogic
            val scrolled = fifth as Ref.BooleanRef
            val previousDelta = p1 as Float
            val delta = logic.sumOrNull(logic.channel) as MouseWheelScrollingLogic.MouseWheelScrollDelta?
            if (delta != null) {
                val velocityTracker = logic.velocityTracker
                // Both axis trackers get a point with the same timestamp, taken from the summed
                // delta.
                velocityTracker.xVelocityTracker.addDataPoint(delta.timeMillis, delta.value.x)
                velocityTracker.yVelocityTracker.addDataPoint(delta.timeMillis, delta.value.y)
                // The running total in accumulated grows with each drained batch, and
                // singleAxisDelta is recomputed from that total rather than from this batch alone.
                val sum = accumulated.element.plus(delta)
                accumulated.element = sum
                singleAxisDelta.element = with(scrollingLogic) {
                    sum.value.reverseIfNeeded().toSingleAxisDeltaFromAngle()
                }
                // scrolled depends on how far the new single-axis value moved from previousDelta.
                scrolled.element = !isLowScrollingDelta(singleAxisDelta.element - previousDelta)
            }
            // With no delta, accumulated, singleAxisDelta and scrolled keep their earlier values
            // and false is returned.
            delta != null
        }
        // Draws the node content and then, while the blink alpha is non-zero, a vertical cursor
        // line at the selection start in the brush colour.
        3 -> run {
            val cursorState = first as CursorAnimationState
            val offsetMapping = second as OffsetMapping
            val value = third as TextFieldValue
            val textFieldState = fourth as LegacyTextFieldState
            val brush = fifth as SolidColor
            val scope = p1 as LayoutNodeDrawScope
            // Content is drawn first so the cursor lies on top of the text.
            scope.drawContent()
            val canvasDrawScope = scope.canvasDrawScope
            val cursorAlpha = cursorState.cursorAlpha
            if (cursorAlpha != 0.0f) {
                val start = value.selection.start
                // The selection is in original text offsets, but the layout describes transformed
                // text, so the offset is mapped before asking for the cursor rectangle.
                val transformed = offsetMapping.originalToTransformed(start)
                val layoutResult = textFieldState.layoutResult
                val cursorRect = if (layoutResult != null) {
                    layoutResult.value.getCursorRect(transformed)
                } else {
                    // Without a layout yet, the zero rectangle gives a zero-length line at the
                    // top-left.
                    Rect(0.0f, 0.0f, 0.0f, 0.0f)
                }
                // The stroke is 2dp floored to whole pixels and at least 1: at density 2.75, 5.5
                // becomes 5; at density 0.4, 0.8 floors to 0 and is raised to 1.
                var width = floor(with(scope) { 2.dp.toPx() })
                if (width < 1.0f) {
                    width = 1.0f
                }
                val half = width / 2.0f
                // The line centre is clamped to [half, canvas width - half] so the whole stroke
                // stays inside; when the canvas is narrower than the stroke, maxX falls below half
                // and the second check wins, giving half.
                var xPos = cursorRect.left + half
                val maxX = canvasDrawScope.size.width - half
                if (xPos > maxX) {
                    xPos = maxX
                }
                if (xPos < half) {
                    xPos = half
                }
                // Con grosor impar se centra la línea en medio píxel
                val xCoord = if (width.toInt() % 2 == 1) {
                    floor(xPos) + 0.5f
                } else {
                    round(xPos)
                }
                val lineStart = Offset(xCoord, cursorRect.top)
                val lineEnd = Offset(xCoord, cursorRect.bottom)
                val canvas = canvasDrawScope.drawParams.canvas
                // The stroke paint is cached in a private field of the CanvasDrawScope and made on
                // first use, so it may carry settings left by other stroke draws on the same
                // scope.
                var strokePaint = canvasDrawScope.strokePaint
                if (strokePaint == null) {
                    strokePaint = Paint()
                    strokePaint.style = PaintingStyle.Stroke
                    canvasDrawScope.strokePaint = strokePaint
                }
                val nativePaint = strokePaint.asFrameworkPaint()
                // The brush sets the colour scaled by cursorAlpha, so the line fades with the
                // blink.
                brush.applyTo(canvasDrawScope.size, strokePaint, cursorAlpha)
                // Each attribute below is reset to what this line needs (no colour filter,
                // SrcOver, the computed width, miter limit 4, butt cap, miter join, bitmap
                // filtering), written only when it differs.
                if (strokePaint.colorFilter != null) {
                    strokePaint.colorFilter = null
                }
                if (strokePaint.blendMode != BlendMode.SrcOver) {
                    strokePaint.blendMode = BlendMode.SrcOver
                }
                if (nativePaint.strokeWidth != width) {
                    nativePaint.strokeWidth = width
                }
                if (nativePaint.strokeMiter != 4.0f) {
                    nativePaint.strokeMiter = 4.0f
                }
                if (strokePaint.strokeCap != StrokeCap.Butt) {
                    strokePaint.strokeCap = StrokeCap.Butt
                }
                if (strokePaint.strokeJoin != StrokeJoin.Miter) {
                    strokePaint.strokeJoin = StrokeJoin.Miter
                }
                if (!nativePaint.isFilterBitmap) {
                    nativePaint.isFilterBitmap = true
                }
                canvas.drawLine(lineStart, lineEnd, strokePaint)
            }
            Unit
        }
        // Copies the captured text value, IME options and both callbacks into the request passed
        // as p1, plus three members of the adapter's text input node.
        4 -> run {
            val value = first as TextFieldValue
            val adapter = second as AndroidLegacyPlatformTextInputServiceAdapter
            val imeOptions = third as ImeOptions
            val onEditCommand = fourth as (List<EditCommand>) -> Unit
            val onImeActionPerformed = fifth as (ImeAction) -> Unit
            val request = p1 as LegacyTextInputMethodRequest
            // The node can be null; then the three node-derived fields on the request are set to
            // null.
            val node = adapter.textInputModifierNode
            request.state = value
            request.imeOptions = imeOptions
            request.onEditCommand = onEditCommand
            request.onImeActionPerformed = onImeActionPerformed
            request.legacyTextFieldState = node
                ?.legacyTextFieldState
            request.textFieldSelectionManager = node
                ?.textFieldSelectionManager
            request.viewConfiguration = node
                ?.viewConfiguration
            Unit
        }
        else -> run {
            // Shows the popup: its view is added to the window manager with its own params, then
            // given the dismiss callback (which may be null), properties, test tag and layout
            // direction; disposing the effect dismisses it.
            val layout = first as PopupLayout
            val onDismissRequest = second as (() -> Unit)?
            val properties = third as PopupProperties
            val testTag = fourth as String
            val layoutDirection = fifth as LayoutDirection
            val scope = p1 as DisposableEffectScope
            layout.windowManager.addView(layout, layout.params)
            layout.updateParameters(onDismissRequest, properties, testTag, layoutDirection)
            scope.onDispose { layout.dismiss() }
        }
    }
}

// Miembros privados de la biblioteca que usan las ramas de arriba (ver Privado.kt).
private val ActivityResultRegistry.rcToKey: MutableMap<Int, String> get() = leerPrivado(this, "rcToKey")
/**
 * keyToRc maps keys to request codes and rcToKey holds the reverse; branch 1 writes both together.
 */
private val ActivityResultRegistry.keyToRc: MutableMap<String, Int> get() = leerPrivado(this, "keyToRc")
private val ActivityResultRegistry.parsedPendingResults: MutableMap<String, Any?> get() = leerPrivado(this, "parsedPendingResults")
/**
 * Holds raw ActivityResult values under the registry key until branch 1 parses them.
 */
private val ActivityResultRegistry.pendingResults: Bundle get() = leerPrivado(this, "pendingResults")
private val ActivityResultRegistry.keyToCallback: MutableMap<String, ActivityResultRegistry.CallbackAndContract<*>>
    get() = leerPrivado(this, "keyToCallback")

/**
 * The channel is read separately and passed back into sumOrNull, which is looked up on
 * MouseWheelScrollingLogic's own class.
 */
private val MouseWheelScrollingLogic.channel: Channel<MouseWheelScrollingLogic.MouseWheelScrollDelta> get() = leerPrivado(this, "channel")
private fun MouseWheelScrollingLogic.sumOrNull(canal: Channel<MouseWheelScrollingLogic.MouseWheelScrollDelta>): MouseWheelScrollingLogic.MouseWheelScrollDelta? =
    llamarPrivado(MouseWheelScrollingLogic::class.java, this, "sumOrNull", canal)
/**
 * Branch 2 feeds these x and y trackers separately.
 */
private val DifferentialVelocityTracker.xVelocityTracker: VelocityTracker1D get() = leerPrivado(this, "xVelocityTracker")
private val DifferentialVelocityTracker.yVelocityTracker: VelocityTracker1D get() = leerPrivado(this, "yVelocityTracker")

/**
 * Has a setter so the paint made in branch 3 is stored back and reused on later draws.
 */
private var CanvasDrawScope.strokePaint: Paint?
    get() = leerPrivado(this, "strokePaint")
    set(valor) = escribirPrivado(this, "strokePaint", valor)

/**
 * Nullable because the adapter may have no node, a case branch 4 handles.
 */
private val AndroidLegacyPlatformTextInputServiceAdapter.textInputModifierNode: LegacyPlatformTextInputServiceAdapter.LegacyPlatformTextInputNode?
    get() = leerPrivado(this, "textInputModifierNode")
/**
 * Branch 4 writes these request accessors; each setter replaces the request's own field.
 */
private var LegacyTextInputMethodRequest.state: TextFieldValue
    get() = leerPrivado(this, "state")
    set(valor) = escribirPrivado(this, "state", valor)
private var LegacyTextInputMethodRequest.imeOptions: ImeOptions
    get() = leerPrivado(this, "imeOptions")
    set(valor) = escribirPrivado(this, "imeOptions", valor)
private var LegacyTextInputMethodRequest.onEditCommand: (List<EditCommand>) -> Unit
    get() = leerPrivado(this, "onEditCommand")
    set(valor) = escribirPrivado(this, "onEditCommand", valor)
private var LegacyTextInputMethodRequest.onImeActionPerformed: (ImeAction) -> Unit
    get() = leerPrivado(this, "onImeActionPerformed")
    set(valor) = escribirPrivado(this, "onImeActionPerformed", valor)
private var LegacyTextInputMethodRequest.legacyTextFieldState: LegacyTextFieldState?
    get() = leerPrivado(this, "legacyTextFieldState")
    set(valor) = escribirPrivado(this, "legacyTextFieldState", valor)
private var LegacyTextInputMethodRequest.textFieldSelectionManager: TextFieldSelectionManager?
    get() = leerPrivado(this, "textFieldSelectionManager")
    set(valor) = escribirPrivado(this, "textFieldSelectionManager", valor)
private var LegacyTextInputMethodRequest.viewConfiguration: ViewConfiguration?
    get() = leerPrivado(this, "viewConfiguration")
    set(valor) = escribirPrivado(this, "viewConfiguration", valor)
