package app.bravara.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bravara.R
import app.bravara.core.Store
import com.evviro.smslab.protocol.Base32
import com.evviro.smslab.protocol.Identity
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

/** Pulsación sin onda: la vista se encoge a [escala] mientras se mantiene pulsada. */
@Composable
fun Modifier.pulsable(
    enabled: Boolean = true,
    escala: Float = 0.96f,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit,
): Modifier {
    val fuente = interactionSource ?: remember { MutableInteractionSource() }
    val pulsado by fuente.collectIsPressedAsState()
    val s by animateFloatAsState(if (pulsado && enabled) escala else 1f, tween(120), label = "pulsable")
    return graphicsLayer { scaleX = s; scaleY = s }
        .clickable(interactionSource = fuente, indication = null, enabled = enabled, onClick = onClick)
}

/** Grado de confianza de un contacto guardado: la clave cambiada pesa más que la verificación. */
fun trustDe(contacto: Store.StoredContact): Trust = when {
    contacto.keyChanged -> Trust.CAMBIADA
    contacto.verified -> Trust.VERIFICADO
    else -> Trust.SIN
}

/** Flecha de avance al final de las filas pulsables, según el sentido del texto. */
@Composable
fun flechaAvance(): String = if (LocalLayoutDirection.current == LayoutDirection.Rtl) "←" else "→"

/** El texto de [id] con [resalte] como argumento, y ese trozo con el estilo [estilo]. */
@Composable
fun tituloConResalte(id: Int, resalte: String, estilo: SpanStyle): AnnotatedString {
    val texto = stringResource(id, resalte)
    val inicio = texto.indexOf(resalte)
    return buildAnnotatedString {
        append(texto)
        if (inicio >= 0) addStyle(estilo, inicio, inicio + resalte.length)
    }
}

/** Cabecera de pantalla: volver, título y una acción opcional a la derecha, con línea inferior. */
@Composable
fun Cabecera(titulo: String, derecha: (@Composable () -> Unit)? = null, onVolver: () -> Unit) =
    Cabecera(AnnotatedString(titulo), derecha, onVolver)

@Composable
fun Cabecera(titulo: AnnotatedString, derecha: (@Composable () -> Unit)? = null, onVolver: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = AltoCabecera)
            .padding(horizontal = 18.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        VolverA(onVolver)
        Text(
            titulo,
            Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(color = C.text, fontSize = 17.esc, fontWeight = FontWeight.Bold, fontFamily = Mono),
        )
        if (derecha != null) derecha()
    }
    Linea()
}

/** Botón de volver de las cabeceras. */
@Composable
fun VolverA(function: () -> Unit) = FlechaAtras(function)

/** Flecha de volver, pulsable, con área táctil de 44dp. */
@Composable
fun FlechaAtras(onClick: () -> Unit) {
    Box(Modifier.size(44.dp).pulsable(escala = 0.88f, onClick = onClick), contentAlignment = Alignment.CenterStart) {
        Text(
            if (LocalLayoutDirection.current == LayoutDirection.Rtl) "→" else "←",
            style = TextStyle(color = C.text, fontSize = 22.esc, fontFamily = Mono),
        )
    }
}

/** Cuerpo de pantalla: una columna a lo alto que queda; [segundo] va por fuera (p. ej. un peso). */
@Composable
fun Pantalla(modifier: Modifier = Modifier, segundo: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(segundo.fillMaxSize().then(modifier), content = content)
}

