/*
 * Processes a PIN once at least four characters are typed. It first clears the field and the
 * warning. While the app is locked, the entry is an unlock attempt, handled by the Apertura that
 * Messaging.desbloquear returns. Otherwise `$pantalla` picks the step: creating a PIN, changing it
 * (check the old one, then enter the new one twice), or setting the duress PIN twice. Each second
 * entry is compared with `$pinPrimero`; a mismatch shows `$textoNoCoincide` in red and returns to
 * that flow's first-entry screen.
 */
package app.bravara.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.bravara.core.Messaging
import app.bravara.core.Store
import app.bravara.core.Store.Apertura.Abierta
import app.bravara.core.Store.Apertura.Coaccion
import app.bravara.core.Store.Apertura.SinPin

class PinListoAction(
    val `$messaging`: Messaging,
    val `$textoNoCoincide`: String,
    val `$textoCoaccionIgual`: String,
    val `$pin`: MutableState<String>,
    val `$avisoPin`: MutableState<String?>,
    val `$avisoPinRojo`: MutableState<Boolean>,
    val `$bloqueada`: MutableState<Boolean>,
    val `$contactos`: MutableState<List<Store.StoredContact>>,
    val `$ultimos`: MutableState<*>,
    val `$esperandoClave`: MutableState<MutableSet<String>>,
    val `$activo`: MutableState<String?>,
    val `$mensajes`: MutableState<*>,
    val `$context`: Context,
    val `$clave`: MutableState<*>,
    val `$safety`: MutableState<*>,
    val `$numero`: MutableState<String?>,
    val `$numeroDeLaSim`: MutableState<String?>,
    val `$paisIso`: MutableState<String?>,
    val `$numeroNacional`: MutableState<String?>,
    val `$paisesAbierto`: MutableState<Boolean?>,
    val `$borrador`: MutableState<String?>,
    val `$nuevoNombre`: MutableState<String?>,
    val `$nuevaClave`: MutableState<String?>,
    val `$claveTocada`: MutableState<Boolean?>,
    val `$exito`: MutableState<String?>,
    val `$fallo`: MutableState<String?>,
    val `$copiado`: MutableState<Boolean?>,
    val `$safetyCopiado`: MutableState<Boolean?>,
    val `$donacion`: MutableState<Int?>,
    val `$sims`: MutableState<*>,
    val `$operadora`: MutableState<*>,
    val `$idiomasAbierto`: MutableState<Boolean?>,
    val `$confirmandoBorrado`: MutableState<Boolean?>,
    val `$borrarAlFallar`: MutableState<Int?>,
    val `$pinPrimero`: MutableState<String>,
    val `$pantalla`: MutableState<P>,
    val `$idioma`: MutableState<*>,
    val `$textoUltimo`: String,
    val `$textoIncorrecto`: String
) {
    fun run() {
        // No upper bound applies here: "123" changes nothing, while "1234" or longer is processed.
        if (`$pin`.value.length >= 4) {
            val pinEscrito = `$pin`.value
            // The entry is saved to a local first, so every branch, including failures, leaves the
            // field empty for the next try.
            `$pin`.value = ""
            `$avisoPin`.value = null
            `$avisoPinRojo`.value = false
            // While locked, the entered PIN is an unlock attempt.
            if (`$bloqueada`.value) {
                // Abierta is matched with `is` and Coaccion and SinPin by equality. Any other
                // result goes to mostrarFallo together with the result itself.
                val apertura = `$messaging`.desbloquear(pinEscrito)
                when (apertura) {
                    is Abierta -> {
                        `$bloqueada`.value = false
                        // The stored contacts and messages are reloaded only once the app is
                        // really open.
                        recargar(`$messaging`, `$contactos`, `$ultimos`, `$esperandoClave`, `$activo`, `$mensajes`)
                    }
                    Coaccion -> {
                        // The duress PIN hands the context and every UI state to borrarTodo.
                        borrarTodo(`$messaging`, `$context`, `$clave`, `$contactos`, `$ultimos`, `$mensajes`, `$activo`, `$safety`, `$numero`, `$numeroDeLaSim`, `$paisIso`, `$numeroNacional`, `$paisesAbierto`, `$borrador`, `$nuevoNombre`, `$nuevaClave`, `$claveTocada`, `$exito`, `$fallo`, `$copiado`, `$safetyCopiado`, `$donacion`, `$sims`, `$operadora`, `$idiomasAbierto`, `$confirmandoBorrado`, `$borrarAlFallar`, `$pin`, `$pinPrimero`, `$avisoPin`, `$avisoPinRojo`, `$bloqueada`, `$pantalla`, `$idioma`)
                    }
                    SinPin -> {
                        // With no PIN set, the lock is dropped without reloading data.
                        `$bloqueada`.value = false
                    }
                    else -> {
                        mostrarFallo(`$context`, `$textoUltimo`, `$textoIncorrecto`, `$avisoPinRojo`, `$avisoPin`, `$messaging`, `$clave`, `$contactos`, `$ultimos`, `$mensajes`, `$activo`, `$safety`, `$numero`, `$numeroDeLaSim`, `$paisIso`, `$numeroNacional`, `$paisesAbierto`, `$borrador`, `$nuevoNombre`, `$nuevaClave`, `$claveTocada`, `$exito`, `$fallo`, `$copiado`, `$safetyCopiado`, `$donacion`, `$sims`, `$operadora`, `$idiomasAbierto`, `$confirmandoBorrado`, `$borrarAlFallar`, `$pin`, `$pinPrimero`, `$bloqueada`, `$pantalla`, `$idioma`, apertura)
                    }
                }
                // Returning here keeps an unlock attempt from also being read as a step of the
                // current screen.
                return
            }
            // Screens not listed below ignore the entry, although it has already been cleared.
            when (`$pantalla`.value) {
                P.PIN_CREAR -> {
                    `$pinPrimero`.value = pinEscrito
                    `$pantalla`.value = P.PIN_CONFIRMAR
                }
                P.PIN_CONFIRMAR -> {
                    if (pinEscrito == `$pinPrimero`.value) {
                        `$messaging`.establecerPin(pinEscrito)
                        `$pinPrimero`.value = ""
                        // When an identity already exists, the user goes straight to LISTA;
                        // otherwise the PERMISOS step comes first.
                        `$pantalla`.value = if (`$messaging`.identity() != null) P.LISTA else P.PERMISOS
                        recargar(`$messaging`, `$contactos`, `$ultimos`, `$esperandoClave`, `$activo`, `$mensajes`)
                    } else {
                        // The first entry is discarded, so the user has to type both entries
                        // again.
                        `$pinPrimero`.value = ""
                        `$avisoPin`.value = `$textoNoCoincide`
                        `$avisoPinRojo`.value = true
                        `$pantalla`.value = P.PIN_CREAR
                    }
                }
                P.PIN_CAMBIAR -> {
                    val apertura = `$messaging`.desbloquear(pinEscrito)
                    // Only Abierta counts as a correct current PIN, so a Coaccion or SinPin result
                    // here also goes to mostrarFallo.
                    if (apertura is Abierta) {
                        `$pantalla`.value = P.PIN_CAMBIAR_2
                    } else {
                        mostrarFallo(`$context`, `$textoUltimo`, `$textoIncorrecto`, `$avisoPinRojo`, `$avisoPin`, `$messaging`, `$clave`, `$contactos`, `$ultimos`, `$mensajes`, `$activo`, `$safety`, `$numero`, `$numeroDeLaSim`, `$paisIso`, `$numeroNacional`, `$paisesAbierto`, `$borrador`, `$nuevoNombre`, `$nuevaClave`, `$claveTocada`, `$exito`, `$fallo`, `$copiado`, `$safetyCopiado`, `$donacion`, `$sims`, `$operadora`, `$idiomasAbierto`, `$confirmandoBorrado`, `$borrarAlFallar`, `$pin`, `$pinPrimero`, `$bloqueada`, `$pantalla`, `$idioma`, apertura)
                    }
                }
                P.PIN_CAMBIAR_2 -> {
                    // The current PIN has been verified; this is the first entry of the new PIN.
                    `$pinPrimero`.value = pinEscrito
                    `$pantalla`.value = P.PIN_CAMBIAR_3
                }
                P.PIN_CAMBIAR_3 -> {
                    if (pinEscrito == `$pinPrimero`.value) {
                        `$messaging`.cambiarPin(pinEscrito)
                        `$pinPrimero`.value = ""
                        // The new PIN is saved only after both entries match, for example "4821"
                        // followed by "4821".
                        `$pantalla`.value = P.AJUSTES
                    } else {
                        `$pinPrimero`.value = ""
                        `$avisoPin`.value = `$textoNoCoincide`
                        `$avisoPinRojo`.value = true
                        // A mismatch goes back to the first new-PIN entry and does not ask for the
                        // old PIN again.
                        `$pantalla`.value = P.PIN_CAMBIAR_2
                    }
                }
                P.COACCION -> {
                    `$pinPrimero`.value = pinEscrito
                    `$pantalla`.value = P.COACCION_2
                }
                P.COACCION_2 -> {
                    if (pinEscrito == `$pinPrimero`.value) {
                        // A false result from establecerCoaccion shows `$textoCoaccionIgual` and
                        // restarts the duress setup.
                        if (`$messaging`.establecerCoaccion(pinEscrito)) {
                            `$pinPrimero`.value = ""
                            `$pantalla`.value = P.AJUSTES
                        } else {
                            `$pinPrimero`.value = ""
                            `$avisoPin`.value = `$textoCoaccionIgual`
                            `$avisoPinRojo`.value = true
                            `$pantalla`.value = P.COACCION
                        }
                    } else {
                        `$pinPrimero`.value = ""
                        `$avisoPin`.value = `$textoNoCoincide`
                        `$avisoPinRojo`.value = true
                        `$pantalla`.value = P.COACCION
                    }
                }
                else -> {}
            }
        }
    }
}
