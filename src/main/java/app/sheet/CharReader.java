/*
 * Reads characters either one at a time or in bulk into a caller's array, up to a given length.
 */
package app.sheet;

interface CharReader {
	int readChar();

	int readChars(char[] chars, int len);
}
