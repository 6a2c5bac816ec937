package app.sheet;

/**
 * A boolean (type 22, one byte) or string (type 24, its length and UTF-16 characters) item of a
 * pivot cache field. Like the other item records, a value with either flag takes the long form
 * (29 or 31) with six more bytes, the first holding 2 for extended and 1 for short form.
 */
class TextItemRecord extends BinaryRecordBase {
	TextItemRecord(ValueSpec spec) {
		boolean text = spec.value instanceof String;
		boolean flagged = spec.extended || spec.shortForm;
		int size = text ? 4 + ((String) spec.value).length() * 2 : 1;
		this.type = (text ? 24 : 22) + (flagged ? 7 : 0);
		this.data = new byte[size + (flagged ? 6 : 0)];
		if (text) {
			writeString((String) spec.value, 0);
		} else {
			this.data[0] = (byte) (((Boolean) spec.value) ? 1 : 0);
		}
		if (flagged) {
			this.data[size] = (byte) ((spec.extended ? 2 : 0) | (spec.shortForm ? 1 : 0));
		}
	}
}
