/*
 * Builds the payload of record type 0x2F in one of three layouts, each of which sets the length,
 * allocates data and fills it field by field. writeNameHeader places two 2-byte hashes of a name
 * after two zero bytes. writeDataBlock writes a fixed header, a provider name, an encrypted key
 * with its mask, and a trailer. writeTableHeader writes three version words and three 16-byte
 * verifier fields. Each call replaces data, so only the layout written last survives.
 */
package app.sheet;

import app.sheet.ByteCodec;

class FilePassRecord extends RecordBase {

	public FilePassRecord()
	{
		setRecordType(0x2F);
	}

	void writeNameHeader(String fileName) {

		// Bytes 0-1 stay zero and the two hashes take bytes 2-3 and 4-5.
		setLength(6);

		this.data = new byte[getLength()];
		int off = 2;

		int key = PasswordHash.hashPrimary(fileName);
		// Only the first two of the bytes that intToBytes returns are copied.
		System.arraycopy(ByteCodec.intToBytes(key), 0, data, off, 2);
		off += 2;

		int vectorHash = PasswordHash.hashSecondary(fileName);
		System.arraycopy(ByteCodec.intToBytes(vectorHash), 0, data, off, 2);
		off += 2;

	}

	void writeDataBlock(CryptoVerifier verifier) throws Exception {

		// This base plus headerSize equals the bytes written below; for example, a 3-character
		// name, 16-byte key and 20-byte trailer give 18+32+20 plus 36+6+2, which is 114.
		setLength((short) (18 + (verifier.encryptedKey.length * 2) + verifier.trailer.length));

		// 36 fixed bytes, two per character of the provider name, and a two-byte terminator.
		int headerSize = 36 + (verifier.passwordText.length() * 2) + 2;

		 
		setLength(getLength() + (short)headerSize);

		this.data = new byte[getLength()];
		int off = 0;

		byte[] header = { 0x1, 0x0, 0x2, 0x0, 0x2, 0x0, 0x4, 0x0, 0x0, 0x0 };

		System.arraycopy(header, 0, data, off, header.length);
		off += header.length;

		System.arraycopy(ByteCodec.intToBytes(headerSize - 4), 0, data, off, 4);
		off += 4;

		// One byte is set and the offset moves eight, so the other seven bytes stay zero.
		data[off] = 0x4;
		off += 8;

		System.arraycopy(ByteCodec.intToBytes(0x00006801), 0, data, off, 4);
		off += 4;

		System.arraycopy(ByteCodec.intToBytes(0x00008004), 0, data, off, 4);
		off += 4;

		System.arraycopy(ByteCodec.uintToBytes(verifier.flagsA), 0, data, off, 4);
		off += 4;

		System.arraycopy(ByteCodec.uintToBytes(verifier.flagsB), 0, data, off, 4);
		off += 4;

		// Eight more bytes are left zero before the provider name.
		off += 8;

		byte[] password = Encodings.unicode().encode(verifier.passwordText);
		System.arraycopy(password, 0, data, off, password.length);
		// The extra two bytes stay zero and end the provider name.
		off += password.length + 2;
		 
		System.arraycopy(ByteCodec.intToBytes(verifier.encryptedKey.length), 0, data, off, 4);
		off += 4;

		System.arraycopy(verifier.encryptedKey, 0, data, off, verifier.encryptedKey.length);
		off += verifier.encryptedKey.length;

		// encryptedKey.length bytes of keyMask are copied, so keyMask must be at least that long
		// or arraycopy throws.
		System.arraycopy(verifier.keyMask, 0, data, off, verifier.encryptedKey.length);
		off += verifier.encryptedKey.length;

		System.arraycopy(ByteCodec.intToBytes(verifier.trailer.length), 0, data, off, 4);
		off += 4;
		System.arraycopy(verifier.trailer, 0, data, off, verifier.trailer.length);
		off += verifier.trailer.length;

	}

	void writeTableHeader(PasswordVerifier verifier) {

		setLength(54);
		this.data = new byte[getLength()];
		int off = 0;

		int version = 0x0001;

		int side = 0x0001;

		int algoriSid = 0x0001;

		// Each word is written low byte first.
		data[off++] = (byte) version;
		data[off++] = (byte) (version >> 8);

		data[off++] = (byte) side;
		data[off++] = (byte) (side >> 8);

		data[off++] = (byte) algoriSid;
		data[off++] = (byte) (algoriSid >> 8);

		// The salt, encryptedVerifier and verifierHash each need at least 16 bytes, and 6 plus 48
		// fills the 54-byte record exactly.
		System.arraycopy(verifier.getSalt(), 0, data, off, 16);
		off += 16;

		System.arraycopy(verifier.encryptedVerifier, 0, data, off, 16);
		off += 16;

		System.arraycopy(verifier.verifierHash, 0, data, off, 16);
		off += 16;

	}
}
