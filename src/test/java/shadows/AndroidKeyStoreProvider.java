/*
 * Generator and Store share one static alias-to-key map, so a key made through this provider's
 * KeyGenerator is found by any Store instance, and it stays there for the rest of the JVM's life
 * unless deleted. Call install before asking JCA for either service. Init the generator with a
 * KeyGenParameterSpec before generating, because the alias comes only from that spec. Only raw AES
 * key material is produced and looked up here.
 */
package shadows;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands for the phone's Android Keystore, which Robolectric has no provider for: a JCA provider named
 * "AndroidKeyStore" whose KeyGenerator "AES", given a KeyGenParameterSpec, makes an AES key and keeps it
 * under the spec's alias, and whose KeyStore "AndroidKeyStore" gives the kept keys back (in memory, for
 * this process). Encryption then runs in the JDK's own AES ciphers.
 */
public final class AndroidKeyStoreProvider extends Provider {
    /**
     * Static and concurrent, so it is shared by every provider instance and every Store, and keys
     * survive a later install. Generating or setting a key under an existing alias replaces the
     * earlier key.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "the device's Android Keystore");
        // JCA creates these classes by name through reflection, which is why Generator and Store
        // are public static nested classes with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Registers the provider, in place of one a former sandbox registered. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        // Security.addProvider does nothing and returns -1 while a provider of the same name is
        // still registered, so removing it first is what lets the new instance take effect.
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    public static final class Generator extends KeyGeneratorSpi {
        /**
         * Set only by the spec form of engineInit. While it is null, engineGenerateKey fails,
         * because ConcurrentHashMap rejects a null key with NullPointerException.
         */
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // A spec of any other type fails here with ClassCastException. Only the alias is read;
            // the spec's purposes, modes and padding have no effect.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("the Android Keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("the Android Keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 bytes always give a 256-bit AES key, whatever size the spec requests. A fresh
            // SecureRandom is used, not the one handed to engineInit.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Keeping the key before returning it lets KeyStore.getKey(alias) later give back this
            // same key object.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * The password and chain are ignored, and any key already under the alias is replaced.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * The enumeration walks the map's live key set, so it reflects concurrent puts and removes
         * only loosely.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Store and load do nothing because the keys exist only in the map. KeyStore.load(null,
         * null) therefore just marks the store ready.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
