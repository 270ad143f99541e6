/*
 * Runs one of two bodies chosen by `$m`. With 0 it resets the name, key, touched-flag and result
 * states and shows the AGREGAR screen. With any other value the same five slots are reread as a
 * PopupLayout and the arguments to pass to its updateParameters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties

// Shared by two lambdas; `$m` selects which one runs.
class AbrirAgregarLambda(
    val `$nombre`: Any?,
    val `$clave`: Any?,
    val `$tocada`: Any?,
    val `$exito`: Any?,
    val `$pantalla`: Any?,
    val `$m`: Int
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when(`$m`) {
            // The resets run before the screen switch, so AGREGAR opens with an empty form and no
            // stale result.
            0 -> {
                (`$nombre` as MutableState<String>).value = ""
                (`$clave` as MutableState<String>).value = ""
                (`$tocada` as MutableState<Boolean>).value = false
                (`$exito` as MutableState<Any?>).value = null
                (`$pantalla` as MutableState<P>).value = P.AGREGAR
            }
            else -> {
                (`$nombre` as PopupLayout).updateParameters(`$clave` as () -> Unit, `$tocada` as PopupProperties, `$exito` as String, `$pantalla` as LayoutDirection)
            }
        }
    }
}
