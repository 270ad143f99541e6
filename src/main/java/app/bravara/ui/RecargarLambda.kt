/*
 * Reloads screen data through recargar for three callers: classId 0 and 1 reload and return to the
 * list screen, while classId 2 first clears the verified mark on a stored contact's key and then
 * reloads.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState

import app.bravara.core.Messaging
import app.bravara.core.Store

/**
 * estado is the screen state for classId 0 and 1 and the stored contact for classId 2.
 */
class RecargarLambda(
    private val messaging: Messaging,
    private val primerEstado: MutableState<Any?>,
    private val permisos: MutableState<Any?>,
    private val sims: MutableState<Any?>,
    private val operadora: MutableState<Any?>,
    private val ultimoEstado: MutableState<Any?>,
    private val estado: Any?,
    private val classId: Int,
) : Function0<Unit> {

    /**
     * Puts the contact in estado and fixes classId at 2.
     */
    constructor(
        messaging: Messaging,
        contact: Store.StoredContact,
        primerEstado: MutableState<Any?>,
        permisos: MutableState<Any?>,
        sims: MutableState<Any?>,
        operadora: MutableState<Any?>,
        ultimoEstado: MutableState<Any?>,
    ) : this(messaging, primerEstado, permisos, sims, operadora, ultimoEstado, contact, 2)

    override fun invoke(): Unit = when (classId) {
        0 -> run {
            val pantalla = estado as MutableState<Any?>
            recargar(messaging, primerEstado, permisos, sims, operadora, ultimoEstado)
            pantalla.value = P.LISTA
        }
        1 -> run {
            val pantalla = estado as MutableState<Any?>
            recargar(messaging, primerEstado, permisos, sims, operadora, ultimoEstado)
            pantalla.value = P.LISTA
        }
        else -> run {
            val keyId = (estado as Store.StoredContact).contact.keyId
            // Runs before recargar, so the reload happens after the mark is cleared.
            messaging.markVerified(keyId, false)
            recargar(messaging, primerEstado, permisos, sims, operadora, ultimoEstado)
        }
    }
}
