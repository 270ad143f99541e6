package com.evviro.smslab.protocol

import com.google.crypto.tink.subtle.Hkdf
import com.google.crypto.tink.subtle.X25519
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Ratchet por conversación: KDF de cadena simétrica + paso DH tipo Double Ratchet.
 * La raíz inicial sale del secreto compartido de las identidades.
 *
 * Storage es una interfaz: el estado y las claves salteadas se guardan fuera de
 * esta clase; [MemoriaStorage] es una implementación en memoria.
 */
class Ratchet(private val storage: Storage) {

    companion object {
        private const val HMAC = "HMACSHA256"
        private const val INFO_RAIZ = "bravara v2 raiz "
        private const val INFO_PASO = "bravara v2 paso"
        const val MAX_SALTO = 200
        /** 32 bytes de anuncio ratchet (clave pública X25519). */
        const val ANUNCIO_BYTES = 32
    }

    /** Estado de una conversación. Las claves de cadena (sendChain/recvChain) son
     *  null hasta que se derivan por primera vez en esa dirección.
     *
     *  equals()/hashCode() son por identidad, no por valor. */
    data class Estado(
        val rootKey: ByteArray,
        val sendChain: ByteArray?,
        val recvChain: ByteArray?,
        val dhPrivate: ByteArray,
        val dhPublic: ByteArray,
        val dhRemote: ByteArray?,
        val sendNext: Int,
        val recvNext: Int,
    ) {
        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun hashCode(): Int {
            return System.identityHashCode(this)
        }
    }

    /** Lo que paraEnviar devuelve: la clave de mensaje para cifrar, su número dentro
     *  de la cadena y la clave pública ratchet propia como anuncio. */
    data class Envio(val clave: ByteArray, val numero: Int, val anuncio: ByteArray?)

    /** Guarda de Estado + claves salteadas, por conversación. */
    interface Storage {
        fun cargar(id: Int): Estado?

        fun guardar(id: Int, estado: Estado)

        fun claveSalteada(id: Int, clave: ByteArray, numero: Int): ByteArray?

        fun guardarSalteada(id: Int, clave: ByteArray, numero: Int, valor: ByteArray)

        fun olvidarSalteada(id: Int, clave: ByteArray, numero: Int)
    }

    /** Implementación en memoria de [Storage]. */
    class MemoriaStorage : Storage {
        private val estados = mutableMapOf<Int, Estado>()
        private val salteadas = mutableMapOf<String, ByteArray>()

        override fun cargar(id: Int): Estado? {
            return estados[id]
        }

        override fun guardar(id: Int, estado: Estado) {
            this.estados[id] = estado
        }

        override fun claveSalteada(id: Int, clave: ByteArray, numero: Int): ByteArray? {
            return salteadas[llave(id, clave, numero)]
        }

        override fun guardarSalteada(id: Int, clave: ByteArray, numero: Int, valor: ByteArray) {
            salteadas[llave(id, clave, numero)] = valor
        }

        override fun olvidarSalteada(id: Int, clave: ByteArray, numero: Int) {
            salteadas.remove(llave(id, clave, numero))
        }

        private fun llave(id: Int, clave: ByteArray, numero: Int): String {
            val sb = StringBuilder()
            sb.append("")
            val vals: Iterator<Byte> = clave.iterator()
            var i = 0
            while (vals.hasNext()) {
                val valor = vals.next()
                i++
                if (i > 1) {
                    sb.append("")
                }

                sb.append(toLowerHex(valor))
            }

            sb.append("")
            return "$id:$sb:$numero"
        }

        private fun toLowerHex(b: Byte): CharSequence {
            return "%02x".format(b)
        }
    }

    /** Lo que el último [paraRecibir] deja por guardar hasta que [confirmar] lo guarda. */
    private var pendiente: (() -> Unit)? = null

    /** Guarda lo que dejó [paraRecibir]: se llama cuando su clave abrió el mensaje. */
    fun confirmar() {
        pendiente?.invoke()
        pendiente = null
    }

