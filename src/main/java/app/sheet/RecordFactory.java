package app.sheet;

/**
 * Makes the record of one item of a pivot cache field (ValueSpec) by its value's kind: an error,
 * a missing (null) value, a date, a boolean, a string or a number.
 */
class RecordFactory {
	private static final RecordFactory INSTANCE = new RecordFactory();

	static RecordFactory instance() {
		return INSTANCE;
	}

	BinaryRecordBase create(ValueSpec spec) {
		if (spec.errorText != null) {
			return new ErrorRecord(spec);
		}
		Object value = spec.value;
		if (value == null) {
			return new FlagsBlock(spec);
		}
		if (value instanceof DateValue) {
			return new DateRecord(spec);
		}
		if (value instanceof Boolean || value instanceof String) {
			return new TextItemRecord(spec);
		}
		return new ValuePacket(spec);
	}
}
