/*
 * Builds the AnimatedContent transition between screens of P. When enabled, it is a horizontal
 * slide with fade whose direction comes from screen order and the CLAVE special case. Otherwise
 * the content is swapped instantly.
 */
package app.bravara.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal fun contentPrivacyScreen(
    avanza: Boolean,
    bote: Boolean,
    criticalVisible: MutableState<Boolean>
): AnimatedContentTransitionScope<P>.() -> ContentTransform = {
    val transform = if (avanza) {
        // Se avanza al entrar en la clave con la marca activa o hacia una pantalla posterior.
        val adelante = (targetState == P.CLAVE && criticalVisible.value) ||
            ((initialState != P.CLAVE || !criticalVisible.value) && targetState.ordinal > initialState.ordinal)
        // Example: going from ordinal 1 to 3 with CLAVE not involved gives adelante true; with
        // bote false, dir is 1, so the new screen enters from the right and the old one leaves to
        // the left. If bote is true, the directions are reversed.
        val dir = if (adelante == bote) -1 else 1
        (slideInHorizontally(tween(210, easing = Salida)) { ancho -> ancho * dir } +
            fadeIn(tween(210, easing = Salida))) togetherWith
            (slideOutHorizontally(tween(160, easing = Salida)) { ancho -> -ancho * dir } +
                fadeOut(tween(160, easing = Salida)))
    } else {
        // Zero-length tweens swap the content with no visible motion, and SizeTransform(clip =
        // false) still applies.
        fadeIn(tween(0)) togetherWith fadeOut(tween(0))
    }
    transform using SizeTransform(clip = false)
}
