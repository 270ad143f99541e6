/*
 * Builds click handlers that move the app to another screen by writing the shared MutableState<P>.
 * Each handler first resets the state that the destination depends on, then sets the screen. The
 * four PIN-style destinations empty the typed text and clear the verification message. The other
 * handlers set the PIN-verification flag to null or to a Boolean.
 */
package app.bravara.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Acciones de navegación entre pantallas.
@Composable
internal fun rememberNavBack(
    verificacionPin: MutableState<Boolean?>,
    pantalla: MutableState<P>
): () -> Unit = {
    verificacionPin.value = null
    pantalla.value = P.CHAT
}

@Composable
internal fun rememberNavigationToKey(
    pantalla: MutableState<P>,
    entrada: MutableState<String>,
    verificacionMensaje: MutableState<String?>
): () -> Unit = {
    entrada.value = ""
    verificacionMensaje.value = null
    pantalla.value = P.PIN_CREAR
}

/**
 * This one clears the message before the text, but the reset values are the same as in its
 * siblings.
 */
@Composable
internal fun rememberNavigationToChangePin(
    pantalla: MutableState<P>,
    entrada: MutableState<String>,
    verificacionMensaje: MutableState<String?>
): () -> Unit = {
    verificacionMensaje.value = null
    entrada.value = ""
    pantalla.value = P.PIN_CAMBIAR
}

@Composable
internal fun rememberNavigationToChangePinConfirm(
    pantalla: MutableState<P>,
    entrada: MutableState<String>,
    verificacionMensaje: MutableState<String?>
): () -> Unit = {
    entrada.value = ""
    verificacionMensaje.value = null
    pantalla.value = P.PIN_CAMBIAR_2
}

/**
 * This handler uses the same reset as the PIN screens, applied before showing the duress screen.
 */
@Composable
internal fun rememberNavigationToDuress(
    pantalla: MutableState<P>,
    entrada: MutableState<String>,
    verificacionMensaje: MutableState<String?>
): () -> Unit = {
    entrada.value = ""
    verificacionMensaje.value = null
    pantalla.value = P.COACCION
}

/**
 * Here verificacionPin is a non-null Boolean, unlike in the back and welcome handlers, which write
 * null.
 */
@Composable
internal fun rememberNavigationToVerify(
    pantalla: MutableState<P>,
    verificacionPin: MutableState<Boolean>
): () -> Unit {
    // The helper sets the flag before the screen, so VERIFICACION is shown with its mode already
    // chosen.
    fun irAPinCon(abierto: Boolean) {
        verificacionPin.value = abierto
        pantalla.value = P.VERIFICACION
    }
    // The returned handler always opens verification with abierto set to false.
    return { irAPinCon(false) }
}

@Composable
internal fun rememberNavigationToWelcome(
    pantalla: MutableState<P>,
    verificacionPin: MutableState<Boolean?>
): () -> Unit = {
    verificacionPin.value = null
    pantalla.value = P.BIENVENIDA
}
