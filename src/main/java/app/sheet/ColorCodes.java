package app.sheet;

import app.sheet.ValueMath;
import app.util.IntFormatter;

class ColorCodes {

	public static String toHexTag(ArgbColor color) {
		StringBuilder builder = new StringBuilder(8);
		builder.append('#');
		builder.append(IntFormatter.toHex(color.getRed() & 0xff));
		builder.append(IntFormatter.toHex(color.getGreen() & 0xff));
		builder.append(IntFormatter.toHex(color.getBlue() & 0xff));
		return ValueMath.asString(builder);
	}

	/*
	 * Splits the given string into 3 segments of text - L, C and R (left,
	 * center and right) and returns an array of those 3 segments each with the
	 * segment type being the ID
	 */
	static String[] splitSegments(String text) {
		// Slots are 0 left, 1 center, 2 right; an empty section stays null, so "&La&Rb" gives
		// {"a", null, "b"}.
		String[] segments = new String[3];
		int cursor = 0;
		int mode = 1; // default to Center
		int pos;
		for (pos = 0; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			// A trailing '&' has no code after it and stays part of the text.
			if (c == '&' && pos + 1 < text.length()) {
				char s = text.charAt(pos + 1);
				int newMode = -1;
				switch (s) {
				case 'R':
				case 'r':
					newMode = 2;
					break;
				case 'C':
				case 'c':
					newMode = 1;
					break;
				case 'L':
				case 'l':
					newMode = 0;
					break;
				}
				// Other characters after '&' stay as text; a later code for the same section
				// replaces its earlier text.
				if (newMode != -1) {
					if (pos - cursor > 0) {
						segments[mode] = text.substring(cursor, cursor + pos - cursor);
					}
					cursor = pos + 2;
					mode = newMode;
				}
			}
		}
		if (cursor < text.length()) {
			segments[mode] = text.substring(cursor);
		}
		return segments;
	}
}
