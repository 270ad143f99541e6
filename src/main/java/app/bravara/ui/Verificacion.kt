@file:JvmName("VerificacionKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui;

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.bravara.R;
import app.bravara.core.Store;

import kotlin.jvm.functions.Function0;

/** Pantalla de verificación de un contacto. */

    /**
     * Screen body. Each argument owns three bits of $changed starting at bit 1, so contacto uses
     * 2/4, numeroSeguridad 16/32 and onTodaviaNo 33554432/67108864. Bit 0 forces the body to run.
     */
    @Composable
    fun Verificacion(
            contacto: Store.StoredContact,
            numeroSeguridad: String?,
            copiado: Boolean,
            onCopiar: () -> Unit,
            onCompartir: () -> Unit,
            onVolver: () -> Unit,
            onMarcar: () -> Unit,
            onQuitarConfirmacion: () -> Unit,
            onTodaviaNo: () -> Unit) {
        // Compare only when the caller left this argument's state bits at zero: set 4 if it
        // changed, 2 if not.
            // Bit 8 of $changed selects changedInstance instead of changed for the contact.

        // 38347922 is the sum of every "unchanged" bit, 2 + 16 + … + 33554432. The body is skipped
        // only when all nine arguments were reported unchanged and bit 0 is clear.
            // Columna a pantalla completa: cabecera arriba y el contenido ocupando el resto.
            Column(Modifier.fillMaxSize()) {
            // Creates the column node on first insertion and reuses it afterwards. Its policy,
            // locals, key hash and modifier are set before any child is emitted.

            // onVolver only reaches the header. ($dirty >> 9) & 896 moves its flags from bits
            // 16–17 into Cabecera's third slot, so 131072 >> 9 gives 256.
            Cabecera(
                    stringResource(R.string.verificacion_titulo),
                    null, onVolver)

            val contentModifier = Modifier.padding(22.dp)

            // The weight of 1 with fill makes the content take all the height left below the
            // header. The content lambda receives the callbacks in its own order and without
            // onVolver.
            Pantalla(
                    contentModifier,
                    Modifier.weight(1f)) {
                            VerificacionContenido(
                                    contacto, numeroSeguridad, onQuitarConfirmacion, onMarcar, onTodaviaNo,
                                    copiado, onCopiar, onCompartir)
            }

            // Closes the column node opened by startReusableNode.
            }
            // Reuses what the previous composition emitted.

        // There is no restart scope, so there is nothing to register.

        // Stores the original arguments and $changed so this screen can be recomposed on its own.
    }

    /** Texto verde en fuente monoespaciada que se puede pulsar. */
    @Composable
    fun AccionDeTexto(
            texto: String,
            onClick: () -> Unit) {
        // Both arguments are always compared, and the result is OR-ed onto the caller's flags.

        // 18 means both arguments are unchanged (2 + 16), and 19 adds the force bit 0.
            val pulsado = Modifier.pulsable(onClick = onClick)
            // Letter spacing of 0.7 sp.
            Text(
                    texto, pulsado,
                    style = TextStyle(
                            color = C.green, fontSize = 12.esc, fontWeight = FontWeight.Bold, fontFamily = Mono,
                            letterSpacing = 0.7.sp))

            // Re-registers with the original $changed so a restart recomposes only this text.
    }
