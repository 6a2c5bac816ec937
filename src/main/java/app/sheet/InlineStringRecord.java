package app.sheet;

/** An item of a consolidation's page field (record 213, closed by 214): its name. */
class InlineStringRecord extends BinaryRecordBase {
	InlineStringRecord(String text) {
		this.type = 213;
		this.data = new byte[4 + (text == null ? 0 : text.length() * 2)];
		writeString(text, 0);
	}
}
