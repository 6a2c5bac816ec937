package app.sheet;

/**
 * Codes of the built-in pivot table styles: 1-28 PivotStyleLight1-28, 29-56 PivotStyleMedium1-28,
 * 57-84 PivotStyleDark1-28; 0 stands for no style and 85 for a style of the workbook's own.
 */
class NameCodec {
	private static final String[] LEVELS = {"Light", "Medium", "Dark"};

	static String textOf(Integer code) {
		int c = code == null ? 0 : code.intValue();
		if (c < 1 || c > 84) {
			return null;
		}
		return "PivotStyle" + LEVELS[(c - 1) / 28] + ((c - 1) % 28 + 1);
	}

	static int codeOf(String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		for (int level = 0; level < LEVELS.length; level++) {
			String prefix = "PivotStyle" + LEVELS[level];
			if (name.startsWith(prefix)) {
				try {
					int n = Integer.parseInt(name.substring(prefix.length()));
					if (n >= 1 && n <= 28 && name.equals(prefix + n)) {
						return level * 28 + n;
					}
				} catch (NumberFormatException e) {
					return 85;
				}
			}
		}
		return 85;
	}

	/**
	 * Reads count UTF-16LE characters of data at position[0] and moves position[0] past them.
	 */
	static String decodeName(int[] position, int count, byte[] data) {
		char[] chars = new char[count];
		int p = position[0];
		for (int i = 0; i < count; i++, p += 2) {
			chars[i] = (char) ((data[p] & 0xff) | (data[p + 1] & 0xff) << 8);
		}
		position[0] = p;
		return new String(chars);
	}
}
