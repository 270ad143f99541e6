package app.bravara.core

import android.content.Context
import app.bravara.R
import app.bravara.core.Bloqueo.INSTANCE as Bloqueo
import com.evviro.smslab.protocol.Frame
import com.evviro.smslab.protocol.Identity
import com.evviro.smslab.protocol.Inbox
import com.evviro.smslab.protocol.MessageCodec
import com.evviro.smslab.protocol.Ratchet

/**
 * Fachada de mensajería: identidad, contactos, envío, recepción y bloqueo con PIN.
 */
class Messaging(context: Context) {

    /**
     * The application context is kept so that no Activity is held by this object.
     */
    private val appContext = context.applicationContext
    private val textos = Idiomas.envolver(appContext)
    private val store = Store(appContext)
    private val ratchet = Ratchet(store.ratchetStore())
    private val radio = SmsRadio(appContext)

    /** Resultado de añadir un contacto: la clave o el motivo.*/
    sealed class AddContactResult {
        /** [recovered] indica cuántos mensajes que estaban esperando clave se han recuperado.*/
        data class Added(val keyId: Int, val recovered: Int) : AddContactResult()
        data class Invalid(val reason: String) : AddContactResult()
    }

    sealed class SendResult {
        data class Queued(val messageRowId: Long, val smsCount: Int) : SendResult()
        data class Failed(val reason: String) : SendResult()
    }

    fun identity(): Identity? = store.identity()
    fun shareString(): String? = store.identity()?.shareString()
    fun contacts(): List<Store.StoredContact> = store.contacts()
    fun conversation(contactKeyId: Int): List<Store.StoredMessage> = store.conversation(contactKeyId)

    /** Nombre para mostrar en pantalla.*/
    fun nameOf(contactKeyId: Int): String =
        store.contactByKeyId(contactKeyId)?.name ?: textos.getString(R.string.notif_mensaje_nuevo)

    /**
     * Número de línea de la SIM.
     * null cuando el proveedor no lo expone.
     * */
    fun lineNumber(): String? = radio.lineNumber()

    /** El operador de la SIM, o null si no se conoce.*/
    fun operator(): SmsRadio.Operator? = radio.operator()

    /** País del operador de la SIM, o null si no se conoce.*/
    fun paisDeLaSim(): String? = radio.operator()?.country

    /** SIMs disponibles para enviar.*/
    fun sims(): List<SmsRadio.Sim> = radio.sims()

    fun createIdentity(pin: String): Identity = store.createIdentity(pin)

    fun deleteContact(contactKeyId: Int) = store.deleteContact(contactKeyId)

    fun markVerified(contactKeyId: Int, verified: Boolean) = store.markVerified(contactKeyId, verified)

    /** Número de seguridad compartido con un contacto; null sin identidad o sin contacto.*/
    fun safetyNumber(contactKeyId: Int): String? {
        val identity = store.identity() ?: return null
        val contact = store.contactByKeyId(contactKeyId) ?: return null
        return Identity.safetyNumber(identity.publicKey, contact.contact.publicKey)
    }

    fun mensajesEsperandoClave(): Int = store.mensajesEsperandoClave()

    fun expirePending(): Int = store.expirePending()

    /**
     * Añade un contacto a partir de su texto compartido.
     *
     * Si ya llegaron mensajes suyos antes de tener la clave, quedaron guardados en crudo
     * y se abren ahora.
     *
     * Se rechaza una clave de otra versión en lugar de guardarla.
     * */
    fun addContact(shareText: String, name: String): AddContactResult {
        // The version check runs before parsing, so a key from another version gets its own error
        // instead of the generic invalid one.
        if (Identity.esDeOtraVersion(shareText)) {
            return AddContactResult.Invalid(textos.getString(R.string.error_clave_version))
        }
        val contact = Identity.parseShareString(shareText)
            ?: return AddContactResult.Invalid(textos.getString(R.string.error_clave_invalida))

        store.saveContact(contact, name)
        // The contact stays saved even when no pending message can be opened.
        val recovered = recoverPending(contact)
        return AddContactResult.Added(contact.keyId, recovered)
    }

    /** Recupera los mensajes de un contacto recién aprendido.*/
    private fun recoverPending(contact: Identity.Contact): Int {
        // Without an identity nothing is opened and 0 is returned.
        val identity = store.identity() ?: return 0
        var opened = 0
        val inbox = Inbox(MessageCodec(identity, ratchet), store.frameStore())

        for ((messageId, counter) in store.pendingKeysFor(contact.keyId)) {
            val result = inbox.tryComplete(contact, messageId, counter)
            // Only complete messages are saved and counted.
            if (result is Inbox.Result.Complete) {
                store.saveMessage(
                    contactKeyId = contact.keyId,
                    outgoing = false,
                    body = result.text,
                    messageId = result.messageId,
                    counter = result.counter,
                    state = Store.State.RECEIVED,
                    smsCount = result.fragments,
                )
                opened++
            }
        }

        return opened
    }

