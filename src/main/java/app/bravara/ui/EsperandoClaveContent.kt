/*
 * Wraps EsperandoClave with a fixed count and add callback so callers can render it as an
 * invokable composable.
 */
package app.bravara.ui

import androidx.compose.runtime.Composable

class EsperandoClaveContent(
    private val cantidad: Int,
    private val onAgregar: () -> Unit,
) {
    @Composable
    operator fun invoke() = EsperandoClave(cantidad, onAgregar)
}
