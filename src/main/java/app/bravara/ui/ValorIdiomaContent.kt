/*
 * Renders text either as a single green uppercase line or through ValorIdiomaCorto, chosen by
 * kind. Kind 1 and the default kind 2 behave the same.
 */
package app.bravara.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

class ValorIdiomaContent(private val text: String?, private val kind: Int = 2) {
    @Composable
    operator fun invoke() = when (kind) {
        // A null text shows as an empty line, and overflow is cut with an ellipsis instead of
        // wrapping.
        0 -> Text(
            text?.uppercase() ?: "",
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = estiloValorTarjeta.copy(color = C.green)
        )
        1 -> ValorIdiomaCorto(text)
        else -> ValorIdiomaCorto(text)
    }
}
