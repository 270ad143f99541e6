/*
 * Creates the first value of a screen state for classId 0, 1 or other: the share string, the start
 * page, or the user's phone number, which is empty when there is no identity.
 */
package app.bravara.ui

import androidx.compose.runtime.mutableStateOf
import app.bravara.core.Messaging

internal class InitialStateLambda(
    private val messaging: Messaging,
    private val classId: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (this.classId) {
        0 -> mutableStateOf(this.messaging.shareString())
        1 -> mutableStateOf(
            if ((this.messaging.hayPin() || !this.messaging.abierto) && !this.messaging.hayPin()) {
                P.BIENVENIDA
            } else {
                P.LISTA
            }
        )
        else -> mutableStateOf(this.messaging.identity()?.phoneNumber ?: "")
    }
}
