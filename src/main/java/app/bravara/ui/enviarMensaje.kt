/*
 * Sends text to a contact's key id through Messaging, records any failure reason, then refreshes
 * the shared contact and conversation state through recargar.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState

import app.bravara.core.Messaging
import app.bravara.core.SmsRadio
import app.bravara.core.Store

suspend fun enviarMensaje(
    messaging: Messaging,
    contacto: Store.StoredContact,
    texto: String,
    sims: MutableState<List<SmsRadio.Sim>>,
    fallo: MutableState<String?>,
    contactos: MutableState<List<Store.StoredContact>>,
    ultimos: MutableState<Map<Int, Store.StoredMessage?>>,
    esperandoClave: MutableState<Set<Int>>,
    activo: MutableState<Int?>,
    mensajes: MutableState<List<Store.StoredMessage>>
) {
    // Sends through the default SIM if one is marked, otherwise lets Messaging choose (null).
    val subIdPrefere: Int? = sims.value.firstOrNull { it.isDefault }?.subscriptionId
    val resultat = messaging.send(
        contacto.contact.keyId,
        texto,
        subIdPrefere
    )
    // Any result other than Failed sets this to null, clearing an earlier error.
    fallo.value = (resultat as? Messaging.SendResult.Failed)?.reason
    // The refresh runs after every send, failed or not, so a stored outgoing message can appear in
    // the lists.
    recargar(messaging, contactos, ultimos, esperandoClave, activo, mensajes)
}
