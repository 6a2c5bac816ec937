package app.sheet;

/**
 * Converts a format pattern between two notations one token at a time: each call reads the token
 * at pos (or start) of chars, before end, appends its converted form to result and returns the
 * position after the token.
 */
interface PatternConverter {
	int convertForward(char[] chars, int pos, int end, StringBuilder result, StyleByte type);

	int convertBackward(char[] chars, int start, int end, StringBuilder result, StyleByte type);
}
