package app.sheet;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a package for an encrypted OOXML file with standard encryption (AES-128 ECB, SHA-1,
 * 50000 spins): getInfoStream gives the EncryptionInfo stream, encryptStream the EncryptedPackage
 * stream (the package size, then the package padded to whole AES blocks). OleUtils opens what it
 * writes.
 */
class Encryptor {

	private static final int KEY_BITS = 128;

	private static final String PROVIDER = "Microsoft Enhanced RSA and AES Cryptographic Provider";

	private final byte[] salt;

	private final SecretKeySpec key;

	/**
	 * salt is the salt kept for the file; null or a wrong size gives a fresh random one.
	 */
	Encryptor(String password, byte[] salt) throws Exception {
		if (salt == null || salt.length != 16) {
			salt = new byte[16];
			new SecureRandom().nextBytes(salt);
		}
		this.salt = salt;
		this.key = standardKey(salt, password, KEY_BITS);
	}

	private static byte[] le32(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	/**
	 * The standard-encryption key: the spun SHA-1 password hash expanded to keyBits as the format
	 * asks. OleUtils derives the key it opens files with here too.
	 */
	static SecretKeySpec standardKey(byte[] salt, String password, int keyBits) throws Exception {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(salt);
		byte[] hash = sha1.digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
		for (int i = 0; i < 50000; i++) {
			sha1.update(le32(i));
			hash = sha1.digest(hash);
		}
		sha1.update(hash);
		byte[] finalHash = sha1.digest(le32(0));
		byte[] buf1 = new byte[64];
		byte[] buf2 = new byte[64];
		Arrays.fill(buf1, (byte) 0x36);
		Arrays.fill(buf2, (byte) 0x5c);
		for (int i = 0; i < finalHash.length; i++) {
			buf1[i] ^= finalHash[i];
			buf2[i] ^= finalHash[i];
		}
		byte[] x1 = sha1.digest(buf1);
		byte[] x2 = sha1.digest(buf2);
		byte[] x3 = new byte[x1.length + x2.length];
		System.arraycopy(x1, 0, x3, 0, x1.length);
		System.arraycopy(x2, 0, x3, x1.length, x2.length);
		return new SecretKeySpec(Arrays.copyOf(x3, keyBits / 8), "AES");
	}

	private byte[] encrypt(byte[] data) throws Exception {
		Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, this.key);
		return aes.doFinal(Arrays.copyOf(data, (data.length + 15) / 16 * 16));
	}

	/**
	 * The EncryptionInfo stream: version 4.2, the header (AES-128, SHA-1, the provider name) and
	 * the verifier (salt, a random verifier and its SHA-1 hash, both encrypted).
	 */
	ByteBufferStream getInfoStream() throws Exception {
		byte[] name = (PROVIDER + "\0").getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		ByteBufferStream out = new ByteBufferStream();
		write(out, new byte[] { 4, 0, 2, 0 });
		write(out, le32(0x24));
		write(out, le32(32 + name.length));
		write(out, le32(0x24));
		write(out, le32(0));
		write(out, le32(0x660E));
		write(out, le32(0x8004));
		write(out, le32(KEY_BITS));
		write(out, le32(0x18));
		write(out, le32(0));
		write(out, le32(0));
		write(out, name);

		byte[] verifier = new byte[16];
		new SecureRandom().nextBytes(verifier);
		byte[] verifierHash = MessageDigest.getInstance("SHA-1").digest(verifier);
		write(out, le32(this.salt.length));
		write(out, this.salt);
		write(out, encrypt(verifier));
		write(out, le32(verifierHash.length));
		write(out, encrypt(Arrays.copyOf(verifierHash, 32)));
		out.seek(0L, 0);
		return out;
	}

	/**
	 * The EncryptedPackage stream for the package in plain (read from its start).
	 */
	ByteBufferStream encryptStream(ByteBufferStream plain) throws Exception {
		byte[] data = plain.toByteArray();
		ByteBufferStream out = new ByteBufferStream();
		write(out, le32(data.length));
		write(out, le32(0));
		write(out, encrypt(data));
		out.seek(0L, 0);
		return out;
	}

	private static void write(ByteBufferStream out, byte[] data) throws Exception {
		out.write(data, 0, data.length);
	}
}
