package app.sheet;

import app.util.ValueConverter;
import java.util.HashMap;

/**
 * A formula cell of a sheet part: by the type of its last result a number (type 9), text (8), a
 * boolean (10) or an error (11) record, each with the column, the cell format, the result, the
 * formula flags (0) and the formula's token bytes (count, tokens, no extra data).
 */
class DateCellRecord extends BinaryRecordBase {
	void fill(Cell cell, HashMap formats) throws Exception {
		ByteValue formula = (ByteValue) cell.value.value;
		byte[] tokens = formula.data == null ? new byte[0] : formula.data;
		byte[] result;
		switch (formula.type) {
		case 1:
			this.type = 9;
			result = new byte[8];
			ValueConverter.writeDouble(result, 0, ((Number) formula.value).doubleValue());
			break;
		case 4: {
			this.type = 8;
			String text = formula.value == null ? "" : String.valueOf(formula.value);
			result = new byte[4 + text.length() * 2];
			ByteUtil.writeString(result, 0, text);
			break;
		}
		case 2:
			this.type = 10;
			result = new byte[] {(byte) (Boolean.TRUE.equals(formula.value) ? 1 : 0)};
			break;
		case 3:
			this.type = 11;
			result = new byte[] {formula.value instanceof Number ? ((Number) formula.value).byteValue() : 0};
			break;
		default:
			this.type = 9;
			result = new byte[8];
			break;
		}
		this.data = new byte[8 + result.length + 2 + 4 + tokens.length + 4];
		int p = 0;
		p += ValueConverter.writeInt(this.data, p, cell.getColumn());
		p += ValueConverter.writeInt(this.data, p, FormulaCellWriter.formatOf(cell, formats));
		System.arraycopy(result, 0, this.data, p, result.length);
		p += result.length + 2;
		p += ValueConverter.writeInt(this.data, p, tokens.length);
		System.arraycopy(tokens, 0, this.data, p, tokens.length);
	}
}
