/*
 * Sets a graphics layer's alpha from one captured flag: fully opaque when visible is true, fully
 * transparent otherwise, and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.ui.graphics.ReusableGraphicsLayerScope

class `WidgetsKt$$ExternalSyntheticLambda9`(visible: Boolean) : Function1<Any?, Any?> {
    @JvmField val `f$0`: Boolean = visible

    override fun invoke(p1: Any?): Any? {
        val scope = p1 as ReusableGraphicsLayerScope
        scope.alpha = if (`f$0`) 1.0f else 0.0f
        return Unit
    }
}
