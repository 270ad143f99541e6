/*
 * Builds the screen for adding an entry from a name and a pasted key, with a confirmation panel
 * laid over it afterwards. All state is passed in from the caller, and every edit, paste and
 * button press goes back out through callbacks. The key is checked locally by a prefix and a
 * length test, and that check controls both the error styling and whether the main button is
 * enabled. The caller shows the confirmation by making recuperados non-null. While it stays
 * non-null, the panel covers the form and offers the open and send-key actions.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.bravara.R

import com.evviro.smslab.protocol.Identity

/**
 * AGREGAR — nombre y clave pegada; una vez agregada, la confirmación
 * muestra cuántas pistas se recuperaron y ofrece abrir o mandar la clave.
 */
@Composable
fun Agregar(
    nombre: String,
    onNombreChange: (String) -> Unit,
    clave: String,
    onClaveChange: (String) -> Unit,
    validar: Boolean,
    onPegar: () -> Unit,
    onAccion: () -> Unit,
    onVolver: () -> Unit,
    recuperados: Int?,
    onAbrir: () -> Unit,
    onMandarClave: () -> Unit,
) {
    // Una clave completa empieza con "RB1:" y tiene más de 40 caracteres.
    val claveCompleta = clave.trim().startsWith("RB1:") && clave.trim().length > 40
    // Errors appear only when the caller sets validar and the key field has some text. An empty
    // field is therefore never marked red. For example, "RB1:abc" with validar true gets a red
    // border and a message, but with validar false it shows nothing.
    val muestraError = validar && clave.isNotBlank() && !claveCompleta

    // Box stacks its children, so the confirmation panel declared later is drawn on top of the
    // form column.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Cabecera(stringResource(R.string.agregar_titulo), onVolver = onVolver)

            // The weight makes the form fill the height left under the header, which the flexible
            // spacer further down relies on.
            Pantalla(Modifier.padding(22.dp).weight(1f)) {
                Etiqueta(stringResource(R.string.comun_nombre))
                Spacer(Modifier.height(8.dp))
                Campo(
                    value = nombre,
                    onValueChange = onNombreChange,
                    placeholder = stringResource(R.string.agregar_nombre_pista),
                )
                Spacer(Modifier.height(22.dp))

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Etiqueta(stringResource(R.string.agregar_clave))
                    // Tapping the paste label only calls onPegar. The key field changes only when
                    // the caller updates clave.
                    Text(
                        stringResource(R.string.agregar_pegar),
                        modifier = Modifier.pulsable(onClick = onPegar),
                        style = TextStyle(
                            fontFamily = Mono,
                            fontSize = 11.esc,
                            letterSpacing = 0.7.sp,
                            color = C.green,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                }
                Spacer(Modifier.height(8.dp))

                // The field allows several lines and sets no keyboard action, which suits long
                // keys that may wrap. Its border is red exactly when muestraError is true.
                Campo(
                    value = clave,
                    onValueChange = onClaveChange,
                    placeholder = stringResource(R.string.agregar_clave_pista),
                    modifier = Modifier.heightIn(min = 112.dp),
                    textStyle = TextStyle(
                        fontFamily = Mono,
                        fontSize = 13.esc,
                        color = C.text,
                        lineHeight = 22.esc,
                    ),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.None,
                    ),
                    singleLine = false,
                    borderColor = if (muestraError) C.red else C.border,
                )
                if (muestraError) {
                    Spacer(Modifier.height(8.dp))
                    // If Identity.esDeOtraVersion returns true for the raw, untrimmed key, the
                    // version message is shown. Otherwise the generic invalid-key message is
                    // shown.
                    Text(
                        stringResource(
                            if (Identity.esDeOtraVersion(clave)) R.string.agregar_error_version
                            else R.string.agregar_error_invalida
                        ),
                        style = TextStyle(
                            fontFamily = Mono,
                            fontSize = 13.esc,
                            color = C.red,
                            lineHeight = 19.esc,
                        ),
                    )
                }

                // This spacer takes up all the leftover height, which keeps the action button at
                // the bottom of the form.
                Spacer(Modifier.weight(1f))

                // The button's enabled state ignores validar and needs both a complete key and a
                // non-blank name. A 41-character key starting with "RB1:" and a blank name leaves
                // it disabled.
                Primario(
                    stringResource(R.string.agregar_accion),
                    onClick = onAccion,
                    enabled = claveCompleta && nombre.isNotBlank(),
                )
            }
        }

        // Confirmación superpuesta, abajo, una vez agregada la clave.
        recuperados?.let { n ->
            Box(
                Modifier.fillMaxSize().background(C.scrim),
                contentAlignment = Alignment.BottomCenter,
            ) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(C.surface)
                        .padding(22.dp)
                        .padding(bottom = 4.dp),
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(2.dp)
                            .background(C.green),
                    )
                    Spacer(Modifier.height(22.dp))
                    Etiqueta(stringResource(R.string.agregar_exito_etiqueta), color = C.green)
                    Spacer(Modifier.height(12.dp))
                    // When n is 0, a fixed string is shown. When n is greater than 0, n is passed
                    // twice: once to pick the plural form and once as the format argument.
                    Text(
                        if (n > 0) pluralStringResource(R.plurals.agregar_exito_recuperados, n, n)
                        else stringResource(R.string.agregar_exito_solo),
                        style = TextStyle(fontFamily = Mono, fontWeight = FontWeight.Bold, fontSize = 22.esc, color = C.text, lineHeight = 28.esc),
                    )
                    // The extra explanation appears only when at least one item was recovered.
                    if (n > 0) {
                        Spacer(Modifier.height(10.dp))
                        Text(
                            stringResource(R.string.agregar_exito_recuperados_cuerpo),
                            style = TextStyle(fontFamily = Mono, fontSize = 14.esc, color = C.text55, lineHeight = 22.esc),
                        )
                    }
                    Spacer(Modifier.height(20.dp))
                    // Neither button dismisses the panel here. It stays visible until the caller
                    // sets recuperados back to null.
                    Primario(stringResource(R.string.agregar_abrir), onClick = onAbrir)
                    Spacer(Modifier.height(10.dp))
                    Secundario(
                        stringResource(R.string.agregar_mandar_clave),
                        onClick = onMandarClave,
                    )
                }
            }
        }
    }
}
