@file:JvmName("DetalleKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui;

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.bravara.R;
import app.bravara.core.Store;

import kotlin.jvm.functions.Function0;

    /**
     * Detail screen: a full-size column with a header holding the back action and a padded,
     * weighted body.
     */
    @Composable
    fun Detalle(contacto: Store.StoredContact, onBack: () -> Unit, onBorrar: () -> Unit, onQuitarVerificacion: () -> Unit) {
        // Each argument gets two bits: the higher one (4, 32, 256, 2048) when it changed, the
        // lower one (2, 16, 128, 1024) when it did not. Bits already set in i are kept. Bit 8
        // makes contacto compare through changedInstance instead of changed.
        // 1171 = 1 + 2 + 16 + 128 + 1024. The body is skipped only when all four arguments report
        // unchanged (sum 1170) and bit 1 is clear.
        Column(Modifier.fillMaxSize()) {
            // Node setup keeps the Layout order: create or reuse the node, set the measure policy,
            // composition locals and key hash, reconcile, and set the modifier last.
            // Shifting by 3 moves onBack's bits (16/32) into the third-argument slot (128/256).
            // The trailing 2 marks the null second argument as defaulted.
            Cabecera(stringResource(R.string.detalle_titulo), null, onBack)
            // 390 = 6 + 384, which sets both bits for the first and third arguments; the slot for
            // the weight element stays 0.
            Pantalla(Modifier.padding(22.dp), Modifier.weight(1f)) { DetalleContenido(contacto, onBorrar, onQuitarVerificacion) }
        }
        // A null scope needs no restart block; otherwise Detalle runs again with the original i.
    }
