@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Captures the arguments of a Secundario call that has an AnnotatedString label and replays them
 * on invoke. Both colors are stored as raw Long bits and turned back into Color, background first
 * and then content, in the order Secundario receives them. Only the changed flags are kept, with
 * no defaults mask.
 */
class `WidgetsKt$$ExternalSyntheticLambda16`(
    text: AnnotatedString,
    modifier: Modifier,
    backgroundColor: Long,
    contentColor: Long,
    onClick: Function0<*>,
    changed: Int,
) {
    @JvmField val `f$0`: AnnotatedString = text
    @JvmField val `f$1`: Modifier = modifier
    @JvmField val `f$2`: Long = backgroundColor
    @JvmField val `f$3`: Long = contentColor
    @JvmField val `f$4`: Function0<*> = onClick
    @JvmField val `f$5`: Int = changed

    @Composable
    operator fun invoke() {
        Secundario(`f$0`, `f$1`, Color(`f$2`.toULong()), Color(`f$3`.toULong()), `f$4` as () -> Unit)
        return Unit
    }
}
