package app.bravara.core;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

/**
 * Mientras la app está abierta, la llave de cifrado de almacenamiento vive sólo en memoria; al
 * cerrar se borra. Sin ella no se puede leer ni escribir lo guardado.
 *
 * Es un singleton de proceso.
 */
public final class Bloqueo {
   public static final Bloqueo INSTANCE = new Bloqueo();
   private static final int IV_BYTES = 12;
   private static final int TAG_BITS = 128;
   private static final String TRANSFORMATION = "AES/GCM/NoPadding";
   private static volatile SecretKey datos;
   private static volatile byte[] crudos;
   public static final int $stable = 0;

   private Bloqueo() {
      super();
   }

   public final boolean getAbierto() {
      return datos != null;
   }

   /**
    * Keeps both the key and the array returned by getEncoded, so that cerrar can zero those bytes
    * later.
    */
   public final void abrir(SecretKey clave) {
      datos = clave;
      crudos = clave.getEncoded();
   }

   /**
    * Zeroes the kept key bytes before dropping both references. After this, getAbierto is false
    * and every seal or open call fails.
    */
   public final void cerrar() {
      byte[] it = crudos;
      if (it != null) {
         Arrays.fill(it, 0, it.length, (byte)0);
      }

      crudos = null;
      datos = null;
   }

   public final SecretKey clave() {
      return datos;
   }

   public final String sellar(String texto) {
      try {
         SecretKey k = datos;
         if (k == null) {
            throw new IllegalStateException("no se puede escribir con la app bloqueada");
         } else {
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the provider picks a fresh IV on every call.
            // descifrar assumes that IV is IV_BYTES long.
            c.init(Cipher.ENCRYPT_MODE, k);
            byte[] iv = c.getIV();
            byte[] bytes = texto.getBytes(Charsets.UTF_8);
            byte[] ct = c.doFinal(bytes);
            // El IV va delante del texto cifrado.
            return Base64.encodeToString(ArraysKt.plus(iv, ct), Base64.NO_WRAP);
         }
      } catch (Throwable e) {
         // Rethrows the original exception unchanged, including checked crypto exceptions. Unlike
         // abrirTexto, this method throws when locked.
         throw relanzar(e);
      }
   }

   /**
    * Returns null on any failure: locked, bad Base64, too short, wrong key or altered data.
    */
   public final String abrirTexto(String texto) {
      try {
         byte[] sellado = Base64.decode(texto, Base64.NO_WRAP);
         byte[] claro = this.descifrar(sellado);
         return new String(claro, Charsets.UTF_8);
      } catch (Exception e) {
         return null;
      }
   }

   public final byte[] sellarBytes(byte[] claro) {
      try {
         SecretKey k = datos;
         if (k == null) {
            throw new IllegalStateException("no se puede escribir con la app bloqueada");
         } else {
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            c.init(Cipher.ENCRYPT_MODE, k);
            byte[] iv = c.getIV();
            byte[] ct = c.doFinal(claro);
            return ArraysKt.plus(iv, ct);
         }
      } catch (Throwable e) {
         throw relanzar(e);
      }
   }

   public final byte[] abrirBytes(byte[] sellado) {
      try {
         return this.descifrar(sellado);
      } catch (Exception e) {
         return null;
      }
   }

   private final byte[] descifrar(byte[] sellado) throws InvalidAlgorithmParameterException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      SecretKey k = datos;
      if (k == null) {
         throw new IllegalStateException("no se puede leer con la app bloqueada");
      } else if (sellado.length <= IV_BYTES) {
         throw new IllegalArgumentException("material sellado demasiado corto");
      } else {
         // Los primeros 12 bytes son el IV; el resto, texto cifrado con la etiqueta.
         Cipher c = Cipher.getInstance(TRANSFORMATION);
         // The 128-bit tag matches the one sealing produced, and doFinal throws
         // if the tag does not verify.
         c.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(TAG_BITS, sellado, 0, IV_BYTES));
         return c.doFinal(sellado, IV_BYTES, sellado.length - IV_BYTES);
      }
   }

   // Relanza la excepción sin tener que declararla.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException relanzar(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
