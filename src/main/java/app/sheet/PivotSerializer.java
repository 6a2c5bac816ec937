package app.sheet;

/**
 * Writes a pivot table's additional-info records (record 2148). Each carries a future-record
 * header (the record type, then 0) and the bytes the loader keeps from byte 4 on: the class (0 the
 * view, 23 a field), the kind, four bytes of user data and the kind's data. writeRecord builds the
 * kinds the loader reads back from the table's present state: 0/30 the table style, 0/2 the view
 * options, 23/25 a field's options.
 */
class PivotSerializer {

	static void writeRaw(LittleEndianWriter s, byte[] bytes) throws Exception {
		s.writeShort(2148);
		s.writeShort(4 + bytes.length);
		s.writeShort(2148);
		s.writeShort(0);
		s.write(bytes, 0, bytes.length);
	}

	static void writeRecord(LittleEndianWriter s, int type, int kind, PivotTable table, Object data, CellFormat field) throws Exception {
		byte[] b;
		if (type == 0 && kind == 30) {
			String style = table.getAxisValue();
			int length = style == null ? 0 : style.length();
			b = new byte[12 + length * 2];
			int flags = (table.showRowStripes ? 0x04 : 0) | (table.showColumnStripes ? 0x08 : 0)
					| (table.showRowHeaders ? 0x20 : 0) | (table.showColumnHeaders ? 0x40 : 0);
			b[6] = (byte) flags;
			b[10] = (byte) length;
			b[11] = (byte) (length >> 8);
			for (int i = 0; i < length; i++) {
				b[12 + i * 2] = (byte) style.charAt(i);
				b[13 + i * 2] = (byte) (style.charAt(i) >> 8);
			}
		} else if (type == 0 && kind == 2) {
			b = new byte[12];
			if (!table.isAllowMultiselect()) {
				b[3] |= 4;
			}
		} else if (type == 23 && kind == 25 && field != null) {
			b = new byte[10];
			b[2] = (byte) ((field.isActive() ? 0 : 0x20) | (field.isHiddenField() ? 0x08 : 0));
		} else {
			b = new byte[6];
		}
		b[0] = (byte) type;
		b[1] = (byte) kind;
		writeRaw(s, b);
	}

	/**
	 * The view's records when none were read: its name, the table style when one is set, the view
	 * options, and the end of the view's records.
	 */
	static void writeDefault(LittleEndianWriter s, PivotTable table) throws Exception {
		String name = table.getName();
		int length = name == null ? 0 : name.length();
		byte[] id = new byte[8 + length * 2];
		System.arraycopy(ByteCodec.intToBytes(length), 0, id, 2, 4);
		for (int i = 0; i < length; i++) {
			id[8 + i * 2] = (byte) name.charAt(i);
			id[9 + i * 2] = (byte) (name.charAt(i) >> 8);
		}
		writeRaw(s, id);
		if (table.getAxisValue() != null) {
			writeRecord(s, 0, 30, table, null, null);
		}
		writeRecord(s, 0, 2, table, null, null);
		writeRaw(s, new byte[] {0, (byte) 0xFF, 0, 0, 0, 0});
	}
}
