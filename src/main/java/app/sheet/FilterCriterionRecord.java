package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.ValueMath;

class FilterCriterionRecord extends RecordBase {
	
	/**
	 * Length starts at the 12-byte header; each writer adds its body size and reallocates data,
	 * discarding earlier bytes.
	 */
	FilterCriterionRecord() {
		this.setRecordType(2175);
		setLength(12);
	}
	
	/**
	 * data must already hold at least 12 bytes. Byte 3 stays zero; rows and columns take two bytes
	 * each at 4 to 11. Returns 12, where the body starts.
	 */
	private int writeHeader(CellArea area) {
		this.data[0] = 127;
		this.data[1] = 8;
		this.data[2] = 1;
		System.arraycopy(ByteCodec.toBytes(area.firstRow), 0, this.data, 4, 2);
		System.arraycopy(ByteCodec.toBytes(area.lastRow), 0, this.data, 6, 2);
		System.arraycopy(ByteCodec.toBytes(area.firstColumn), 0, this.data, 8, 2);
		System.arraycopy(ByteCodec.toBytes(area.lastColumn), 0, this.data, 10, 2);
		return 12;
	}
	
	void writeEmptyRecord(FilterColumn value) {
		// 10-byte body after the header: 22 bytes in all.
		setLength(this.getLength() + 10);
		this.data = new byte[this.getLength()];
		int offset = this.writeHeader(value.getOwner().getHeader());
		this.data[offset] = 12;
		this.data[offset + 1] = 2;
	}
	
	void writeText(FilterColumn value, Object content) {
		String text = ValueMath.toText(content);
		Encodings encodings = Encodings.getInstance();
		byte[] bytes = encodings.getBytes(text);
		// Body is 10 bytes of fields, a 1-byte marker and the text: 4 text bytes give 12 + 15 =
		// 27. An added size above 32767 wraps negative in the short cast.
		setLength(this.getLength() + (short) (bytes.length + 11));
		this.data = new byte[this.getLength()];
		int offset = this.writeHeader(value.getOwner().getHeader());
		this.data[offset] = 6;
		this.data[offset + 1] = 2;
		// Stores half the encoded byte length: 8 bytes give 4.
		this.data[offset + 2] = (byte) (bytes.length / 2);
		// Flag set when the text holds no '?' or '*' wildcard
		if (text.indexOf(63) < 0 && text.indexOf(42) < 0) {
			this.data[offset + 3] = 1;
		}

		offset += 10;
		this.data[offset] = 1;
		System.arraycopy(bytes, 0, this.data, offset + 1, bytes.length);
	}
	
	void writeDateGroup(FilterColumn value, DateCondition condition) {
		// A date group item: year, month, day (four bytes), hour, minute and second; the switch
		// numbers its grouping (type: day 0, hour 1, minute 2, month 3, second 4, year 5) as the
		// file does.
		// 24-byte body, 36 in all: fields at 0 to 13, zeros at 14 to 19, 4 bytes at 20. Short
		// casts keep only the low 16 bits.
		this.setLength(this.getLength() + 24);
		this.data = new byte[this.getLength()];
		int offset = this.writeHeader(value.getOwner().getHeader());
		System.arraycopy(ByteCodec.shortToBytes((short) condition.getYear()), 0, this.data, offset, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) condition.getMonth()), 0, this.data, offset + 2, 2);
		System.arraycopy(ByteCodec.toBytes(condition.getDay()), 0, this.data, offset + 4, 4);
		System.arraycopy(ByteCodec.shortToBytes((short) condition.getHour()), 0, this.data, offset + 8, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) condition.getMinute()), 0, this.data, offset + 10, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) condition.getSecond()), 0, this.data, offset + 12, 2);
		byte kind = 0;
		offset = offset + 20;
		switch (condition.getType()) {
			case 0:
				kind = 2;
				break;
			case 1:
				kind = 3;
				break;
			case 2:
				kind = 4;
				break;
			case 3:
				kind = 1;
				break;
			case 4:
				kind = 5;
				break;
			default:
				kind = 0;
		}

		// The value is repeated at body offset 20 only for periods 0 to 4; other periods leave
		// those bytes zero.
		if (kind != 0) {
			System.arraycopy(ByteCodec.toBytes(condition.getDay()), 0, this.data, offset, 4);
		}

	}
	
	
}
