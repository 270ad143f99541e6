package app.bravara.ui

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.bravara.R

// Sin permisos pendientes sigue adelante; si no, pide los que aún no se han concedido
// junto con los que los acompañan.
internal fun rememberActionDialog(
    peticionPermisos: ArrayList<String>,
    tras: () -> Unit,
    lanzar: (List<String>) -> Unit,
    preguntinTerminada: Map<String, Boolean>
): () -> Unit = {
    if (peticionPermisos.isEmpty()) {
        // With nothing pending, the follow-up runs straight away and no request is launched.
        tras()
    } else {
        // Only permissions not marked finished in preguntinTerminada are requested, since a
        // missing entry or false both count as pending. Each one is followed by its companion
        // permissions from junto.
        lanzar(
            PERMISOS
                .filter { preguntinTerminada[it.id] != true }
                .flatMap { listOf(it.id) + it.junto }
                // El permiso de notificaciones solo existe desde Android 13.
                .filter { !(it == "android.permission.POST_NOTIFICATIONS" && Build.VERSION.SDK_INT < 33) }
        )
    }
}

/**
 * Clears claveInput and shares claveCopiada as plain text when it is non-null. It then always
 * moves to the list screen, even when there is nothing to share.
 */
internal fun rememberActionAtributos(
    peticionPermisos: MutableState<P>,
    claveInput: MutableState<String?>,
    claveCopiada: MutableState<String?>,
    context: Context
): () -> Unit = {
    claveInput.value = null
    claveCopiada.value?.let { clave ->
        val enviar = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, clave)
        }
        // createChooser asks the user to pick a target app each time instead of reusing a default
        // one.
        context.startActivity(Intent.createChooser(enviar, context.getString(R.string.comun_compartir_clave)))
    }
    peticionPermisos.value = P.LISTA
}

// Ir a la coacción con la entrada limpia.
@Composable
internal fun rememberActionTriple(
    peticionPermisos: MutableState<String?>,
    cerrarChat: MutableState<String>,
    limpiarEntrada: MutableState<String>,
    pantalla: MutableState<P>
): () -> Unit = {
    peticionPermisos.value = null
    cerrarChat.value = ""
    limpiarEntrada.value = ""
    pantalla.value = P.COACCION
}

// Atrás: cierra primero lo que esté abierto y, si no hay nada, sale.
internal fun rememberActionBack(
    alSalir: (() -> Unit)?,
    primero: MutableState<Boolean>,
    segundo: MutableState<Boolean>,
    tercero: MutableState<Boolean>
): () -> Unit = {
    if (primero.value) {
        // Each press clears only one flag, checked in the order primero, segundo, tercero. alSalir
        // runs only when all three are false, and a null alSalir makes that press do nothing.
        primero.value = false
    } else if (segundo.value) {
        segundo.value = false
    } else if (tercero.value) {
        tercero.value = false
    } else {
        alSalir?.invoke()
    }
}
