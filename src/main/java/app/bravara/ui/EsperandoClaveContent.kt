package app.bravara.ui

import androidx.compose.runtime.Composable

class EsperandoClaveContent(
    private val keyId: Int,
    private val onAction: () -> Unit,
) {
    /**
     * Operator invoke lets an instance be called like a composable function.
     */
    @Composable
    operator fun invoke() = EsperandoClave(keyId, onAction)
}
