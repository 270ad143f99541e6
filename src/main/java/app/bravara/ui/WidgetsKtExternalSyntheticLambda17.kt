@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Replays a Campo text-field call from eleven stored values. The value, label, modifier, style,
 * keyboard options and single-line flag pass through unchanged. The change callback is cast back
 * to (String) -> Unit, and the text and background colors are rebuilt from raw Long bits. The
 * changed and defaults fields f$9 and f$10 are stored, but invoke does not pass them.
 */
class `WidgetsKt$$ExternalSyntheticLambda17`(
    value: String,
    onValueChange: Function1<*, *>,
    label: String,
    modifier: Modifier,
    style: TextStyle,
    options: KeyboardOptions,
    singleLine: Boolean,
    textColor: Long,
    backgroundColor: Long,
    changed: Int,
    defaults: Int,
) {
    @JvmField val `f$0`: String = value
    @JvmField val `f$1`: Function1<*, *> = onValueChange
    @JvmField val `f$2`: String = label
    @JvmField val `f$3`: Modifier = modifier
    @JvmField val `f$4`: TextStyle = style
    @JvmField val `f$5`: KeyboardOptions = options
    @JvmField val `f$6`: Boolean = singleLine
    @JvmField val `f$7`: Long = textColor
    @JvmField val `f$8`: Long = backgroundColor
    @JvmField val `f$9`: Int = changed
    @JvmField val `f$10`: Int = defaults

    @Composable
    operator fun invoke() {
        Campo(`f$0`, `f$1` as (String) -> Unit, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, Color(`f$7`.toULong()), Color(`f$8`.toULong()))
        return Unit
    }
}
