/*
 * Keeps the app's local data in one SQLite database opened through Db: the identity, contacts,
 * messages, incoming SMS frames waiting to be joined, delivery markers, ratchet state and skipped
 * message keys. Most sensitive columns are sealed and opened through Bloqueo, whose session key
 * comes from PinVault when a PIN is set or unlocked, so reads of sealed columns depend on that key
 * being present. A single "lock" row holds the PIN data: salt, wrapped key, a signed failure
 * counter, the wipe-on-failure flag and the duress verifier. The inner RatchetStore and FrameStore
 * implement the protocol library's storage interfaces over the same db field. destroyEverything
 * deletes the file and swaps in a fresh Db.
 */
package app.bravara.core

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import app.bravara.core.Bloqueo.INSTANCE as Bloqueo
import com.evviro.smslab.protocol.Frame
import com.evviro.smslab.protocol.Identity
import com.evviro.smslab.protocol.Inbox
import com.evviro.smslab.protocol.Ratchet
import java.security.MessageDigest

/**
 * Almacén local sobre SQLite: identidad, contactos, mensajes, tramas pendientes, estado del ratchet y bloqueo
 * por PIN. Las operaciones que tocan varias tablas van en transacciones.
 */
class Store(ctx: Context) {
    /**
     * Application context, used to reopen Db and delete the database file in destroyEverything.
     */
    private val app = ctx.applicationContext
    /**
     * A var because destroyEverything replaces it; every method, including those of the inner
     * classes, reads this field on each call and so uses the new database.
     */
    private var db = Db(app)
    private val vault = KeyVault()
    private val pinVault = PinVault()

    // ---- Bloqueo por PIN -------------------------------------------------------------------------------------------------

    /** Hay PIN fijado. */
    fun hayPin(): Boolean =
        db.readableDatabase.query("lock", arrayOf("1"), null, null, null, null, null, "1")
            .use { it.moveToFirst() }

    /**
     * Fija el PIN. Con la clave nueva vuelve a sellar, en la misma transacción, la identidad, los contactos y los
     * cuerpos de los mensajes.
     */
    fun establecerPin(pin: String) {
        // All three reads run before Bloqueo.abrir installs the new key and before the
        // transaction, so they capture the rows as they are now; the transaction then writes them
        // back sealed with the new key.
        val yo = identidadEnClaro()
        val contactos = contactosEnClaro()
        val cuerpos = cuerposEnClaro()
        // crear returns both the form to persist (salt plus wrapped key) and the raw key used to
        // seal from here on.
        val (sellado, clave) = pinVault.crear(pin)
        Bloqueo.abrir(clave)
        db.writableDatabase.transaccion {
            guardarSellado(this, sellado)
            // The destructured clave shadows the outer one: inside this block it is the identity's
            // private key bytes, not the new PIN key.
            yo?.let { (clave, telefono, creada) ->
                replace("identity", null, ContentValues().apply {
                    put("id", 1)
                    put("sealed_private_key", Bloqueo.sellarBytes(clave))
                    put("phone", Bloqueo.sellar(telefono))
                    put("created_at", creada)
                })
            }
            // Only the three sealed columns are rewritten per key_id; verified, key_changed and
            // created_at keep their values.
            contactos.forEach { (id, c) ->
                update("contacts", ContentValues().apply {
                    put("public_key", Bloqueo.sellarBytes(c.first))
                    put("phone", Bloqueo.sellar(c.second))
                    put("name", Bloqueo.sellar(c.third))
                }, "key_id = ?", arrayOf(id.toString()))
            }
            cuerpos.forEach { (id, cuerpo) ->
                update("messages", ContentValues().apply { put("body", Bloqueo.sellar(cuerpo)) },
                    "id = ?", arrayOf(id.toString()))
            }
        }
    }

