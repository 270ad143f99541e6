/*
 * Captures a title, subtitle, key handler, two actions, PIN text, error flag and pair, and calls
 * Pin with them when invoked inside composition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.Pair
import androidx.compose.runtime.Composable

class PinKtExternalSyntheticLambda1(
    val title: String,
    val subtitle: String,
    val onKey: Function1<Char?, Unit>,
    val onFirstAction: Function0<Unit>,
    val pinText: String,
    val error: Boolean,
    val onSecondAction: Function0<Unit>,
    val pair: Pair<*, *>,
    changed: Int,
    val defaults: Int,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // The cast is unchecked, so a pair holding other types passes here and fails only where
        // Pin uses it.
        Pin(title, subtitle, onKey, onFirstAction, pinText, error, onSecondAction, pair as Pair<String, () -> Unit>)
        return Unit
    }
}
