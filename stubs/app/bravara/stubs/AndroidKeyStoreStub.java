// Stands in for the device's hardware key store, the JCA provider "AndroidKeyStore" that PinVault and KeyVault use.
// Robolectric has none. This one keeps secret keys in memory and generates HmacSHA256 and AES keys from a
// KeyGenParameterSpec under its alias, as plain SecretKeySpec. Tests install it; main code never does.
package app.bravara.stubs;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStub extends Provider {
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    /** Providers are global to the JVM: the one of an earlier sandbox is replaced, with an empty store. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        KEYS.clear();
        Security.addProvider(new AndroidKeyStoreStub());
    }

    private AndroidKeyStoreStub() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the hardware key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.HmacSHA256", Hmac.class.getName());
        put("KeyGenerator.AES", Aes.class.getName());
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
            SecretKey k = KEYS.get(alias);
            return k == null ? null : new KeyStore.SecretKeyEntry(k);
        }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(KEYS.keySet())); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * This does nothing here, whereas the real AndroidKeyStore throws
         * UnsupportedOperationException from store, because its keys cannot be written out to a
         * stream.
         */
        @Override public void engineStore(OutputStream out, char[] password) {}
        @Override public void engineLoad(InputStream in, char[] password) {}
    }

    static class Generator extends KeyGeneratorSpi {
        private final String algorithm;
        private final int defaultBits;
        private KeyGenParameterSpec spec;
        Generator(String algorithm, int defaultBits) { this.algorithm = algorithm; this.defaultBits = defaultBits; }
        @Override protected void engineInit(SecureRandom random) { throw new IllegalStateException("needs a KeyGenParameterSpec"); }
        @Override protected void engineInit(int keySize, SecureRandom random) { throw new IllegalStateException("needs a KeyGenParameterSpec"); }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        /**
         * Only the spec's alias and key size are read; purposes, block modes, paddings and
         * user-authentication settings are ignored, so the key works for any use, unlike the real
         * AndroidKeyStore, which enforces them.
         */
        @Override protected SecretKey engineGenerateKey() {
            byte[] raw = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : defaultBits) / 8];
            new SecureRandom().nextBytes(raw);
            SecretKey key = new SecretKeySpec(raw, algorithm);
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    public static final class Hmac extends Generator { public Hmac() { super("HmacSHA256", 256); } }
    public static final class Aes extends Generator { public Aes() { super("AES", 256); } }
}
