/*
 * Reads the EncryptionInfo and EncryptedPackage streams of a compound file, picks the scheme from
 * the version at the start of EncryptionInfo, checks the password against the stored verifier and
 * returns the decrypted package. Standard decryption parses a binary header and uses one AES-ECB
 * key from Encryptor.standardKey. Agile decryption parses the XML after the first 8 bytes, hashes
 * the password with spin, unwraps intermediate keys with blockKey and cbc, then decrypts the
 * package segment by segment. Both paths read the plain size from the package's first 8 bytes and
 * trim their output to it.
 */
package app.sheet;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Opens the package inside an encrypted OOXML file (a compound file holding EncryptionInfo and
 * EncryptedPackage), with standard (AES-ECB, SHA-1) or agile (AES-CBC, SHA-x) encryption. With no
 * password the default one Excel uses for files that open without asking is tried.
 */
class OleUtils {

	private static final String DEFAULT_PASSWORD = "VelvetSweatshop";

	private static final byte[] VERIFIER_INPUT_KEY = { (byte) 0x9c, (byte) 0xf4, (byte) 0x8a, (byte) 0x5C, (byte) 0x42, (byte) 0x7a, (byte) 0xb8, (byte) 0x34 };

	private static final byte[] VERIFIER_VALUE_KEY = { (byte) 0xf0, (byte) 0x88, (byte) 0x13, (byte) 0x1e, (byte) 0x6F, (byte) 0x4B, (byte) 0x30, (byte) 0x66 };

	private static final byte[] SECRET_KEY_KEY = { (byte) 0x2B, (byte) 0x0c, (byte) 0x67, (byte) 0x8f, (byte) 0x8d, (byte) 0x98, (byte) 0xc0, (byte) 0xf7 };

	/**
	 * The decrypted package as a stream at position 0. A wrong or missing password gives a
	 * LoadException with code 6.
	 */
	static ReadSource open(CompoundFile document, Object password) throws Exception {
		ByteBufferStream info = document.getTree().getCachedEntry("EncryptionInfo");
		ByteBufferStream encrypted = document.getTree().getCachedEntry("EncryptedPackage");
		if (info == null || encrypted == null) {
			throw new LoadException(4, "This file's format is not supported or you don't specify a correct format.");
		}
		// Only a non-empty CharSequence is used as the password; null, an empty string or any
		// other type falls back to the default.
		String text = password instanceof CharSequence && ((CharSequence) password).length() > 0 ? password.toString() : DEFAULT_PASSWORD;
		byte[] infoBytes = info.toByteArray();
		byte[] packageBytes = encrypted.toByteArray();
		byte[] plain;
		// The version is two little-endian 16-bit values: 4.4 selects agile, 3.2 or 4.2 selects
		// standard, anything else gives code 4.
		int major = u16(infoBytes, 0);
		int minor = u16(infoBytes, 2);
		if (major == 4 && minor == 4) {
			plain = decryptAgile(infoBytes, packageBytes, text);
		} else if ((major == 3 || major == 4) && minor == 2) {
			plain = decryptStandard(infoBytes, packageBytes, text);
		} else {
			throw new LoadException(4, "This encryption of the file is not supported.");
		}
		return new ByteBufferStream(plain);
	}

	private static int u16(byte[] b, int p) {
		return (b[p] & 255) | ((b[p + 1] & 255) << 8);
	}

	/**
	 * Little-endian read; too short an array raises ArrayIndexOutOfBoundsException rather than a
	 * LoadException.
	 */
	private static int i32(byte[] b, int p) {
		return (b[p] & 255) | ((b[p + 1] & 255) << 8) | ((b[p + 2] & 255) << 16) | ((b[p + 3] & 255) << 24);
	}

