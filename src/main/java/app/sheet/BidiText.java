package app.sheet;

import java.text.Bidi;

/**
 * Bidirectional text checks.
 */
final class BidiText {

	private BidiText() {
	}

	/** Whether text holds right-to-left characters, so its display order differs from storage. */
	static boolean needsReordering(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		char[] chars = text.toCharArray();
		return Bidi.requiresBidi(chars, 0, chars.length);
	}
}
