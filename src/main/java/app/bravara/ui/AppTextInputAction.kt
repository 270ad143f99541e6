/*
 * Callback factories that write UI events straight into MutableState holders. They replace the
 * text or append a character to it, store a list or layout coordinates, and clear a stored action
 * when an effect is disposed.
 */
package app.bravara.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Replaces the whole text, unlike the appender below.
 */
@Composable
internal fun rememberTextChange(entrada: MutableState<String>): (String) -> Unit = { entrada.value = it }

// Añade el carácter pulsado al final del texto.
@Composable
internal fun rememberTextAction(entrada: MutableState<String>): (Char) -> Unit = { entrada.value = entrada.value + it }

/**
 * With a null destination the setter silently does nothing.
 */
internal fun <T> rememberListSetter(destino: MutableState<List<T>>?): (List<T>) -> Unit = { destino?.value = it }

internal fun rememberCoordinates(destino: MutableState<LayoutCoordinates?>): (LayoutCoordinates) -> Unit = {
    destino.value = it
}

// Al desmontarse, suelta la acción guardada.
internal fun onDrawWith(focusManager: MutableState<(() -> Unit)?>): DisposableEffectScope.() -> DisposableEffectResult = {
    onDispose {
        // Runs when the effect leaves composition, so the held callback stops being reachable.
        focusManager.value = null
    }
}
