package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.ResultKt

class `WidgetsKt$$ExternalSyntheticLambda15`(
    text: String,
    modifier: Modifier,
    enabled: Boolean,
    color: Long,
    onClick: Function0<*>,
    changed: Int,
    defaults: Int,
) : Function2<Any?, Any?, Any?> {
    @JvmField val `f$0`: String = text
    @JvmField val `f$1`: Modifier = modifier
    @JvmField val `f$2`: Boolean = enabled
    @JvmField val `f$3`: Long = color
    @JvmField val `f$4`: Function0<*> = onClick
    @JvmField val `f$5`: Int = changed
    @JvmField val `f$6`: Int = defaults

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // Every captured argument is replayed. Bit 0 of the changed flags is forced on, and f$6
        // passes unchanged so parameters left at their defaults stay defaulted.
        val updateChangedFlags = Updater.updateChangedFlags(`f$5` or 1)
        ResultKt.Primario_uDo3WH8(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer, updateChangedFlags, `f$6`)
        return Unit
    }
}
