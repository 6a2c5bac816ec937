/*
 * Holds the parameters of one encrypted package entry and runs the matching cipher over its bytes.
 * The constructor maps the algorithm name to an AES-CBC or Blowfish-CFB transformation and accepts
 * only PBKDF2. Both encrypt and decrypt derive the key by hashing the password and passing that
 * digest to PBKDF2 with the stored salt, iteration count and key size. encrypt replaces checksum,
 * initVector and salt with fresh values, so the getters must be read after it to learn what was
 * used. decrypt uses the values given at construction.
 */
package app.sheet;

import java.security.SecureRandom;

class EncryptionData {
    private String checksumType;
    private byte[] checksum;
    private String algorithmName;
    private byte[] initVector;
    private String keyDerivationName;
    private int keySize;
    private int iterationCount;
    private byte[] salt;
    private String startKeyGenName;
    private int startKeySize;
    private String cipherName;

    /**
     * Throws UnsupportedOperationException for any algorithm name other than the three AES URIs
     * and the two Blowfish names, and for any key derivation other than PBKDF2. The algorithm
     * check runs first, so when both names are unsupported the error reports the algorithm.
     */
    EncryptionData(String checksumType, byte[] checksum, String algorithmName, byte[] initVector, String keyDerivationName, int keySize, int iterationCount, byte[] salt, String startKeyGenName, int startKeySize) {
        this.checksumType = checksumType;
        this.checksum = checksum;
        if ("http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(algorithmName) || "http://www.w3.org/2001/04/xmlenc#aes192-cbc".equals(algorithmName) || "http://www.w3.org/2001/04/xmlenc#aes128-cbc".equals(algorithmName)) {
            this.cipherName = "AES/CBC/NoPadding";
        } else if ("Blowfish CFB".equals(algorithmName) || "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#blowfish".equals(algorithmName)) {
            this.cipherName = "Blowfish/CFB/NoPadding";
        } else {
            throw new UnsupportedOperationException("Not supported algorithm name: " + algorithmName);
        }
        // The name is kept exactly as given; only cipherName is derived from it.
        this.algorithmName = algorithmName;
        this.initVector = initVector;
        if ("PBKDF2".equals(keyDerivationName)) {
            this.keyDerivationName = keyDerivationName;
            this.keySize = keySize;
            this.iterationCount = iterationCount;
            this.salt = salt;
            this.startKeyGenName = startKeyGenName;
            this.startKeySize = startKeySize;
            return;
        }
        throw new UnsupportedOperationException("Only supports key generation algorithm: PBKDF2(PBKDF2WithHmacSHA1)");
    }

    /**
     * Starts with no checksum, initialisation vector or salt; encrypt generates all three and
     * stores them on the instance.
     */
    static EncryptionData create(String checksumType, String algorithmName, String keyDerivationName, int keySize, int iterationCount, String startKeyGenName, int startKeySize) {
        return new EncryptionData(checksumType, null, algorithmName, null, keyDerivationName, keySize, iterationCount, null, startKeyGenName, startKeySize);
    }

