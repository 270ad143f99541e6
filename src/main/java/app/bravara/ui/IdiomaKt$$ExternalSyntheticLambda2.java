/*
 * Holds the arguments of IdiomaKt.DesplegableIdiomas so Compose can call it again later as a
 * two-argument function taking a composer and an Integer. Each invoke repeats the same call with
 * the stored values and returns Unit.
 */
package app.bravara.ui;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class IdiomaKt$$ExternalSyntheticLambda2 implements Function2 {
    public final /* synthetic */ String label;
    public final /* synthetic */ int changed;
    public final /* synthetic */ int defaults;
    public final /* synthetic */ Function0 onDismiss;
    public final /* synthetic */ Function1 onSelect;
    public final /* synthetic */ int offsetDp;

    /**
     * The arguments arrive in the same order DesplegableIdiomas takes them, and invoke passes them
     * back in that order.
     */
    public IdiomaKt$$ExternalSyntheticLambda2(String str, Function1 function1, Function0 function0, int i, int i2, int i3) {
        this.label = str;
        this.onSelect = function1;
        this.onDismiss = function0;
        this.offsetDp = i;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // Sets the lowest bit of the stored flags before updateChangedFlags adjusts them.
        int updateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        IdiomaKt.DesplegableIdiomas(this.label, this.onSelect, this.onDismiss, this.offsetDp, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
