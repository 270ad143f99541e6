package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.ResultKt

class `WidgetsKt$$ExternalSyntheticLambda19`(
    title: String,
    subtitle: String,
    color: Long,
    onClick: Function0<*>,
    trailing: Function2<*, *, *>,
    changed: Int,
    defaults: Int,
) : Function2<Any?, Any?, Any?> {
    @JvmField val `f$0`: String = title
    @JvmField val `f$1`: String = subtitle
    @JvmField val `f$2`: Long = color
    @JvmField val `f$3`: Function0<*> = onClick
    @JvmField val `f$4`: Function2<*, *, *> = trailing
    @JvmField val `f$5`: Int = changed
    @JvmField val `f$6`: Int = defaults

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(`f$5` or 1)
        // This is the String-title overload, which takes a defaults mask in f$6. Bit 0 of the
        // changed flags is forced on, and p2 is ignored.
        ResultKt.FilaAjuste_T042LqI_2(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer, updateChangedFlags, `f$6`)
        return Unit
    }
}
