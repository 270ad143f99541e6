package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.ResultKt

class `WidgetsKt$$ExternalSyntheticLambda4` : Function2<Any?, Any?, Any?> {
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

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Bit 0 is the only changed flag passed, since the caller's flags were never kept.
        // Defaults, color, modifier and text are replayed.
        ResultKt.Nota_FNF3uiM_2(Updater.updateChangedFlags(1), `f$4`, `f$2`, p1 as GapComposer, `f$1`, `f$0`)
        return Unit
    }
}