    /**
     * Intenta desbloquear con [pin] y deja la clave de la sesión abierta en [Bloqueo]. El recuento de fallos
     * espacia los intentos (ver [ESPERAS]) o, si está activo borrar al fallar, cuenta los que quedan hasta
     * [intentosMax]. Los fallos más antiguos que [ventanaMs] no cuentan.
     */
    fun desbloquear(pin: String, intentosMax: Int, ventanaMs: Long): Apertura {
        // With no lock row there is no PIN, and this returns before the duress check, so a duress
        // PIN only takes effect once a PIN exists.
        val sellado = leerSellado() ?: return Apertura.SinPin
        // Checked before any wait or count, so entering the duress PIN is never delayed and never
        // recorded as a failure.
        if (esCoaccion(pin)) return Apertura.Coaccion
        val borrar = borrarAlFallar()
        // leerIntentos has already reset counts older than the window and replaced a counter with
        // a bad signature by the cap.
        val (fallos, ultimo) = leerIntentos(ventanaMs, intentosMax)
        if (!borrar) {
            // Example: fallos 3 and the last failure 10 000 ms ago gives 30 000 - 10 000 = 20 000
            // ms still to wait, so the PIN is not even tried. With wipe on, no wait applies.
            val espera = (ultimo + esperaTras(fallos)) - System.currentTimeMillis()
            if (espera > 0) return Apertura.Esperando(espera)
        }
        // A null key means the PIN does not open the wrapped key.
        val clave = pinVault.abrir(pin, sellado)
        if (clave != null) {
            Bloqueo.abrir(clave)
            // Success clears the counter and signs the cleared values.
            registrarIntentos(0, borrar)
            return Apertura.Abierta
        }
        // Without borrar the count is capped at MAX_INTENTOS_CONTADOS (6): beyond that, every failure
        // repeats the longest wait of 3 600 000 ms. With borrar it counts on until intentosMax.
        val nuevo = if (borrar) fallos + 1 else (fallos + 1).coerceAtMost(MAX_INTENTOS_CONTADOS)
        registrarIntentos(nuevo, borrar)
        // Example with wipe on: intentosMax 10 and fallos 4 give nuevo 5 and restantes 5, and the
        // wait is 0. With wipe off, restantes is null and nuevo 3 gives a 30 000 ms wait.
        val restantes = if (borrar) (intentosMax - nuevo).coerceAtLeast(0) else null
        return Apertura.Fallida(restantes, if (borrar) 0 else esperaTras(nuevo))
    }

    /** ¿Abre [pin] el sellado actual? Si no hay PIN, nada lo abre. */
    fun esElPin(pin: String): Boolean = leerSellado()?.let { pinVault.abrir(pin, it) } != null

    /**
     * The count as desbloquear would see it: zero outside the window, the cap if the signature
     * does not match.
     */
    fun intentosVigentes(ventanaMs: Long, intentosMax: Int): Int = leerIntentos(ventanaMs, intentosMax).cuantos

    /**
     * Outcome of desbloquear; only Abierta leaves a key in Bloqueo.
     */
    sealed class Apertura {
        /** Abierta; queda la clave abierta en [Bloqueo]. */
        data object Abierta : Apertura()

        /** El PIN introducido es el de coacción. */
        data object Coaccion : Apertura()

        /**
         * restantes is null when wipe-on-failure is off; esperaMs is 0 when it is on.
         */
        data class Fallida(val restantes: Int?, val esperaMs: Long) : Apertura()
        /**
         * Milliseconds left before the next try is weighed; the PIN entered was not checked.
         */
        data class Esperando(val restanteMs: Long) : Apertura()
        data object SinPin : Apertura()
    }

    /** Cambia el PIN. La clave vigente sigue siendo válida: no hay que tocar el sellado en reposo. */
    fun cambiarPin(nuevoPin: String): Boolean {
        // Needs an open session: without a key in Bloqueo it returns false and the lock row is
        // left as it was.
        val clave = Bloqueo.clave() ?: return false
        val sellado = pinVault.cambiar(clave, nuevoPin)
        // guardarSellado also resets and re-signs the failure counter.
        db.writableDatabase.transaccion { guardarSellado(this, sellado) }
        return true
    }

    /**
     * False when there is no lock row.
     */
    fun borrarAlFallar(): Boolean =
        db.readableDatabase.query("lock", arrayOf("borrar_al_fallar"), null, null, null, null, null, "1")
            .use { it.moveToFirst() && it.getInt(0) != 0 }

    /** Conmuta la destrucción al fallar. Reinicia el contador de intentos y lo vuelve a firmar. */
    fun establecerBorrarAlFallar(activo: Boolean) {
        // Changes the existing lock row only; it is created by guardarSellado when a PIN is first
        // set.
        db.writableDatabase.update("lock", ContentValues().apply {
            put("borrar_al_fallar", if (activo) 1 else 0)
            put("attempts", 0)
            put("last_attempt", 0L)
            // The signature covers count, time and flag together, so changing the flag without
            // re-signing would make leerIntentos treat the counter as tampered.
            put("firma", pinVault.firmar(0, 0L, activo))
        }, null, null)
    }

    /** Fija el PIN de coacción. No se guarda: solo su verificador con sal. */
    fun establecerCoaccion(pin: String) {
        // A fresh salt each time, so the same duress PIN gives a different stored verifier.
        val salt = pinVault.saltNuevo()
        db.writableDatabase.update("lock", ContentValues().apply {
            put("duress_salt", salt)
            put("duress_hmac", pinVault.verificadorCoaccion(pin, salt))
        }, null, null)
    }

