/*
 * Holds the arguments of one Verificacion call and, when invoked with a composer, calls
 * VerificacionKt.Verificacion again with the same nine values, that composer and flags derived
 * from the stored int.
 */
package app.bravara.ui;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;

import app.bravara.core.Store;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VerificacionKt$$ExternalSyntheticLambda1 implements Function2 {
    public final /* synthetic */ Store.StoredContact f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ Function0 f$3;
    public final /* synthetic */ Function0 f$4;
    public final /* synthetic */ Function0 f$5;
    public final /* synthetic */ Function0 f$6;
    public final /* synthetic */ Function0 f$7;
    public final /* synthetic */ Function0 f$8;
    /**
     * Stored bit flags; invoke never passes them on unchanged but ORs in 1 first.
     */
    public final /* synthetic */ int f$9;

    public /* synthetic */ VerificacionKt$$ExternalSyntheticLambda1(Store.StoredContact storedContact, String str, boolean z, Function0 f0, Function0 f02, Function0 f03, Function0 f04, Function0 f05, Function0 f06, int i) {
        this.f$0 = storedContact;
        this.f$1 = str;
        this.f$2 = z;
        this.f$3 = f0;
        this.f$4 = f02;
        this.f$5 = f03;
        this.f$6 = f04;
        this.f$7 = f05;
        this.f$8 = f06;
        this.f$9 = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer $composer = (GapComposer) obj;
        ((Integer) obj2).intValue();
        // For example, a stored 6 becomes 7 before updateChangedFlags adjusts it.
        int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.f$9 | 1);
        VerificacionKt.Verificacion(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, $composer, $changed);
        return Unit.INSTANCE;
    }
}
