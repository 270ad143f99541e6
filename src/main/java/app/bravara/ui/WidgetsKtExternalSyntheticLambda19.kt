@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Replays a FilaAjuste settings row that has a String title. The two strings pass through
 * unchanged and the color is rebuilt from its raw Long bits. The stored click handler is cast back
 * to a plain no-argument function and the trailing content to a composable one. The flags in f$5
 * and f$6 are only held.
 */
class `WidgetsKt$$ExternalSyntheticLambda19`(
    title: String,
    subtitle: String,
    color: Long,
    onClick: Function0<*>,
    trailing: Function2<*, *, *>,
    changed: Int,
    defaults: Int,
) {
    @JvmField val `f$0`: String = title
    @JvmField val `f$1`: String = subtitle
    @JvmField val `f$2`: Long = color
    @JvmField val `f$3`: Function0<*> = onClick
    @JvmField val `f$4`: Function2<*, *, *> = trailing
    @JvmField val `f$5`: Int = changed
    @JvmField val `f$6`: Int = defaults

    @Composable
    operator fun invoke() {
        FilaAjuste(`f$0`, `f$1`, Color(`f$2`.toULong()), `f$3` as () -> Unit, `f$4` as @Composable () -> Unit)
        return Unit
    }
}
