/*
 * Send callback: it reads and trims the input text and empties the field at once. It then launches
 * an EnviarMensajeAction on `$scope` with the peer and the other shared states.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState
import app.bravara.core.Messaging
import app.bravara.core.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnviarMensajeLambda(
    val `$scope`: CoroutineScope,
    val `$entrada`: MutableState<String?>,
    val `$messaging`: Messaging,
    val `$peer`: Store.StoredContact,
    val `$sims`: MutableState<*>,
    val `$fallo`: MutableState<*>,
    val `$contactos`: MutableState<*>,
    val `$ultimos`: MutableState<*>,
    val `$esperandoClave`: MutableState<*>,
    val `$activo`: MutableState<*>,
    val `$mensajes`: MutableState<*>
) : Function0<Unit> {
    override fun invoke() {
        // A null input value throws at this cast, and input made only of whitespace becomes an
        // empty string.
        val texto = (`$entrada`.value as String).trim()
        `$entrada`.value = ""
        val envio = EnviarMensajeAction(`$messaging`, `$peer`, texto, `$sims`, `$fallo`, `$contactos`, `$ultimos`, `$esperandoClave`, `$activo`, `$mensajes`)
        `$scope`.launch { envio.run() }
    }
}
