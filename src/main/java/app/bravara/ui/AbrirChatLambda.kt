/*
 * Bundles four Compose callbacks into one function object whose classId picks the behavior, with
 * the four constructor values cast to what that branch needs and the invoke argument as its input.
 * Branch 0 opens a chat for a stored contact, branches 1 and 2 each run one frame of a scroll
 * animation, and the last branch starts a text input session and returns a dispose result. The
 * scroll and text branches reach library-internal members through the extensions at the bottom,
 * which rely on leerPrivado and llamarPrivado.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package app.bravara.ui

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.DefaultFlingBehavior
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession

import app.bravara.core.Store

import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

class AbrirChatLambda(
  private val first: Any?,
  private val second: Any?,
  private val third: Any?,
  private val fourth: Any?,
  private val classId: Int,
) : (Any?) -> Any? {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(it: Any?): Any? {
    when (classId) {
      0 -> {
        // Resets the chat screen state for the picked contact: verification gets its keyId, input
        // is emptied, any revoked-contact marker is cleared, and a contact whose key changed goes
        // to P.AVISO instead of P.CHAT.
        val verificandoState = first as MutableState<Any?>
        val inputState = second as MutableState<Any?>
        val contactoRevocadoState = third as MutableState<Any?>
        val pantallaState = fourth as MutableState<Any?>
        val sc = it as Store.StoredContact
        verificandoState.value = sc.contact.keyId
        inputState.value = ""
        contactoRevocadoState.value = null
        pantallaState.value = if (sc.keyChanged) P.AVISO else P.CHAT
        return Unit
      }

      1 -> {
        // One fling frame: baseline holds the last animated position, so delta is only this
        // frame's movement; e.g. value 10 after baseline 4 gives delta 6, and if scrollBy consumes
        // only 2, the unconsumed 4 exceeds 0.5 and the animation is stopped.
        val baseline = first as Ref.FloatRef
        val isAutoRemoveDevice = second as ScrollScope
        val previousValue = third as Ref.FloatRef
        val flingConfig = fourth as DefaultFlingBehavior
        val animationVector = it as AnimationScope<Float, AnimationVector1D>
        val delta = (animationVector.value as Number).toFloat() - baseline.element
        val consumed = isAutoRemoveDevice.scrollBy(delta)
        baseline.element = (animationVector.value as Number).toFloat()
        // The animation's velocity vector is converted back to a Float and written to the third
        // FloatRef on every frame, whether or not the frame cancels.
        previousValue.element =
          (animationVector.typeConverter.convertFromVector.invoke(animationVector.velocityVector)
                  as Number)
            .toFloat()
        if (Math.abs(delta - consumed) > 0.5f) {
          animationVector.isRunning = false
          animationVector.onCancel.invoke()
        }
        return Unit
      }

      2 -> {
        val currentValue = first as Ref.FloatRef
        val lastValue = second as MouseWheelScrollingLogic
        val isContactListScrolling = third as NestedScrollScope
        val shouldRestore = fourth as (Float) -> Boolean
        val animationVector = it as AnimationScope<Float, AnimationVector1D>
        val shouldFinishAnimation = animationVector.onCancel
        // One mouse-wheel frame: remainingDelta is how far the animated value has moved past
        // currentValue; a non-low delta is dispatched through nested scroll, and if a non-low part
        // is left unconsumed the animation stops without advancing currentValue.
        val remainingDelta =
          (animationVector.value as Number).toFloat() - currentValue.element
        if (!isLowScrollingDelta(remainingDelta)) {
          if (
            !isLowScrollingDelta(
              remainingDelta -
                lastValue.dispatchMouseWheelScroll(isContactListScrolling, remainingDelta)
            )
          ) {
            animationVector.isRunning = false
            shouldFinishAnimation.invoke()
            return Unit
          } else {
            // Advanced only after the dispatch left at most a low remainder, so the next frame
            // measures from here.
            currentValue.element += remainingDelta
          }
        }
        // A low remainingDelta skips dispatch and comes straight here; the predicate ends the
        // animation once it accepts the current position.
        if (shouldRestore.invoke(currentValue.element)) {
          animationVector.isRunning = false
          shouldFinishAnimation.invoke()
        }
        return Unit
      }

      else -> {
        val textInputService = first as LegacyTextFieldState
        val imeOptions = second as TextInputService
        val textFieldValue = third as TextFieldValue
        val imeOptions2 = fourth as ImeOptions
        val disposableEffectScope = it as DisposableEffectScope
        // Input is started only while the LegacyTextFieldState has focus; otherwise just the empty
        // dispose result is returned.
        if (textInputService.hasFocus) {
          val editProcessor = textInputService.processor
          val onValueChange = textInputService.onValueChange
          val onImeActionPerformed = textInputService.onImeActionPerformed
          val invocation = Ref.ObjectRef<TextInputSession>()
          // Every batch of edit commands goes through the edit processor, but onValueChange is
          // called only once invocation holds the session, so edits arriving before the session is
          // assigned below are applied without being reported.
          val backend: (List<EditCommand>) -> Unit = { commands ->
            val newValue = editProcessor.apply(commands)
            if (invocation.element != null) {
              onValueChange.invoke(newValue)
            }
          }
          val currentInput = imeOptions.platformTextInputService
          currentInput.startInput(
            textFieldValue,
            imeOptions2,
            backend,
            onImeActionPerformed,
          )
          // The session is built after startInput and then published to the service's
          // current-session reference, to invocation, and to the field state's inputSession.
          val currentSession =
            TextInputSession(textInputService = imeOptions, platformTextInputService = currentInput)
          val currentSessionValue = imeOptions._currentInputSession
          currentSessionValue.set(currentSession)
          invocation.element = currentSession
          textInputService.inputSession = currentSession
        }
        // The dispose callback is empty, so leaving the composition does not end this input
        // session from here.
        return disposableEffectScope.onDispose {}
      }
    }
  }
}

// Miembros privados de la biblioteca que usan las ramas de arriba (ver Privado.kt).
private val AnimationScope<*, *>.onCancel: () -> Unit get() = leerPrivado(this, "onCancel")

/**
 * Calls the library-internal wheel dispatch by name and returns the amount it reports as consumed.
 */
private fun MouseWheelScrollingLogic.dispatchMouseWheelScroll(scope: NestedScrollScope, delta: Float): Float =
  llamarPrivado(MouseWheelScrollingLogic::class.java, this, "dispatchMouseWheelScroll", scope, delta)

private val TextInputService.platformTextInputService: PlatformTextInputService
  get() = leerPrivado(this, "platformTextInputService")

private val TextInputService._currentInputSession: AtomicReference<TextInputSession?>
  get() = leerPrivado(this, "_currentInputSession")
