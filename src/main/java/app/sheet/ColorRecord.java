package app.sheet;

/**
 * The text record (4133) of a chart text or legend entry: horizontal and vertical alignment
 * (2 centred), a transparent background (1), the text colour (red, green, blue, spare byte), the
 * position left to the position record, the flags (bit 0 automatic colour, 2 show value,
 * 4 automatic text, 7 automatic background, 11 show label and percent, 12 show percent,
 * 13 show bubble size, 14 show label), the colour's palette entry (77 automatic) and the rotation.
 */
class ColorRecord extends RecordBase {

	ColorRecord() {
		setRecordId(4133);
		setLength(32);
		data = new byte[32];
		data[0] = 2;
		data[1] = 2;
		data[2] = 1;
		data[24] = (byte) 0x91;
		data[26] = 77;
	}

	void encodeColor(ColorDefinition color) {
		if (color == null) {
			return;
		}
		int rgb = color.getRgbValue();
		data[4] = (byte) (rgb >> 16);
		data[5] = (byte) (rgb >> 8);
		data[6] = (byte) rgb;
	}

	void setFlagBit(boolean automaticColor) {
		data[24] = (byte) (automaticColor ? data[24] | 1 : data[24] & ~1);
	}

	/**
	 * Fills the record from a chart text: its font's colour, what it shows and its rotation.
	 * Returns the alignment, vertical alignment, colour, flags and rotation, in that order, as
	 * the text's properties checksum (TimingMap.adjustFont) takes them.
	 */
	int[] buildSecondaryHeader(TextStyle text) {
		ColorInfo font = text.getShapeOrNull();
		boolean ownColor = font != null && font.hasOwnColor();
		if (ownColor) {
			encodeColor(font.getColor());
		}
		int flags = (ownColor ? 0 : 1) | (text.isLeftFlag() ? 4 : 0) | (text.hasTextFlag() ? 0 : 0x10) | 0x80
				| (text.isHorizontalFlag() ? 0x1000 : 0) | (text.isVerticalFlag() ? 0x2000 : 0)
				| (text.isWrapFlag() ? 0x4000 : 0);
		System.arraycopy(ByteCodec.shortToBytes(flags), 0, data, 24, 2);
		int rotation = text.getTextRotation();
		System.arraycopy(ByteCodec.shortToBytes(rotation), 0, data, 30, 2);
		int rgb = (data[4] & 0xff) << 16 | (data[5] & 0xff) << 8 | (data[6] & 0xff);
		return new int[] { data[0], data[1], rgb, flags, rotation };
	}
}
