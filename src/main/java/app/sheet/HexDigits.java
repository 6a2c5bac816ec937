package app.sheet;

/**
 * Hexadecimal digits of %XX escapes.
 */
class HexDigits {

	static boolean isHexDigit(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	/**
	 * The value 0..15 of a hex digit.
	 */
	static int hexValue(char c) {
		return Character.digit(c, 16);
	}

	/** Appends the byte as two upper-case hex digits. */
	static void append(StringBuilder sb, byte b) {
		sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 15, 16))).append(Character.toUpperCase(Character.forDigit(b & 15, 16)));
	}
}