    /**
     * KDF de cadena simétrica: HMAC-SHA256 de la clave sobre 0x01 (clave de mensaje)
     * y sobre 0x02 (siguiente clave de cadena).
     */
    private fun kdfCadena(clave: ByteArray): Pair<ByteArray, ByteArray> {
        val mac = Mac.getInstance("HMACSHA256")

        mac.init(
            SecretKeySpec(clave, "HMACSHA256")
        )

        val primera = mac.doFinal(byteArrayOf(1))

        mac.init(SecretKeySpec(clave, "HMACSHA256"))
        val segunda = mac.doFinal(byteArrayOf(2))

        return Pair(primera, segunda)
    }

    /**
     * Deriva una nueva raíz y un nuevo inicio de cadena a partir del secreto DH.
     */
    private fun kdfRaiz(raiz: ByteArray, secreto: ByteArray): Pair<ByteArray, ByteArray> {
        val info = INFO_PASO.toByteArray(Charsets.US_ASCII)

        val salida = Hkdf.computeHkdf(HMAC, secreto, raiz, info, 64)

        val primera = salida.copyOfRange(0, 32)
        val segunda = salida.copyOfRange(32, 64)

        return Pair(primera, segunda)
    }

    /**
     * Paso DH tipo Double Ratchet: avanza rootKey+recvChain con el DH entrante, y
     * sendChain con un DH propio recién generado. Si todavía no hay cadena de envío,
     * el secreto entrante se calcula con la identidad ([Identity.sharedSecretWith]).
     */
    private fun pasoDiffieHellman(estado: Estado, clave: ByteArray, identity: Identity): Estado {
        val compartido =
            if (estado.sendChain == null) {
                identity.sharedSecretWith(clave)
            } else X25519.computeSharedSecret(
                estado.dhPrivate,
                clave
            )

        val (firstRaiz, secondRaiz) = kdfRaiz(estado.rootKey, compartido)

        val privada = X25519.generatePrivateKey()
        val compartido2 = X25519.computeSharedSecret(privada, clave)

        val (raiz, cadenaEnvio) = kdfRaiz(firstRaiz, compartido2)
        val publica = X25519.publicFromPrivate(privada)

        return estado.copy(
            rootKey = raiz,
            sendChain = cadenaEnvio,
            dhPrivate = privada,
            dhPublic = publica,
            dhRemote = clave,
            recvChain = secondRaiz,
            sendNext = 0,
            recvNext = 0
        )
    }

    /** Genera el estado inicial a partir de la identidad local y un contacto.
     *
     *  La raíz se deriva con HKDF del secreto compartido de identidades
     *  ([Identity.sharedSecretWith]), con las dos claves públicas en orden canónico
     *  ([Identity.orderKeys]) como info, así ambos extremos llegan a la misma raíz.
     *  Además se genera un par X25519 nuevo para el ratchet.
     */
    fun iniciar(identity: Identity, contacto: Identity.Contact): Estado {
        val ancla = identity.sharedSecretWith(contacto.publicKey)

        val (first, second) = Identity.orderKeys(identity.publicKey, contacto.publicKey)

        val fingerprints1 = first.toHex().concatToString()
        val fingerprints2 = second.toHex().concatToString()

        val info =
            (INFO_RAIZ + fingerprints1 + fingerprints2).toByteArray(
                Charsets.US_ASCII
            )
        val raiz = Hkdf.computeHkdf(
            HMAC,
            ancla, null,
            info, 32
        )

        val privada = X25519.generatePrivateKey()
        val publica = X25519.publicFromPrivate(privada)

        return Estado(raiz, null, null, privada, publica, null, 0, 0)
    }

    private fun ByteArray.toHex(): CharArray {
        val symbols = "0123456789abcdef".toCharArray()
        val result = CharArray(size * 2)

        fun escribir(i: Int, b: Byte) {
            val v = b.toInt()
            result[2 * i] = symbols[v ushr 4 and 0xF]
            result[2 * i + 1] = symbols[v and 0xF]
        }

        forEachIndexed(::escribir)
        return result
    }

