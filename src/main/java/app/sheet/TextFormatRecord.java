package app.sheet;

/** An extended pivot rule (1161): record 247's fields (PivotRuleRecord) after a 4-byte header. */
class TextFormatRecord extends BinaryRecordBase {
	TextFormatRecord(TextFormatting rule) {
		byte[] fields = new PivotRuleRecord(rule).data;
		this.type = 1161;
		this.data = new byte[4 + fields.length];
		System.arraycopy(fields, 0, this.data, 4, fields.length);
	}
}
