package app.sheet;

/**
 * Writes stored formula bytes of the xlsx/xlsb form (a 4-byte token length, the tokens, a 4-byte
 * length of the trailing values and the values; OperandReader) in the xls form (a 2-byte token
 * length, the tokens, the trailing values; FormulaTokenReader): the inverse of CodeRewriter.rewrite.
 * References get 2-byte rows and 8-bit columns (one beyond the xls sheet becomes a reference
 * error), strings a 1-byte length and a flags byte, array constants the xls layout; other tokens
 * are laid out alike and are copied.
 */
class LegacyCodeRewriter {
	private final Workbook3 book;

	LegacyCodeRewriter(Workbook3 book) {
		this.book = book;
	}

	/** offset -1: code starts with its length header; else the tokens run from offset to the end. */
	byte[] convert(byte[] code, int offset) {
		OperandReader reader = new OperandReader();
		if (offset < 0) {
			reader.init(code, 0, -1);
		} else {
			reader.init(code, offset, code.length);
		}
		ByteWriter tokens = new ByteWriter(code.length + 16);
		ByteWriter values = new ByteWriter(code.length + 16);
		while (reader.offset < reader.limit) {
			int p = reader.offset;
			int token = code[p] & 0xFF;
			int base = token < 0x20 ? token : token & 0x1F;
			if (token >= 0x20 && base == 0x00) {
				tokens.writeByte((byte) token);
				tokens.advance(7);
				reader.cursor = copyArray(code, reader.cursor, values);
				reader.offset += 15;
				continue;
			}
			if (token < 0x20 && (token == 0x01 || token == 0x02)) {
				tokens.writeByte((byte) token);
				writeShort(tokens, ByteCodec.readInt(code, p + 1));
				writeShort(tokens, ByteCodec.readShort(code, p + 5));
				reader.offset += 7;
				continue;
			}
			if (token == 0x17) {
				reader.offset++;
				writeString(tokens, reader.readString(false));
				continue;
			}
			if (token >= 0x20 && isReference(base)) {
				boolean threeD = base == 0x1A || base == 0x1B || base == 0x1C || base == 0x1D;
				boolean area = base == 0x05 || base == 0x0D || base == 0x0B || base == 0x1B || base == 0x1D;
				int q = p + 1 + (threeD ? 2 : 0);
				int n = area ? 2 : 1;
				int[] rows = new int[n];
				int[] columns = new int[n];
				boolean fits = base != 0x0A && base != 0x0B && base != 0x1C && base != 0x1D;
				// a plain reference or area keeps the absolute index even where it is marked relative
				boolean plain = base == 0x04 || base == 0x05;
				for (int i = 0; i < n; i++) {
					int column = ByteCodec.readShort(code, q + 4 * n + 2 * i) & 0xFFFF;
					rows[i] = toLegacy(ByteCodec.readInt(code, q + 4 * i), !plain && (column & 0x8000) != 0, 1048576, 65536);
					int index = toLegacy(column & 0x3FFF, !plain && (column & 0x4000) != 0, 16384, 256);
					fits &= rows[i] >= 0 && index >= 0;
					columns[i] = (column & 0xC000) | (index & 0xFF);
				}
				int kind = token;
				if (!fits) {
					kind = (token & 0x60) | (threeD ? (area ? 0x1D : 0x1C) : (area ? 0x0B : 0x0A));
				}
				tokens.writeByte((byte) kind);
				if (threeD) {
					tokens.writeBytes(code, p + 1, 2);
				}
				for (int i = 0; i < n; i++) {
					writeShort(tokens, rows[i]);
				}
				for (int i = 0; i < n; i++) {
					writeShort(tokens, columns[i]);
				}
				reader.skipToken();
				continue;
			}
			if (!reader.skipToken()) {
				return null;
			}
			tokens.writeBytes(code, p, reader.offset - p);
		}
		int extra = values.size();
		if (offset >= 0) {
			byte[] result = new byte[tokens.size()];
			tokens.copyOut(result, 0);
			return result;
		}
		byte[] result = new byte[2 + tokens.size() + extra];
		app.util.ValueConverter.writeShort(result, 0, (short) tokens.size());
		tokens.copyOut(result, 2);
		if (extra > 0) {
			values.copyOut(result, 2 + tokens.size());
		}
		return result;
	}

	private static boolean isReference(int base) {
		switch (base) {
		case 0x04: case 0x05: case 0x0A: case 0x0B: case 0x0C: case 0x0D: case 0x1A: case 0x1B: case 0x1C: case 0x1D:
			return true;
		default:
			return false;
		}
	}

	/** An index in the xls limit: a relative one (an offset stored modulo wideSize) modulo legacySize; -1 when it does not fit. */
	private static int toLegacy(int value, boolean relative, int wideSize, int legacySize) {
		if (relative) {
			int offset = value >= wideSize / 2 ? value - wideSize : value;
			if (offset <= -legacySize || offset >= legacySize) {
				return -1;
			}
			return offset < 0 ? offset + legacySize : offset;
		}
		return value < legacySize ? value : -1;
	}

	private static void writeShort(ByteWriter out, int value) {
		out.writeByte((byte) value);
		out.writeByte((byte) (value >> 8));
	}

	/** A string token's text: length byte, flags byte (1: two bytes a character), characters. */
	private static void writeString(ByteWriter out, String text) {
		if (text.length() > 255) {
			text = text.substring(0, 255);
		}
		boolean wide = false;
		for (int i = 0; i < text.length(); i++) {
			wide |= text.charAt(i) > 0xFF;
		}
		out.writeByte((byte) text.length());
		out.writeByte((byte) (wide ? 1 : 0));
		for (int i = 0; i < text.length(); i++) {
			if (wide) {
				writeShort(out, text.charAt(i));
			} else {
				out.writeByte((byte) text.charAt(i));
			}
		}
	}

	/**
	 * An array constant's values at p (rows and columns as 4-byte counts, then values: 0 number,
	 * 1 string, 2 boolean, 4 error) in the xls layout (columns - 1 as a byte, rows - 1 as a word,
	 * then 9-byte values: 1 number, 2 string as a stream string, 4 boolean, 16 error); gives the
	 * position after them.
	 */
	private static int copyArray(byte[] code, int p, ByteWriter out) {
		int rows = ByteCodec.readInt(code, p);
		int columns = ByteCodec.readInt(code, p + 4);
		p += 8;
		out.writeByte((byte) (columns - 1));
		writeShort(out, rows - 1);
		for (int i = 0; i < rows * columns; i++) {
			switch (code[p]) {
			case 0:
				out.writeByte((byte) 1);
				out.writeBytes(code, p + 1, 8);
				p += 9;
				break;
			case 1: {
				int length = ByteCodec.readWord(code, p + 1) & 0xFFFF;
				out.writeByte((byte) 2);
				writeShort(out, length);
				out.writeByte((byte) 1);
				out.writeBytes(code, p + 3, length * 2);
				p += 3 + length * 2;
				break;
			}
			case 2:
				out.writeByte((byte) 4);
				out.writeByte(code[p + 1]);
				out.advance(7);
				p += 2;
				break;
			case 4:
				out.writeByte((byte) 16);
				out.writeByte(code[p + 1]);
				out.advance(7);
				p += 5;
				break;
			default:
				out.writeByte((byte) 0);
				out.advance(8);
				p += 9;
				break;
			}
		}
		return p;
	}
}
