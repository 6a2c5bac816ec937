package app.sheet;

/** Opens a pivot name (record 255, closed by 256): the field it names items of, then its name. */
class ConditionalFormatHeaderRecord extends BinaryRecordBase {
	ConditionalFormatHeaderRecord(ConditionalFormat format) {
		this.type = 255;
		this.data = new byte[8 + (format.name == null ? 0 : format.name.length() * 2)];
		writeInt(format.fieldIndex, 0);
		writeString(format.name, 4);
	}
}
