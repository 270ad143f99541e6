package app.bravara.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Entrar al modo configuración.
@Composable
internal fun rememberNavigationToSettings(
    pantalla: MutableState<P>,
    verificacionPin: MutableState<Boolean?>
): () -> Unit = {
    verificacionPin.value = null
    pantalla.value = P.AJUSTES
}

// Ir a la pantalla de la clave.
@Composable
internal fun rememberNavigationToCreateKey(
    pantalla: MutableState<P>,
    verificacionPin: MutableState<Boolean?>
): () -> Unit = {
    verificacionPin.value = true
    pantalla.value = P.CLAVE
}
