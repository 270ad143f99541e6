/*
 * Runs one of two composables chosen by $r8$classId: 0 calls FilaAjuste with an AnnotatedString
 * title, and any other value opens a Popup. Both constructors share the same slots with different
 * meanings. f$0 holds the title or the alignment, f$1 the subtitle or the popup properties, f$2
 * the color bits or the packed offset, f$3 the click or dismiss handler, and f$4 the trailing or
 * popup content.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package app.bravara.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset

class `WidgetsKt$$ExternalSyntheticLambda20` {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Any?
    @JvmField val `f$2`: Long
    @JvmField val `f$3`: Function0<*>
    @JvmField val `f$1`: Any?
    @JvmField val `f$4`: Function2<*, *, *>
    /**
     * Changed flags for either call; invoke never forwards them.
     */
    @JvmField val `f$5`: Int

    constructor(alignment: BiasAlignment, offset: Long, onDismissRequest: Function0<*>, properties: PopupProperties, content: ComposableLambdaImpl, changed: Int) {
        `$r8$classId` = 1
        `f$0` = alignment
        `f$2` = offset
        `f$3` = onDismissRequest
        `f$1` = properties
        `f$4` = content
        `f$5` = changed
    }

    constructor(title: AnnotatedString, subtitle: String, color: Long, onClick: Function0<*>, trailing: Function2<*, *, *>, changed: Int) {
        `$r8$classId` = 0
        `f$0` = title
        `f$1` = subtitle
        `f$2` = color
        `f$3` = onClick
        `f$4` = trailing
        `f$5` = changed
    }

    @Composable
    operator fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                val title = `f$0` as AnnotatedString
                val subtitle = `f$1` as String
                FilaAjuste(title, subtitle, Color(`f$2`.toULong()), `f$3` as () -> Unit, `f$4` as @Composable () -> Unit)
                return Unit
            }
            else -> {
                val alignment = `f$0` as BiasAlignment
                val properties = `f$1` as PopupProperties
                val content = `f$4` as @Composable () -> Unit
                // The offset is rebuilt from the packed Long in f$2, so the popup constructor must
                // receive it already in IntOffset's packed form.
                Popup(alignment, IntOffset(`f$2`), `f$3` as () -> Unit, properties, content)
                return Unit
            }
        }
    }
}
