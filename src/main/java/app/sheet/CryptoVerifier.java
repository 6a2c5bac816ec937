package app.sheet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The CryptoAPI RC4 encryption of an .xls file (FILEPASS version 2.2 or more), made from the
 * password given: the provider fields and verifier that FilePassRecord.writeDataBlock writes, and
 * the block cipher that XlsWorkbookReader reads the file back with. encryptedKey is the salt,
 * keyMask the encrypted verifier and trailer the encrypted SHA-1 of the verifier.
 */
class CryptoVerifier {

	/** The provider name written in the encryption header. */
	String passwordText = "Microsoft Enhanced Cryptographic Provider v1.0";

	/** Key size in bits. */
	int flagsA = 128;

	/** Provider type (PROV_RSA_FULL). */
	int flagsB = 1;

	byte[] encryptedKey;

	byte[] keyMask;

	byte[] trailer;

	private final XlsWorkbookReader.CryptoApiCipher cipher;

	CryptoVerifier(String password) throws Exception {
		SecureRandom random = new SecureRandom();
		this.encryptedKey = new byte[16];
		random.nextBytes(this.encryptedKey);
		byte[] verifier = new byte[16];
		random.nextBytes(verifier);
		this.cipher = new XlsWorkbookReader.CryptoApiCipher(this.encryptedKey, password, this.flagsA);
		// The verifier and its hash run on one key stream of block 0.
		this.cipher.seekBlock(0);
		this.keyMask = new byte[16];
		this.cipher.cryptBytes(verifier, 0, 16, this.keyMask, 0, 16);
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(verifier);
		this.trailer = new byte[hash.length];
		this.cipher.cryptBytes(hash, 0, hash.length, this.trailer, 0, hash.length);
	}

	/** Encrypts or decrypts the bytes with the key of the given block. */
	byte[] crypt(byte[] data, long block) {
		byte[] out = new byte[data.length];
		this.cipher.seekBlock((int) block);
		this.cipher.cryptBytes(data, 0, data.length, out, 0, data.length);
		return out;
	}
}
