package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.Pair
import kotlin.ResultKt

class PinKtExternalSyntheticLambda1(
    val title: String,
    val subtitle: String,
    val onKey: Function1<Char?, Unit>,
    val onFirstAction: Function0<Unit>,
    val pinText: String,
    val enabled: Boolean,
    val onSecondAction: Function0<Unit>,
    val pair: Pair<*, *>,
    changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        // Flags come from the constant 1 on every call; neither the constructor's changed value
        // nor the invoke argument is used.
        val updateChangedFlags = Updater.updateChangedFlags(1)
        ResultKt.Pin(title, subtitle, onKey, onFirstAction, pinText, enabled, onSecondAction, pair, composer as GapComposer, updateChangedFlags, defaults)
        return Unit
    }
}