    /**
     * With both columns null, hayCoaccion and esCoaccion report no duress PIN.
     */
    fun quitarCoaccion() {
        db.writableDatabase.update("lock", ContentValues().apply {
            putNull("duress_salt")
            putNull("duress_hmac")
        }, null, null)
    }

    fun hayCoaccion(): Boolean =
        db.readableDatabase.query("lock", arrayOf("duress_hmac"), null, null, null, null, null, "1")
            .use { it.moveToFirst() && !it.isNull(0) }

    /**
     * False when there is no lock row or either duress column is null.
     */
    private fun esCoaccion(pin: String): Boolean = db.readableDatabase.query(
        "lock", arrayOf("duress_salt", "duress_hmac"), null, null, null, null, null, "1"
    ).use {
        if (!it.moveToFirst() || it.isNull(0) || it.isNull(1)) return@use false
        val calculado = pinVault.verificadorCoaccion(pin, it.getBlob(0))
        val guardado = it.getBlob(1)
        // Comparación en tiempo constante
        calculado.size == guardado.size && calculado.indices.fold(0) { a, i -> a or (calculado[i].toInt() xor guardado[i].toInt()) } == 0
    }

    /**
     * Null means no PIN is set; a present row is expected to hold both salt and wrapped key.
     */
    private fun leerSellado(): PinVault.Sellado? = db.readableDatabase.query(
        "lock", arrayOf("salt", "wrapped_key"), null, null, null, null, null, "1"
    ).use {
        if (!it.moveToFirst()) null
        else PinVault.Sellado(it.getBlob(0)!!, it.getBlob(1)!!)
    }

    /**
     * The db parameter shadows the field, so the writes join the caller's transaction.
     */
    private fun guardarSellado(db: SQLiteDatabase, sellado: PinVault.Sellado) {
        // Reads the current wipe flag so the new signature matches what leerIntentos will read
        // back.
        val borrar = db.query("lock", arrayOf("borrar_al_fallar"), null, null, null, null, null, "1")
            .use { it.moveToFirst() && it.getInt(0) != 0 }
        val valores = ContentValues().apply {
            put("salt", sellado.salt)
            put("wrapped_key", sellado.claveEnvuelta)
            put("attempts", 0)
            put("last_attempt", 0L)
            put("firma", pinVault.firmar(0, 0L, borrar))
        }
        // Update first so an existing row keeps its duress and wipe columns; only when no row was
        // changed is row id 1 inserted.
        if (db.update("lock", valores, "id = ?", arrayOf("1")) == 0) {
            valores.put("id", 1)
            db.insert("lock", null, valores)
        }
    }

    /**
     * No lock row gives zero failures at time 0.
     */
    private fun leerIntentos(ventana: Long, maximo: Int): Intentos = db.readableDatabase.query(
        "lock", arrayOf("attempts", "last_attempt", "firma", "borrar_al_fallar"), null, null, null, null, null, "1"
    ).use {
        if (!it.moveToFirst()) return@use Intentos(0, 0L)
        val n = it.getInt(0)
        val ultimo = it.getLong(1)
        val borrar = it.getInt(3) != 0
        if (!pinVault.firmaValida(n, ultimo, borrar, it.getBlob(2))) {
            // Alguien manipuló el contador desde fuera de la app. No se premia: se trata como el tope.
            return@use Intentos(if (borrar) maximo - 1 else MAX_INTENTOS_CONTADOS, ultimo)
        }
        // Example: a 900 000 ms window and a last failure 1 000 000 ms ago give a count of 0.
        if (n == 0 || System.currentTimeMillis() - ultimo > ventana) return@use Intentos(0, 0L)
        Intentos(n, ultimo)
    }

    private fun registrarIntentos(n: Int, borrar: Boolean) {
        // A reset stores time 0, the same values guardarSellado and establecerBorrarAlFallar
        // write.
        val ahora = if (n == 0) 0L else System.currentTimeMillis()
        db.writableDatabase.update("lock", ContentValues().apply {
            put("attempts", n)
            put("last_attempt", ahora)
            put("firma", pinVault.firmar(n, ahora, borrar))
        }, null, null)
    }

    /**
     * cuantos failures, the last one at cuando in epoch milliseconds.
     */
    data class Intentos(val cuantos: Int, val cuando: Long)

    /**
     * The index is clamped: 0 to 2 failures give 0, 3 gives 30 000 ms, 6 or more give 3 600 000
     * ms.
     */
    private fun esperaTras(fallos: Int): Long = ESPERAS[fallos.coerceIn(0, ESPERAS.lastIndex)]

