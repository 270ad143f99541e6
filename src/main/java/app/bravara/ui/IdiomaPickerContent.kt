/*
 * Draws the language picker card. It is fixed-width, shaded and bordered, with a green strip on
 * top, one system-language row and then one row per entry of Idiomas.DISPONIBLES. Rows are matched
 * by tag: selected is either null or a tag compared against each idioma.etiqueta, and a tap
 * reports that same value through onSelect. The card scrolls once its content passes 290 dp.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bravara.R
import app.bravara.core.Idiomas

@Composable
internal fun IdiomaPickerContent(
    selected: String?,
    onSelect: (String?) -> Unit,
) {
    // El tope de altura va antes de verticalScroll para que la lista se desplace.
    Column(
        Modifier
            .width(206.dp)
            .shadow(14.dp, Corner)
            .background(C.surface, Corner)
            .border(1.dp, C.border, Corner)
            .heightIn(max = 290.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // The strip lives inside the scrolling column, so it scrolls away together with the
        // options.
        Box(Modifier
            .fillMaxWidth()
            .height(2.dp)
            .background(C.green, RectangleShape))
        val sistema = stringResource(R.string.idioma_del_sistema)
        // Null stands for the system option: this row is marked when selected is null and sends
        // null on tap.
        OpcionIdioma("🌐", sistema, selected == null, false) { onSelect(null) }
        // If selected matches no tag, no language row is marked.
        for (idioma in Idiomas.DISPONIBLES) {
            OpcionIdioma(idioma.bandera, idioma.nombre, selected == idioma.etiqueta, true) {
                onSelect(idioma.etiqueta)
            }
        }
    }
}
