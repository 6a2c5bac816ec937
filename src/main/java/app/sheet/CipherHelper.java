/*
 * Encrypts and decrypts byte arrays with one javax.crypto Cipher for a given transformation, using
 * a key and IV that must be set before either call. Each call rebuilds the key spec and
 * reinitializes the shared Cipher for its own mode, so calls can alternate between encrypting and
 * decrypting.
 */
package app.sheet;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherHelper {
    private String algorithm;
    private byte[] key;
    private byte[] iv;
    private Cipher cipher;

    CipherHelper(String algorithm) throws Exception {
        this.algorithm = algorithm;
        this.cipher = Cipher.getInstance(algorithm);
    }

    void setKey(byte[] key) {
        this.key = key;
    }

    void setIv(byte[] iv) {
        this.iv = iv;
    }

    byte[] decrypt(byte[] data) throws Exception {
        String shortAlgo;
        // The key algorithm is the transformation up to the first slash, so "AES/CBC/PKCS5Padding"
        // gives "AES". A string with no slash is used whole.
        int i = algorithm.indexOf('/');
        if (i < 0)
            shortAlgo = algorithm;
        else
            shortAlgo = algorithm.substring(0, i);
        SecretKeySpec key = new SecretKeySpec(this.key, shortAlgo);
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        return cipher.doFinal(data);
    }

    byte[] encrypt(byte[] data) throws Exception {
        String shortAlgo;
        int i = algorithm.indexOf('/');
        if (i < 0)
            shortAlgo = algorithm;
        else
            shortAlgo = algorithm.substring(0, i);
        SecretKeySpec key = new SecretKeySpec(this.key, shortAlgo);
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        return cipher.doFinal(data);
    }
}
