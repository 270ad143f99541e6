/*
 * Runs clipboard actions on shared states: classId 1, which the three-argument constructor fixes,
 * pastes clipboard text into textState and raises the flag through bravaraAppSetFlag, while every
 * other classId copies textState to the clipboard and sets showState.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

class AppKtClipboardLambda(
  private val textState: MutableState<String?>,
  private val clipboard: ClipboardManager,
  private val showState: MutableState<Boolean>,
  private val classId: Int,
) : () -> Unit {

  constructor(
    clipboard: ClipboardManager,
    textState: MutableState<String?>,
    showState: MutableState<Boolean>,
  ) : this(textState, clipboard, showState, 1)

  override fun invoke() {
    when (classId) {
      0 -> {
        // showState is set even when textState is null and nothing was copied.
        textState.value?.let { clipboard.setText(AnnotatedString(it)) }
        showState.value = true
        return
      }

      1 -> {
        // A clipboard without text yields an empty string rather than null.
        textState.value = clipboard.getText()?.text.orEmpty()
        bravaraAppSetFlag(showState, true)
        return
      }

      else -> {
        textState.value?.let { clipboard.setText(AnnotatedString(it)) }
        showState.value = true
        return
      }
    }
  }
}
