package app.bravara.ui

import androidx.compose.runtime.MutableState

import app.bravara.core.Messaging
import app.bravara.core.Store

suspend fun actualizarMensajes(
    activo: MutableState<Int?>,
    messaging: Messaging,
    mensajes: MutableState<List<Store.StoredMessage>>,
    safety: MutableState<String?>
) {
    // Without an active contact (or without a conversation) the list is empty.
    val conversacion = activo.value?.let { messaging.conversation(it) }.orEmpty()
    mensajes.value = conversacion
    safety.value = activo.value?.let { messaging.safetyNumber(it) }
}
