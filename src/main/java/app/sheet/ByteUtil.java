package app.sheet;

import java.nio.charset.StandardCharsets;

/**
 * Little-endian values and strings in the data of binary-stream records. A string is a 4-byte
 * character count followed by the characters in UTF-16LE; the count 0xFFFFFFFF stands for null.
 */
class ByteUtil {

	static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
	}

	static short readShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
	}

	static short readWord(byte[] data, int offset) {
		return readShort(data, offset);
	}

	static long readLong(byte[] data, int offset) {
		return (readInt(data, offset) & 0xFFFFFFFFL) | ((long) readInt(data, offset + 4)) << 32;
	}

	static String readString(byte[] data, int offset) {
		int count = readInt(data, offset);
		if (count == -1) {
			return null;
		}
		return new String(data, offset + 4, count * 2, StandardCharsets.UTF_16LE);
	}

	static String readText(byte[] data, int offset) {
		return readString(data, offset);
	}

	/** Writes the string at offset and returns the offset just after it. */
	static int writeString(byte[] data, int offset, String text) {
		int count = text == null ? -1 : text.length();
		data[offset] = (byte) count;
		data[offset + 1] = (byte) (count >> 8);
		data[offset + 2] = (byte) (count >> 16);
		data[offset + 3] = (byte) (count >> 24);
		offset += 4;
		if (text == null) {
			return offset;
		}
		byte[] chars = text.getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(chars, 0, data, offset, chars.length);
		return offset + chars.length;
	}
}
