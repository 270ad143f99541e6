/*
 * Builds the settings screen in Compose as a stateless view: Ajustes receives every value it
 * shows, including whether the language dropdown and the wipe confirmation are open, and reports
 * each tap through a callback. The caller owns that state and must flip those flags itself. The
 * screen is a fixed header over a scrolling column of cards built from Tarjeta, TarjetaDoble,
 * FilaTarjeta and SeparadorTarjeta, ending with the donate and wipe buttons. When
 * confirmandoBorrado is true, ConfirmarBorrado covers the whole screen and routes taps to cancel
 * or confirm. estiloFila and estiloValorTarjeta supply the shared text styles.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bravara.R
import app.bravara.core.Idiomas
import app.bravara.core.SmsRadio

/**
 * Draws the settings screen from its parameters only and keeps no state of its own. Opening the
 * language dropdown or the wipe dialog only calls onIdioma or onBorrarTodo, so nothing appears
 * until the caller sets desplegableIdiomas or confirmandoBorrado to true.
 */
@Composable
fun Ajustes(
    numero: String, operadores: List<SmsRadio.Operator>, operador: SmsRadio.Operator?,
    ajustes: Map<String, Boolean>, idioma: String?, desplegableIdiomas: Boolean,
    confirmandoBorrado: Boolean, activo: Boolean, borrarAlFallar: Boolean,
    onBorrarAlFallar: (Boolean) -> Unit, onVolver: () -> Unit,
    onPreferencias: () -> Unit, onSim: () -> Unit, onPermisos: () -> Unit,
    onCoaccion: () -> Unit, onCambiarPin: () -> Unit,
    onDonar: () -> Unit, onAtras: () -> Unit, onIdioma: () -> Unit,
    onCerrarIdiomas: () -> Unit,
    onIdiomaSeleccionado: (String) -> Unit, onBorrarTodo: () -> Unit,
    onCancelarBorrado: () -> Unit, onConfirmarBorrado: () -> Unit,
) {
    // The outer Box exists so the confirmation overlay can be stacked over the whole screen. It is
    // declared after the Column, so it is drawn on top of it.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Cabecera(
                stringResource(R.string.ajustes_titulo),
                { Text(flechaAvance(), Modifier.pulsable(onClick = onAtras), style = estiloFila) },
                onVolver,
            )
            // Only this column scrolls, so the header above it stays fixed. Padding comes after
            // verticalScroll, which makes the 18 dp margins scroll along with the cards.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 14.dp),
            ) {
                Etiqueta(stringResource(R.string.ajustes_identidad), C.text40)
                Spacer(Modifier.height(8.dp))
                Tarjeta {
                    FilaTarjeta(onClick = onPreferencias) {
                        Text(stringResource(R.string.ajustes_numero_propio), style = estiloFila)
                        Text(numero, style = estiloValorTarjeta)
                    }
                }

                Spacer(Modifier.height(16.dp))
                Etiqueta(stringResource(R.string.ajustes_preferencias), C.text40)
                Spacer(Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Kotlin's uppercase() without a locale is locale-invariant, so the title is
                    // uppercased the same way whatever the device language is.
                    val tituloOperadora = stringResource(R.string.ajustes_operadora_sim).uppercase()
                    // Prefers the SIM name and falls back to the network name. The result is null
                    // when operador is null or when both names are null, and then the card gets no
                    // onClick. With no onClick it is not tappable and shows no arrow, and the
                    // waiting text is shown instead of a name.
                    val nombreOperadora = operador?.simName ?: operador?.networkName
                    TarjetaDoble(
                        titulo = tituloOperadora,
                        modifier = Modifier.weight(1f),
                        onClick = if (nombreOperadora != null) onSim else null,
                    ) {
                        Text(
                            nombreOperadora ?: stringResource(R.string.ajustes_esperando_sim),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = estiloValorTarjeta,
                        )
                    }
                    // El desplegable se superpone a la tarjeta de idioma.
                    Box(Modifier.weight(1f)) {
                        TarjetaDoble(
                            titulo = stringResource(R.string.ajustes_idioma),
                            onClick = onIdioma,
                        ) {
                            // A null idioma is passed through unchanged, and ValorIdiomaCorto then
                            // shows the system-language label.
                            ValorIdiomaCorto(idioma)
                        }

                        if (desplegableIdiomas) {
                            DesplegableIdiomas(idioma, onIdiomaSeleccionado, onCerrarIdiomas)
                        }
                    }
                }

                Spacer(Modifier.height(8.dp))
                Tarjeta {
                    FilaTarjeta(onClick = onPermisos) {
                        Text(stringResource(R.string.permisos_cabecera), style = estiloFila)
                        // Passes three values: how many entries are true, how many entries exist,
                        // and whether any non-optional entry of PERMISOS is not granted. A missing
                        // key counts as not granted, because a null lookup is != true. For
                        // example, {a=true, b=false, c=true} gives 2 and 3.
                        ValorPermisos(ajustes.values.count { it }, ajustes.size, PERMISOS.any { !it.opcional && ajustes[it.id] != true })
                    }
                }

                Spacer(Modifier.height(16.dp))
                Etiqueta(stringResource(R.string.ajustes_seguridad), C.text40)
                Spacer(Modifier.height(8.dp))
                Tarjeta {
                    FilaTarjeta(onClick = onCoaccion) {
                        Text(stringResource(R.string.ajustes_seguridad), style = estiloFila)
                        Pastilla(activo)
                    }
                    SeparadorTarjeta()
                    // Passes the toggled value, not the current one. The label below shows the
                    // current state, so with borrarAlFallar true a tap sends false.
                    FilaTarjeta(onClick = { onBorrarAlFallar(!borrarAlFallar) }) {
                        Text(
                            stringResource(if (borrarAlFallar) R.string.comun_activo else R.string.comun_inactivo),
                            style = estiloFila,
                        )
                    }
                    SeparadorTarjeta()
                    FilaTarjeta(onClick = onCambiarPin) {
                        FilaCambiarPin()
                    }
                }

                Spacer(Modifier.weight(1f))
                Spacer(Modifier.height(14.dp))
                BotonDonar(onDonar)
                Spacer(Modifier.height(10.dp))
                // This button does not delete anything itself. It only reports the tap, and the
                // deletion waits for onConfirmarBorrado from the overlay.
                Secundario(stringResource(R.string.ajustes_borrar_todo), null, C.red, C.redLine, onBorrarTodo)
            }
        }

        if (confirmandoBorrado) {
            ConfirmarBorrado(onCancelarBorrado, onConfirmarBorrado)
        }
    }
}

