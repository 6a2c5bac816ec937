package app.sheet;

import app.util.ValueConverter;
import java.util.HashMap;

/**
 * Writes an error cell into a buffer as a sheet part record (type 3, 9 bytes): column, cell format
 * and the error code.
 */
class IndexCellWriter {
	static int write(byte[] buffer, Cell cell, HashMap formats) {
		buffer[0] = 3;
		buffer[1] = 9;
		ValueConverter.writeInt(buffer, 2, cell.getColumn());
		ValueConverter.writeInt(buffer, 6, FormulaCellWriter.formatOf(cell, formats));
		Object code = cell.value.value;
		buffer[10] = code instanceof Number ? ((Number) code).byteValue() : 0;
		return 11;
	}
}
