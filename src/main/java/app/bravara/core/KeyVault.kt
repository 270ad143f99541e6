package app.bravara.core

import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * La clave AES del hardware (Android Keystore) que selló la identidad antes de que hubiera PIN. Lo sellado es
 * el IV de 12 bytes seguido del texto cifrado en GCM con su tag.
 */
class KeyVault {

    /** Abre lo sellado con la clave del hardware; lanza si no hay clave o el dato no es suyo. */
    fun unseal(sellado: ByteArray): ByteArray {
        val clave = almacen().getKey(ALIAS, null) as SecretKey
        val cifrador = Cipher.getInstance(TRANSFORMACION).apply {
            init(Cipher.DECRYPT_MODE, clave, GCMParameterSpec(TAG_BITS, sellado, 0, IV_BYTES))
        }
        return cifrador.doFinal(sellado, IV_BYTES, sellado.size - IV_BYTES)
    }

    /** Borra la clave del hardware: lo sellado con ella ya no se abre. */
    fun destroy() {
        val almacen = almacen()
        if (almacen.containsAlias(ALIAS)) almacen.deleteEntry(ALIAS)
    }

    private fun almacen(): KeyStore = KeyStore.getInstance(ALMACEN).apply { load(null) }

    companion object {
        private const val ALMACEN = "AndroidKeyStore"
        private const val ALIAS = "bravara-identity-v1"
        private const val TRANSFORMACION = "AES/GCM/NoPadding"
        private const val IV_BYTES = 12
        private const val TAG_BITS = 128
    }
}
