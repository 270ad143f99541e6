@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.Composable

class PinKtExternalSyntheticLambda2(
    val count: Int,
    changed: Int,
    val error: Boolean,
) {

    @Composable
    operator fun invoke() {
        // Argument order differs from Pin: flags precede the composer, and error comes last.
        Puntos(count, error)
        return Unit
    }
}
