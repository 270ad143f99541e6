package app.bravara.core

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Guarda la clave de la base de datos envuelta bajo un PIN que solo el
 * usuario conoce:
 *
 * 1. El salt pasa por HMAC con una clave guardada en el hardware
 *    (Android Keystore), que no sale de este dispositivo.
 * 2. El PIN pasa por PBKDF2 con ese salt.
 * 3. Con la clave resultante se cifra, en GCM, la clave de la base de datos.
 */
class PinVault {

    /**
     * claveEnvuelta is the 12-byte IV, then the ciphertext and its 16-byte tag. A 32-byte key
     * gives 12 + 32 + 16 = 60 bytes.
     */
    data class Sellado(val salt: ByteArray, val claveEnvuelta: ByteArray)

    /** Crea una clave nueva para la base de datos y la cifra bajo el PIN. */
    fun crear(pin: String): Pair<Sellado, SecretKey> {
        val salt = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        val key = KeyGenerator.getInstance(ALG_AES).apply { init(256) }.generateKey()
        val sellado = Sellado(salt, envolver(key, pin, salt))
        return sellado to key
    }

    /** Recupera la clave de la base de datos. Null = PIN incorrecto o datos danados. */
    fun abrir(pin: String, sellado: Sellado): SecretKey? = try {
        // The IV is read back from the first IV_BYTES of claveEnvuelta, matching the layout
        // written by envolver.
        val cifrador = Cipher.getInstance(TRANSFORMACION).apply {
            init(
                Cipher.DECRYPT_MODE,
                claveDeCifrado(pin, sellado.salt),
                GCMParameterSpec(TAG_BITS, sellado.claveEnvuelta, 0, IV_BYTES),
            )
        }
        // Input shorter than IV_BYTES, or a failed tag, throws. The catch turns both into null.
        SecretKeySpec(cifrador.doFinal(sellado.claveEnvuelta, IV_BYTES, sellado.claveEnvuelta.size - IV_BYTES), ALG_AES)
    } catch (e: Exception) {
        // GCM levanta error si el PIN no coincide o el dato fue alterado.
        null
    }

    /** Vuelve a envolver la clave existente con un PIN nuevo, sin tocar los datos. */
    fun cambiar(key: SecretKey, pin: String): Sellado {
        // A fresh salt means the new PIN derives a different key even if it equals the old one.
        val salt = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        return Sellado(salt, envolver(key, pin, salt))
    }

    fun saltNuevo(): ByteArray = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }

    /**
     * Verificador del PIN de coaccion: HMAC, con la clave del hardware, del
     * salt seguido del PIN. No pasa por PBKDF2.
     */
    fun verificadorCoaccion(pin: String, salt: ByteArray): ByteArray =
        Mac.getInstance(MAC).apply { init(claveDelDispositivo()) }.doFinal(salt + pin.toByteArray(Charsets.UTF_8))

    private fun envolver(key: SecretKey, pin: String, salt: ByteArray): ByteArray {
        // No IV is passed, so the cipher picks a fresh one on each call. A new salt or PIN never
        // reuses an IV.
        val cifrador = Cipher.getInstance(TRANSFORMACION)
            .apply { init(Cipher.ENCRYPT_MODE, claveDeCifrado(pin, salt)) }
        // El IV (12 bytes) va delante; detras, la clave cifrada con su tag.
        return cifrador.iv + cifrador.doFinal(key.encoded)
    }

    private fun claveDeCifrado(pin: String, salt: ByteArray): SecretKey {
        // The PBKDF2 salt depends on the Keystore key, so the key cannot be derived from the
        // stored salt and PIN alone.
        val seguraEnHardware = Mac.getInstance(MAC).apply { init(claveDelDispositivo()) }.doFinal(salt)
        // The 256-bit output gives an AES-256 key.
        val derivada = PBEKeySpec(pin.toCharArray(), seguraEnHardware, VUELTAS, 256)
        val cruda = try {
            SecretKeyFactory.getInstance(KDF).generateSecret(derivada).encoded
        } finally {
            // Borra la copia del PIN que guarda el spec.
            derivada.clearPassword()
        }
        return SecretKeySpec(cruda, ALG_AES)
    }

    /** Firma, con la clave del hardware, el texto "indice:marca:activo". */
    fun firmar(indice: Int, marca: Long, activo: Boolean): ByteArray =
        Mac.getInstance(MAC).apply { init(claveDelDispositivo()) }.doFinal("$indice:$marca:$activo".toByteArray(Charsets.US_ASCII))

    fun firmaValida(indice: Int, marca: Long, activo: Boolean, firma: ByteArray?): Boolean {
        if (firma == null) return false
        val propia = firmar(indice, marca, activo)
        if (propia.size != firma.size) return false
        // Comparar a tiempo constante: un `contentEquals` se para al primer
        // byte distinto y un atacante podria adivinar la firma midiendo.
        return propia.indices.fold(0) { acc, i -> acc or (propia[i].toInt() xor firma[i].toInt()) } == 0
    }

    /** La clave del hardware, creada la primera vez que se pide. */
    private fun claveDelDispositivo(): SecretKey {
        val almacen = KeyStore.getInstance(ALMACEN)
            .apply { load(null) }
        // If the alias holds no secret key, a new one is generated below.
        val entrada = almacen.getEntry(ALIAS, null) as? KeyStore.SecretKeyEntry
        if (entrada != null) return entrada.secretKey

        // The new key is HMAC-SHA256 and can only sign, which covers every Mac use here.
        val generador = KeyGenerator.getInstance(MAC, ALMACEN)
        generador.init(
            KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                // Usable sin que el usuario se autentique.
                .setUserAuthenticationRequired(false)
                .build(),
        )
        return generador.generateKey()
    }

    /** Borra la clave del hardware: cualquier dato cifrado se vuelve indescifrable. */
    fun destroy() {
        val almacen = KeyStore.getInstance(ALMACEN).apply { load(null) }
        // The check lets destroy run again with no key present. Later calls create a new key, and
        // abrir then returns null for old data.
        if (almacen.containsAlias(ALIAS)) almacen.deleteEntry(ALIAS)
    }

    companion object {
        private const val ALMACEN = "AndroidKeyStore"
        private const val ALIAS = "bravara-pin-v1"
        private const val MAC = KeyProperties.KEY_ALGORITHM_HMAC_SHA256
        private const val ALG_AES = "AES"
        private const val TRANSFORMACION = "AES/GCM/NoPadding"
        private const val KDF = "PBKDF2WithHmacSHA256"

        private const val SALT_BYTES = 16
        private const val IV_BYTES = 12
        private const val TAG_BITS = 128

        private const val VUELTAS = 120_000
    }
}