    /** Saca la identidad en claro para poder volver a sellarla con otra clave (al fijar el PIN). */
    private fun identidadEnClaro(): Triple<ByteArray, String, Long>? =
        db.readableDatabase.query("identity", arrayOf("sealed_private_key", "phone", "created_at"), null, null, null, null, null)
            .use {
                if (!it.moveToFirst()) null
                else {
                    // If KeyVault cannot unseal the key, the whole identity comes back null and
                    // establecerPin leaves the identity row untouched.
                    val clave = runCatching { vault.unseal(it.getBlob(0)) }.getOrNull()
                    if (clave == null) null else Triple(clave, it.getString(1), it.getLong(2))
                }
            }

    /**
     * Each entry is key_id with public key, phone and name as read from the row.
     */
    private fun contactosEnClaro(): List<Pair<Int, Triple<ByteArray, String, String>>> {
        val res = mutableListOf<Pair<Int, Triple<ByteArray, String, String>>>()
        db.readableDatabase.query("contacts", arrayOf("key_id", "public_key", "phone", "name"), null, null, null, null, null).use {
            while (it.moveToNext()) {
                res += it.getInt(0) to Triple(it.getBlob(1), it.getString(2), it.getString(3))
            }
        }
        return res
    }

    /**
     * Message id with its body column as stored.
     */
    private fun cuerposEnClaro(): List<Pair<Long, String>> {
        val res = mutableListOf<Pair<Long, String>>()
        db.readableDatabase.query("messages", arrayOf("id", "body"), null, null, null, null, null).use {
            while (it.moveToNext()) res += it.getLong(0) to it.getString(1)
        }
        return res
    }

    /** Borra la base y las claves de [KeyVault] y [PinVault], y cierra [Bloqueo]. */
    fun destroyEverything() {
        // Closed before the file is deleted, then a new empty Db is created for later calls.
        db.close()
        app.deleteDatabase("bravara.db")
        db = Db(app)   // reabre una base vacía para esta instancia
        // The Store holds no keys after this, so nothing sealed before can be opened again.
        vault.destroy()
        pinVault.destroy()
        Bloqueo.cerrar()
    }

    // ---- Identidad -------------------------------------------------------------------------------------------------------

    fun identity(): Identity? = db.readableDatabase.query("identity", arrayOf("sealed_private_key", "phone"), null, null, null, null, null).use {
        // No identity row gives null.
        if (!it.moveToFirst()) null
        else {
            val sealed = it.getBlob(0)
            // The phone is opened first; if Bloqueo cannot open it, the identity is null.
            val phone = Bloqueo.abrirTexto(it.getString(1))
            // A private key that cannot be opened, or an exception from restore, also gives null.
            if (phone == null) null else
                try { Identity.restore(Bloqueo.abrirBytes(sealed) ?: return@use null, phone) } catch (e: Exception) { null }
        }
    }

    /**
     * Row id is fixed at 1, so replace overwrites any earlier identity.
     */
    fun createIdentity(phone: String): Identity {
        val id = Identity.generate(phone)
        val sealed = Bloqueo.sellarBytes(Identity.exportPrivateKeyForSealedStorage(id))
        db.writableDatabase.replace("identity", null, ContentValues().apply {
            put("id", 1); put("sealed_private_key", sealed); put("phone", Bloqueo.sellar(id.phoneNumber)); put("created_at", System.currentTimeMillis())
        })
        return id
    }

    // ---- Contactos -------------------------------------------------------------------------------------------------------

    fun saveContact(contact: Identity.Contact, name: String) {
        // Uses the digit matching of contactByPhone, so a number written with or without a prefix
        // can match an existing contact.
        val existing = contactByPhone(contact.phoneNumber)
        // Same phone but a different keyId means the contact's key changed; otherwise this is
        // null.
        val replacesChangedKey = existing?.takeIf { it.contact.keyId != contact.keyId }
        db.writableDatabase.transaccion {
            if (replacesChangedKey != null) {
                val oldId = replacesChangedKey.contact.keyId.toString()
                // Frames, ratchet state and skipped keys tied to the old key id are deleted with
                // the old contact row in one transaction; its messages are not deleted here.
                delete("contacts", "key_id = ?", arrayOf(oldId))
                delete("pending_frames", "contact_key_id = ?", arrayOf(oldId))
                delete("ratchet", "contact_key_id = ?", arrayOf(oldId))
                delete("ratchet_saltadas", "contact_key_id = ?", arrayOf(oldId))
            }
            // replace rewrites the whole row, so re-saving a contact sets created_at to now and
            // key_changed to 1 only when an old key was removed.
            replace("contacts", null, ContentValues().apply {
                put("key_id", contact.keyId); put("public_key", Bloqueo.sellarBytes(contact.publicKey))
                put("phone", Bloqueo.sellar(contact.phoneNumber)); put("name", Bloqueo.sellar(name))
                put("key_changed", if (replacesChangedKey != null) 1 else 0); put("created_at", System.currentTimeMillis())
            })
        }
    }

