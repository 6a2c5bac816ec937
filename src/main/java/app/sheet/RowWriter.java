/*
 * Writes a table's rows as records. Each row is a header holding the values of its keyed columns,
 * followed by the encoded values of its other columns. initRows sets each column's keyed and
 * indexed flags from the table's fields, callers fill rows with Object arrays, and writeRows
 * streams them to a LittleEndianWriter. Keyed values take one byte each, or two in wide mode.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import app.sheet.ByteCodec;
import app.sheet.UnitConverter;
import java.util.ArrayList;

class RowWriter {
	ParsedObject table;
	ArrayList rows;
	boolean[] indexed;
	boolean[] keyed;

	RowWriter(ParsedObject table) {
		this.table = table;
	}

	/**
	 * Pre-fills rowCount rows of columnCount null cells. Unlike initRows, it leaves every column
	 * unkeyed and indexed null.
	 */
	RowWriter(ParsedObject table, int rowCount, int columnCount) {
		this.table = table;
		this.rows = new ArrayList(rowCount);
		this.keyed = new boolean[columnCount];

		for (int i = 0; i < rowCount; ++i) {
			Object[] row = new Object[columnCount];
			BlobBuffer.add(this.rows, row);
		}

	}

	int countKeyed() {
		int count = 0;

		for (int i = 0; i < this.keyed.length; ++i) {
			if (this.keyed[i]) {
				++count;
			}
		}

		return count;
	}

	/**
	 * Creates an empty row list and copies each field's keyed and indexed flags by position.
	 * Skipped fields, and fields beyond columnCount, stay false.
	 */
	void initRows(int rowCount, int columnCount) {
		this.rows = new ArrayList(rowCount);
		this.keyed = new boolean[columnCount];
		this.indexed = new boolean[columnCount];

		for (int i = 0; i < this.table.items.size(); ++i) {
			PivotCacheField link = (PivotCacheField) this.table.items.get(i);
			if (!link.isSkipped() && i < this.keyed.length) {
				this.keyed[i] = link.isKeyed();
				this.indexed[i] = link.isIndexed();
			}
		}

	}

	void writeRows(LittleEndianWriter sink) throws Exception {
		byte[] header = null;
		int size = 0;
		byte[] buffer = null;
		int keyedCount = this.countKeyed();
		// Keyed values take two bytes each once any count reaches 256.
		boolean wide;
		if (keyedCount >= 256) {
			wide = true;
		} else {
			wide = false;
		}

		int i;
		PivotCacheField link;
		// Wide mode is also chosen when any field without a source has 256 or more values. For
		// example, 3 keyed columns with one such field holding 300 values gives wide.
		if (!wide) {
			for (i = 0; i < this.table.items.size(); ++i) {
				link = (PivotCacheField) this.table.items.get(i);
				if (link.values != null && link.values.size() >= 256 && link.source == null) {
					wide = true;
					break;
				}
			}
		}

		// The header is 4 bytes plus one slot per keyed column, each slot 1 or 2 bytes. In wide
		// mode bytes 2 and 3 receive the first two bytes intToBytes gives for the slot length; in
		// narrow mode byte 2 holds the keyed count. For example, 3 keyed columns in wide mode give
		// a 10-byte header whose length field is 6.
		if (wide) {
			header = new byte[4 + keyedCount * 2];
			System.arraycopy(ByteCodec.intToBytes(header.length - 4), 0, header, 2, 2);
		} else {
			header = new byte[4 + keyedCount];
			header[2] = (byte) keyedCount;
		}

		header[0] = -56;

		// The same header array is reused for every row. Non-null keyed cells fill its slots in
		// column order, and null keyed cells take no slot.
		for (i = 0; i < this.rows.size(); ++i) {
			Object[] row = (Object[]) this.rows.get(i);
			size = 0;
			int keyIndex = 0;

			int column;
			for (column = 0; column < row.length; ++column) {
				// In wide mode a keyed cell must be a Double, which is truncated to an int, or an
				// Integer. In narrow mode the cell goes through UnitConverter.toInt and its low
				// byte is kept.
				if (this.keyed[column]) {
					if (row[column] != null) {
						if (wide) {
							if (row[column] instanceof Double) {
								System.arraycopy(ByteCodec.intToBytes((int) ((Double) row[column]).doubleValue()), 0, header,
										keyIndex * 2 + 4, 2);
							} else {
								System.arraycopy(ByteCodec.intToBytes((Integer) row[column]), 0, header, keyIndex * 2 + 4, 2);
							}
						} else {
							header[keyIndex + 4] = (byte) UnitConverter.toInt(row[column]);
						}

						++keyIndex;
					}
				} else if (row[column] == null) {
					size += 4;
				} else {
					int typeCode = TypeCodes.codeFor(row[column].getClass());
					switch (typeCode) {
					case 3:
						size += 6;
						break;
					case 9:
					case 14:
					case 16:
						size += 12;
						break;
					case 18:
						size += StringCodec.encodedLength((String) row[column]) + 6;
					}
				}
			}

			sink.write(header);
			// The buffer is reused across rows and is replaced only when a row needs more bytes
			// than it holds.
			if (buffer == null || buffer.length < size) {
				buffer = new byte[size];
			}

			int offset = 0;

			int typeCode;
			for (int cell = 0; cell < row.length; ++cell) {
				if (!this.keyed[cell]) {
					if (row[cell] != null) {
						typeCode = TypeCodes.codeFor(row[cell].getClass());
						if (typeCode == 3) {
							offset += PivotCacheField.writeBoolean(buffer, offset, (Boolean) row[cell]);
						} else {
							double number;
							if (typeCode == 9) {
								number = ((Integer) row[cell]).intValue();
								offset += PivotCacheField.writeNumber(buffer, offset, number);
							} else if (typeCode == 14) {
								number = ((Double) row[cell]).doubleValue();
								offset += PivotCacheField.writeNumber(buffer, offset, number);
							} else if (typeCode != 16) {
								if (typeCode == 18) {
									offset += PivotCacheField.writeText(buffer, offset, (String) row[cell]);
								}
							} else {
								offset += PivotCacheField.writeDate(buffer, offset, (DateValue) row[cell]);
							}
						}
					} else {
						// Empty cells are written by writeEmpty, which the first pass counts as 4
						// bytes.
						typeCode = PivotCacheField.writeEmpty(buffer, offset);
						offset += typeCode;
					}
				}
			}

			// Exactly size bytes are sent, so the first pass's count must match what the
			// PivotCacheField writers return in the second pass.
			sink.writeRange(buffer, size);
		}

	}
}
