package app.bravara.ui;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.Updater$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.RectangleShapeKt$RectangleShape$1;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.window.AndroidPopup_androidKt;
import androidx.compose.ui.window.PopupProperties;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class IdiomaKt {
    /**
     * Draws the "文" glyph in bold green monospace as a pressable element that calls onClick. Only
     * onClick is tracked for skipping.
     */
    public static final void BotonIdiomas(Function0 onClick, GapComposer composer, int changed) {
        // getClass() here only rejects a null onClick with a NullPointerException before anything
        // is composed.
        onClick.getClass();
        composer.startRestartGroup(-1495757169);
        // Bit 4 marks onClick as a new instance and 2 as the same one. Bits already set in changed
        // are kept.
        int dirty = changed | (composer.changedInstance(onClick) ? 4 : 2);
        // The body is skipped only when onClick is unchanged and the low force bit is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Modifier modifier = ResultKt.pulsable(Modifier$Companion.$$INSTANCE, false, 0.88F, null, onClick, composer, 5);
            TextKt.Text_Nvy7gAk("文", modifier, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, new TextStyle(C.green, ThemeKt.getEsc(22, composer), FontWeight.Bold, ThemeKt.Mono, 0L, 0, 0L, 16777176), composer, 6, 0, 131068);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The block gets the original changed value and onClick, so this scope can recompose
            // on its own.
            endRestartGroup.block = new AppKt$$ExternalSyntheticLambda139(changed, 3, onClick);
        }
    }

    /**
     * Popup anchored to the top-end corner and shifted down by offsetDp. Each tracked parameter
     * uses three bits of changed: 0x6 for label, 0x30 for onSelect, 0x180 for onDismiss and 0xc00
     * for offsetDp. Bit 8 of defaults means offsetDp was omitted.
     */
    public static final void DesplegableIdiomas(String label, Function1 onSelect, Function0 onDismiss, int offsetDp,
            GapComposer composer, int changed, int defaults) {
        onSelect.getClass();
        onDismiss.getClass();
        composer.startRestartGroup(-2116637166);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(label) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changedInstance(onSelect) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onDismiss) ? 256 : 128;
        }
        int offsetDefaulted = defaults & 8;
        if (offsetDefaulted != 0) {
            // A defaulted offset is marked static (0xc00), so it never counts as changed.
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(offsetDp) ? 2048 : 1024;
        }
        // 0x493 holds the force bit and the "changed" bit of all four slots. 1170 (0x492) means
        // nothing changed, so the body is skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            if (offsetDefaulted != 0) {
                // The default of 44 is applied only after the skip check, so a skipped call leaves
                // offsetDp as received.
                offsetDp = 44;
            }
            Density density = (Density) composer.consume(CompositionLocalsKt.LocalDensity);
            // Popup offset: x = 0, y = the offset converted to pixels
            AndroidPopup_androidKt.Popup_K5zGePQ(Alignment$Companion.TopEnd, density.roundToPx_0680j_4(offsetDp) & 0xffffffffL,
                    onDismiss, new PopupProperties(30),
                    Expect_jvmKt.rememberComposableLambda(-1076836555,
                    new DonarKt$$ExternalSyntheticLambda5(label, onSelect), composer), composer, dirty & 0x380 | 0x6c06);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The block captures the current offsetDp together with the original defaults, so a
            // defaulted offset is reset to 44 on every restart.
            endRestartGroup.block = new IdiomaKt$$ExternalSyntheticLambda2(label, onSelect, onDismiss, offsetDp, changed, defaults);
        }
    }

    /**
     * One selectable row: title and subtitle at the start, a checkmark at the end when selected,
     * and a 1 dp divider below.
     */
    public static final void OpcionIdioma(String title, String subtitle, boolean selected, boolean plainFont,
            Function0 onClick, GapComposer composer, int changed) {
        composer.startRestartGroup(1511916916);
        int dirty = ((changed & 6) == 0 ? changed | (composer.changed(title) ? 4 : 2) : changed)
                | (composer.changed(subtitle) ? 32 : 16)
                | (composer.changed(selected) ? 256 : 128) | (composer.changedInstance(onClick) ? 16384 : 8192);
        // 0x2493 covers the force bit and the title, subtitle, selected and onClick slots. 9362
        // (0x2492) means all four are unchanged.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            Modifier fullWidth = SizeKt.fillMaxWidth(companion, 1.0F);
            long background = selected ? C.greenGlow : Color.Transparent;
            RectangleShapeKt$RectangleShape$1 rectangle = ColorKt.RectangleShape;
            // The background comes before the press handler and the 13/11 padding, so the
            // highlight fills the whole row, padding included.
            Modifier rowModifier = OffsetKt.padding_VpY3zN4(ResultKt.pulsable(ImageKt.background_bw27NRU(fullWidth, background, rectangle),
                    false, 0.0F, null, onClick, composer, 7), 13.0F, 11.0F);
            BiasAlignment$Vertical centerVertically = Alignment$Companion.CenterVertically;
            // SpaceBetween pushes the checkmark to the far end of the row.
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.SpaceBetween, centerVertically, composer, 54);
            int keyHash = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap locals = composer.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(composer, rowModifier);
            ComposeUiNode.Companion_2.getClass();
            // The node is created on first composition and reused afterwards. Each set_impl writes
            // only when the stored value differs.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater$$ExternalSyntheticLambda0 setMeasurePolicy = ComposeUiNode$Companion.SetMeasurePolicy;
            Updater.set_impl(composer, rowPolicy, setMeasurePolicy);
            Updater$$ExternalSyntheticLambda0 setLocals = ComposeUiNode$Companion.SetResolvedCompositionLocals;
            Updater.set_impl(composer, locals, setLocals);
            Integer boxedKeyHash = keyHash;
            Updater$$ExternalSyntheticLambda0 setKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
            Updater.set_impl(composer, boxedKeyHash, setKeyHash);
            Updater.reconcile_impl(composer);
            Updater$$ExternalSyntheticLambda0 setModifier = ComposeUiNode$Companion.SetModifier;
            Updater.set_impl(composer, materialized, setModifier);
            // Inner row with the title and subtitle, taking the remaining width
            LayoutWeightElement weightElement = new LayoutWeightElement(1.0F, false);
            // Title and subtitle sit 9 dp apart inside the weighted inner row.
            RowMeasurePolicy innerPolicy = RowKt.rowMeasurePolicy(new Arrangement$SpacedAligned(9.0F,
                    new ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0(2)),
                    centerVertically, composer, 54);
            int innerKeyHash = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap innerLocals = composer.currentCompositionLocalScope();
            Modifier innerMaterialized = AbsoluteAlignment.materializeModifier(composer, weightElement);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, innerPolicy, setMeasurePolicy);
            Updater.set_impl(composer, innerLocals, setLocals);
            AgregarKt$$ExternalSyntheticOutline0.m(innerKeyHash, composer, setKeyHash, composer);
            Updater.set_impl(composer, innerMaterialized, setModifier);
            TextKt.Text_Nvy7gAk(title, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0,
                    new TextStyle(0L, ThemeKt.getEsc(15, composer), null, null, 0L, 0, 0L, 16777213), composer,
                    dirty & 0xe, 0, 131070);
            // plainFont drops the monospace family, so the subtitle uses the default font.
            FontListFontFamily subtitleFamily = plainFont ? null : ThemeKt.Mono;
            FontWeight subtitleWeight = selected ? FontWeight.SemiBold : FontWeight.Normal;
            long subtitleSize = ThemeKt.getEsc(16, composer);
            long subtitleColor = selected ? C.text : C.text70;
            // The subtitle stays on one line with no soft wrapping. dirty >> 3 & 0xe moves the
            // subtitle's flags into Text's first slot.
            TextKt.Text_Nvy7gAk(subtitle, null, 0L, 0L, 0L, null, 0L, 2, false, 1, 0,
                    new TextStyle(subtitleColor, subtitleSize, subtitleWeight, subtitleFamily, 0L, 0, 0L, 16777176), composer,
                    dirty >> 3 & 0xe, 24960, 110590);
            // This closes the inner row. The checkmark below belongs to the outer row.
            composer.end(true);
            if (selected) {
                // Each branch has its own replace group, so toggling selected adds or removes the
                // checkmark without shifting the groups around it.
                composer.startReplaceGroup(-372839214);
                TextKt.Text_Nvy7gAk("\u2713", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0,
                        new TextStyle(C.green, ThemeKt.getEsc(12, composer), FontWeight.Bold, ThemeKt.Mono, 0L, 0, 0L, 16777176),
                        composer, 6, 0, 131070);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-372662390);
                composer.end(false);
            }
            // This closes the outer row, so the divider is drawn as a sibling beneath it, not
            // inside it.
            composer.end(true);
            // Divider line below the option
            BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0F), 1.0F),
                    C.lineDrop, rectangle), composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new IdiomaKt$$ExternalSyntheticLambda5(title, subtitle, selected, plainFont, onClick, changed);
        }
    }
}
