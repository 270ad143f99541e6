/*
 * Stores the arguments of IdiomaKt.OpcionIdioma. When Compose invokes it with a composer and an
 * Integer, it calls OpcionIdioma again with those stored values and returns Unit.
 */
package app.bravara.ui;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class IdiomaKt$$ExternalSyntheticLambda5 implements Function2 {
    public final /* synthetic */ int $changed;
    public final /* synthetic */ Function0 $onClick;
    public final /* synthetic */ boolean $plainFont;
    public final /* synthetic */ boolean $selected;
    public final /* synthetic */ String $subtitle;
    /**
     * Holds the first string argument, which becomes OpcionIdioma's first parameter ahead of
     * $subtitle.
     */
    public final /* synthetic */ String f$0;

    public /* synthetic */ IdiomaKt$$ExternalSyntheticLambda5(String str, String str2, boolean z, boolean z2, Function0 function0, int i) {
        this.f$0 = str;
        this.$subtitle = str2;
        this.$selected = z;
        this.$plainFont = z2;
        this.$onClick = function0;
        this.$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The Integer is only type-checked. The stored $changed gets its lowest bit set and passes
        // through updateChangedFlags.
        IdiomaKt.OpcionIdioma(this.f$0, this.$subtitle, this.$selected, this.$plainFont, this.$onClick, (GapComposer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1));
        return Unit.INSTANCE;
    }
}
