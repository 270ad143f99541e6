package app.bravara.ui;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.geometry.RectKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;

import app.bravara.R;
import app.bravara.core.SmsRadio;

import java.util.List;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

public abstract class OperadoraKt {
    static {
        new SmsRadio.Operator("CARRIER", "CARRIER", "310-260", "US", false, "4G", false, "+5355550001");
    }

    /**
     * Full-size column with a header that shows the title string and calls onBack, then padded
     * content filling the remaining height. Each parameter owns three bits of changed: 0x6 for
     * operator, 0x30 for items and 0x180 for onBack.
     */
    public static final void Operadora(SmsRadio.Operator operator, List items, Function0 onBack, GapComposer composer,
            int changed) {
        items.getClass();
        onBack.getClass();
        composer.startRestartGroup(-2109555824);
        int dirty;
        if ((changed & 6) == 0) {
            // With bit 8 set, operator is compared by instance rather than by equals. The same
            // rule holds for items with bit 0x40.
            dirty = (((changed & 8) == 0 ? composer.changed(operator) : composer.changedInstance(operator)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= ((changed & 0x40) == 0 ? composer.changed(items) : composer.changedInstance(items)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onBack) ? 256 : 128;
        }
        // 0x93 covers the force bit and the three changed bits. 146 (0x92) means all three are
        // unchanged.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            FillElement fillMaxSize = SizeKt.FillWholeMaxSize;
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment$Companion.Start, composer,
                    0);
            int keyHash = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap locals = composer.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(composer, fillMaxSize);
            ComposeUiNode.Companion_2.getClass();
            composer.startReusableNode();
            // The column node is created on first composition and reused afterwards.
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, columnPolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer, locals, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(composer, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composer);
            Updater.set_impl(composer, materialized, ComposeUiNode$Companion.SetModifier);
            // dirty & 0x380 hands onBack's flags to the header, whose third parameter uses that
            // same slot.
            ResultKt.Cabecera(RectKt.stringResource(R.string.operadora_titulo, composer), null, onBack, composer,
                    dirty & 0x380, 2);
            // 18 dp of padding on every side. Weight 1 with fill takes all the height the header
            // leaves.
            ResultKt.Pantalla(OffsetKt.padding_3ABfNKs(Modifier$Companion.$$INSTANCE, 18.0F),
                    new LayoutWeightElement(1.0F, true),
                    Expect_jvmKt.rememberComposableLambda(1137718268,
                    new AvisoKt$$ExternalSyntheticLambda0(operator, onBack, items, 2), composer), composer, 390, 0);
            // This closes the column node opened above.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new PinKt$$ExternalSyntheticLambda7(operator, items, onBack, changed, 14);
        }
    }
}
