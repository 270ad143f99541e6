/*
 * Reacts to the host lifecycle. On each stop, if a PIN is set, messaging is locked and the lock
 * screen states are reset to a locked, empty, error-free input. On each start, the permission
 * status is read again. All other events are ignored.
 */
package app.bravara.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.bravara.core.Messaging

internal class LifecycleStateObserver(
    private val messaging: Messaging,
    private val context: Context,
    private val pinLockedFlag: MutableState<Any?>,
    private val pinInput: MutableState<Any?>,
    private val pinError: MutableState<Any?>,
    private val showLock: MutableState<Any?>,
    private val permissions: MutableState<Any?>
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // Lock the app again when a PIN is set
                if (this.messaging.hayPin()) {
                    this.messaging.bloquear()
                    this.pinLockedFlag.value = true
                    // Clearing the input and the error means the next unlock starts with an empty
                    // field and no old message.
                    this.pinInput.value = ""
                    this.pinError.value = null
                    bravaraAppSetFlag(this.showLock, false)
                }
            }
            Lifecycle.Event.ON_START -> {
                // Reading the status on every start picks up permissions that were changed in
                // system settings while the app was in the background.
                this.permissions.value = estadoPermisos(this.context)
            }
            else -> return
        }
    }
}
