package app.sheet;

import java.util.zip.CRC32;

/**
 * The checksum of a chart text's legacy font settings, which a text properties stream (2213)
 * carries to tell whether the font was changed since the stream was written: a CRC-32 over the
 * font's name, size, weight, style flags, underline and colour.
 */
class HashWriter {
	private final CRC32 crc = new CRC32();

	void update(ColorInfo font) {
		if (font == null) {
			return;
		}
		String name = font.getFontName();
		if (name != null) {
			for (int i = 0; i < name.length(); i++) {
				put(name.charAt(i));
			}
		}
		put(font.getHeight());
		put(font.getWeight());
		put(font.flags);
		put(font.getUnderline());
		put(font.hasOwnColor() ? font.getColorValue() : -1);
	}

	void writeFont(FontStyle font) {
		update(font);
	}

	int getValue() {
		return (int) this.crc.getValue();
	}

	private void put(int value) {
		this.crc.update(ByteCodec.toBytes(value), 0, 4);
	}
}
