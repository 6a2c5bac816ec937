/*
 * Builds a type 24 record sized at two bytes per character plus four, filled by
 * ByteUtil.writeString.
 */
package app.sheet;

class StringRecord extends BinaryRecordBase {
	StringRecord(Object val) throws Exception {
		this.type = 24;
		String text = (String) val;
		int len = 0;
		len += text.length() * 2;
		len += 4;
		data = new byte[len];
		ByteUtil.writeString(data, 0, text);
	}
}
