package app.bravara.ui

import androidx.compose.runtime.MutableState
import app.bravara.core.Messaging
import app.bravara.core.Store

// classId 0 marks the contact as verified and opens the chat; any other value deletes it and returns to the list.
internal class VerificarOBorrarLambda(
    private val messaging: Messaging,
    private val contact: Store.StoredContact,
    private val state2: MutableState<Any?>,
    private val state3: MutableState<Any?>,
    private val state4: MutableState<Any?>,
    private val state5: MutableState<Any?>,
    private val state6: MutableState<Any?>,
    private val state: MutableState<P>,
    private val classId: Int,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Both branches change stored data first, reload the states next and switch screen last, so
     * the new screen never shows stale entries.
     */
    override fun invoke(): kotlin.Unit {
        when (classId) {
        0 -> {
                    messaging.markVerified(contact.contact.keyId, true)
                    recargar(
                    messaging = messaging,
                    contactos = state2,
                    ultimos = state3,
                    esperandoClave = state4,
                    activo = state5,
                    mensajes = state6,
                )
                    state.value = P.CHAT
                }
        else -> {
                // Deleted before the reload, so the reloaded states no longer include this
                // contact.
                messaging.deleteContact(contact.contact.keyId)
                // Cleared before the reload; note that this branch passes the states to
                // recargar in a different order than the verify branch.
                state2.value = null
                recargar(
                    messaging = messaging,
                    contactos = state3,
                    ultimos = state4,
                    esperandoClave = state5,
                    activo = state2,
                    mensajes = state6,
                )
                state.value = P.LISTA
            }
        }
    }
}
