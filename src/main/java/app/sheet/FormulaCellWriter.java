package app.sheet;

import app.util.ValueConverter;
import java.util.HashMap;

/**
 * Writes a number cell into a buffer as a sheet part record: the full record (type 5, 16 bytes:
 * column, cell format, the number as a double) for the first cell of a run, else the short one
 * (type 16, 12 bytes, no column) for a cell that follows its left neighbour.
 */
class FormulaCellWriter {
	static int write(byte[] buffer, boolean isFirst, Cell cell, HashMap formats) {
		int offset;
		if (isFirst) {
			buffer[0] = 5;
			buffer[1] = 16;
			ValueConverter.writeInt(buffer, 2, cell.getColumn());
			offset = 6;
		} else {
			buffer[0] = 16;
			buffer[1] = 12;
			offset = 2;
		}
		ValueConverter.writeInt(buffer, offset, formatOf(cell, formats));
		ValueConverter.writeDouble(buffer, offset + 4, cell.getNumber());
		return offset + 12;
	}

	/** The cell format index the cell's style was written as; 0 when the style was not written. */
	static int formatOf(Cell cell, HashMap formats) {
		Object index = formats.get(Integer.valueOf(cell.getStyleIndex()));
		return index instanceof Number ? ((Number) index).intValue() & 0xFFFFFF : 0;
	}
}