	/**
	 * Little-endian bytes of v, used for the spin round counter and the agile segment number.
	 */
	private static byte[] le32(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	private static LoadException wrongPassword() {
		return new LoadException(6, "Invalid password.");
	}

	private static long packageSize(byte[] packageBytes) {
		// The low word is masked so it stays unsigned; e.g. bytes 00 10 00 00 00 00 00 00 give
		// 4096.
		return (i32(packageBytes, 0) & 0xFFFFFFFFL) | ((long) i32(packageBytes, 4) << 32);
	}

	/**
	 * The password hash: H(salt + password), then spinCount rounds of H(round + hash).
	 */
	private static byte[] spin(MessageDigest digest, byte[] salt, String password, int spinCount) {
		// The digest is shared with later steps, so leftover input must be cleared before hashing
		// the salt.
		digest.reset();
		digest.update(salt);
		byte[] hash = digest.digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
		for (int i = 0; i < spinCount; i++) {
			digest.update(le32(i));
			hash = digest.digest(hash);
		}
		return hash;
	}

	private static byte[] fit(byte[] data, int size, byte pad) {
		// Longer data is cut to size; shorter data is padded, e.g. a 20-byte hash fitted to 32
		// gets twelve 0x36 bytes.
		byte[] out = Arrays.copyOf(data, size);
		for (int i = data.length; i < size; i++) {
			out[i] = pad;
		}
		return out;
	}

	// ---- standard encryption ----

	private static byte[] decryptStandard(byte[] info, byte[] packageBytes, String password) throws Exception {
		// Layout: header size at 8, header from 12 with key bits at its offset 16, then salt size,
		// salt, a 16-byte encrypted verifier, hash size and 32 encrypted hash bytes.
		int headerSize = i32(info, 8);
		int header = 12;
		int keyBits = i32(info, header + 16);
		int verifier = header + headerSize;
		int saltSize = i32(info, verifier);
		byte[] salt = Arrays.copyOfRange(info, verifier + 4, verifier + 4 + saltSize);
		byte[] encryptedVerifier = Arrays.copyOfRange(info, verifier + 4 + saltSize, verifier + 20 + saltSize);
		int hashSize = i32(info, verifier + 20 + saltSize);
		byte[] encryptedHash = Arrays.copyOfRange(info, verifier + 24 + saltSize, verifier + 24 + saltSize + 32);

		SecretKeySpec key = Encryptor.standardKey(salt, password, keyBits);
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

		Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
		aes.init(Cipher.DECRYPT_MODE, key);
		byte[] plainVerifier = aes.doFinal(encryptedVerifier);
		byte[] plainHash = aes.doFinal(encryptedHash);
		// The password is right only when SHA-1 of the decrypted verifier equals the first
		// hashSize bytes of the decrypted hash.
		if (!Arrays.equals(sha1.digest(plainVerifier), Arrays.copyOf(plainHash, hashSize))) {
			throw wrongPassword();
		}
		long size = packageSize(packageBytes);
		// NoPadding needs whole 16-byte blocks, so trailing bytes are dropped; e.g. 1008 package
		// bytes leave 1000, decrypted as 992.
		int body = (packageBytes.length - 8) / 16 * 16;
		byte[] plain = aes.doFinal(packageBytes, 8, body);
		// Taking the minimum stops copyOf from padding with zeros when the stated size exceeds the
		// decrypted data.
		return Arrays.copyOf(plain, (int) Math.min(size, plain.length));
	}

	// ---- agile encryption ----

	private static String digestName(String hashAlgorithm) {
		// Unlisted names pass through unchanged, so MessageDigest.getInstance throws for a name it
		// does not know.
		switch (hashAlgorithm) {
		case "SHA1":
			return "SHA-1";
		case "SHA256":
			return "SHA-256";
		case "SHA384":
			return "SHA-384";
		case "SHA512":
			return "SHA-512";
		default:
			return hashAlgorithm;
		}
	}

	private static byte[] cbc(byte[] key, byte[] iv, byte[] data, int offset, int length) throws Exception {
		Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return aes.doFinal(data, offset, length);
	}

	private static byte[] decryptAgile(byte[] info, byte[] packageBytes, String password) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Rejecting DOCTYPE declarations keeps the parser from loading DTDs or expanding entities
		// declared in the stream.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setNamespaceAware(true);
		org.w3c.dom.Document xml = factory.newDocumentBuilder().parse(new ByteArrayInputStream(info, 8, info.length - 8));
		// keyData is matched in any namespace, the key only in the password key-encryptor
		// namespace; just the first of each is used.
		Element keyData = (Element) xml.getElementsByTagNameNS("*", "keyData").item(0);
		NodeList encryptors = xml.getElementsByTagNameNS("http://schemas.microsoft.com/office/2006/keyEncryptor/password", "encryptedKey");
		if (keyData == null || encryptors.getLength() == 0) {
			throw new LoadException(4, "This encryption of the file is not supported.");
		}
		Element encryptedKey = (Element) encryptors.item(0);
		java.util.Base64.Decoder base64 = java.util.Base64.getDecoder();

		MessageDigest digest = MessageDigest.getInstance(digestName(encryptedKey.getAttribute("hashAlgorithm")));
		// keyBits is in bits, e.g. 256 gives 32 key bytes.
		int keyBytes = Integer.parseInt(encryptedKey.getAttribute("keyBits")) / 8;
		int hashSize = Integer.parseInt(encryptedKey.getAttribute("hashSize"));
		int blockSize = Integer.parseInt(encryptedKey.getAttribute("blockSize"));
		byte[] salt = base64.decode(encryptedKey.getAttribute("saltValue"));
		byte[] hash = spin(digest, salt, password, Integer.parseInt(encryptedKey.getAttribute("spinCount")));

		byte[] verifierInput = base64.decode(encryptedKey.getAttribute("encryptedVerifierHashInput"));
		byte[] verifierValue = base64.decode(encryptedKey.getAttribute("encryptedVerifierHashValue"));
		byte[] keyValue = base64.decode(encryptedKey.getAttribute("encryptedKeyValue"));
		byte[] iv = fit(salt, blockSize, (byte) 0x36);

		byte[] input = cbc(blockKey(digest, hash, VERIFIER_INPUT_KEY, keyBytes), iv, verifierInput, 0, verifierInput.length);
		// The decrypted input is padded to the block size, so it is cut back to the salt length
		// before hashing.
		byte[] inputHash = digest.digest(Arrays.copyOf(input, salt.length));
		byte[] expected = cbc(blockKey(digest, hash, VERIFIER_VALUE_KEY, keyBytes), iv, verifierValue, 0, verifierValue.length);
		if (!Arrays.equals(Arrays.copyOf(inputHash, hashSize), Arrays.copyOf(expected, hashSize))) {
			throw wrongPassword();
		}
		// The decrypted key value is cut to keyBytes to form the package key.
		byte[] secret = Arrays.copyOf(cbc(blockKey(digest, hash, SECRET_KEY_KEY, keyBytes), iv, keyValue, 0, keyValue.length), keyBytes);

		// The package is encrypted in 4096-byte segments, each with its own IV made from the key
		// data salt and the segment number.
		MessageDigest dataDigest = MessageDigest.getInstance(digestName(keyData.getAttribute("hashAlgorithm")));
		byte[] dataSalt = base64.decode(keyData.getAttribute("saltValue"));
		int dataBlock = Integer.parseInt(keyData.getAttribute("blockSize"));
		long size = packageSize(packageBytes);
		// The capacity is capped below Integer.MAX_VALUE and a negative size gives 0, so the cast
		// never overflows.
		ByteBufferStream plain = new ByteBufferStream((int) Math.max(0, Math.min(size, Integer.MAX_VALUE - 16)) + 16);
		int offset = 8;
		// Stops at the end of the data or once the stated size is produced; segments are numbered
		// from 0.
		for (int segment = 0; offset < packageBytes.length && plain.length() < size; segment++) {
			int length = Math.min(4096, packageBytes.length - offset);
			// Rounded down to whole cipher blocks; a trailing partial block leaves length 0 and
			// ends the loop.
			length = length / dataBlock * dataBlock;
			if (length == 0) {
				break;
			}
			// The IV is H(dataSalt + segment number); digest() resets dataDigest, so each segment
			// starts fresh.
			dataDigest.update(dataSalt);
			byte[] segmentIv = fit(dataDigest.digest(le32(segment)), dataBlock, (byte) 0x36);
			byte[] part = cbc(secret, segmentIv, packageBytes, offset, length);
			plain.write(part, 0, part.length);
			offset += length;
		}
		byte[] all = plain.toByteArray();
		return Arrays.copyOf(all, (int) Math.min(size, all.length));
	}

	/**
	 * H(hash + blockKey), cut or padded with 0x36 to the key size.
	 */
	private static byte[] blockKey(MessageDigest digest, byte[] hash, byte[] blockKey, int keyBytes) {
		// digest() resets the shared digest afterwards, so repeated calls with the same hash give
		// independent keys.
		digest.update(hash);
		return fit(digest.digest(blockKey), keyBytes, (byte) 0x36);
	}
}
