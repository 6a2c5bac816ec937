package app.sheet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The RC4 encryption of an .xls file (FILEPASS version 1.1) made from the password given: salt,
 * encrypted verifier and encrypted MD5 of the verifier, as ArcfourCipher.checkResponse tests them.
 */
class PasswordVerifier {

	private final byte[] salt = new byte[16];

	byte[] encryptedVerifier = new byte[16];

	byte[] verifierHash = new byte[16];

	PasswordVerifier(String password) throws Exception {
		SecureRandom random = new SecureRandom();
		random.nextBytes(this.salt);
		byte[] verifier = new byte[16];
		random.nextBytes(verifier);
		ArcfourCipher cipher = new ArcfourCipher();
		cipher.setKey(password.getBytes(StandardCharsets.UTF_16LE), this.salt);
		cipher.seekBlock(0);
		cipher.cryptBytes(verifier, 0, 16, this.encryptedVerifier, 0, 16);
		byte[] hash = MessageDigest.getInstance("MD5").digest(verifier);
		cipher.cryptBytes(hash, 0, 16, this.verifierHash, 0, 16);
	}

	byte[] getSalt() {
		return this.salt;
	}
}
