@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties

// Shared by two lambdas; `$m` selects which one runs.
class AppKtLambda81(
    val `$contacto`: Any?,
    val `$historial`: Any?,
    val `$estado`: Any?,
    val `$esperandoClave`: Any?,
    val `$tocado`: Any?,
    val `$m`: Int
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // When `$m` is 0, the captured states are cleared and the screen is set to P.AGREGAR. Any
        // other value passes the same four captures to PopupLayout.updateParameters instead, so
        // their types depend on `$m`.
        when(`$m`) {
            0 -> {
                (`$contacto` as MutableState<String>).value = ""
                (`$historial` as MutableState<String>).value = ""
                (`$estado` as MutableState<Boolean>).value = false
                (`$esperandoClave` as MutableState<Any?>).value = null
                (`$tocado` as MutableState<P>).value = P.AGREGAR
            }
            else -> {
                (`$contacto` as PopupLayout).updateParameters(`$historial` as () -> Unit, `$estado` as PopupProperties, `$esperandoClave` as String, `$tocado` as LayoutDirection)
            }
        }
    }
}
