/*
 * Renders one row of a contact list inside a lazy list: it takes the contact at the given index,
 * looks up that contact's last message by key id, and shows the name, a trust chip, a one-line
 * preview and a time, followed by a divider. Tapping anywhere on the row hands the contact to
 * onAbrir.
 */
package app.bravara.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.bravara.R
import app.bravara.core.Store

class ListaItemContent(
    private val items: List<Store.StoredContact>,
    private val ultimos: Map<Int?, Store.StoredMessage>,
    private val onAbrir: (Store.StoredContact) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, since an index past the end throws, so the lazy list's item
        // count has to match items.size.
        val contact = items[index]
        // The chip's label is a string resource and its color tints the chip text; both come from
        // the contact's trust level.
        val chip = chipFor(trustDe(contact))
        val ultimo = ultimos[contact.contact.keyId]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onAbrir(contact) }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f gives this column all the width left over after the time text, so long
            // names and previews shrink here instead of pushing the time off the row.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    Text(
                        contact.name,
                        style = TextStyle(
                            color = C.text,
                            fontSize = 16.esc,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = Mono,
                        ),
                    )
                    Text(
                        stringResource(chip.label),
                        style = TextStyle(
                            color = chip.color,
                            fontSize = 9.esc,
                            fontWeight = FontWeight.Bold,
                            fontFamily = Mono,
                            letterSpacing = 0.5.sp,
                        ),
                    )
                }
                Spacer(Modifier.height(4.dp))
                // Falls back to lista_sin_mensajes when there is no last message; a long body is
                // cut to one line with an ellipsis.
                Text(
                    text = ultimo?.body ?: stringResource(R.string.lista_sin_mensajes),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = C.text50,
                        fontSize = 13.5.esc,
                        fontFamily = Mono,
                    ),
                )
            }
            // Without a last message, hourOf receives 0L in place of a timestamp.
            Text(
                hourOf(ultimo?.createdAt ?: 0L),
                style = TextStyle(
                    color = C.text40,
                    fontSize = 11.esc,
                    fontFamily = Mono,
                ),
            )
        }
        // The divider is emitted after the row, so every item, the last one included, ends with a
        // line.
        Linea(color = C.lineSoft)
    }
}