    /**
     * Null when there is no row or its sealed columns cannot be opened.
     */
    fun contactByKeyId(keyId: Int): StoredContact? =
        db.readableDatabase.query("contacts", arrayOf("public_key", "phone", "name", "verified", "key_changed"),
            "key_id = ?", arrayOf(keyId.toString()), null, null, null)
            .use { if (it.moveToFirst()) it.toContact() else null }

    fun contactByPhone(phone: String): StoredContact? {
        // Only digits are compared; a phone with no digits matches nothing.
        val digits = phone.filter { it.isDigit() }
        if (digits.isEmpty()) return null
        val contacts = contacts()
        // Primero igualdad exacta: es la respuesta que nadie discute.
        contacts.firstOrNull { it.contact.phoneNumber.filter { c -> c.isDigit() } == digits }?.let { return it }
        // Después el mismo número escrito con o sin prefijo. Solo si el número es lo bastante largo, para no
        // confundir números cortos.
        if (digits.length >= 7) contacts.firstOrNull {
            val p = it.contact.phoneNumber.filter { c -> c.isDigit() }
            p.length >= 7 && (p.endsWith(digits) || digits.endsWith(p))
        }?.let { return it }
        return null
    }

    /**
     * Every row is opened; rows that fail are left out, and the rest are sorted by lowercase name.
     */
    fun contacts(): List<StoredContact> = buildList {
        db.readableDatabase.query("contacts", arrayOf("public_key", "phone", "name", "verified", "key_changed"),
            null, null, null, null, null)
            .use { while (it.moveToNext()) it.toContact()?.let(::add) }
    }.sortedBy { it.name.lowercase() }

    /** Devuelve null si alguna columna no se puede abrir con [Bloqueo]; la fila se omite. */
    private fun Cursor.toContact(): StoredContact? {
        // Column positions follow the query order: public_key, phone, name, verified, key_changed.
        val publicKey = Bloqueo.abrirBytes(getBlob(0)) ?: return null
        val phone = Bloqueo.abrirTexto(getString(1)) ?: return null
        val name = Bloqueo.abrirTexto(getString(2)) ?: return null
        return StoredContact(Identity.Contact(publicKey, phone), name, getInt(3) != 0, getInt(4) != 0)
    }
    data class StoredContact(val contact: Identity.Contact, val name: String, val verified: Boolean, val keyChanged: Boolean)

    /**
     * Clearing verification leaves key_changed as it is.
     */
    fun markVerified(keyId: Int, verified: Boolean) {
        db.writableDatabase.update("contacts", ContentValues().apply {
            put("verified", if (verified) 1 else 0)
            if (verified) put("key_changed", 0)   // confirmar la clave cierra la alerta de cambio de clave
        }, "key_id = ?", arrayOf(keyId.toString()))
    }

    /**
     * The contact row, its messages and its pending frames go in one transaction; the rollback in
     * transaccion keeps all three if one delete throws.
     */
    fun deleteContact(keyId: Int) = db.writableDatabase.transaccion {
        val id = keyId.toString()
        delete("contacts", "key_id = ?", arrayOf(id)); delete("messages", "contact_key_id = ?", arrayOf(id))
        delete("pending_frames", "contact_key_id = ?", arrayOf(id))
    }

    // ---- Mensajes --------------------------------------------------------------------------------------------------------

    fun saveMessage(contactKeyId: Int, outgoing: Boolean, body: String, messageId: Int, counter: Int, state: State, smsCount: Int): Long =
        db.writableDatabase.insert("messages", null, ContentValues().apply {
            // Only the body is sealed; the return value is the new row id from insert.
            put("contact_key_id", contactKeyId); put("outgoing", if (outgoing) 1 else 0); put("body", Bloqueo.sellar(body))
            put("message_id", messageId); put("counter", counter); put("state", state.name); put("sms_count", smsCount)
            put("created_at", System.currentTimeMillis())
        })

    /**
     * The changed-row count is discarded.
     */
    fun updateState(localId: Long, state: State, errorCode: Int = 0) = db.writableDatabase.update(
        "messages", ContentValues().apply { put("state", state.name); put("error_code", errorCode) }, "id = ?", arrayOf(localId.toString())
    ).let { Unit }

    /**
     * Moves QUEUED to SENT only, so a message already DELIVERED or FAILED keeps its state.
     */
    fun markSentIfQueued(localId: Long) = db.writableDatabase.execSQL(
        "UPDATE messages SET state = ? WHERE id = ? AND state = ?", arrayOf<Any>(State.SENT.name, localId, State.QUEUED.name)
    )

