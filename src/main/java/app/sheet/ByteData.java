/*
 * Holds a byte array and reports its length, zero when null.
 */
package app.sheet;

class ByteData {
    byte[] bytes;

    int length() {
        if (this.bytes != null) {
            return this.bytes.length;
        }
        return 0;
    }
}
