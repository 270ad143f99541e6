/*
 * Copies the phone number and the shareable key string of the Messaging identity into the given
 * states, unless identity lookup is locked.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState

import app.bravara.core.Messaging

suspend fun cargarIdentidad(
    messaging: Messaging,
    bloqueada: androidx.compose.runtime.MutableState<Boolean>,
    numero: MutableState<String?>,
    clave: MutableState<String?>
) {
    // When locked, or when no identity exists, both states keep their previous values.
    val identidad = if (bloqueada.value) null else messaging.identity()
    if (identidad != null) {
        numero.value = identidad.phoneNumber
        clave.value = identidad.shareString()
    }
}
