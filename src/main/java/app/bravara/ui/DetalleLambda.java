/*
 * Holds the arguments of one of three composable calls so the Compose runtime can repeat it, with
 * classId choosing the target: 0 calls DetalleKt.Detalle, 1 replays a ComposableLambdaImpl, and
 * any other value calls PermisosKt.Permisos. The six-argument constructor sets every field
 * directly, while the Map constructor fixes classId at 2 and places its arguments in the generic
 * slots that the default branch reads back.
 */
package app.bravara.ui;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import app.bravara.core.Store;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DetalleLambda implements Function2 {
    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int flags;

    // Used for Permisos: the first int is ignored, the second is kept as the defaults mask.
    public DetalleLambda(Map map, Function1 callback, Function0 action, Function0 otherAction, int changed, int defaults) {
        this.classId = 2;
        this.first = map;
        // The callback goes in fourth and the two actions in second and third, the slots the
        // default branch casts back to Function1 and Function0.
        this.fourth = callback;
        this.second = action;
        this.third = otherAction;
        this.flags = defaults;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // classId selects which composable this restart block re-invokes.
        switch (classId) {
            case 0: {
                ((Integer) changed).intValue();
                // Case 0 sets the low bit before calling updateChangedFlags, whereas case 1 sets
                // it on the result.
                int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                DetalleKt.Detalle((Store.StoredContact) this.first, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, (GapComposer) composer, i);
                return Unit.INSTANCE;
            }
            case 1: {
                ((Integer) changed).getClass();
                int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1;
                ((ComposableLambdaImpl) this.first).invoke(this.second, this.third, this.fourth, (GapComposer) composer, i2);
                return Unit.INSTANCE;
            }
            default: {
                ((Integer) changed).getClass();
                int i3 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                // Here flags goes to Permisos as its own last argument, while the changed mask is
                // built from 1 alone.
                PermisosKt.Permisos((Map) this.first, (Function1) this.fourth, (Function0) this.second, (Function0) this.third, (GapComposer) composer, i3, this.flags);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * first to fourth must have the types the branch chosen by classId casts them to, or invoke
     * throws ClassCastException.
     */
    public DetalleLambda(Object first, Object second, Object third, Object fourth, int flags, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
    }
}
