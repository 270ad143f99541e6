/*
 * Calls pasarLaApp with the held Context and package name; classId picks a branch, but every
 * branch does the same.
 */
package app.bravara.ui

import android.content.Context

class AppKtPasarLambda(
  private val context: Context,
  private val packageName: String,
  private val classId: Int,
) : () -> Unit {

  override fun invoke() {
    when (classId) {
      0 -> {
        pasarLaApp(context, packageName)
        return
      }

      else -> {
        pasarLaApp(context, packageName)
        return
      }
    }
  }
}
