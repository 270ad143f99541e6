/*
 * Holds the arguments of one composable call so it can be run again later, and $r8$classId picks
 * one of five branches: Pantalla, LazyLayoutPinnableItem, Cabecera with an AnnotatedString title,
 * Cabecera with a String title, or ChipConfianza. Each constructor writes into the shared f$
 * slots, and invoke casts those slots back to the types its branch expects. The slot a constructor
 * fills must therefore match the slot its branch reads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package app.bravara.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.runtime.Composable

// Shared restart lambda; $r8$classId selects which composable is invoked again.
class `WidgetsKt$$ExternalSyntheticLambda1` {
    /**
     * Values 1 and 4 are fixed by the two typed constructors. Values 0, 2 and 3 come through the
     * general one, and any value outside 0 to 3 runs the ChipConfianza branch.
     */
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$1`: Any?
    @JvmField val `f$0`: Any?
    @JvmField val `f$2`: Function<*>
    /**
     * Usually the changed flags, but the pinnable-item constructor stores the item index here and
     * moves its flags to f$4.
     */
    @JvmField val `f$3`: Int
    @JvmField val `f$4`: Int

    /**
     * Sets case 4, so invoke reaches the ChipConfianza branch through else.
     */
    constructor(trust: Trust, modifier: Modifier, onClick: Function0<*>, changed: Int, defaults: Int) {
        `$r8$classId` = 4
        `f$1` = trust
        `f$0` = modifier
        `f$2` = onClick
        `f$3` = changed
        `f$4` = defaults
    }

    constructor(key: Any?, index: Int, pinnedItemList: LazyLayoutPinnedItemList, content: ComposableLambdaImpl, changed: Int) {
        `$r8$classId` = 1
        `f$0` = key
        `f$3` = index
        `f$1` = pinnedItemList
        `f$2` = content
        `f$4` = changed
    }

    /**
     * The caller supplies the case number, so first and second must already have the types that
     * case casts to, or invoke throws a ClassCastException.
     */
    constructor(first: Any?, second: Any?, function: Function<*>, changed: Int, defaults: Int, classId: Int) {
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = second
        `f$2` = function
        `f$3` = changed
        `f$4` = defaults
    }

    @Composable
    operator fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                Pantalla(`f$0` as Modifier, `f$1` as Modifier, `f$2` as @Composable ColumnScope.() -> Unit)
                return Unit
            }
            1 -> {
                // Here f$3 is read as the item index, not as flags.
                LazyLayoutPinnableItem(`f$0`, `f$3`, `f$1` as LazyLayoutPinnedItemList, `f$2` as @Composable () -> Unit)
                return Unit
            }
            2 -> {
                Cabecera(`f$0` as AnnotatedString, `f$1` as (@Composable () -> Unit)?, `f$2` as () -> Unit)
                return Unit
            }
            3 -> {
                Cabecera(`f$0` as String, `f$1` as (@Composable () -> Unit)?, `f$2` as () -> Unit)
                return Unit
            }
            else -> {
                // The trust constructor puts the Trust in f$1 and the modifier in f$0, the reverse
                // of the other branches, which is why the slots are swapped here.
                ChipConfianza(`f$1` as Trust, `f$0` as Modifier, `f$2` as (() -> Unit)?)
                return Unit
            }
        }
    }
}
