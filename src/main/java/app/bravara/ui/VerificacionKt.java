package app.bravara.ui;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.RectKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.core.os.BundleKt;

import app.bravara.R;
import app.bravara.core.Store;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

/** Pantalla de verificación de un contacto. */
public abstract class VerificacionKt {

    /**
     * Screen body. Each argument owns three bits of $changed starting at bit 1, so contacto uses
     * 2/4, miCodigo 16/32 and onAccion5 33554432/67108864. Bit 0 forces the body to run.
     */
    public static final void Verificacion(
            Store.StoredContact contacto,
            String miCodigo,
            boolean enLlamada,
            Function0 onAccion0,
            Function0 onAccion1,
            Function0 onAccion2,
            Function0 onAccion3,
            Function0 onAccion4,
            Function0 onAccion5,
            GapComposer $composer,
            int $changed) {
        int $dirty = $changed;

        $composer.startRestartGroup(-1207020740);

        // Compare only when the caller left this argument's state bits at zero: set 4 if it
        // changed, 2 if not.
        if (($changed & 6) == 0) {
            // Bit 8 of $changed selects changedInstance instead of changed for the contact.
            $dirty |= (($changed & 8) == 0 ? $composer.changed(contacto) : $composer.changedInstance(contacto)) ? 4 : 2;
        }

        if (($changed & 48) == 0) {
            $dirty |= $composer.changed(miCodigo) ? 32 : 16;
        }

        if (($changed & 384) == 0) {
            $dirty |= $composer.changed(enLlamada) ? 256 : 128;
        }

        if (($changed & 3072) == 0) {
            $dirty |= $composer.changedInstance(onAccion0) ? 2048 : 1024;
        }

        if (($changed & 24576) == 0) {
            $dirty |= $composer.changedInstance(onAccion1) ? 16384 : 8192;
        }

        if (($changed & 196608) == 0) {
            $dirty |= $composer.changedInstance(onAccion2) ? 131072 : 65536;
        }

        if (($changed & 1572864) == 0) {
            $dirty |= $composer.changedInstance(onAccion3) ? 1048576 : 524288;
        }

        if (($changed & 12582912) == 0) {
            $dirty |= $composer.changedInstance(onAccion4) ? 8388608 : 4194304;
        }

        if (($changed & 100663296) == 0) {
            $dirty |= $composer.changedInstance(onAccion5) ? 67108864 : 33554432;
        }

        // 38347922 is the sum of every "unchanged" bit, 2 + 16 + … + 33554432. The body is skipped
        // only when all nine arguments were reported unchanged and bit 0 is clear.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 38347923) != 38347922)) {
            // Columna a pantalla completa: cabecera arriba y el contenido ocupando el resto.
            FillElement fillMaxSize = SizeKt.FillWholeMaxSize;
            ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                    OffsetKt.Top, Alignment.Companion.Start, $composer, 0);
            int compoundKeyHash$iv = Long.hashCode($composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap localMap$iv = $composer.currentCompositionLocalScope();
            Modifier modifier = AbsoluteAlignment.materializeModifier($composer, fillMaxSize);

            // Creates the column node on first insertion and reuses it afterwards. Its policy,
            // locals, key hash and modifier are set before any child is emitted.
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode();
            } else {
                $composer.useNode();
            }

            Updater.set_impl($composer, columnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy);
            Updater.set_impl($composer, localMap$iv, ComposeUiNode.Companion.SetResolvedCompositionLocals);
            Updater.set_impl($composer, compoundKeyHash$iv, ComposeUiNode.Companion.SetCompositeKeyHash);
            Updater.reconcile_impl($composer);
            Updater.set_impl($composer, modifier, ComposeUiNode.Companion.SetModifier);

            // onAccion2 only reaches the header. ($dirty >> 9) & 896 moves its flags from bits
            // 16–17 into Cabecera's third slot, so 131072 >> 9 gives 256.
            ResultKt.Cabecera(
                    RectKt.stringResource(R.string.verificacion_titulo, $composer),
                    null, onAccion2, $composer, ($dirty >> 9) & 896, 2);

            Modifier contentModifier = OffsetKt.padding_3ABfNKs(Modifier.Companion, 22.0F);

            // The weight of 1 with fill makes the content take all the height left below the
            // header. The content lambda receives the callbacks in its own order and without
            // onAccion2.
            ResultKt.Pantalla(
                    contentModifier,
                    new LayoutWeightElement(1.0F, true),
                    Expect_jvmKt.rememberComposableLambda(
                            1915627856,
                            new PinKt$$ExternalSyntheticLambda0(
                                    contacto, miCodigo, onAccion4, onAccion3, onAccion5,
                                    enLlamada, onAccion0, onAccion1),
                            $composer),
                    $composer,
                    390,
                    0);

            // Closes the column node opened by startReusableNode.
            $composer.end(true);
        } else {
            // Reuses what the previous composition emitted.
            $composer.skipToGroupEnd();
        }

        RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
        // There is no restart scope, so there is nothing to register.
        if (endRestartGroup == null) return;

        // Stores the original arguments and $changed so this screen can be recomposed on its own.
        endRestartGroup.block = new VerificacionKt$$ExternalSyntheticLambda1(
                contacto, miCodigo, enLlamada, onAccion0, onAccion1, onAccion2, onAccion3, onAccion4, onAccion5, $changed);
    }

    /** Texto verde en fuente monoespaciada que se puede pulsar. */
    public static final void AccionDeTexto(
            String texto,
            Function0 onClick,
            GapComposer $composer,
            int $changed) {
        $composer.startRestartGroup(-1182485259);

        // Both arguments are always compared, and the result is OR-ed onto the caller's flags.
        int $dirty = $changed
                | ($composer.changed(texto) ? 4 : 2)
                | ($composer.changedInstance(onClick) ? 32 : 16);

        // 18 means both arguments are unchanged (2 + 16), and 19 adds the force bit 0.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
            Modifier pulsado = ResultKt.pulsable(
                    Modifier.Companion, false, 0.0f, null, onClick, $composer, 7);
            FontListFontFamily jBMFontFamily = ThemeKt.Mono;
            FontWeight fontWeight = FontWeight.Bold;
            long esc = ThemeKt.getEsc(12, $composer);
            // Letter spacing of 0.7 sp.
            long sp = BundleKt.getSp(0.7);
            long color = C.green;
            TextKt.Text_Nvy7gAk(
                    texto, pulsado,
                    0L, 0L, 0L,
                    null, 0L, 0,
                    false, 0, 0,
                    new TextStyle(
                            color, esc, fontWeight, jBMFontFamily,
                            sp, 0, 0L, 16777048),
                    $composer, $dirty & 14, 0, 131068);
        } else {
            $composer.skipToGroupEnd();
        }

        RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Re-registers with the original $changed so a restart recomposes only this text.
            endRestartGroup.block = new AppKt$$ExternalSyntheticLambda40(texto, onClick, $changed, 1);
        }
    }
}