@Composable
fun BotonDonar(onClick: () -> Unit) {
    // The same style object is passed to Cursor, so the cursor matches the label's colour, size
    // and font.
    val estilo = TextStyle(
        color = C.bg,
        fontSize = 15.esc,
        fontWeight = FontWeight.Bold,
        fontFamily = Mono,
    )
    // background comes before padding, so the green fill covers the 14/15 dp padding area.
    // heightIn keeps the button at least 52 dp tall even if the text is short.
    Box(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .pulsable(onClick = onClick)
            .background(C.green, Corner)
            .padding(horizontal = 14.dp, vertical = 15.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.ajustes_donar, stringResource(R.string.app_nombre)),
                style = estilo,
            )
            Cursor(estilo)
        }
    }
}

@Composable
fun ConfirmarBorrado(onCancelar: () -> Unit, onConfirmar: () -> Unit) {
    // The scrim fills the screen and calls onCancelar on tap with no ripple, so tapping outside
    // the sheet dismisses it. BottomCenter anchors the sheet to the bottom edge.
    Box(
        Modifier
            .fillMaxSize()
            .background(C.scrim)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onCancelar,
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The two padding calls add up, giving 22 dp on the top and sides and 26 dp at the bottom.
        // The surface colour is applied before them, so it fills the padded area.
        Column(
            Modifier
                .fillMaxWidth()
                .background(C.surface)
                .padding(22.dp)
                .padding(bottom = 4.dp),
        ) {
            Box(Modifier.fillMaxWidth().height(2.dp).background(C.red))
            Spacer(Modifier.height(22.dp))
            Text(
                stringResource(R.string.ajustes_borrar_titulo),
                style = TextStyle(
                    color = C.text,
                    fontSize = 22.esc,
                    fontWeight = FontWeight.Bold,
                    fontFamily = Mono,
                    lineHeight = 28.esc,
                ),
            )
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(R.string.ajustes_borrar_cuerpo),
                style = TextStyle(
                    color = C.text55,
                    fontSize = 14.esc,
                    fontFamily = Mono,
                    lineHeight = 22.esc,
                ),
            )
            Spacer(Modifier.height(20.dp))
            Primario(
                stringResource(R.string.ajustes_borrar_confirmar),
                fondo = C.red, onClick = onConfirmar,
            )
            Spacer(Modifier.height(10.dp))
            Secundario(stringResource(R.string.comun_cancelar), onClick = onCancelar)
        }
    }
}