    /** Secreto DH entre el par ratchet propio y la clave pública del contacto. */
    private fun primerSecreto(estado: Estado, contacto: Identity.Contact): ByteArray {
        return X25519.computeSharedSecret(estado.dhPrivate, contacto.publicKey)
    }

    /**
     * Avanza la cadena de envío de la conversación y devuelve la clave del
     * próximo mensaje, su número y la clave pública ratchet propia como anuncio.
     * Si aún no hay cadena de envío, se deriva primero con [primerSecreto].
     */
    fun paraEnviar(
        conversacionId: Int,
        identity: Identity,
        contacto: Identity.Contact,
    ): Envio {
        var estado = storage.cargar(conversacionId) ?: iniciar(identity, contacto)

        if (estado.sendChain == null) {
            val primero = primerSecreto(estado, contacto)

            val (raiz, cadenaEnvio) = kdfRaiz(estado.rootKey, primero)
            estado =
                estado.copy(
                    rootKey = raiz, sendChain = cadenaEnvio,
                    sendNext = 0
                )
        }

        val cadena = estado.sendChain!!
        val (claveMensaje, cadenaEnvio) = kdfCadena(cadena)

        val n = estado.sendNext
        storage.guardar(
            conversacionId,
            estado.copy(sendChain = cadenaEnvio, sendNext = n + 1)
        )

        return Envio(claveMensaje, n, estado.dhPublic)
    }

    /**
     * Devuelve la clave del mensaje `numeroMensaje`.
     *
     * - Nada se guarda ni se olvida hasta [confirmar], una vez autenticado el mensaje.
     * - Si hay una clave salteada guardada para ese anuncio y número, se usa y se olvida.
     * - Si `anuncioRecibido` es distinto a la `dhRemote` conocida, se hace el paso DH
     *   con esa llave antes de bajar por la cadena.
     * - Los mensajes con número menor a recvNext se rechazan (null).
     * - Si el salto desde recvNext supera MAX_SALTO, se devuelve null.
     * - Las claves de los mensajes intermedios se guardan como salteadas.
     */
    fun paraRecibir(
        conversacionId: Int,
        identity: Identity,
        contacto: Identity.Contact,
        anuncioRecibido: ByteArray?,
        numeroMensaje: Int,
    ): ByteArray? {
        var estado =
            storage.cargar(conversacionId) ?: iniciar(identity, contacto)

        val anuncioEfectivo = anuncioRecibido ?: estado.dhRemote
        if (anuncioEfectivo != null) {
            val guardada =
                storage.claveSalteada(conversacionId, anuncioEfectivo, numeroMensaje)
            if (guardada != null) {
                pendiente = {
                    storage.olvidarSalteada(
                        conversacionId, anuncioEfectivo, numeroMensaje
                    )
                }
                return guardada
            }
        }

        if (anuncioRecibido != null && !anuncioRecibido.contentEquals(estado.dhRemote)) {
            estado = pasoDiffieHellman(estado, anuncioRecibido, identity)
        }

        var cadenaRecibo = estado.recvChain ?: return null

        if (numeroMensaje < estado.recvNext) {
            return null
        }

        if (numeroMensaje - estado.recvNext > MAX_SALTO) {
            return null
        }

        var recvNext = estado.recvNext
        val salteadas = mutableListOf<Pair<Int, ByteArray>>()

        // Guarda las claves de los mensajes salteados para cuando lleguen.
        val anuncioActual = estado.dhRemote ?: return null
        while (recvNext < numeroMensaje) {
            val claveYCadena = kdfCadena(cadenaRecibo)
            cadenaRecibo = claveYCadena.second
            salteadas += recvNext to claveYCadena.first
            recvNext++
        }

        val claveYCadena = kdfCadena(cadenaRecibo)
        pendiente = {
            salteadas.forEach { (numero, clave) -> storage.guardarSalteada(conversacionId, anuncioActual, numero, clave) }
            storage.guardar(
                conversacionId,
                estado.copy(
                    recvChain = claveYCadena.second,
                    recvNext = numeroMensaje + 1
                )
            )
        }

        return claveYCadena.first
    }
}
