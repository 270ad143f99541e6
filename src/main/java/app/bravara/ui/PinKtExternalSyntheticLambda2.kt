package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.ResultKt

class PinKtExternalSyntheticLambda2(
    val count: Int,
    changed: Int,
    val enabled: Boolean,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val updateChangedFlags = Updater.updateChangedFlags(1)
        // Argument order differs from Pin: flags precede the composer, and enabled comes last.
        ResultKt.Puntos(count, updateChangedFlags, composer as GapComposer, enabled)
        return Unit
    }
}
