/*
 * Builds a record of type 179 from the writer context's parsed object and optional text. It holds
 * three fixed header bytes, a flag byte, the last index, an optional scale, a text-flag byte and
 * the object's size, followed by the app name and text strings.
 */
package app.sheet;

import app.sheet.ByteCodec;

class PropertyBlock extends BinaryRecordBase {
	PropertyBlock(WriterContext input) throws Exception {
		ParsedObject object = input.sheet;
		this.type = 179;
		String appName = object.appName;
		// The size is 21 fixed bytes, then 4 bytes plus two per character for the app name, the
		// same again for the text when present, and 4 more at the end. appName must be non-null.
		int size = 21 + 4 + appName.length() * 2;
		String text = input.text;
		if (text != null) {
			size += 4 + text.length() * 2;
		}

		size += 4;
		this.data = new byte[size];
		this.data[0] = 4;
		this.data[1] = 3;
		this.data[2] = 4;
		byte flags = 0;
		// Bit 1 needs both isSet(1) and hasData(16). Bit 4 marks content, and bit 16 is always
		// set.
		if (object.isSet(1) && object.hasData(16)) {
			flags = 1;
		}

		if (object.hasContent()) {
			flags = (byte) (flags | 4);
		}

		flags = (byte) (flags | 16);
		this.data[3] = flags;
		System.arraycopy(ByteCodec.intToBytes(object.lastIndex), 0, this.data, 4, 4);
		// A scale of zero or less leaves bytes 8 to 15 zero.
		if (object.scale > 0.0D) {
			System.arraycopy(ByteCodec.doubleToBytes(object.scale), 0, this.data, 8, 8);
		}

		byte textFlags = 1;
		// Bit 1 of byte 16 is always set, and bit 2 is added only for non-empty text.
		if (text != null && !"".equals(text)) {
			textFlags = (byte) (textFlags | 2);
		}

		this.data[16] = textFlags;
		System.arraycopy(ByteCodec.intToBytes(object.getSize()), 0, this.data, 17, 4);
		int offset = ByteUtil.writeString(this.data, 21, appName);
		if (text != null) {
			ByteUtil.writeString(this.data, offset, text);
		}

	}
}
