@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Stores every argument of a Primario call and replays it on invoke. The Color is rebuilt from its
 * raw Long bits, and the stored click handler is cast back to a no-argument function. The changed
 * and defaults values in f$5 and f$6 are kept but never passed on.
 */
class `WidgetsKt$$ExternalSyntheticLambda15`(
    text: String,
    modifier: Modifier,
    enabled: Boolean,
    color: Long,
    onClick: Function0<*>,
    changed: Int,
    defaults: Int,
) {
    @JvmField val `f$0`: String = text
    @JvmField val `f$1`: Modifier = modifier
    @JvmField val `f$2`: Boolean = enabled
    @JvmField val `f$3`: Long = color
    @JvmField val `f$4`: Function0<*> = onClick
    @JvmField val `f$5`: Int = changed
    @JvmField val `f$6`: Int = defaults

    @Composable
    operator fun invoke() {
        Primario(`f$0`, `f$1`, `f$2`, Color(`f$3`.toULong()), `f$4` as () -> Unit)
        return Unit
    }
}
