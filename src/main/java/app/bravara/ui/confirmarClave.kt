/*
 * Takes a pending incoming key and, if an identity exists, prepares the add-contact screen with
 * it.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState

import app.bravara.core.Messaging

suspend fun confirmarClave(
    claveEntrante: String?,
    onClaveUsada: () -> Unit,
    messaging: Messaging,
    nuevoNombre: MutableState<String>,
    nuevaClave: MutableState<String?>,
    claveTocada: MutableState<Boolean>,
    exito: MutableState<String?>,
    fallo: MutableState<String?>,
    pantalla: MutableState<P>
) {
    claveEntrante?.let { entrante ->
        onClaveUsada()
        // With no identity, the form and screen stay untouched.
        if (messaging.identity() != null) {
            nuevoNombre.value = ""
            nuevaClave.value = entrante
            claveTocada.value = true
            exito.value = null
            fallo.value = null
            pantalla.value = P.AGREGAR
        }
    }
}
