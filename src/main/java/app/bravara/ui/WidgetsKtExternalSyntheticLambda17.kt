package app.bravara.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import kotlin.ResultKt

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
) : Function2<Any?, Any?, Any?> {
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

    /**
     * p2 is ignored. The nine captured arguments are replayed in their original order, f$9 gets
     * bit 0 forced on before updateChangedFlags, and f$10 passes as the defaults mask.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val updateChangedFlags = Updater.updateChangedFlags(`f$9` or 1)
        ResultKt.Campo_0nD_MI0(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, composer, updateChangedFlags, `f$10`)
        return Unit
    }
}
