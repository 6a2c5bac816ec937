package app.sheet;

import app.util.ValueConverter;
import java.util.HashMap;

/**
 * The header record of one row of a sheet part (type 0): the row number, the row's cell format
 * (when it has one of its own), the height in twips, the flags the sheet reader takes (0x1000
 * hidden, 0x2000 a height of its own, 0x4000 a format of its own), and one span of columns
 * holding cells.
 */
class RowSpanRecord extends BinaryRecordBase {
	RowSpanRecord() {
		this.type = 0;
		this.data = new byte[25];
	}

	void fill(CellSheet row, int firstColumn, int lastColumn, HashMap formats) {
		RecordFlags flags = row.readRecord(new RecordFlags(), 15);
		int format = 0;
		int bits = 0;
		if (flags.hasCustomFormat()) {
			Object index = formats.get(Integer.valueOf(row.getRowStyle()));
			format = index instanceof Number ? ((Number) index).intValue() & 0xFFFFFF : 0;
			bits |= 0x4000;
		}
		int height = flags.isDefault() ? 300 : flags.size & 0xFFFF;
		if (flags.isZeroSize()) {
			bits |= 0x1000;
		}
		if (!flags.isDefault()) {
			bits |= 0x2000;
		}
		ValueConverter.writeInt(this.data, 0, row.getRowNumber());
		ValueConverter.writeInt(this.data, 4, format);
		ValueConverter.writeShort(this.data, 8, (short) height);
		ValueConverter.writeShort(this.data, 10, (short) bits);
		ValueConverter.writeInt(this.data, 13, 1);
		ValueConverter.writeInt(this.data, 17, firstColumn);
		ValueConverter.writeInt(this.data, 21, lastColumn);
	}
}
