/*
 * Holds every value and callback the Ajustes screen needs and, when invoked, forwards them to
 * Ajustes as positional arguments in declaration order. Because the arguments are matched by
 * position, any added, removed or reordered constructor parameter must be mirrored in the call.
 * Swapping two same-typed values, such as onOption3 and onOption4, would still compile but would
 * bind them to different Ajustes parameters.
 */
package app.bravara.ui

import androidx.compose.runtime.Composable
import app.bravara.core.SmsRadio

class AjustesContent(
    private val title: String,
    private val items: List<SmsRadio.Operator>,
    private val smsOperator: SmsRadio.Operator,
    private val values: Map<String, Boolean>,
    private val subtitle: String,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
    private val flag4: Boolean,
    private val onSelect: (Boolean) -> Unit,
    private val onOption1: () -> Unit,
    private val onOption2: () -> Unit,
    private val onOption3: () -> Unit,
    private val onOption4: () -> Unit,
    private val onOption5: () -> Unit,
    private val onOption6: () -> Unit,
    private val onOption7: () -> Unit,
    private val onOption8: () -> Unit,
    private val onOption9: () -> Unit,
    private val onOption10: () -> Unit,
    private val onChange: (String) -> Unit,
    private val onBack: () -> Unit,
    private val onDonate: () -> Unit,
    private val onAbout: () -> Unit
) {
    /**
     * Forwards each field unchanged; this class keeps no state of its own and transforms nothing.
     */
    @Composable
    operator fun invoke() = Ajustes(
        title, items, smsOperator, values, subtitle, flag1, flag2, flag3, flag4,
        onSelect, onOption1, onOption2, onOption3, onOption4, onOption5,
        onOption6, onOption7, onOption8, onOption9, onOption10, onChange,
        onBack, onDonate, onAbout
    )
}
