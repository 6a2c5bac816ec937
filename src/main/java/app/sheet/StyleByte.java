/*
 * Holds one byte code; isCodeSixteen is true only for codes 16 to 31.
 */
package app.sheet;

class StyleByte {
    public byte code;

    public void reset() {
        code = (byte) 0;
    }

    public boolean isCodeSixteen() {
        return ((int) code) >= 0 && (((int) code) & 0xF0) == 16;
    }

}