    /**
     * Fetches the newest limit rows by created_at, then reverses them so the list runs oldest to
     * newest.
     */
    fun conversation(contactKeyId: Int, limit: Int = 200): List<StoredMessage> {
        val out = mutableListOf<StoredMessage>()
        db.readableDatabase.query("messages",
            arrayOf("id", "contact_key_id", "outgoing", "body", "state", "sms_count", "created_at", "error_code"),
            "contact_key_id = ?", arrayOf(contactKeyId.toString()), null, null, "created_at DESC", limit.toString())
            .use { while (it.moveToNext()) {
                // Una fila que no se puede abrir se omite en vez de abortar todo el hilo.
                val body = Bloqueo.abrirTexto(it.getString(3)) ?: continue
                // A state name that is not in State is read as FAILED.
                val state = runCatching { State.valueOf(it.getString(4)) }.getOrDefault(State.FAILED)
                out += StoredMessage(it.getLong(0), it.getInt(1), it.getInt(2) != 0, body, state, it.getInt(5), it.getLong(6), it.getInt(7))
            } }
        // asReversed returns a reversed view of out.
        return out.asReversed()
    }
    data class StoredMessage(val id: Long, val contactKeyId: Int, val outgoing: Boolean, val body: String, val state: State, val smsCount: Int, val createdAt: Long, val errorCode: Int = 0)
    enum class State { QUEUED, SENT, DELIVERED, FAILED, RECEIVED }

    // ---- Ratchet ---------------------------------------------------------------------------------------------------------

    fun ratchetStore(): Ratchet.Storage = RatchetStore()

    /**
     * An inner class, so each call uses the Store's current db.
     */
    inner class RatchetStore : Ratchet.Storage {
        override fun cargar(remitente: Int): Ratchet.Estado? =
            db.readableDatabase.query("ratchet",
                arrayOf("root_key", "send_chain", "recv_chain", "dh_private", "dh_public", "dh_remote", "send_next", "recv_next"),
                "contact_key_id = ?", arrayOf(remitente.toString()), null, null, null)
                .use {
                    // Root key and both DH keys must open, or the state is null; an optional
                    // column that is null or fails to open becomes null.
                    if (!it.moveToFirst()) null
                    else Ratchet.Estado(
                        rootKey = abrir(it.getString(0)) ?: return@use null,
                        sendChain = it.getString(1)?.let(::abrir),
                        recvChain = it.getString(2)?.let(::abrir),
                        dhPrivate = abrir(it.getString(3)) ?: return@use null,
                        dhPublic = abrir(it.getString(4)) ?: return@use null,
                        dhRemote = it.getString(5)?.let(::abrir),
                        sendNext = it.getInt(6),
                        recvNext = it.getInt(7),
                    )
                }

        // One row per contact_key_id is expected; replace overwrites the row on conflict.
        override fun guardar(remitente: Int, estado: Ratchet.Estado) {
            db.writableDatabase.replace("ratchet", null, ContentValues().apply {
                put("contact_key_id", remitente)
                put("root_key", sellar(estado.rootKey))
                put("send_chain", estado.sendChain?.let(::sellar))
                put("recv_chain", estado.recvChain?.let(::sellar))
                put("dh_private", sellar(estado.dhPrivate))
                put("dh_public", sellar(estado.dhPublic))
                put("dh_remote", estado.dhRemote?.let(::sellar))
                put("send_next", estado.sendNext)
                put("recv_next", estado.recvNext)
            })
        }

        // Looks up by the fingerprint of the remote DH key and the message number n.
        override fun claveSalteada(remitente: Int, dhRemote: ByteArray, n: Int): ByteArray? =
            db.readableDatabase.query("ratchet_saltadas", arrayOf("clave"), "contact_key_id = ? AND dh_remote = ? AND n = ?",
                arrayOf(remitente.toString(), huella(dhRemote), n.toString()), null, null, null, "1")
                .use { if (it.moveToFirst()) abrir(it.getString(0)) else null }

        // Written with the current time in at, which is the order used to trim.
        override fun guardarSalteada(remitente: Int, dhRemote: ByteArray, n: Int, clave: ByteArray) {
            db.writableDatabase.replace("ratchet_saltadas", null, ContentValues().apply {
                put("contact_key_id", remitente)
                put("dh_remote", huella(dhRemote))
                put("n", n)
                put("clave", sellar(clave))
                // The trim below counts rows of every contact together, so one busy contact can
                // push out another contact's older keys.
                put("at", System.currentTimeMillis())
            })
            // Se conservan solo las [MAX_SALTADAS] más recientes.
            db.writableDatabase.execSQL(
                "DELETE FROM ratchet_saltadas WHERE rowid NOT IN\n" +
                    "    (SELECT rowid FROM ratchet_saltadas ORDER BY at DESC LIMIT ?)", arrayOf<Any>(MAX_SALTADAS)
            )
        }

        // Deletes only the key for this sender, fingerprint and n.
        override fun olvidarSalteada(remitente: Int, dhRemote: ByteArray, n: Int) {
            db.writableDatabase.delete("ratchet_saltadas", "contact_key_id = ? AND dh_remote = ? AND n = ?",
                arrayOf(remitente.toString(), huella(dhRemote), n.toString()))
        }

        // La clave DH remota se guarda como su huella SHA-256 en Base64.
        private fun huella(dhRemote: ByteArray) =
            Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(dhRemote), Base64.NO_WRAP)