/** Botón principal: fondo verde (o [fondo]), texto oscuro; apagado se ve atenuado y no responde. */
@Composable
fun Primario(
    texto: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    fondo: Color = C.green,
    onClick: () -> Unit,
) {
    Box(
        modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .alpha(if (enabled) 1f else 0.35f)
            .pulsable(enabled = enabled, onClick = onClick)
            .background(fondo, Corner)
            .padding(horizontal = 14.dp, vertical = 15.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(texto, style = TextStyle(color = C.bg, fontSize = 15.esc, fontWeight = FontWeight.Bold, fontFamily = Mono))
    }
}

/** Botón secundario: borde [borde] y texto [color] sobre el fondo. */
@Composable
fun Secundario(
    texto: String,
    modifier: Modifier? = null,
    color: Color = C.text,
    borde: Color = C.border,
    onClick: () -> Unit,
) = Secundario(AnnotatedString(texto), modifier ?: Modifier, color, borde, onClick)

@Composable
fun Secundario(texto: AnnotatedString, modifier: Modifier, color: Color, borde: Color, onClick: () -> Unit) {
    Box(
        modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .pulsable(onClick = onClick)
            .border(1.dp, borde, Corner)
            .padding(horizontal = 14.dp, vertical = 15.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(texto, style = TextStyle(color = color, fontSize = 15.esc, fontWeight = FontWeight.Bold, fontFamily = Mono))
    }
}

/** Campo de texto con pista, borde y fondo de entrada. */
@Composable
fun Campo(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle(color = C.text, fontSize = 15.esc, fontFamily = Mono),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    borderColor: Color = C.border,
    fondo: Color = C.input,
) {
    BasicTextField(
        value,
        onValueChange,
        modifier
            .fillMaxWidth()
            .background(fondo, Corner)
            .border(1.dp, borderColor, Corner)
            .padding(horizontal = 14.dp, vertical = 13.dp),
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        cursorBrush = SolidColor(C.green),
        decorationBox = { campo ->
            Box {
                if (value.isEmpty()) Text(placeholder, style = textStyle.copy(color = C.text30))
                campo()
            }
        },
    )
}

/** Etiqueta pequeña en mayúsculas sobre un campo o grupo. */
@Composable
fun Etiqueta(texto: String, color: Color = C.text45, modifier: Modifier = Modifier) {
    Text(
        texto,
        modifier,
        style = TextStyle(color = color, fontSize = 11.esc, fontWeight = FontWeight.Bold, fontFamily = Mono, letterSpacing = 0.9.sp),
    )
}

/** Nota de pie: texto tenue. */
@Composable
fun Nota(texto: String, modifier: Modifier = Modifier, color: Color = C.text45) =
    Nota(AnnotatedString(texto), modifier, color)

@Composable
fun Nota(texto: AnnotatedString, modifier: Modifier = Modifier, color: Color = C.text45) {
    Text(texto, modifier, style = TextStyle(color = color, fontSize = 12.5.esc, fontFamily = Mono, lineHeight = 19.esc))
}

/** Línea separadora de 1dp a todo lo ancho. */
@Composable
fun Linea(color: Color = C.line) {
    Box(Modifier.fillMaxWidth().height(1.dp).background(color))
}

/** Cursor de terminal que parpadea tras un texto, con el mismo estilo. */
@Composable
fun Cursor(estilo: TextStyle) {
    val fase by rememberInfiniteTransition(label = "cursor").animateFloat(
        0f, 1f, infiniteRepeatable(tween(1060, easing = LinearEasing), RepeatMode.Restart), label = "cursor",
    )
    Text("_", Modifier.graphicsLayer { alpha = if (fase < 0.5f) 1f else 0f }, style = estilo)
}

/** Chip con el grado de confianza; pulsable si hay [onClick]. */
@Composable
fun ChipConfianza(trust: Trust, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    val chip = chipFor(trust)
    Text(
        stringResource(chip.label),
        modifier
            .then(if (onClick != null) Modifier.pulsable(onClick = onClick) else Modifier)
            .border(1.dp, chip.border, Corner)
            .padding(horizontal = 7.dp, vertical = 3.dp),
        style = TextStyle(color = chip.color, fontSize = 9.5.esc, fontWeight = FontWeight.Bold, fontFamily = Mono, letterSpacing = 0.5.sp),
    )
}

/** Texto de una fila de tarjeta con su flecha de avance al otro extremo. */
@Composable
fun TextoFilaTarjeta(texto: String) {
    Text(texto, style = TextStyle(color = C.text, fontSize = 14.esc, fontFamily = Mono))
    Text(flechaAvance(), style = TextStyle(color = C.text35, fontSize = 14.esc, fontFamily = Mono))
}

/** Fila verde para pasar el archivo de la app a otra persona. */
@Composable
fun BotonPasarLaApp(function: () -> Unit) {
    Row(
        Modifier.pulsable(onClick = function).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.app_fichero), style = TextStyle(color = C.green, fontSize = 13.esc, fontWeight = FontWeight.Bold, fontFamily = Mono))
        Icon(painterResource(R.drawable.ic_compartir), null, Modifier.size(16.dp, 17.dp), tint = C.green)
    }
}

