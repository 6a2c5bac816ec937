package app.sheet;

/**
 * The extended view record of one pivot table field (record 256), laid out as the loader reads it:
 * the layout bits of the field's options in byte 2 of the flags, and 0xFFFF at 10 for no subtotal
 * caption.
 */
class FieldOptionsRecord extends RecordBase {
	FieldOptionsRecord() {
		setRecordType(256);
	}

	void load(FieldOptions options) {
		this.data = new byte[20];
		this.data[2] = options.layout;
		this.data[10] = (byte) 0xFF;
		this.data[11] = (byte) 0xFF;
		setLength(this.data.length);
	}
}
