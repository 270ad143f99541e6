/*
 * Runs one of two text composables from stored arguments: $r8$classId 0 calls Nota with an
 * AnnotatedString, and any other value calls Etiqueta with a String. The text sits in the shared
 * CharSequence field f$0 and is cast back in invoke, while the color is kept as raw Long bits. The
 * two constructors take their parameters in different orders, and only the String one starts with
 * the flags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class `WidgetsKt$$ExternalSyntheticLambda12` {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: CharSequence
    @JvmField val `f$2`: Long
    @JvmField val `f$1`: Modifier
    @JvmField val `f$3`: Int
    @JvmField val `f$4`: Int

    constructor(changed: Int, defaults: Int, color: Long, modifier: Modifier, text: String) {
        `$r8$classId` = 1
        `f$0` = text
        `f$2` = color
        `f$1` = modifier
        `f$3` = changed
        `f$4` = defaults
    }

    constructor(text: AnnotatedString, modifier: Modifier, color: Long, changed: Int, defaults: Int) {
        `$r8$classId` = 0
        `f$0` = text
        `f$1` = modifier
        `f$2` = color
        `f$3` = changed
        `f$4` = defaults
    }

    @Composable
    operator fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                val text = `f$0` as AnnotatedString
                Nota(text, `f$1`, Color(`f$2`.toULong()))
                return Unit
            }
            else -> {
                val text = `f$0` as String
                // Etiqueta takes the color before the modifier, unlike Nota in the branch above.
                Etiqueta(text, Color(`f$2`.toULong()), `f$1`)
                return Unit
            }
        }
    }
}
