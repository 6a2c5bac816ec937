/*
 * Holds a token's text, dirty flag and span, with start and end at -1 until set.
 */
package app.sheet;

class TokenInfo {

    boolean dirty;
    String text = null;
    int start = -1, end = -1;

}
