/*
 * On invoke, builds a LifecycleStateObserver from the captured messaging handle, context and five
 * states, and registers it on the owner's lifecycle. It returns a RemoveOnDispose that holds that
 * owner and the same observer.
 */
package app.bravara.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.bravara.core.Messaging

internal class LifecycleObserverEffect(
    private val owner: LifecycleOwner,
    private val messaging: Messaging,
    private val context: Context,
    private val state1: MutableState<Any?>,
    private val state2: MutableState<Any?>,
    private val state3: MutableState<Any?>,
    private val state4: MutableState<Any?>,
    private val state5: MutableState<Any?>,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * p1 is ignored. Each call creates and registers a fresh observer, so two calls without
     * disposal leave two observers attached.
     */
    override fun invoke(p1: Any?): Any? {
        val observer = LifecycleStateObserver(
            messaging = messaging,
            context = context,
            pinLockedFlag = state1,
            pinInput = state2,
            pinError = state3,
            showLock = state4,
            permissions = state5,
        )
        val lifecycle = owner.lifecycle
        lifecycle.addObserver(observer = observer)
        return RemoveOnDispose(0, owner, observer)
    }
}
