package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.ResultKt

class `WidgetsKt$$ExternalSyntheticLambda11` : Function2<Any?, Any?, Any?> {
    @JvmField val `f$0`: Long
    @JvmField val `f$2`: Int

    // The changed flags are not kept; the restart always passes 1.
    constructor(changed: Int, defaults: Int, color: Long) {
        `f$0` = color
        `f$2` = defaults
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The flags are rebuilt from 1 alone, so none of the caller's changed bits reach the
        // restart. Defaults and color are replayed as captured.
        ResultKt.Linea_Iv8Zu3U(Updater.updateChangedFlags(1), `f$2`, `f$0`, p1 as GapComposer)
        return Unit
    }
}
