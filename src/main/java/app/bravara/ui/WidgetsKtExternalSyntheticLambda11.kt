/*
 * Keeps a color as raw Long bits and, on invoke, rebuilds the Color and calls Linea with it; the
 * defaults mask is stored but never read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class `WidgetsKt$$ExternalSyntheticLambda11` {
    @JvmField val `f$0`: Long
    @JvmField val `f$2`: Int

    // The changed flags are not kept; the restart always passes 1.
    constructor(changed: Int, defaults: Int, color: Long) {
        `f$0` = color
        `f$2` = defaults
    }

    @Composable
    operator fun invoke() {
        // toULong keeps every bit, so the Color comes back exactly as it was packed.
        Linea(Color(`f$0`.toULong()))
        return Unit
    }
}