/** Campo de la cantidad a donar: sólo cifras, hasta 10 000. */
@Composable
fun CampoCantidad(cantidad: String, onCambio: (String) -> Unit) {
    Campo(
        cantidad,
        DigitFilter.cantidad(onCambio),
        "0",
        textStyle = TextStyle(color = C.text, fontSize = 24.esc, fontWeight = FontWeight.Bold, fontFamily = Mono),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

/** Cantidad fija; la elegida va en verde. */
@Composable
fun Preset(valor: Int, elegido: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .widthIn(min = 56.dp)
            .pulsable(onClick = onClick)
            .background(if (elegido) C.greenGlow else C.surface, Corner)
            .border(1.dp, if (elegido) C.greenLine else C.border, Corner)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(valor.toString(), style = TextStyle(color = if (elegido) C.green else C.text70, fontSize = 15.esc, fontWeight = FontWeight.Bold, fontFamily = Mono))
    }
}

/** Fila de ajuste: título, subtítulo en [color] y un elemento a la derecha. */
@Composable
fun FilaAjuste(titulo: String, subtitulo: String, color: Color = C.text45, onClick: () -> Unit, derecha: @Composable () -> Unit = {}) =
    FilaAjuste(AnnotatedString(titulo), subtitulo, color, onClick, derecha)

@Composable
fun FilaAjuste(titulo: AnnotatedString, subtitulo: String, color: Color, onClick: () -> Unit, derecha: @Composable () -> Unit) {
    Row(
        Modifier.fillMaxWidth().pulsable(onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Column(Modifier.weight(1f)) {
            Text(titulo, style = TextStyle(color = C.text, fontSize = 14.esc, fontFamily = Mono))
            Text(subtitulo, style = TextStyle(color = color, fontSize = 12.esc, fontFamily = Mono))
        }
        derecha()
    }
}

/** Código QR de [texto] (sin margen), dibujado en verde por `WidgetsKt$$ExternalSyntheticLambda6` id 0. */
@Composable
fun CodigoQr(texto: String, modifier: Modifier = Modifier) {
    val matriz = remember(texto) { Encoder.encode(texto, ErrorCorrectionLevel.L).matrix }
    @Suppress("UNCHECKED_CAST")
    Canvas(modifier, `WidgetsKt$$ExternalSyntheticLambda6`(0, matriz) as DrawScope.() -> Unit)
}

/** Un mensaje de la lista. */
typealias Mensaje = Store.StoredMessage

/** Una fila de la lista: el contacto guardado; su clave es la del contacto. */
class Entrada(val contacto: Store.StoredContact) {
    val clave: Identity.Contact get() = contacto.contact
}

/** La clave pública en Base32: la llave de los mensajes de cada entrada. */
val Identity.Contact.keyAsString: String get() = Base32.encode(publicKey)

/** Fila de la lista: nombre, confianza, último mensaje y su hora; abre con la clave. */
@Composable
fun Fila(entrada: Entrada, mensajes: List<Mensaje>, onItemClick: (ByteArray) -> Unit) {
    val ultimo = mensajes.maxByOrNull { it.createdAt }
    val chip = chipFor(trustDe(entrada.contacto))
    Row(
        Modifier
            .fillMaxWidth()
            .pulsable(escala = 0.99f) { onItemClick(entrada.clave.publicKey) }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                Text(entrada.contacto.name, style = TextStyle(color = C.text, fontSize = 16.esc, fontWeight = FontWeight.SemiBold, fontFamily = Mono))
                Text(stringResource(chip.label), style = TextStyle(color = chip.color, fontSize = 9.esc, fontWeight = FontWeight.Bold, fontFamily = Mono, letterSpacing = 0.5.sp))
            }
            Spacer(Modifier.height(4.dp))
            Text(
                ultimo?.body ?: stringResource(R.string.lista_sin_mensajes),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = C.text50, fontSize = 13.5.esc, fontFamily = Mono),
            )
        }
        Text(hourOf(ultimo?.createdAt ?: 0L), style = TextStyle(color = C.text40, fontSize = 11.esc, fontFamily = Mono))
    }
    Linea(C.lineSoft)
}
