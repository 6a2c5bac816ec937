package app.sheet;

/**
 * The extended view options of a pivot table (record 241), laid out as the loader reads them:
 * the count of formats, the lengths of the name, label and description, the count of extended
 * formats, the width, the option flags, the lengths of the hint, tooltip and alternative text
 * (-1 for none), then the texts that are set, each as a flag byte (1: UTF-16) and the characters.
 */
class CountRecord extends RecordBase {
	CountRecord(ShapeProperties properties) {
		setRecordType(241);
		String[] texts = {properties.name, properties.label, properties.description, properties.hint,
				properties.tooltip, properties.altText};
		int size = 24;
		for (String text : texts) {
			if (text != null) {
				size += 1 + text.length() * 2;
			}
		}
		this.data = new byte[size];
		put(0, properties.styleRef);
		put(2, length(texts[0]));
		put(4, length(texts[1]));
		put(6, length(texts[2]));
		put(8, properties.styleRefExt);
		put(14, properties.width);
		put(16, properties.flags);
		put(18, length(texts[3]));
		put(20, length(texts[4]));
		put(22, length(texts[5]));
		int p = 24;
		for (String text : texts) {
			if (text == null) {
				continue;
			}
			this.data[p++] = 1;
			for (int i = 0; i < text.length(); i++, p += 2) {
				this.data[p] = (byte) text.charAt(i);
				this.data[p + 1] = (byte) (text.charAt(i) >> 8);
			}
		}
		setLength(size);
	}

	private static int length(String text) {
		return text == null ? -1 : text.length();
	}

	private void put(int offset, int value) {
		this.data[offset] = (byte) value;
		this.data[offset + 1] = (byte) (value >> 8);
	}
}
