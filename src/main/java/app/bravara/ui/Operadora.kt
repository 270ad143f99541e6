@file:JvmName("OperadoraKt")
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
import app.bravara.core.SmsRadio;

import kotlin.jvm.functions.Function0;

    /**
     * Full-size column with a header that shows the title string and calls onBack, then padded
     * content filling the remaining height. Each parameter owns three bits of changed: 0x6 for
     * operator, 0x30 for sims and 0x180 for onBack.
     */
    @Composable
    fun Operadora(operator: SmsRadio.Operator?, sims: List<SmsRadio.Sim>, onBack: () -> Unit) {
            // With bit 8 set, operator is compared by instance rather than by equals. The same
            // rule holds for sims with bit 0x40.
        // 0x93 covers the force bit and the three changed bits. 146 (0x92) means all three are
        // unchanged.
        Column(Modifier.fillMaxSize()) {
            // The column node is created on first composition and reused afterwards.
            // dirty & 0x380 hands onBack's flags to the header, whose third parameter uses that
            // same slot.
            Cabecera(stringResource(R.string.operadora_titulo), null, onBack)
            // 18 dp of padding on every side. Weight 1 with fill takes all the height the header
            // leaves.
            Pantalla(Modifier.padding(18.dp), Modifier.weight(1f)) { OperadoraContenido(operator, onBack, sims) }
            // This closes the column node opened above.
        }
    }
