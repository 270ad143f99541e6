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
import app.bravara.core.Store;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

public abstract class DetalleKt {
    /**
     * Detail screen: a full-size column with a header holding the back action and a padded,
     * weighted body.
     */
    public static final void Detalle(Store.StoredContact c, Function0 onBack, Function0 onConfirm, Function0 onReset, GapComposer composer, final int i) {
        c.getClass();
        onBack.getClass();
        onConfirm.getClass();
        onReset.getClass();
        composer.startRestartGroup(729101535);
        // Each argument gets two bits: the higher one (4, 32, 256, 2048) when it changed, the
        // lower one (2, 16, 128, 1024) when it did not. Bits already set in i are kept. Bit 8
        // makes c compare through changedInstance instead of changed.
        int dirty = (i & 6) == 0 ? i | (((i & 8) == 0 ? composer.changed(c) : composer.changedInstance(c)) ? 4 : 2) : i;
        if ((i & 48) == 0) {
            dirty |= composer.changedInstance(onBack) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            dirty |= composer.changedInstance(onConfirm) ? 256 : 128;
        }
        if ((i & 3072) == 0) {
            dirty |= composer.changedInstance(onReset) ? 2048 : 1024;
        }
        // 1171 = 1 + 2 + 16 + 128 + 1024. The body is skipped only when all four arguments report
        // unchanged (sum 1170) and bit 1 is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 1171) != 1170)) {
            FillElement fillElement = SizeKt.FillWholeMaxSize;
            ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment$Companion.Start, composer, 0);
            int hashCode = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap localScope = composer.currentCompositionLocalScope();
            Modifier modifier = AbsoluteAlignment.materializeModifier(composer, fillElement);
            ComposeUiNode.Companion_2.getClass();
            // Node setup keeps the Layout order: create or reuse the node, set the measure policy,
            // composition locals and key hash, reconcile, and set the modifier last.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer, localScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(composer, hashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composer);
            Updater.set_impl(composer, modifier, ComposeUiNode$Companion.SetModifier);
            // Shifting by 3 moves onBack's bits (16/32) into the third-argument slot (128/256).
            // The trailing 2 marks the null second argument as defaulted.
            ResultKt.Cabecera(RectKt.stringResource(R.string.detalle_titulo, composer), null, onBack, composer, (dirty << 3) & 896, 2);
            // 390 = 6 + 384, which sets both bits for the first and third arguments; the slot for
            // the weight element stays 0.
            ResultKt.Pantalla(OffsetKt.padding_3ABfNKs(Modifier$Companion.$$INSTANCE, (float) 22), new LayoutWeightElement(1.0f, true), Expect_jvmKt.rememberComposableLambda(-625191605, new AvisoLambda(c, onConfirm, onReset, 1), composer), composer, 390, 0);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        // A null scope needs no restart block; otherwise Detalle runs again with the original i.
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new DetalleLambda(c, onBack, onConfirm, onReset, i, 0);
        }
    }
}
