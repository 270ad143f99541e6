@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.text.TextLinkScope
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Despedida de varias API de Android en un solo lugar.
 *
 * Cada valor de [reacción] elige la limpieza que se ejecuta cuando el
 * `DisposableEffect` correspondiente sale de la composición.
 */
@OptIn(androidx.compose.animation.core.ExperimentalDeferredTransitionApi::class)
class RemoveOnDispose (
    private val reacción: Int, // 0 = observador del ciclo de vida; el resto, limpieza de otros componentes
    private val dueto: Any,
    private val burbuja: Any,
) : DisposableEffectResult {

    /**
     * Values outside 0–4, negatives included, fall through to the TextLinkScope branch.
     */
    override fun dispose() {
        when (reacción) {

            // Quita el observador registrado en el ciclo de vida del dueño.
            0 -> (dueto as LifecycleOwner).lifecycle.removeObserver(burbuja as LifecycleEventObserver)

            // remove() on a list returns false when the entry is absent, without throwing; the
            // else branch behaves the same way.
            1 -> (dueto as TransitionInstance<*>).run { _transitions.remove(burbuja as TransitionInstance<*>) }

            // Quita la animación diferida, si llegó a crearse.
            2 -> (dueto as TransitionInstance<*>).run {
                (burbuja as Transition<*>.DeferredAnimation<*, *>).data?.let { _animations.remove(it.animation) }
            }
            // Minus-assign on the mutable list removes only the first matching entry.
            3 -> (dueto as TransitionInstance<*>).run { _animations -= (burbuja as Transition<*>.TransitionAnimationState<*, *>) }

            // Recuerda la clave como ya compuesta.
            4 -> (dueto as LazySaveableStateHolder)
                .previouslyComposedKeys
                .plusAssign(burbuja)

            else -> (dueto as TextLinkScope).run { (annotators as MutableList<Any>).remove(burbuja) }
        }
    }
}

// Miembros privados de la biblioteca que usan las ramas de arriba (ver Privado.kt).
private val Transition<*>._transitions: MutableList<Any?> get() = leerPrivado(this, "_transitions")
private val Transition<*>._animations: MutableList<Any?> get() = leerPrivado(this, "_animations")
private val Transition<*>.DeferredAnimation<*, *>.DeferredAnimationData<*, *>.animation: Any get() = leerPrivado(this, "animation")
private val LazySaveableStateHolder.previouslyComposedKeys: MutableScatterSet<Any> get() = leerPrivado(this, "previouslyComposedKeys")
private val TextLinkScope.annotators: MutableList<Any> get() = leerPrivado(this, "annotators")
