@file:JvmName("IdiomaKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.window.PopupProperties;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup

    /**
     * Draws the "文" glyph in bold green monospace as a pressable element that calls onClick. Only
     * onClick is tracked for skipping.
     */
@Composable
fun BotonIdiomas(onClick: () -> Unit) {
        // getClass() here only rejects a null onClick with a NullPointerException before anything
        // is composed.
        // Bit 4 marks onClick as a new instance and 2 as the same one. Bits already set in changed
        // are kept.
        // The body is skipped only when onClick is unchanged and the low force bit is clear.
            // The block gets the original changed value and onClick, so this scope can recompose
            // on its own.
    Text("文", Modifier.pulsable(escala = 0.88f, onClick = onClick), style = TextStyle(color = C.green, fontSize = 22.esc, fontWeight = FontWeight.Bold, fontFamily = Mono))
}

    /**
     * Popup anchored to the top-end corner and shifted down by offsetDp. Each tracked parameter
     * uses three bits of changed: 0x6 for label, 0x30 for onSelect, 0x180 for onDismiss and 0xc00
     * for offsetDp. Bit 8 of defaults means offsetDp was omitted.
     */
@Composable
fun DesplegableIdiomas(label: String?, onSelect: (String) -> Unit, onDismiss: () -> Unit, offsetDp: Int = 44) {
            // A defaulted offset is marked static (0xc00), so it never counts as changed.
        // 0x493 holds the force bit and the "changed" bit of all four slots. 1170 (0x492) means
        // nothing changed, so the body is skipped.
                // The default of 44 is applied only after the skip check, so a skipped call leaves
                // offsetDp as received.
            // The block captures the current offsetDp together with the original defaults, so a
            // defaulted offset is reset to 44 on every restart.
    val density = LocalDensity.current
            // Popup offset: x = 0, y = the offset converted to pixels
    Popup(Alignment.TopEnd, IntOffset(0, with(density) { offsetDp.dp.roundToPx() }), onDismiss, PopupProperties(focusable = true)) {
        // "System language" (null) goes to onSelect as "".
        IdiomaPickerContent(label?.ifEmpty { null }) { onSelect(it.orEmpty()) }
    }
}

    /**
     * One selectable row: title and subtitle at the start, a checkmark at the end when selected,
     * and a 1 dp divider below.
     */
@Composable
fun OpcionIdioma(title: String, subtitle: String, selected: Boolean, plainFont: Boolean, onClick: () -> Unit) {
        // 0x2493 covers the force bit and the title, subtitle, selected and onClick slots. 9362
        // (0x2492) means all four are unchanged.
            // The node is created on first composition and reused afterwards. Each set_impl writes
            // only when the stored value differs.
            // The background comes before the press handler and the 13/11 padding, so the
            // highlight fills the whole row, padding included.
            // SpaceBetween pushes the checkmark to the far end of the row.
    Row(
        Modifier.fillMaxWidth().background(if (selected) C.greenGlow else Color.Transparent, RectangleShape)
            .pulsable(onClick = onClick).padding(13.dp, 11.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
            // Inner row with the title and subtitle, taking the remaining width
            // Title and subtitle sit 9 dp apart inside the weighted inner row.
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = TextStyle(fontSize = 15.esc))
            // plainFont drops the monospace family, so the subtitle uses the default font.
            // The subtitle stays on one line with no soft wrapping. dirty >> 3 & 0xe moves the
            // subtitle's flags into Text's first slot.
            Text(
                subtitle, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1,
                style = TextStyle(
                    color = if (selected) C.text else C.text70, fontSize = 16.esc,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    fontFamily = if (plainFont) null else Mono,
                ),
            )
        }
            // This closes the inner row. The checkmark below belongs to the outer row.
        if (selected) {
                // Each branch has its own replace group, so toggling selected adds or removes the
                // checkmark without shifting the groups around it.
            Text("\u2713", style = TextStyle(color = C.green, fontSize = 12.esc, fontWeight = FontWeight.Bold, fontFamily = Mono))
        }
    }
            // This closes the outer row, so the divider is drawn as a sibling beneath it, not
            // inside it.
            // Divider line below the option
    Box(Modifier.fillMaxWidth().height(1.dp).background(C.lineDrop, RectangleShape))
}
