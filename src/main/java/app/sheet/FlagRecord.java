/*
 * Builds a fixed two-byte record of type 4189 whose first byte holds three flags.
 */
package app.sheet;

class FlagRecord extends RecordBase
{
    // The three flags are packed into the first data byte.
    FlagRecord(final boolean bit0Set, final boolean bit2Set, final boolean bit1Set) {
        this.setRecordType(4189);
        this.setLength(2);
        final byte[] bytes = new byte[2];
        this.data = bytes;
        if (bit0Set) {
            final byte[] array = bytes;
            final int n = 0;
            array[n] |= 0x1;
        }
        if (bit1Set) {
            final byte[] array2 = bytes;
            final int n2 = 0;
            array2[n2] |= 0x2;
        }
        // The second parameter sets 0x4 and the third 0x2; the second byte stays zero.
        if (bit2Set) {
            final byte[] array3 = bytes;
            final int n3 = 0;
            array3[n3] |= 0x4;
        }
    }
}
