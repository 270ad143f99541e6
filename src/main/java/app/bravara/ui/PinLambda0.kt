/*
 * Three stateless screen bodies, written as ColumnScope extensions so they lay out inside the
 * caller's column: PIN entry, showing your own key, and verifying a saved contact. Every value
 * shown, including the typed pin, the copied flag and the error flag, comes in as a parameter, and
 * every tap goes out through a callback, so the caller owns all state and recomposes with new
 * values. Each body uses a weighted Spacer to take the leftover height, which pushes its final
 * buttons to the bottom of the parent column.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bravara.R
import app.bravara.core.Store

/** Pantalla de ingreso del PIN: título, puntos, mensaje y teclado. */
@Composable
internal fun ColumnScope.PinContenido(
    onVolver: (() -> Unit)?,
    titulo: String,
    pin: String,
    error: Boolean,
    onTecla: (String) -> Unit,
    onBorrar: () -> Unit,
    accionExtra: Pair<String, () -> Unit>?,
    mensaje: String?,
    onListo: () -> Unit,
) {
    // With no back callback the top gap is 40 dp, otherwise 12 dp.
    Spacer(Modifier.height(if (onVolver == null) 40.dp else 12.dp))

    // La palabra "PIN" del título va resaltada en verde.
    val inicio = titulo.indexOf("PIN")
    // indexOf is case-sensitive and finds only the first "PIN"; for "Tu PIN" inicio is 3, so
    // characters 3 to 5 are styled, and a title without it (index -1) is shown as plain text.
    val anotado = if (inicio < 0) {
        AnnotatedString(titulo)
    } else {
        buildAnnotatedString {
            append(titulo)
            // The end index inicio + 3 is exclusive and equals the length of "PIN", so exactly
            // that word gets the span.
            addStyle(SpanStyle(color = C.green), inicio, inicio + 3)
        }
    }
    Text(
        anotado,
        style = TextStyle(
            color = C.text,
            fontSize = 24.esc,
            fontWeight = FontWeight.Bold,
            fontFamily = Mono,
            lineHeight = 32.esc,
        ),
    )
    Spacer(Modifier.height(30.dp))
    // Only pin.length is passed, so the dots never see the digits themselves; the same error flag
    // also drives the message colour below.
    Puntos(pin.length, error)
    Spacer(Modifier.height(18.dp))

    // Lugar fijo para el mensaje, así el teclado no salta cuando aparece.
    Box(
        Modifier.fillMaxWidth().heightIn(min = 40.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (mensaje != null) {
            // The error flag chooses the message colour: C.red when true, C.text55 otherwise.
            Text(
                mensaje,
                style = TextStyle(
                    color = if (error) C.red else C.text55,
                    fontSize = 13.5.esc,
                    fontFamily = Mono,
                    lineHeight = 20.esc,
                ),
            )
        }
    }

    // This weighted spacer absorbs the remaining column height, keeping the keypad and any extra
    // action at the bottom.
    Spacer(Modifier.weight(1f))
    Teclado(onTecla, onBorrar, onListo)

    // accionExtra pairs the button label with its click handler; when null, neither the button nor
    // its 14 dp gap is drawn.
    if (accionExtra != null) {
        Spacer(Modifier.height(14.dp))
        Secundario(
            accionExtra.first,
            color = C.red,
            borde = C.redLine,
            onClick = accionExtra.second,
        )
    }
    Spacer(Modifier.height(8.dp))
}

/** Pantalla con tu clave: QR, texto, acciones y la clave de tu SIM si la hay. */
@Composable
internal fun ColumnScope.ClaveContenido(
    clave: String,
    claveDeTuSim: String?,
    onPasarLaApp: () -> Unit,
    onListo: () -> Unit,
    copiado: Boolean,
    onCopiar: () -> Unit,
    onCompartir: () -> Unit,
    onNoEsMio: () -> Unit,
) {
    // The title comes from R.string.clave_titulo, with the substring from
    // R.string.clave_titulo_resalte given the C.green span.
    Text(
        tituloConResalte(
            R.string.clave_titulo,
            stringResource(R.string.clave_titulo_resalte),
            SpanStyle(color = C.green),
        ),
        style = TextStyle(
            color = C.text,
            fontSize = 24.esc,
            fontWeight = FontWeight.Bold,
            fontFamily = Mono,
        ),
    )
    Spacer(Modifier.height(26.dp))
    CodigoQr("bravara://k/$clave", Modifier.size(230.dp).align(Alignment.CenterHorizontally))
    Spacer(Modifier.height(22.dp))

    Box(
        Modifier.fillMaxWidth()
            .background(C.surface, Corner)
            .padding(16.dp),
    ) {
        Text(
            clave,
            style = TextStyle(
                color = C.text,
                fontSize = 13.5.esc,
                fontWeight = FontWeight.Medium,
                fontFamily = Mono,
                lineHeight = 24.esc,
            ),
        )
    }

    Spacer(Modifier.height(14.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The label switches to the copied text while copiado is true; the caller decides when it
        // goes back.
        Primario(
            stringResource(if (copiado) R.string.clave_copiado else R.string.clave_copiar),
            modifier = Modifier.weight(1f),
            onClick = onCopiar,
        )
        Secundario(
            stringResource(R.string.clave_compartir),
            modifier = Modifier.weight(1f),
            onClick = onCompartir,
        )
    }

    // When there is no SIM key, the whole row, including the "not mine" link and its spacing, is
    // left out.
    if (claveDeTuSim != null) {
        Spacer(Modifier.height(14.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Etiqueta(stringResource(R.string.clave_de_tu_sim))
            Text(
                claveDeTuSim,
                Modifier.weight(1f),
                style = TextStyle(
                    color = C.text70,
                    fontSize = 12.5.esc,
                    fontWeight = FontWeight.Medium,
                    fontFamily = Mono,
                ),
            )
            // This link is made tappable through pulsable and reports the tap only through
            // onNoEsMio.
            Text(
                stringResource(R.string.clave_no_es_mio),
                Modifier.pulsable(onClick = onNoEsMio),
                style = TextStyle(
                    color = C.green,
                    fontSize = 12.5.esc,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = Mono,
                ),
            )
        }
    }

    Spacer(Modifier.height(10.dp))
    BotonPasarLaApp(onPasarLaApp)
    // The weighted spacer sits between the upper content and the note, so the note and the Listo
    // button stay at the bottom.
    Spacer(Modifier.weight(1f))
    Nota(stringResource(R.string.clave_nota))
    Spacer(Modifier.height(16.dp))
    Primario(stringResource(R.string.comun_listo), onClick = onListo)
}

/** Contenido de la verificación de un contacto guardado. */
@Composable
internal fun ColumnScope.VerificacionContenido(
    contacto: Store.StoredContact,
    valorFinger: String?,
    onQuitarConfirmacion: () -> Unit,
    onListo: () -> Unit,
    onTodaviaNo: () -> Unit,
    copiado: Boolean,
    onCopiarFinger: () -> Unit,
    onCompartirFinger: () -> Unit,
) {
    // The confirmation banner appears only for contacts already marked verified.
    if (contacto.verified) {
        // Cartelito de verificación ya hecha.
        Row(
            Modifier.fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(C.greenGlow, Corner),
        ) {
            Box(
                Modifier.width(3.dp).fillMaxHeight()
                    .background(C.green, androidx.compose.ui.graphics.RectangleShape),
            )
            Column(Modifier.padding(15.dp)) {
                Text(
                    stringResource(R.string.verificacion_hecha),
                    style = TextStyle(
                        color = C.green,
                        fontSize = 14.esc,
                        fontWeight = FontWeight.Bold,
                        fontFamily = Mono,
                    ),
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    stringResource(R.string.verificacion_hecha_cuerpo),
                    style = TextStyle(
                        color = C.text70,
                        fontSize = 13.5.esc,
                        fontFamily = Mono,
                        lineHeight = 20.esc,
                    ),
                )
            }
        }
        Spacer(Modifier.height(20.dp))
    }

    // The fingerprint QR is drawn only when the value is neither null nor blank.
    if (!valorFinger.isNullOrBlank()) {
        CodigoQr(valorFinger, Modifier.size(190.dp).align(Alignment.CenterHorizontally))
        Spacer(Modifier.height(18.dp))
    }

    Column(
        Modifier.fillMaxWidth()
            .background(C.surface, Corner)
            .padding(horizontal = 18.dp, vertical = 22.dp),
    ) {
        // Los grupos del número, de dos en dos por renglón.
        val dedos = valorFinger.orEmpty()
            .split(" ")
            .windowed(2, 2, partialWindows = true)
        dedos.forEach { par ->
            Row(
                Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
            ) {
                // Each group gets weight 1f, so two groups split the row in half and a lone last
                // group takes the full width, centred.
                par.forEach { dedo ->
                    Text(
                        dedo,
                        Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = C.text,
                            fontSize = 24.esc,
                            fontWeight = FontWeight.Bold,
                            fontFamily = Mono,
                            letterSpacing = 1.4.sp,
                        ),
                    )
                }
            }
        }

        // Copy and share are offered only when there is a fingerprint value to act on.
        if (!valorFinger.isNullOrBlank()) {
            Spacer(Modifier.height(12.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.End),
            ) {
                // The lambdas only forward the tap; copy and share behaviour belongs to the
                // caller.
                AccionDeTexto(stringResource(if (copiado) R.string.clave_copiado else R.string.clave_copiar)) {
                    onCopiarFinger()
                }
                AccionDeTexto(stringResource(R.string.clave_compartir)) {
                    onCompartirFinger()
                }
            }
        }
    }

    // The weighted spacer pushes the warning note and the buttons down, and the fixed 16 dp keeps
    // a minimum gap when no height is left over.
    Spacer(Modifier.weight(1f))
    Spacer(Modifier.height(16.dp))
    Nota(stringResource(R.string.verificacion_compartir_aviso), color = C.amber)
    Spacer(Modifier.height(16.dp))

    // A verified contact gets only the red remove action, while an unverified one gets the mark
    // button (onListo) and the not-yet button.
    if (contacto.verified) {
        Secundario(
            stringResource(R.string.verificacion_quitar),
            color = C.red,
            borde = C.redLine,
            onClick = onQuitarConfirmacion,
        )
    } else {
        Primario(stringResource(R.string.verificacion_marcar), onClick = onListo)
        Spacer(Modifier.height(10.dp))
        Secundario(stringResource(R.string.verificacion_todavia_no), onClick = onTodaviaNo)
    }
}
