/*
 * Fills a Column scope with three clickable card rows with separators between them. The second and
 * third rows switch to their active label when other or flag is true. Being a ColumnScope
 * extension, it can only be invoked inside a Column.
 */
package app.bravara.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.bravara.R

class AjustesColumnContent(
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val onChange: (Boolean) -> Unit,
    private val flag: Boolean,
    private val other: Boolean
) {
    @Composable
    operator fun ColumnScope.invoke() {
        FilaTarjeta(onClick = onFirst) { TextoFilaTarjeta(stringResource(R.string.ajustes_color_title)) }
        SeparadorTarjeta()
        FilaTarjeta(onClick = onSecond) {
            TextoFilaTarjeta(stringResource(if (other) R.string.ajustes_placas_active else R.string.ajustes_placas_title))
        }
        SeparadorTarjeta()
        // Sends the negated flag, so a tap while flag is false calls onChange(true); the label
        // only changes once the caller supplies the new flag.
        FilaTarjeta(onClick = { onChange(!flag) }) {
            TextoFilaTarjeta(stringResource(if (flag) R.string.ajustes_modo_active else R.string.ajustes_modo_title))
        }
    }
}
