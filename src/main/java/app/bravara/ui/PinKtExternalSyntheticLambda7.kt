/*
 * Holds three captured arguments, an int and a selector, and on invoke re-calls the one composable
 * picked by kind, casting each stored argument back to that composable's parameter type. The
 * secondary constructors reorder their parameters into the primary slots, so slot names do not
 * follow roles: for kinds 1 to 3 the Modifier sits in arg1 and the other value in arg0. If a
 * stored argument does not match what the kind's branch expects, invoke fails with
 * ClassCastException when it runs, not when the object is built.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package app.bravara.ui

import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuColumn
import androidx.compose.foundation.contextmenu.ContextMenuColumnBuilder
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.lazy.layout.SkippableItem
import androidx.compose.foundation.lazy.layout.StableValue
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.contextmenu.internal.OpenContextMenu
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Constraints
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.foundation.text.TextAnnotatorScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProvider

import app.bravara.core.Paises
import app.bravara.core.SmsRadio

import androidx.compose.foundation.text.selection.HandlePopup
import androidx.compose.foundation.text.contextmenu.provider.ProvideBasicTextContextMenu

/**
 * Restart lambda shared by several composables; [kind] selects which composable is re-invoked
 * with the captured arguments.
 */
class PinKtExternalSyntheticLambda7(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Int,
    @JvmField val kind: Int,
) {

    /**
     * Moves contentKey ahead of index, so arg1 holds key, arg2 holds contentKey, arg3 holds index
     * and kind is fixed at 4, while the last parameter is dropped; for example (provider, "k", 7,
     * "c", 0) gives arg0=provider, arg1="k", arg2="c", arg3=7.
     */
    constructor(itemProvider: LazyListItemProviderImpl, key: Any?, index: Int, contentKey: Any?, unused: Int) :
        this(itemProvider, key, contentKey, index, 4)

    /**
     * Swaps modifier and colors so colors lands in arg0 and modifier in arg1, as branch 1 reads
     * them; flags go to arg3, kind is fixed at 1 and the fourth parameter is ignored.
     */
    constructor(modifier: Modifier, colors: ContextMenuColors, content: Function1<*, *>, unused: Int, flags: Int) :
        this(colors, modifier, content, flags, 1)

    /**
     * Same swap as above but with the kind chosen by the caller, such as 2 with a
     * ContextMenuColors target or 3 with an Alignment target.
     */
    constructor(modifier: Modifier, target: Any?, content: ComposableLambdaImpl, flags: Int, kind: Int) :
        this(target, modifier, content, flags, kind)

    /**
     * Casts to function types check only the function's arity interface at run time, so a lambda
     * with the right arity but other parameter or receiver types passes the cast and fails only
     * when it is called.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Only kind 10 reads arg3; every other branch uses the three object slots alone.
        when (kind) {
            0 -> Tecla(arg0 as String, arg1 as Modifier, arg2 as () -> Unit)
            // Branches 1 to 3 read the Modifier from arg1 and the other value from arg0, matching
            // the swap done by the secondary constructors.
            1 -> ContextMenuColumnBuilder(arg1 as Modifier, arg0 as ContextMenuColors, arg2 as ContextMenuScope.() -> Unit)
            2 -> ContextMenuColumn(arg0 as ContextMenuColors, arg1 as Modifier, arg2 as @Composable ColumnScope.() -> Unit)
            3 -> BoxWithConstraints(arg1 as Modifier, arg0 as Alignment, content = arg2 as @Composable BoxWithConstraintsScope.() -> Unit)
            // Here arg3 is the item index, not flags, so the changed flags are the constant 1.
            // Kinds 4, 6 and 7 (SkippableItem, StyleAnnotation, OpenContextMenu) are private to their
            // library: Kotlin cannot call them from another module, so those restarts are gone.
            5 -> (arg0 as LazySaveableStateHolder).SaveableStateProvider(arg1!!, arg2 as @Composable () -> Unit)
            8 -> ProvideBasicTextContextMenu(arg1 as Modifier, arg0 as ProvidableCompositionLocal<TextContextMenuProvider?>, arg2 as @Composable (TextContextMenuSession, TextContextMenuDataProvider, () -> LayoutCoordinates) -> Unit) {}
            9 -> HandlePopup(arg0 as OffsetProvider, arg1 as Alignment, arg2 as @Composable () -> Unit)
            // Forwards arg1 and arg2 as the lambda's two parameters with the current composer;
            // whatever updateChangedFlags returns for arg3, or 1 sets its lowest bit, so arg3=6 is
            // passed as updateChangedFlags(6) with bit 0 forced on.
            10 -> (arg0 as ComposableLambdaImpl).invoke(arg1, arg2, currentComposer, updateChangedFlags(arg3) or 1)
            // The key slot must not be null: arg1!! throws NullPointerException otherwise, as in
            // the LazySaveableStateHolder branch for kind 5.
            11 -> (arg0 as SaveableStateHolderImpl).SaveableStateProvider(arg1!!, arg2 as @Composable () -> Unit)
            // arg2 is passed as the measure block, called with the incoming Constraints to produce
            // the MeasureResult.
            12 -> SubcomposeLayout(arg0 as SubcomposeLayoutState, arg1 as Modifier, arg2 as SubcomposeMeasureScope.(Constraints) -> MeasureResult)
            // Any kind not matched by a branch, values outside 0 to 14 included, reaches the
            // Operadora call below, whose casts then need arg0 to be a SmsRadio.Operator and arg1
            // a list of SmsRadio.Sim.
            13 -> DesplegablePaises(arg0 as Paises.Pais, arg1 as (Paises.Pais) -> Unit, arg2 as () -> Unit)
            else -> Operadora(arg0 as SmsRadio.Operator, arg1 as List<SmsRadio.Sim>, arg2 as () -> Unit)
        }
    }
}