        // Byte arrays are stored as sealed Base64 text; abrir opens the text and decodes it, and
        // gives null if opening fails.
        private fun abrir(c: String): ByteArray? = Bloqueo.abrirTexto(c)?.let { Base64.decode(it, Base64.NO_WRAP) }
        private fun sellar(b: ByteArray) = Bloqueo.sellar(Base64.encodeToString(b, Base64.NO_WRAP))
    }

    // ---- Almacén de tramas receptoras -----------------------------------------------------------------------------------

    /** Vacía las tramas guardadas mientras la app estaba bloqueada. */
    fun vaciarTramasBloqueadas() {
        // Deletes every row in locked_frames.
        db.writableDatabase.delete("locked_frames", null, null)
    }

    /**
     * Oldest first by id, so callers replay frames in arrival order.
     */
    fun tramasBloqueadas(): List<ByteArray> {
        val res = mutableListOf<ByteArray>()
        db.readableDatabase.query("locked_frames", arrayOf("payload"), null, null, null, null, "id ASC")
            .use { while (it.moveToNext()) res += it.getBlob(0) }
        return res
    }

    /**
     * The local db shadows the field so both statements use the same writable handle.
     */
    fun guardarTramaBloqueada(payload: ByteArray) {
        val db = db.writableDatabase
        db.insert("locked_frames", null, ContentValues().apply {
            put("payload", payload); put("received_at", System.currentTimeMillis())
        })
        // Se conservan solo las [MAX_TRAMAS_BLOQUEADAS] más recientes.
        db.execSQL("DELETE FROM locked_frames WHERE id NOT IN\n" +
                "    (SELECT id FROM locked_frames ORDER BY id DESC LIMIT ?)", arrayOf<Any>(MAX_TRAMAS_BLOQUEADAS))
    }

    /** Borra las tramas pendientes más antiguas que [ttlMs] de mensajes que siguen incompletos. */
    fun expirePending(ttlMs: Long = DEFAULT_PENDING_TTL): Int = db.writableDatabase.delete(
        "pending_frames",
        "received_at < ?\n" +
                // Solo las de mensajes a los que aún les faltan tramas.
                "  AND (SELECT COUNT(*) FROM pending_frames AS q\n" +
                "        WHERE q.contact_key_id = pending_frames.contact_key_id\n" +
                "          AND q.message_id = pending_frames.message_id\n" +
                "          AND q.counter = pending_frames.counter) < total",
        arrayOf((System.currentTimeMillis() - ttlMs).toString())
    )

    /**
     * A new FrameStore each call; its state lives only in the database.
     */
    fun frameStore(): Inbox.FrameStore = FrameStore()

    /**
     * Inner class over the Store's current db, like RatchetStore.
     */
    inner class FrameStore : Inbox.FrameStore {
        // Frames come back in sequence order; payloads that Frame.decode rejects are skipped.
        override fun fragments(senderKeyId: Int, messageId: Int, counter: Int): List<Frame> {
            val res = mutableListOf<Frame>()
            db.readableDatabase.query("pending_frames", arrayOf("payload"),
                "contact_key_id = ? AND message_id = ? AND counter = ?",
                arrayOf(senderKeyId.toString(), messageId.toString(), counter.toString()), null, null, "sequence ASC"
            ).use { while (it.moveToNext()) Frame.decode(it.getBlob(0))?.let(res::add) }
            return res
        }

        /** Por cada mensaje pendiente: cuántas tramas hay y cuántas tiene en total. */
        override fun partials(): List<Inbox.Partial> {
            // One entry per sender, message id and counter, with the count of frames held and the
            // largest total any of them declares.
            val res = mutableListOf<Inbox.Partial>()
            db.readableDatabase.rawQuery(
                "SELECT message_id, COUNT(*), MAX(total)\n" +
                        "  FROM pending_frames\n GROUP BY contact_key_id, message_id, counter", null
            ).use { while (it.moveToNext()) res += Inbox.Partial(it.getInt(0), it.getInt(1), it.getInt(2)) }
            return res
        }

        // True if any row matches the sender, message id and counter.
        override fun isDelivered(senderKeyId: Int, messageId: Int, counter: Int): Boolean =
            db.readableDatabase.query("delivered", arrayOf("1"),
                "sender_key_id = ? AND message_id = ? AND counter = ?",
                arrayOf(senderKeyId.toString(), messageId.toString(), counter.toString()), null, null, null, "1")
                .use { it.moveToFirst() }

        // replace records the time, then the trim keeps only the newest 64 rows for this sender.
        override fun markDelivered(senderKeyId: Int, messageId: Int, counter: Int) {
            db.writableDatabase.replace("delivered", null, ContentValues().apply {
                put("sender_key_id", senderKeyId); put("message_id", messageId); put("counter", counter)
                put("at", System.currentTimeMillis())
            })
            // Se conservan solo las 64 entregas más recientes de cada emisor.
            db.writableDatabase.execSQL(
                "DELETE FROM delivered\n" +
                        " WHERE sender_key_id = ?\n" +
                        "   AND rowid NOT IN (\n" +
                        "       SELECT rowid FROM delivered\n" +
                        "        WHERE sender_key_id = ?\n" +
                        "        ORDER BY at DESC\n" +
                        "        LIMIT ?\n" +
                        "   )", arrayOf<Any>(senderKeyId.toLong(), senderKeyId.toLong(), 64L)
            )
        }

        // Insert conflicts are ignored, and that result, like a failed insert, comes back as -1,
        // so true means a new row was stored.
        override fun save(senderKeyId: Int, frame: Frame): Boolean = db.writableDatabase.insertWithOnConflict(
            "pending_frames", null, ContentValues().apply {
                put("contact_key_id", senderKeyId); put("message_id", frame.messageId); put("counter", frame.counter)
                put("sequence", frame.sequence); put("total", frame.total); put("payload", frame.encode())
                put("received_at", System.currentTimeMillis())
            }, SQLiteDatabase.CONFLICT_IGNORE
        ) != -1L

        // Removes every stored frame of one message.
        override fun clear(senderKeyId: Int, messageId: Int, counter: Int) {
            db.writableDatabase.delete("pending_frames", "contact_key_id = ? AND message_id = ? AND counter = ?",
                arrayOf(senderKeyId.toString(), messageId.toString(), counter.toString()))
        }
    }

    /**
     * DISTINCT includes total, so frames of one message that declare different totals give more
     * than one triple.
     */
    fun pendingKeysFor(senderKeyId: Int): List<Triple<Int, Int, Int>> {
        val res = mutableListOf<Triple<Int, Int, Int>>()
        db.readableDatabase.rawQuery(
            "SELECT DISTINCT message_id, counter, total FROM pending_frames WHERE contact_key_id = ?", arrayOf(senderKeyId.toString())
        ).use { while (it.moveToNext()) res += Triple(it.getInt(0), it.getInt(1), it.getInt(2)) }
        return res
    }

    /** Cuenta los mensajes completos en las tramas pendientes cuyo emisor no es un contacto conocido. */
    fun mensajesEsperandoClave(): Int {
        // A group counts once it holds at least as many frames as its largest total, and only when
        // its sender key_id is not in contacts.
        db.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM (\n" +
                    "    SELECT contact_key_id FROM pending_frames\n" +
                    "     WHERE contact_key_id NOT IN (SELECT key_id FROM contacts)\n" +
                    "     GROUP BY contact_key_id, message_id, counter\n" +
                    "    HAVING COUNT(*) >= MAX(total)\n" +
                    ")", null
        ).use { return if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    // ---- Transacciones ---------------------------------------------------------------------------------------------------

    private inline fun SQLiteDatabase.transaccion(bloque: SQLiteDatabase.() -> Unit) {
        // If bloque throws, setTransactionSuccessful is skipped and endTransaction rolls
        // everything back.
        beginTransaction()
        try { bloque(); setTransactionSuccessful() } finally { endTransaction() }
    }

    companion object {
        /**
         * Default age limit for expirePending, in milliseconds.
         */
        const val DEFAULT_PENDING_TTL = 604_800_000L
        /**
         * Cap on skipped ratchet keys across all contacts.
         */
        private const val MAX_SALTADAS = 2000
        /**
         * Cap on frames held while locked, counted by id.
         */
        private const val MAX_TRAMAS_BLOQUEADAS = 500

        /** Espera tras cada número de fallos consecutivos; a partir del último se repite la mayor. */
        private val ESPERAS = listOf(0L, 0L, 0L, 30_000L, 120_000L, 600_000L, 3_600_000L)
        /**
         * Equals 6, the last index of ESPERAS, so a capped count still selects the longest wait.
         */
        private val MAX_INTENTOS_CONTADOS = ESPERAS.lastIndex
    }
}
