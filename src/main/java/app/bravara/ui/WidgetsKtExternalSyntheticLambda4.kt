/*
 * Replays a Nota call for String text with a stored modifier and a color kept as raw Long bits.
 * The defaults mask is held in f$4, there is no f$3, and invoke reads neither flag value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class `WidgetsKt$$ExternalSyntheticLambda4` {
    @JvmField val `f$0`: String
    @JvmField val `f$1`: Modifier
    @JvmField val `f$2`: Long
    @JvmField val `f$4`: Int

    // The changed flags are not kept; the restart always passes 1.
    constructor(changed: Int, defaults: Int, color: Long, modifier: Modifier, text: String) {
        `f$0` = text
        `f$1` = modifier
        `f$2` = color
        `f$4` = defaults
    }

    @Composable
    operator fun invoke() {
        // Same Nota target as case 0 of the Lambda12 class, here with a String instead of an
        // AnnotatedString.
        Nota(`f$0`, `f$1`, Color(`f$2`.toULong()))
        return Unit
    }
}
