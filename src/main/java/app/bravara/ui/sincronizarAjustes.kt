/*
 * Refreshes the SIM list and the operator from Messaging, but only while a settings-related screen
 * is shown.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState

import app.bravara.core.Messaging
import app.bravara.core.SmsRadio

suspend fun sincronizarAjustes(
    pantalla: MutableState<P>,
    sims: MutableState<List<SmsRadio.Sim>>,
    operadora: MutableState<SmsRadio.Operator?>,
    messaging: Messaging
) {
    // On any other screen nothing is queried and both states keep their old values.
    if (pantalla.value == P.AJUSTES || pantalla.value == P.OPERADORA) {
        sims.value = messaging.sims()
        operadora.value = messaging.operator()
    }
}
