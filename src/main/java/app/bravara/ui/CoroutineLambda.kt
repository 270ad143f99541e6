@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import android.content.Context
import android.view.textclassifier.TextClassifier
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.foundation.text.selection.SelectedTextType
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.text.selection.TextClassifierHelperMethods
import kotlinx.coroutines.CoroutineScope

/**
 * Tres tareas de corrutina, elegidas según [agarra].
 */
class CoroutineLambda (
    private val agarra: Int, // 0 = invocar la acción de destino
    // 1 = crear la sesión de clasificación de texto
    // 2 = poner el estado de destino a verdadero
    private val destino: Any,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Branches 0 and 2 yield Unit; only branch 1 yields a value, the new session.
     */
    override suspend fun invoke(p1: CoroutineScope): Any? =
        when (agarra) {
            0 -> (destino as () -> Unit)()

            // Crea la sesión, la guarda y la devuelve como resultado.
            1 -> (destino as PlatformSelectionBehaviorsImpl).run{
                val session = TextClassifierHelperMethods.createTextClassificationSession(
                    context,
                    selectedTextType,
                )
                // The session is kept on the behaviors object and also returned as the coroutine's
                // result.
                textClassificationSession = session
                session
            }

            else -> (destino as MutableState<Boolean>).run{ value = true }
        }

}

// context, selectedTextType and textClassificationSession are private to the library class: a
// direct access from here would need an accessor inside the library, so each is reached under its
// own name through Privado.kt.
private val PlatformSelectionBehaviorsImpl.context: Context get() = leerPrivado(this, "context")
private val PlatformSelectionBehaviorsImpl.selectedTextType: SelectedTextType get() = leerPrivado(this, "selectedTextType")
private var PlatformSelectionBehaviorsImpl.textClassificationSession: TextClassifier?
    get() = leerPrivado(this, "textClassificationSession")
    set(valor) = escribirPrivado(this, "textClassificationSession", valor)
