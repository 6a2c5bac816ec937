package app.sheet;
import app.util.StreamBytes;

import java.io.IOException;
import java.util.ArrayList;

import app.util.Files;

class OleEncryptionStreams {
	static void writeEncryptionStream(CompoundFile container, CryptoVerifier cryptoVerifier) throws Exception {

		ByteBufferStream entryBuffer = new ByteBufferStream();
		byte[] dummyOffset = new byte[8];
		entryBuffer.write(dummyOffset, 0, 8);
		ArrayList<EncryptedStreamEntry> entries = new ArrayList<>();

		// get the relevant streams (XML, MBD*, LNK*);
		// need not take SummaryInformation now, as will take it last!
		for (String s : (Iterable<String>) container.getStorage().getEntryNames()) {
			if ("XML".equals(s) || (s.length() == 11 && (s.startsWith("MBD") || s.startsWith("LNK")))) {
				writeEntry(entryBuffer, container, s, entries, cryptoVerifier);
			}
		}

		if (entries.size() == 0)
			return;

		writeEntry(entryBuffer, container, "\u0005SummaryInformation", entries, cryptoVerifier);

		int ida = (int) entryBuffer.getPosition();
		ByteBufferStream entryBuffer2 = new ByteBufferStream();
		entryBuffer2.write(ByteCodec.toBytes(entries.size()), 0, 4);
		for (EncryptedStreamEntry entry : entries) {
			container.getStorage().removeEntry(entry.name);
			entryBuffer2.write(ByteCodec.toBytes(entry.offset), 0, 4);
			entryBuffer2.write(ByteCodec.toBytes(entry.size), 0, 4);
			entryBuffer2.write(ByteCodec.toBytes(entry.index), 0, 2);
			entryBuffer2.writeByte((byte) entry.name.length());
			entryBuffer2.writeByte((byte) (entry.isStream ? 1 : 0));
			entryBuffer2.write(dummyOffset, 0, 4);
			entryBuffer2.write(Encodings.getDefault().encode(entry.name), 0, entry.name.length() * 2);
			entryBuffer2.write(dummyOffset, 0, 2); // WORD(0)
		}

		int len = (int) entryBuffer2.getSize();
		byte[] ncsb = cryptoVerifier.crypt(entryBuffer2.toByteArray(), 0L);
		entryBuffer.write(ncsb, 0, ncsb.length);

		System.arraycopy(ByteCodec.toBytes(ida), 0, dummyOffset, 0, 4);
		System.arraycopy(ByteCodec.toBytes(len), 0, dummyOffset, 4, 4);

		byte[] finalHeader = cryptoVerifier.crypt(dummyOffset, 0L);

		entryBuffer.seek(0L, 0);
		entryBuffer.write(finalHeader, 0, 8);
		entryBuffer.seek(0L, 0);

		container.getStorage().putEntry("encryption", entryBuffer);

	}

	private static void writeEntry(ByteBufferStream con, CompoundFile container, String s, ArrayList<EncryptedStreamEntry> entries, CryptoVerifier cryptoVerifier)
			throws Exception {
		EncryptedStreamEntry d = new EncryptedStreamEntry();
		BlobBuffer.add(entries, d);
		d.name = s;
		d.index = entries.size();
		d.offset = (int) con.getPosition();
		Object o = container.getStorage().getEntry(s);
		ReadSource in;
		if (o instanceof ConfigTree) {
			in = new ByteBufferStream();
			new CompoundFile((ConfigTree) o).saveTo(in);
			in.seek(0L, 0);
			d.isStream = false;
		} else {
			in = (ByteBufferStream) o;
			d.isStream = true;
		}
		byte[] ncs = cryptoVerifier.crypt(StreamBytes.readAll(in, false), d.index);
		d.size = ncs.length;
		con.write(ncs, 0, ncs.length);
	}

	private static long sourceSize(ReadSource in) throws Exception {
		if (in instanceof ByteBufferStream)
			return ((ByteBufferStream) in).getSize();
		return Integer.MAX_VALUE;
	}

	static void readEncryptionStream(ReadSource in, CompoundFile container, CryptoVerifier cryptoVerifier) throws Exception {

		byte[] initialOffset = new byte[8];
		in.read(initialOffset, 0, 8);

		byte[] initialOffset2 = cryptoVerifier.crypt(initialOffset, 0L);
		int ida = ByteCodec.readInt(initialOffset2, 0);
		int len = ByteCodec.readInt(initialOffset2, 4);
		long sourceSize = sourceSize(in);
		if (ida < 0 || len < 4 || (long) ida + len > sourceSize)
			throw new IOException("Invalid encryption stream header");

		byte[] entryBuffer = new byte[len];
		in.seek(ida, 0);
		in.read(entryBuffer, 0, len);

		byte[] entryBuffer2 = cryptoVerifier.crypt(entryBuffer, 0L);

		int pointer = 0;
		if (entryBuffer2 == null || entryBuffer2.length < 4)
			throw new IOException("Invalid encryption stream directory");
		int ic = ByteCodec.readInt(entryBuffer2, pointer);
		pointer = 4;
		if (ic < 0 || ic > (entryBuffer2.length - 4) / 16)
			throw new IOException("Invalid encryption stream entry count");
		EncryptedStreamEntry[] entries = new EncryptedStreamEntry[ic];
		for (int i = 0; i < entries.length; i++) {
			if ((long) pointer + 16 > entryBuffer2.length)
				throw new IOException("Invalid encryption stream directory");
			EncryptedStreamEntry d = new EncryptedStreamEntry();
			d.offset = ByteCodec.readInt(entryBuffer2, pointer);
			d.size = ByteCodec.readInt(entryBuffer2, pointer + 4);
			pointer += 8;
			d.index = ByteCodec.readShort(entryBuffer2, pointer);
			pointer += 2;
			int ih = entryBuffer2[pointer++] & 0xFF;
			d.isStream = (entryBuffer2[pointer++] & 0xFF & 0x01) != 0;
			pointer += 4;
			if ((long) pointer + 2L * ih > entryBuffer2.length)
				throw new IOException("Invalid encryption stream directory");
			d.name = Encodings.getDefault().decode(entryBuffer2, pointer, 2 * ih);
			pointer += 2 * ih + 2;
			entries[i] = d;
		}
		for (int i = 0; i < entries.length; i++) {
			EncryptedStreamEntry d = entries[i];
			if (d.offset < 0 || d.size < 0 || (long) d.offset + d.size > sourceSize)
				throw new IOException("Invalid encryption stream entry");
			in.seek(d.offset, 0);

			byte[] ncsb = new byte[d.size];
			in.read(ncsb, 0, ncsb.length);
			byte[] b = cryptoVerifier.crypt(ncsb, d.index);

			if (d.isStream) { // raw
				container.getStorage().putEntry(d.name, new ByteBufferStream(
						b));
			} else {
				CompoundFile subCon;
				try {
					subCon = new CompoundFile(new ByteBufferStream(b));
				} catch (Exception ex) {
					subCon = null;
				}
				if (subCon != null) {
					container.getStorage().putChild(d.name, subCon
							.getStorage());
				} else {
					container.getStorage().putEntry(d.name, new ByteBufferStream(b));
				}
			}
		}
	}
}
