/*
 * Sends a chosen language, together with the context and the language and menu states, to
 * bravaraAppElegirIdioma. Both classId branches make the same call, so classId does not change the
 * result.
 */
package app.bravara.ui

import android.content.Context
import androidx.compose.runtime.MutableState

internal class LanguageSelectLambda(
    private val context: Context,
    private val languageState: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val classId: Int
) : Function1<String, Unit> {
    override fun invoke(language: String) {
        when (this.classId) {
            0 -> bravaraAppElegirIdioma(this.context, this.languageState, this.menuState, language)
            else -> bravaraAppElegirIdioma(this.context, this.languageState, this.menuState, language)
        }
    }
}
