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

	/** Reads the string at position[0] and moves position[0] past it. */
	static String readStringAt(byte[] data, int[] position) {
		int count = readInt(data, position[0]);
		String text = readString(data, position[0]);
		position[0] += 4 + (count == -1 ? 0 : count * 2);
		return text;
	}

	static String readPackedValue(byte[] data, int[] position) {
		return readStringAt(data, position);
	}

	static String readBytes(byte[] data, int offset) {
		return readString(data, offset);
	}

	/** A string whose count 0xFFFFFFFF gives null when nullable is set, an empty string otherwise. */
	static String readBlob(byte[] data, int offset, boolean nullable) {
		String text = readString(data, offset);
		return text == null && !nullable ? "" : text;
	}

	static int putString(byte[] data, int offset, String text) {
		return writeString(data, offset, text);
	}

	static int copyString(byte[] data, int offset, String text) {
		return writeString(data, offset, text);
	}

	static int writeUnicode(byte[] data, int offset, String text) {
		return writeString(data, offset, text);
	}

	static int writeUtf16(byte[] data, int offset, String text) {
		return writeString(data, offset, text);
	}

	/**
	 * A cell area takes 16 bytes: first row, last row, first column and last column, 4 bytes each.
	 */
	static CellArea readArea(byte[] data, int offset) {
		return CellArea.create(readInt(data, offset), readInt(data, offset + 8), readInt(data, offset + 4), readInt(data, offset + 12));
	}

	static CellArea readRange(byte[] data, int offset) {
		return readArea(data, offset);
	}

	static CellArea readField(byte[] data, int offset) {
		return readArea(data, offset);
	}

	/** A 4-byte count of areas, then the areas. */
	static java.util.ArrayList readList(byte[] data, int offset) {
		int count = readInt(data, offset);
		java.util.ArrayList areas = new java.util.ArrayList(count);
		for (int i = 0; i < count; i++) {
			areas.add(readArea(data, offset + 4 + i * 16));
		}
		return areas;
	}

	/** Writes the area at offset and returns the offset just after it. */
	static int writeArea(CellArea area, byte[] data, int offset) {
		writeInt(data, offset, area.firstRow);
		writeInt(data, offset + 4, area.lastRow);
		writeInt(data, offset + 8, area.firstColumn);
		writeInt(data, offset + 12, area.lastColumn);
		return offset + 16;
	}

	static int putArea(CellArea area, byte[] data, int offset) {
		return writeArea(area, data, offset);
	}

	static int copyInto(CellArea area, byte[] data, int offset) {
		return writeArea(area, data, offset);
	}

	static int writeRecord(CellArea area, byte[] data, int offset) {
		return writeArea(area, data, offset);
	}

	/** Writes the count of areas and the areas; a null list is written as count 0. */
	static int writeRanges(java.util.List areas, byte[] data, int offset) {
		int count = areas == null ? 0 : areas.size();
		writeInt(data, offset, count);
		offset += 4;
		for (int i = 0; i < count; i++) {
			offset = writeArea((CellArea) areas.get(i), data, offset);
		}
		return offset;
	}

	static int copyEntries(java.util.List areas, byte[] data, int offset) {
		return writeRanges(areas, data, offset);
	}

	static void writeInt(byte[] data, int offset, int value) {
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
		data[offset + 2] = (byte) (value >> 16);
		data[offset + 3] = (byte) (value >> 24);
	}

	/**
	 * A name field of fixed size: 64 bytes holding up to 32 UTF-16LE characters, cut at the first
	 * NUL character.
	 */
	static String readFixedString(byte[] data, int offset) {
		String text = new String(data, offset, 64, StandardCharsets.UTF_16LE);
		int end = text.indexOf('\0');
		return end < 0 ? text : text.substring(0, end);
	}
}
