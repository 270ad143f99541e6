/*
 * Builds the phone-number entry screen: a country button, a searchable country popup, a
 * national-number field, a preview of the full number and a continue button. Numero keeps no state
 * of its own; the caller supplies the chosen country, the open flag and the typed number, and
 * updates them through onSelect, onBuscar, onCerrar and onTextoCambiado. When abierto is true,
 * DesplegablePaises is placed in the same Box as BotonDePais, so the popup is positioned against
 * the button. Each popup row is an OpcionPais that calls onSelect with its country. Closing the
 * popup after a pick is left to the caller, because onSelect only receives the country.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.bravara.R
import app.bravara.core.Paises
import com.evviro.smslab.protocol.Identity
import java.util.Locale

// ── Número ──────────────────────────────────────────────────────────────────
//
// País + número nacional. El botón de país abre un desplegable con buscador.

@Composable
fun BotonDePais(pais: Paises.Pais?, onClick: () -> Unit) {
    // With no country chosen, the button shows a globe, a lone "+" in the dimmer colour and the
    // C.amberLine border, so the missing choice stands out from the chosen state.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        modifier = Modifier
            .heightIn(min = 52.dp)
            .background(C.input, Corner)
            .border(
                1.dp,
                if (pais == null) C.amberLine else C.border,
                Corner,
            )
            .pulsable(escala = 0.97f, onClick = onClick)
            .padding(horizontal = 12.dp),
    ) {
        Text(
            text = pais?.bandera ?: "🌐",
            style = TextStyle(fontSize = 17.esc),
        )
        Text(
            text = pais?.conMas ?: "+",
            style = TextStyle(
                color      = if (pais == null) C.text40 else C.text,
                fontSize   = 18.esc,
                fontWeight = FontWeight.Bold,
                fontFamily = Mono,
            ),
        )
        Text(
            text = "▾",
            style = TextStyle(
                color      = C.text35,
                fontSize   = 12.esc,
                fontFamily = Mono,
            ),
        )
    }
}

/// Selector de país con buscador, abierto bajo el botón de país.
@Composable
fun DesplegablePaises(pais: Paises.Pais?, onSelect: (Paises.Pais) -> Unit, onDismiss: () -> Unit) {
    val density = LocalDensity.current
    // Only the first locale of the configuration list is used. It keys the remembered sorted list,
    // so the list is sorted again when the language changes.
    val locale = LocalConfiguration.current.locales[0]
    // The query lives only while the popup is composed. Since the popup is composed only while
    // abierto is true, reopening it always starts with an empty search.
    var query by remember { mutableStateOf("") }
    // Ordenados por el nombre mostrado en el idioma actual.
    val todos = remember(locale) { Paises.ordenados(locale) }
    // Filtra por nombre, prefijo (con o sin "+") o inicio del código ISO.
    val lista = remember(query, todos) {
        // After trimming, an empty query returns the whole list. The ISO code is lowercased with
        // Kotlin's root-locale lowercase(), while the query uses the screen locale. Because
        // removePrefix drops one leading "+", "+34" and "34" test the same against prefijo. A
        // query of just "+" becomes an empty string, which every prefijo starts with, so every
        // country is kept.
        val q = query.trim().lowercase(locale)
        if (q.isEmpty()) todos
        else todos.filter {
            it.nombre(locale).lowercase(locale).contains(q) ||
                it.prefijo.startsWith(q.removePrefix("+")) ||
                it.iso.lowercase().startsWith(q)
        }
    }
    // IntOffset is in pixels, so 56dp is converted with the current density. That is a little more
    // than the button's 52dp minimum height, which places the popup just below it.
    val offsetY = with(density) { 56.dp.roundToPx() }   // justo bajo el botón

    // focusable = true lets the search field take keyboard input. Outside taps and the back button
    // then reach onDismissRequest and therefore onDismiss.
    Popup(
        alignment        = Alignment.TopStart,
        offset           = IntOffset(0, offsetY),
        onDismissRequest = onDismiss,
        properties       = PopupProperties(focusable = true),
    ) {
        Column(
            modifier = Modifier
                .width(292.dp)
                .shadow(14.dp, Corner)
                .background(C.surface, Corner)
                .border(1.dp, C.border, Corner),
        ) {
            // Separador verde superior.
            Box(modifier = Modifier.fillMaxWidth().height(2.dp).background(C.green))

            // Buscador
            Box(modifier = Modifier.padding(10.dp)) {
                Campo(
                    query,
                    { query = it },
                    stringResource(R.string.numero_buscar),
                    textStyle = TextStyle(
                        color      = C.text,
                        fontSize   = 15.esc,
                        fontFamily = Mono,
                    ),
                )
            }

            // This is a plain Column, not a lazy list, so every filtered country is composed at
            // once. The list is capped at 300dp and scrolls within that height.
            Column(modifier = Modifier.heightIn(max = 300.dp).verticalScroll(rememberScrollState())) {
                for (p in lista) {
                    // A row is marked when its ISO code equals the current country's. With no
                    // country chosen, pais?.iso is null and no row is marked.
                    OpcionPais(
                        pais    = p,
                        locale  = locale,
                        on      = p.iso == pais?.iso,
                        onClick = { onSelect(p) },
                    )
                }
            }
        }
    }
}

@Composable
fun Numero(
    pais            : Paises.Pais?,
    onSelect        : (Paises.Pais) -> Unit,
    abierto         : Boolean,
    onBuscar        : () -> Unit,           // abre el desplegable
    onCerrar        : () -> Unit,
    number          : String,
    onTextoCambiado : (String) -> Unit,
    corrigiendo     : Boolean,
    onContinuar     : () -> Unit,
) {
    // Número completo con prefijo; null mientras no haya país elegido.
    val completo = pais?.let { it.conMas + number }

    Pantalla(Modifier.padding(22.dp).padding(top = 14.dp)) {
        Text(
            text  = stringResource(R.string.numero_titulo),
            style = TextStyle(
                color      = C.text,
                fontSize   = 24.esc,
                fontWeight = FontWeight.Bold,
                fontFamily = Mono,
            ),
        )

        Spacer(Modifier.height(12.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment     = Alignment.Top,
        ) {
            // El desplegable se ancla al botón de país.
            Box {
                // The button only reports the tap through onBuscar; the popup appears once the
                // caller sets abierto to true.
                BotonDePais(pais, onBuscar)

                if (abierto) {
                    DesplegablePaises(
                        pais      = pais,
                        onSelect  = onSelect,
                        onDismiss = onCerrar,
                    )
                }
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(C.input, Corner)
                    .border(1.dp, C.border, Corner),
            ) {
                Column {
                    // Typed text goes through DigitFilter.digitos(onTextoCambiado) rather than
                    // straight to the caller. KeyboardType.Phone only chooses the soft keyboard
                    // layout.
                    Campo(
                        number,
                        DigitFilter.digitos(onTextoCambiado),
                        stringResource(R.string.numero_ejemplo_nacional),
                        textStyle = TextStyle(
                            color      = C.text,
                            fontSize   = 20.esc,
                            fontFamily = Mono,
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        borderColor = C.border,
                    )
                    // This 2dp green line sits under the field, inside the same bordered Box.
                    Box(modifier = Modifier.fillMaxWidth().height(2.dp).background(C.green))
                }
            }
        }

        Box(modifier = Modifier.fillMaxWidth().heightIn(min = 30.dp).padding(top = 10.dp)) {
            // completo is the prefix glued to the national number, e.g. "+34" and "612345678" give
            // "+34612345678". The extra number check keeps a bare prefix from being shown before
            // any digit is typed.
            if (!completo.isNullOrEmpty() && number.isNotEmpty()) {
                Text(
                    text       = completo,
                    style      = TextStyle(
                        color      = C.green,
                        fontSize   = 16.esc,
                        fontWeight = FontWeight.Bold,
                        fontFamily = Mono,
                    ),
                )
            }
        }

        // The weighted spacer takes all leftover height, which pushes the note and the button to
        // the bottom of the screen.
        Spacer(Modifier.weight(1f))

        // The note switches between two texts depending on corrigiendo; the rest of the layout is
        // unchanged.
        Nota(
            stringResource(
                if (corrigiendo) R.string.numero_nota_corrigiendo
                else R.string.numero_nota_sin_sim
            ),
        )

        // Continue stays disabled while completo is null, that is, while no country is chosen. The
        // count runs on the full string, so prefix digits count too: "+34" plus "61234" is checked
        // as "+3461234".
        Spacer(Modifier.height(16.dp))

        // Se habilita con al menos 7 dígitos en el número completo.
        Primario(
            stringResource(R.string.comun_continuar),
            enabled   = completo != null && Identity.digitCount(completo) >= 7,
            onClick   = onContinuar,
        )
    }
}

// ── OpcionPais ────────────────────────────────────────────────────────────────

@Composable
fun OpcionPais(
    pais   : Paises.Pais,
    locale : Locale,
    on     : Boolean,
    onClick: () -> Unit,
) {
    // The name takes the remaining width and is cut to one line with an ellipsis, so the prefix on
    // the right always stays visible. The marked row gets C.greenGlow behind it, and its name and
    // prefix use stronger colours.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (on) C.greenGlow else Color.Transparent,
            )
            .pulsable(onClick = onClick)
            .padding(horizontal = 13.dp, vertical = 11.dp),
    ) {
        Text(
            text  = pais.bandera,
            style = TextStyle(fontSize = 15.esc),
        )
        Text(
            text     = pais.nombre(locale),
            style    = TextStyle(
                color      = if (on) C.text else C.text70,
                fontSize   = 15.esc,
                fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal,
            ),
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text  = pais.conMas,
            style = TextStyle(
                color      = if (on) C.green else C.text50,
                fontSize   = 14.esc,
                fontFamily = Mono,
            ),
        )
    }
    // The 1dp divider is a sibling of the Row rather than part of it, so the calling Column lays
    // it out directly below each option.
    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(C.lineDrop))
}