/** Fila genérica de tarjeta: contenido repartido a los extremos, pulsable si hay acción. */
@Composable
fun FilaTarjeta(
    padding: Dp = 14.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // The vertical padding comes from the padding parameter, but the horizontal padding is always
    // 14 dp, which matches the inset of SeparadorTarjeta. Rows without onClick get no click
    // modifier at all. SpaceBetween pushes the first child to the start and the last to the end.
    Row(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.pulsable(onClick = onClick) else Modifier)
            .padding(horizontal = 14.dp, vertical = padding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        content = content,
    )
}

/** Pastilla de estado de coacción (activa/inactiva) con borde. */
@Composable
fun Pastilla(activo: Boolean) {
    // The text, the border colour and the text colour all switch on the same flag, so they always
    // change together.
    Text(
        text = stringResource(if (activo) R.string.ajustes_coaccion_on else R.string.ajustes_coaccion_off),
        modifier = Modifier
            .border(1.dp, if (activo) C.amberLine else C.border, Corner)
            .padding(horizontal = 7.dp, vertical = 3.dp),
        style = TextStyle(
            color = if (activo) C.amber else C.text45,
            fontSize = 9.5.esc, fontWeight = FontWeight.Bold, fontFamily = Mono,
            letterSpacing = 0.76.sp,
        ),
    )
}

/** Separador de fila dentro de tarjeta: línea de 1dp con margen lateral de 14. */
@Composable
fun SeparadorTarjeta() {
    // Padding is applied before height and background, so the 1 dp line is drawn inset by 14 dp on
    // each side and does not span the full card.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .height(1.dp)
            .background(C.lineDrop),
    )
}

/** Tarjeta de superficie con esquina sistema (ajustes). */
@Composable
fun Tarjeta(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(C.surface, Corner),
        content = content,
    )
}

/** Tarjeta con título (y flecha si es pulsable) sobre su contenido. */
@Composable
fun TarjetaDoble(
    titulo: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The caller's modifier comes first, so a weight from a Row sizes the slot and fillMaxWidth
    // then fills it. With the 62 dp minimum height, SpaceBetween keeps the title row at the top
    // and the content at the bottom, so cards of unequal content line up.
    Column(
        modifier
            .fillMaxWidth()
            .heightIn(min = 62.dp)
            .then(if (onClick != null) Modifier.pulsable(onClick = onClick) else Modifier)
            .background(C.surface, Corner)
            .padding(horizontal = 13.dp, vertical = 11.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Etiqueta(titulo, C.text40)
            // The arrow only appears when onClick is non-null, so the presence of the arrow always
            // matches whether the card is tappable.
            if (onClick != null) {
                Text(
                    flechaAvance(),
                    style = TextStyle(
                        color = C.text35,
                        fontSize = 13.esc,
                        fontFamily = Mono,
                    ),
                )
            }
        }
        content()
    }
}

/** Estilo de texto de fila de tarjeta (mono, 15). */
val estiloFila: TextStyle
    /**
     * The getter builds a new TextStyle on every read, so callers can copy or change it without
     * affecting other rows.
     */
    @Composable get() = TextStyle(
        color = C.text,
        fontSize = 15.esc,
        fontFamily = Mono,
    )

@Composable
fun ValorIdiomaCorto(codigo: String?) {
    // A null result covers both a null code and an unrecognised code, and both cases use the
    // fallback glyph and the system-language label below.
    val opcion = Idiomas.opcionDe(codigo)
    Row(
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(opcion?.bandera ?: "🌐", style = TextStyle(fontSize = 14.esc))
        // Only the fallback label keeps Mono. When a language option is found, copy sets
        // fontFamily to null, so the language name is drawn in the default font instead of Mono.
        Text(
            opcion?.nombre ?: stringResource(R.string.idioma_del_sistema),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = estiloValorTarjeta.copy(fontFamily = if (opcion == null) Mono else null),
        )
    }
}

/**
 * This has the same size and colour as estiloFila but is bold. Each read builds a new instance,
 * like estiloFila.
 */
val estiloValorTarjeta: TextStyle
    @Composable get() = TextStyle(
        color = C.text,
        fontSize = 15.esc,
        fontWeight = FontWeight.Bold,
        fontFamily = Mono,
    )
