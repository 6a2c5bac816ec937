package app.sheet;

/**
 * The phonetic block (ExtRst) that follows a shared string's text and runs (ImageRecord): two
 * reserved bytes, the block size, the phonetic font index (size), its settings (flags, then one
 * unused byte), the phonetic text and its runs (first character, first base character, base
 * character count, two bytes each).
 */
class RecordPayload {
	int size;
	byte flags;
	String text = "";
	int[] runs = new int[0];

	/** Reads the block at the start of bytes; runs past the base text (baseLength) are dropped. */
	void read(byte[] bytes, int baseLength) {
		size = ByteCodec.readUnsignedShort(bytes, 4);
		flags = bytes[6];
		int count = ByteCodec.readUnsignedShort(bytes, 8);
		int chars = ByteCodec.readUnsignedShort(bytes, 12);
		StringBuilder sb = new StringBuilder(chars);
		for (int i = 0; i < chars; i++) {
			sb.append((char) ByteCodec.readUnsignedShort(bytes, 14 + 2 * i));
		}
		text = sb.toString();
		int offset = 14 + 2 * chars;
		int kept = 0;
		int[] read = new int[count * 3];
		for (int i = 0; i < count && offset + 6 <= bytes.length; i++, offset += 6) {
			int first = ByteCodec.readUnsignedShort(bytes, offset);
			int baseFirst = ByteCodec.readUnsignedShort(bytes, offset + 2);
			int baseCount = ByteCodec.readUnsignedShort(bytes, offset + 4);
			if (baseFirst + baseCount > baseLength) {
				continue;
			}
			read[kept++] = first;
			read[kept++] = baseFirst;
			read[kept++] = baseCount;
		}
		runs = new int[kept];
		System.arraycopy(read, 0, runs, 0, kept);
	}

	/** The block as read writes it back, with runs past the base text (baseLength) left out. */
	byte[] toBytes(int baseLength) {
		int count = 0;
		for (int i = 0; i < runs.length; i += 3) {
			if (runs[i + 1] + runs[i + 2] <= baseLength) {
				count++;
			}
		}
		byte[] bytes = new byte[14 + 2 * text.length() + 6 * count];
		bytes[0] = 1;
		System.arraycopy(ByteCodec.encodeShort(bytes.length - 4), 0, bytes, 2, 2);
		System.arraycopy(ByteCodec.encodeShort(size), 0, bytes, 4, 2);
		bytes[6] = flags;
		System.arraycopy(ByteCodec.encodeShort(count), 0, bytes, 8, 2);
		System.arraycopy(ByteCodec.encodeShort(text.length()), 0, bytes, 10, 2);
		System.arraycopy(ByteCodec.encodeShort(text.length()), 0, bytes, 12, 2);
		int offset = 14;
		for (int i = 0; i < text.length(); i++, offset += 2) {
			System.arraycopy(ByteCodec.encodeShort(text.charAt(i)), 0, bytes, offset, 2);
		}
		for (int i = 0; i < runs.length; i += 3) {
			if (runs[i + 1] + runs[i + 2] <= baseLength) {
				for (int j = 0; j < 3; j++, offset += 2) {
					System.arraycopy(ByteCodec.encodeShort(runs[i + j]), 0, bytes, offset, 2);
				}
			}
		}
		return bytes;
	}

	/** Takes the other string's phonetic block; the font index is the source workbook's. */
	void copyFrom(RecordPayload other, Cell sourceCell, Cell targetCell, CopyContext context) {
		size = other.size;
		flags = other.flags;
		text = other.text;
		runs = other.runs.clone();
	}

	boolean sameAs(RecordPayload other) {
		return size == other.size && flags == other.flags && text.equals(other.text)
				&& java.util.Arrays.equals(runs, other.runs);
	}
}