    /** Número de SMS que costaría el texto; 0 sin identidad.*/
    fun costOf(text: String): Int = costDetailOf(text)?.smsCount ?: 0

    fun costDetailOf(text: String): MessageCodec.Cost? {
        val identity = store.identity() ?: return null
        // Empty text costs zero SMS without calling the codec, so costOf("") is 0.
        if (text.isEmpty()) return MessageCodec.Cost(0, 0, 125, false)
        return MessageCodec(identity, ratchet).costOf(text)
    }

    /**
     * Envía un mensaje.
     *
     * @param simId por qué SIM salir; null, la predeterminada.
     * */
    fun send(contactKeyId: Int, text: String, simId: Int? = null): SendResult {
        val identity = store.identity()
            ?: return SendResult.Failed(textos.getString(R.string.error_sin_identidad))
        val contact = store.contactByKeyId(contactKeyId)
            ?: return SendResult.Failed(textos.getString(R.string.error_contacto_desconocido))
        if (text.isEmpty()) return SendResult.Failed(textos.getString(R.string.error_mensaje_vacio))

        // Se comprueba el coste antes de cifrar, para que el ratchet no avance con un
        // mensaje que no se va a enviar.
        val cost = costOf(text)
        // MAX_SMS is 4, so a text costing 5 SMS is refused here, before encode runs.
        if (cost > MAX_SMS) {
            return SendResult.Failed(textos.getString(R.string.error_demasiados_sms, cost, MAX_SMS))
        }

        // encode can still refuse a text that passed the SMS count. It reports the byte size and
        // the maximum.
        val outgoing = try {
            MessageCodec(identity, ratchet).encode(contact.contact, text)
        } catch (e: MessageCodec.TooLongException) {
            return SendResult.Failed(textos.getString(R.string.error_mensaje_largo, e.bytes, e.max))
        }

        val counter = outgoing.counter

        // Se guarda antes de encolar en la radio.
        val rowId = store.saveMessage(
            contactKeyId = contactKeyId,
            outgoing = true,
            body = text,
            messageId = outgoing.messageId,
            counter = counter,
            state = Store.State.QUEUED,
            smsCount = outgoing.smsCount,
        )

        // Every frame is sent with the same trackingId, so onSendResult updates one message row no
        // matter which fragment reports.
        for ((index, frame) in outgoing.frames.withIndex()) {
            val result = radio.send(
                destination = contact.contact.phoneNumber,
                port = SmsRadio.PORT,
                payload = frame,
                subscriptionId = simId,
                rowId = rowId,
                // Se indica si es el último fragmento del mensaje.
                isLastPart = index == outgoing.frames.lastIndex,
            )

            // A rejection stops the loop. Frames already handed to the radio stay sent, and the
            // ratchet has already advanced for this message.
            if (result is SmsRadio.Result.Rejected) {
                store.updateState(rowId, Store.State.FAILED)
                return SendResult.Failed(result.reason)
            }
        }

        return SendResult.Queued(rowId, outgoing.smsCount)
    }

    sealed class InboundResult {
        data class Message(val contactKeyId: Int, val text: String) : InboundResult()
        data class Incomplete(val contactKeyId: Int, val received: Int, val total: Int) : InboundResult()
        /** Mensaje de quien aún no hay clave: se guarda en crudo y se abre con el contacto.*/
        data class Waiting(val senderKeyId: Int) : InboundResult()
        /** La app está bloqueada: se guardó sin leer.*/
        data object Bloqueada : InboundResult()
        data object Ignored : InboundResult()
    }

    /**
     * Procesa un SMS binario entrante.
     *
     * Con la app bloqueada se guarda sin descifrar y se procesa al desbloquear.
     * */
    fun onInboundPayload(bytes: ByteArray): InboundResult {
        // While locked, the raw bytes are stored before any decoding, so even a frame that
        // Frame.decode would reject is kept until unlock.
        if (!Bloqueo.abierto) {
            store.guardarTramaBloqueada(bytes)
            return InboundResult.Bloqueada
        }

        val frame = Frame.decode(bytes) ?: return InboundResult.Ignored
        val contact = store.contactByKeyId(frame.senderKeyId)

        if (contact == null) {
            // Sin contacto solo se guardan mensajes de la versión 1, para abrirlos
            // cuando llegue su clave.
            return if (frame.version == 1 && frame.type == Frame.Type.MESSAGE) {
                store.frameStore().save(frame.senderKeyId, frame)
                notifyChange()
                InboundResult.Waiting(frame.senderKeyId)
            } else {
                InboundResult.Ignored
            }
        }

        // Without an identity, a frame from a known contact is dropped, not stored.
        val identity = store.identity() ?: return InboundResult.Ignored
        val inbox = Inbox(MessageCodec(identity, ratchet), store.frameStore())

        // Inbox.accept gets the raw bytes, not the decoded frame.
        return when (val r = inbox.accept(contact.contact, bytes)) {
            is Inbox.Result.Complete -> {
                store.saveMessage(
                    contactKeyId = contact.contact.keyId,
                    outgoing = false,
                    body = r.text,
                    messageId = r.messageId,
                    counter = r.counter,
                    state = Store.State.RECEIVED,
                    smsCount = r.fragments,
                )
                notifyChange()
                InboundResult.Message(contact.contact.keyId, r.text)
            }
            is Inbox.Result.Incomplete ->
                InboundResult.Incomplete(contact.contact.keyId, r.received, r.total)
            else -> InboundResult.Ignored
        }
    }