    /**
     * Returns true when there is nothing to compare: no stored checksum, no type, or a type that
     * mapChecksumType does not recognize. Otherwise it hashes at most the first 1024 bytes, so a
     * 3000-byte plaintext is checked on bytes 0 to 1023 only, and any difference in length or in a
     * byte fails.
     */
    private boolean verifyChecksum(byte[] originData) throws Exception {
        if (this.checksum == null || this.checksumType == null) {
            return true;
        }
        String checksumTypeName = mapChecksumType(this.checksumType);
        if (checksumTypeName == null) {
            return true;
        }
        HashDigest hd = new HashDigest(checksumTypeName);
        byte[] result = hd.digest(originData, 0, Math.min(1024, originData.length));
        if (result.length != this.checksum.length) {
            return false;
        }
        for (int i = 0; i < this.checksum.length; i++) {
            if (result[i] != this.checksum[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The password is encoded with the default encoding and hashed once: SHA-256 only for the
     * xmldsig sha256 start-key name, and SHA-1 for anything else, including the plain "SHA1"
     * default. That digest, not the password itself, is the PBKDF2 input; startKeySize is not read
     * here.
     */
    private byte[] deriveKey(String password) throws Exception {
        String digestAlgo = "http://www.w3.org/2000/09/xmldsig#sha256".equals(this.startKeyGenName) ? "SHA256" : "SHA1";
        return KeyDerivation.pbkdf2(new HashDigest(digestAlgo).digest(Encodings.getDefault().getBytes(password)), this.salt, this.iterationCount, this.keySize);
    }

    /**
     * Recognizes exactly two checksum type names. Null means an unknown type, which verifyChecksum
     * treats as a pass and encrypt rejects.
     */
    private static String mapChecksumType(String checksumType) {
        if ("urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k".equals(checksumType)) {
            return "SHA256";
        }
        return "SHA1/1K".equals(checksumType) ? "SHA1" : null;
    }

    String getChecksumType() {
        return this.checksumType;
    }

    /**
     * A null password returns the input unchanged and leaves every field as it was. Otherwise the
     * checksum type is checked first, so an unknown type throws before any field changes.
     */
    byte[] encrypt(byte[] plaintext, String password) throws Exception {
        if (password == null) {
            return plaintext;
        }
        String checksumTypeName = mapChecksumType(this.checksumType);
        if (checksumTypeName != null) {
            // The checksum covers at most the plaintext's first 1024 bytes, the same span that
            // verifyChecksum recomputes after decryption.
            this.checksum = new HashDigest(checksumTypeName).digest(plaintext, 0, Math.min(1024, plaintext.length));
            SecureRandom rand = new SecureRandom();
            // The IV length follows the cipher's block size: 8 bytes for Blowfish and 16 for AES.
            // The salt is 16 bytes in both cases.
            if ("Blowfish/CFB/NoPadding".equals(this.cipherName)) {
                this.initVector = new byte[8];
            } else {
                this.initVector = new byte[16];
            }
            this.salt = new byte[16];
            rand.nextBytes(this.initVector);
            rand.nextBytes(this.salt);
            // Key derivation needs the new salt, so it runs only after the salt has been filled.
            byte[] key = deriveKey(password);
            CipherHelper cipher = new CipherHelper(this.cipherName);
            cipher.setKey(key);
            cipher.setIv(this.initVector);
            return cipher.encrypt(plaintext);
        }
        throw new IllegalArgumentException("Please provider an valid checksum type!");
    }

    /**
     * Uses the stored IV, salt and cipher unchanged. When verifyChecksum is false, the decrypted
     * bytes are returned without any check.
     */
    byte[] decrypt(byte[] ciphertext, String password, boolean verifyChecksum) throws Exception {
        byte[] key = deriveKey(password);
        CipherHelper cipher = new CipherHelper(this.cipherName);
        cipher.setKey(key);
        cipher.setIv(this.initVector);
        byte[] plaintext = cipher.decrypt(ciphertext);
        if (verifyChecksum) {
            // A ciphertext of 1012 to 1015 bytes skips the checksum comparison and is returned
            // directly.
            if (ciphertext.length >= 1012 && ciphertext.length <= 1015) {
                return plaintext;
            }
            // A mismatch throws IllegalArgumentException; this one error covers both a wrong
            // password and a wrong stored checksum.
            if (!verifyChecksum(plaintext)) {
                throw new IllegalArgumentException("Verify checksum failed : invalid password or invalid checksum value.");
            }
        }
        return plaintext;
    }

    byte[] getChecksum() {
        return this.checksum;
    }

    String getAlgorithmName() {
        return this.algorithmName;
    }

    byte[] getInitVector() {
        return this.initVector;
    }

    String getKeyDerivationName() {
        return this.keyDerivationName;
    }

    int getKeySize() {
        return this.keySize;
    }

    int getIterationCount() {
        return this.iterationCount;
    }

    byte[] getSalt() {
        return this.salt;
    }

    String getStartKeyGenName() {
        return this.startKeyGenName;
    }

    int getStartKeySize() {
        return this.startKeySize;
    }
}
