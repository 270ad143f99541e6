package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import kotlin.ResultKt

class `WidgetsKt$$ExternalSyntheticLambda16`(
    text: AnnotatedString,
    modifier: Modifier,
    backgroundColor: Long,
    contentColor: Long,
    onClick: Function0<*>,
    changed: Int,
) : Function2<Any?, Any?, Any?> {
    @JvmField val `f$0`: AnnotatedString = text
    @JvmField val `f$1`: Modifier = modifier
    @JvmField val `f$2`: Long = backgroundColor
    @JvmField val `f$3`: Long = contentColor
    @JvmField val `f$4`: Function0<*> = onClick
    @JvmField val `f$5`: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        // No defaults mask is captured, so this overload gets only the five arguments plus flags.
        // Bit 0 of the changed flags is forced on for the restart.
        val updateChangedFlags = Updater.updateChangedFlags(`f$5` or 1)
        ResultKt.Secundario_t6yy7ic(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer, updateChangedFlags)
        return Unit
    }
}