    /** Actualiza el estado de un mensaje con lo que informa la radio.*/
    fun onSendResult(rowId: Long, queued: Boolean, delivered: Boolean, errorCode: Int = 0) {
        // -1 marks a report with no message row. It returns before notifying.
        if (rowId == SendResultReceiver.SIN_FILA) return
        // A queued but undelivered report changes no state, yet listeners are still notified.
        when {
            !queued -> store.updateState(rowId, Store.State.FAILED, errorCode)
            delivered -> store.markSentIfQueued(rowId)
        }
        notifyChange()
    }

    val abierto: Boolean get() = Bloqueo.abierto

    fun bloquear() {
        Bloqueo.cerrar()
    }

    fun hayPin(): Boolean = store.hayPin()

    fun establecerPin(pin: String) {
        store.establecerPin(pin)
    }

    fun cambiarPin(pin: String): Boolean = store.cambiarPin(pin)

    fun hayCoaccion(): Boolean = store.hayCoaccion()

    /** Fija el PIN de coacción; se rechaza si coincide con el PIN real.*/
    fun establecerCoaccion(pin: String): Boolean {
        // A duress PIN equal to the real PIN is refused and nothing is stored.
        if (store.esElPin(pin)) return false
        store.establecerCoaccion(pin)
        return true
    }

    fun quitarCoaccion() {
        store.quitarCoaccion()
    }

    fun borrarAlFallar(): Boolean = store.borrarAlFallar()

    fun establecerBorrarAlFallar(activo: Boolean) {
        store.establecerBorrarAlFallar(activo)
    }

    /** Intentos fallidos que siguen contando.*/
    fun intentosVigentes(): Int = store.intentosVigentes(OLVIDO_INTENTOS_MS, MAX_INTENTOS)

    /** Abre con un PIN y, si se abre, procesa lo que se recibió estando bloqueada.*/
    fun desbloquear(pin: String): Store.Apertura {
        // Store.desbloquear takes the attempt limit before the time window. intentosVigentes
        // passes them the other way round.
        val apertura = store.desbloquear(pin, MAX_INTENTOS, OLVIDO_INTENTOS_MS)
        if (apertura is Store.Apertura.Abierta) {
            abrirPendientes()
        }
        return apertura
    }

    /** Procesa las tramas guardadas mientras la app estaba bloqueada.*/
    private fun abrirPendientes() {
        // Expired entries are cleared before the frames stored while locked are replayed.
        store.expirePending()
        val tramas = store.tramasBloqueadas()
        if (tramas.isNotEmpty()) {
            // The stored frames are cleared before the replay. The lock is open by now, so
            // onInboundPayload processes each frame instead of storing it again. A frame that
            // comes back Ignored is not kept.
            store.vaciarTramasBloqueadas()
            for (trama in tramas) {
                onInboundPayload(trama)
            }
        }
    }

    /** Borra todos los datos de la app, incluida la caché.*/
    fun destroyEverything() {
        store.destroyEverything()
        // delete is called on every entry, each folder after its contents. A failure does not stop
        // the walk, because the running result is combined after the call.
        appContext.cacheDir.walkBottomUp().fold(true) { ok, file -> (file.delete() || !file.exists()) && ok }
    }

    companion object {
        /** Intentos de PIN fallidos permitidos.*/
        const val MAX_INTENTOS: Int = 3

        /** Máximo de SMS por mensaje.*/
        const val MAX_SMS: Int = 4

        /** Tiempo tras el que se olvidan los intentos fallidos.*/
        const val OLVIDO_INTENTOS_MS: Long = 60L * 60 * 1000

        private val changeListeners = mutableListOf<() -> Unit>()

        /**
         * Listeners are kept in the companion, so they are shared by every Messaging instance.
         */
        @Synchronized
        fun addChangeListener(listener: () -> Unit) { changeListeners.add(listener) }

        @Synchronized
        fun removeChangeListener(listener: () -> Unit) { changeListeners.remove(listener) }

        @Synchronized
        internal fun notifyChange() {
            // Listeners run on a copy, so a listener may remove itself during the call.
            // runCatching keeps one failing listener from stopping the rest.
            for (listener in changeListeners.toList()) {
                runCatching { listener() }
            }
        }
    }
}
