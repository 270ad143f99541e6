@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Replays a Secundario button call that has a plain String label. The background and content
 * colors are stored as raw Long bits and rebuilt as Color, and the stored handler is cast back to
 * () -> Unit. Unlike the AnnotatedString variant, it also keeps a defaults mask in f$6, which
 * invoke leaves unused.
 */
class `WidgetsKt$$ExternalSyntheticLambda3`(
    text: String,
    modifier: Modifier,
    backgroundColor: Long,
    contentColor: Long,
    onClick: Function0<*>,
    changed: Int,
    defaults: Int,
) {
    @JvmField val `f$0`: String = text
    @JvmField val `f$1`: Modifier = modifier
    @JvmField val `f$2`: Long = backgroundColor
    @JvmField val `f$3`: Long = contentColor
    @JvmField val `f$4`: Function0<*> = onClick
    @JvmField val `f$5`: Int = changed
    @JvmField val `f$6`: Int = defaults

    @Composable
    operator fun invoke() {
        Secundario(`f$0`, `f$1`, Color(`f$2`.toULong()), Color(`f$3`.toULong()), `f$4` as () -> Unit)
        return Unit
    }
}
