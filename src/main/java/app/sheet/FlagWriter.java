package app.sheet;

/**
 * Writes a colour as the 16-byte colour block of the extended sheet record (MessageHeader, 0x862):
 * the colour type in 4 bytes (0 automatic, 1 indexed, 2 RGB, 3 theme), the palette index, the
 * red, green, blue and alpha bytes or the theme index in 4 bytes, and the tint as a double.
 */
class FlagWriter {
	static void write(ColorDefinition color, byte[] data, int offset) {
		int type = color == null ? 0 : color.getType();
		int kind;
		int value;
		switch (type) {
			case 0:
				kind = 0;
				value = 0;
				break;
			case 3:
				kind = 1;
				value = color.getRgbValue() & 255;
				break;
			case 4:
				kind = 3;
				value = color.getRgbValue() & 255;
				break;
			default:
				int rgb = color.getRgbValue();
				kind = 2;
				value = ((rgb >> 16) & 255) | (rgb & 0xFF00) | ((rgb & 255) << 16) | 0xFF000000;
				break;
		}
		ByteUtil.writeInt(data, offset, kind);
		ByteUtil.writeInt(data, offset + 4, value);
		double tint = type == 4 ? color.getTransparency() : 0.0;
		System.arraycopy(ByteCodec.doubleToBytes(tint), 0, data, offset + 8, 8);
	}
}
