/*
 * Wraps the arguments of one Clave call so the Compose runtime can call it again later: the
 * constructor captures eight values into final fields, and invoke, given a composer and a changed
 * value, passes them in the same order to ClaveKt.Clave and returns Unit.
 */
package app.bravara.ui;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ClaveLambda implements Function2 {
    public final String clave;
    public final boolean visible;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final Function0 onReset;
    public final String hint;
    public final Function0 onBack;
    public final Function0 onSubmit;

    // The trailing int is accepted but not used.
    public ClaveLambda(String clave, boolean visible, Function0 onConfirm, Function0 onDismiss, Function0 onReset, String hint, Function0 onBack, Function0 onSubmit, int flags) {
        this.clave = clave;
        this.visible = visible;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.onReset = onReset;
        this.hint = hint;
        this.onBack = onBack;
        this.onSubmit = onSubmit;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        // The composer argument must be a GapComposer or this cast throws.
        ClaveKt.Clave(clave, visible, onConfirm, onDismiss, onReset, hint, onBack, onSubmit, (GapComposer) composer, i);
        return Unit.INSTANCE;
    }
}
