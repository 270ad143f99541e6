package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Pantalla de PIN: flecha atrás (si hay [onVolver]), título, puntos, mensaje y teclado (con la
 * tecla ✓ que llama a [onListo]). [onTecla] recibe el dígito pulsado, o null para borrar el último.
 */
@Composable
fun Pin(
    titulo: String,
    mensaje: String?,
    onTecla: (Char?) -> Unit,
    onVolver: (() -> Unit)?,
    pin: String,
    error: Boolean,
    onListo: () -> Unit,
    accionExtra: Pair<String, () -> Unit>? = null,
) {
    Pantalla(Modifier.padding(horizontal = 22.dp, vertical = 12.dp)) {
        if (onVolver != null) FlechaAtras(onVolver)
        PinContenido(onVolver, titulo, pin, error, { onTecla(it[0]) }, { onTecla(null) }, accionExtra, mensaje, onListo)
    }
}

/** Un punto por dígito escrito (al menos cuatro), en rojo tras un error. */
@Composable
fun Puntos(cantidad: Int, error: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        for (i in 0 until maxOf(cantidad, 4)) {
            Text(
                if (i < cantidad) "●" else "○",
                style = TextStyle(
                    color = if (error) C.red else if (i < cantidad) C.green else C.text35,
                    fontSize = 20.esc,
                    fontFamily = Mono,
                ),
            )
        }
    }
}

/** Teclado numérico: 1 a 9, 0, borrar y ✓ (confirmar). */
@Composable
fun Teclado(onTecla: (String) -> Unit, onBorrar: () -> Unit, onListo: () -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        for (fila in listOf("123", "456", "789", "✓0⌫")) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (t in fila) {
                    when (t) {
                        '✓' -> Tecla("✓", Modifier.weight(1f), onListo)
                        '⌫' -> Tecla("⌫", Modifier.weight(1f), onBorrar)
                        else -> Tecla(t.toString(), Modifier.weight(1f)) { onTecla(t.toString()) }
                    }
                }
            }
        }
    }
}

/** Una tecla: su texto centrado en una superficie pulsable. */
@Composable
fun Tecla(texto: String, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier.height(48.dp).background(C.surface, Corner).pulsable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            texto,
            style = TextStyle(color = C.text, fontSize = 22.esc, fontWeight = FontWeight.Bold, fontFamily = Mono),
        )
    }
}
