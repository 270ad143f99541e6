/*
 * Builds the main list screen with Compose. A header shows the app name and a settings button, and
 * a banner follows it only when the esperandoClave count is positive. Below that, the screen shows
 * either an empty-state column with two buttons or a lazy list with one Fila per entry. A circular
 * "+" button floats over the bottom-end corner. No state is held here: every action goes out
 * through the callbacks passed in, and the message lists in mensajesPorClave are forced only for
 * the rows the list actually composes.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.bravara.R

/**
 * Banner row that calls onAgregar when tapped anywhere. IntrinsicSize.Min makes the row only as
 * tall as its content, so the 3dp strip's fillMaxHeight matches the text column rather than
 * stretching down the rest of the screen.
 */
@Composable
fun EsperandoClave(cantidad: Int, onAgregar: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .pulsable(escala = 0.99f, onClick = onAgregar)
            .background(C.amberGlow),
        verticalAlignment = Alignment.Top,
    ) {
        // Accent strip on the left edge. Its height comes from the intrinsic height set on the
        // parent Row.
        Box(Modifier.width(3.dp).fillMaxHeight().background(C.amber))
        // weight(1f) gives the text column all the width left after the 3dp strip.
        Column(Modifier.weight(1f).padding(horizontal = 15.dp, vertical = 13.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // cantidad is passed twice: once to choose the plural form and once as the format
                // argument. For example, 3 picks the form for 3 and also fills in the number 3.
                Text(
                    text = pluralStringResource(R.plurals.lista_esperando_clave, cantidad, cantidad),
                    style = TextStyle(color = C.amber, fontSize = 14.esc, fontFamily = Mono, fontWeight = FontWeight.Bold),
                )
                Text(
                    text = flechaAvance(),
                    style = TextStyle(color = C.amber, fontSize = 15.esc, fontFamily = Mono),
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.lista_esperando_clave_cuerpo),
                style = TextStyle(color = C.text70, fontSize = 13.esc, fontFamily = Mono, lineHeight = 19.esc),
            )
        }
    }
    // The divider is a sibling of the Row, so it is drawn below the banner in the caller's Column,
    // not inside the tappable area.
    Linea(C.lineSoft)
}

@Composable
fun Lista(
    entradas: List<Entrada>,
    mensajesPorClave: Map<String, Lazy<List<Mensaje>>>,
    onItemClick: (ByteArray) -> Unit,
    onAjustes: () -> Unit,
    onAgregar: () -> Unit,
    onVerClave: () -> Unit,
    esperandoClave: Int,
) {
    // The outer Box lets the "+" button declared after the Column be drawn on top of it, anchored
    // to the bottom-end corner.
    Box(Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = AltoCabecera)
                    .padding(horizontal = 18.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                val estiloTitulo = TextStyle(
                    color = C.green,
                    fontSize = 19.esc,
                    fontFamily = Mono,
                    fontWeight = FontWeight.Bold,
                )
                // Cursor receives the same style object as the title, so both share one color,
                // size and weight.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.app_nombre), style = estiloTitulo)
                    Cursor(estiloTitulo)
                }
                // The 44dp box is the touch target, while the icon inside is only 22dp. CenterEnd
                // pushes the icon against the header's right padding.
                Box(
                    modifier = Modifier
                        .pulsable(escala = 0.88f, onClick = onAjustes)
                        .size(44.dp),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_ajustes),
                        contentDescription = stringResource(R.string.lista_ajustes),
                        modifier = Modifier.size(22.dp),
                        tint = C.green,
                    )
                }
            }
            Linea()

            // The banner appears only for a positive count, so zero or a negative value hides it.
            if (esperandoClave > 0) {
                EsperandoClave(esperandoClave, onAgregar)
            }

            // With no entries, the centered empty state takes the place of the list. The banner
            // can still appear above it.
            if (entradas.isEmpty()) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 22.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(
                        text = stringResource(R.string.lista_vacia_titulo),
                        style = TextStyle(color = C.text, fontSize = 20.esc, fontFamily = Mono, fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.lista_vacia_cuerpo),
                        style = TextStyle(
                            color = C.text50,
                            fontSize = 14.5.esc,
                            fontFamily = Mono,
                            lineHeight = 22.esc,
                        ),
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(26.dp))
                    Primario(stringResource(R.string.agregar_titulo), onClick = onAgregar)
                    Spacer(Modifier.height(10.dp))
                    Secundario(stringResource(R.string.comun_ver_mi_clave), onClick = onVerClave)
                }
            } else {
                // Rows are looked up by entrada.clave.keyAsString, and a missing key gives an
                // empty message list. Calling .value forces each Lazy only when its row is
                // composed. items receives no key, so rows are identified by position.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = {
                        items(entradas) { entrada ->
                            Fila(entrada, mensajesPorClave[entrada.clave.keyAsString]?.value ?: emptyList(), onItemClick)
                        }
                    },
                )
            }
        }
        // padding comes before size, so the 16dp margin lies outside the 48dp circle. Because
        // pulsable is applied last, only the circle itself reacts to taps.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp)
                .size(48.dp)
                .background(C.green, CircleShape)
                .pulsable(onClick = onAgregar),
            contentAlignment = Alignment.Center,
        ) {
            // The label is drawn in C.bg on the C.green circle.
            Text("+", style = TextStyle(
                color = C.bg,
                fontSize = 28.esc,
                fontFamily = Mono,
                fontWeight = FontWeight.Bold,
            ))
        }
    }
}
