/*
 * Handles a click for three related steps, with classId choosing the body. Body 0 starts from the
 * line number that messaging reports. Body 1 builds an international number from a chosen country
 * and local digits. Any other value adds a contact from a name and a share code. Every body reads
 * and writes only the MutableState slots passed in, and moves the flow on by storing P.CLAVE or by
 * resetting flags.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState
import app.bravara.core.Messaging
import app.bravara.core.Paises
import com.evviro.smslab.protocol.Identity

internal class ContinuarLambda(
    private val messaging: Messaging,
    private val dialInput: MutableState<Any?>,
    private val localNumber: MutableState<Any?>,
    private val fullNumber: MutableState<Any?>,
    private val shareText: MutableState<Any?>,
    private val stepState: MutableState<Any?>,
    private val detailsShown: MutableState<Any?>,
    private val shareCodeState: MutableState<Any?>,
    private val recoveredState: MutableState<Any?>,
    private val keyStepFlag: MutableState<Any?>,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke(): Unit {
        // The same target step is written to stepState in body 0 but to keyStepFlag in body 1.
        val step = P.CLAVE
        when (this.classId) {
            0 -> {
                val propioNumero = this.messaging.lineNumber()
                // With no known line number, the number states are handed to bravaraAppIrAlNumero
                // instead of being filled here.
                if (propioNumero == null) {
                    bravaraAppIrAlNumero(this.messaging, this.dialInput, this.localNumber, this.fullNumber, this.shareText, this.stepState)
                } else {
                    this.dialInput.value = propioNumero
                    this.detailsShown.value = true
                    // The identity is created from that number, and its share string is stored.
                    this.shareCodeState.value = this.messaging.createIdentity(propioNumero).shareString()
                    this.recoveredState.value = false
                    this.keyStepFlag.value = false
                    this.stepState.value = step
                }
            }
            1 -> {
                // dialInput must hold a String here, or the cast throws. An unknown country leaves
                // every state unchanged.
                val pais = Paises.de(this.dialInput.value as String)
                if (pais != null) {
                    // For example, a conMas of "+34" and local digits "600" give "+34600" before
                    // normalization.
                    val normalized = Identity.normalize(pais.conMas + (this.localNumber.value as String))
                    this.fullNumber.value = normalized
                    // This reads fullNumber back after the write, so the share text comes from the
                    // normalized number.
                    val shared = this.messaging.createIdentity(this.fullNumber.value as String).shareString()
                    this.shareText.value = shared
                    this.stepState.value = false
                    this.detailsShown.value = false
                    this.shareCodeState.value = false
                    bravaraAppSetFlag(this.recoveredState, false)
                    this.keyStepFlag.value = step
                }
            }
            else -> {
                val name = (this.dialInput.value as String).trim()
                val shareCode = (this.localNumber.value as String).trim()
                val added = this.messaging.addContact(shareCode, name)
                when (added) {
                    is Messaging.AddContactResult.Added -> {
                        // The reload runs first, because it gets detailsShown and could overwrite
                        // it. Writing keyId afterwards keeps the new contact's id.
                        recargar(this.messaging, this.fullNumber, this.shareText, this.stepState, this.detailsShown, this.shareCodeState)
                        this.detailsShown.value = added.keyId
                        this.recoveredState.value = added.recovered
                    }
                    is Messaging.AddContactResult.Invalid -> bravaraAppSetFlag(this.keyStepFlag, true)
                }
            }
        }
        return Unit
        }
}
