/*
 * Starts Android activities from a text state: classId 0 and 1 share the text through a system
 * chooser titled by different string resources, and any other classId opens a donation link built
 * from the text as an amount. A null text does nothing in every branch.
 */
package app.bravara.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState

import app.bravara.R
import app.bravara.core.Donaciones

class ShareOrOpenLambda(
  private val textState: MutableState<String?>,
  private val context: Context,
  private val classId: Int,
) : () -> Unit {

  override fun invoke() {
    when (classId) {
      0 -> {
        textState.value?.let { text ->
          context.startActivity(
            Intent.createChooser(
              Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
              },
              context.getString(R.string.comun_compartir_clave),
            ),
          )
        }
        return
      }

      1 -> {
        textState.value?.let { clave ->
          context.startActivity(
            Intent.createChooser(
              Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, clave)
              },
              context.getString(R.string.verificacion_compartir),
            ),
          )
        }
        return
      }

      else -> {
        // Text that is not a plain integer, e.g. "25€", ends the call; "25" passes 25, with the
        // first configured locale's language, to Donaciones.enlace.
        val monto = textState.value?.toIntOrNull() ?: return
        val enlace = Donaciones.INSTANCE.enlace(
          monto,
          context.resources.configuration.locales[0].language,
        )
        // runCatching swallows any exception from startActivity, such as when no app can open the
        // link.
        runCatching {
          context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(enlace)).addCategory(Intent.CATEGORY_BROWSABLE),
          )
        }
        return
      }
    }
  }
}
