/*
 * Passes the Messaging instance and all five state holders unchanged, in the same order, to
 * recargar and adds no logic of its own.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState

import app.bravara.core.Messaging
import app.bravara.core.Store

suspend fun recargarPantalla(
    messaging: Messaging,
    contactos: MutableState<List<Store.StoredContact>>,
    ultimos: MutableState<Map<Int, Store.StoredMessage?>>,
    esperandoClave: MutableState<Set<Int>>,
    activo: MutableState<Int?>,
    mensajes: MutableState<List<Store.StoredMessage>>
) {
    recargar(messaging, contactos, ultimos, esperandoClave, activo, mensajes)
}
