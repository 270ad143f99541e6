package app.bravara.ui

import androidx.compose.runtime.MutableState
import app.bravara.core.Messaging
import app.bravara.core.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppKtLambda93(
    val `$scope`: CoroutineScope,
    val `$entrada`: MutableState<String?>,
    val `$messaging`: Messaging,
    val `$peer`: Store.StoredContact,
    val `$mensajes`: MutableState<*>,
    val `$claveDe`: MutableState<MutableMap<String, ByteArray?>?>,
    val `$contacto`: MutableState<*>,
    val `$deshacerPend`: MutableState<*>,
    val `$enviando`: MutableState<Boolean?>,
    val `$estado`: MutableState<String?>,
    val `$enviarTipo`: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        // A null `$entrada` fails this cast. Surrounding spaces are dropped, so "  hola " is sent
        // as "hola".
        val texto = (`$entrada`.value as String).trim()
        // The text is already held in `texto`, so the field can be emptied at once, before the
        // send runs later in `$scope`.
        `$entrada`.value = ""
        val envio = AppKtBravaraApp12SendAction(`$messaging`, `$peer`, texto, `$mensajes`, `$claveDe`, `$contacto`, `$deshacerPend`, `$enviando`, `$estado`, `$enviarTipo`)
        `$scope`.launch { envio.run() }
    }
}
