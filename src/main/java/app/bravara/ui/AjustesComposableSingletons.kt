/*
 * Holds two row-content lambdas, each created once, that call FilaVerMiClave and FilaCambiarPin
 * inside a RowScope.
 */
package app.bravara.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object AjustesComposableSingletons {
    val filaVerMiClave: @Composable RowScope.() -> Unit = {
        FilaVerMiClave()
    }
    val filaCambiarPin: @Composable RowScope.() -> Unit = {
        FilaCambiarPin()
    }
}
