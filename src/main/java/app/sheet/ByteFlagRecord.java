/*
 * Builds record 4129, whose two-byte payload is the flag followed by zero.
 */
package app.sheet;

class ByteFlagRecord extends RecordBase {

    ByteFlagRecord(byte flag) {
        this.setRecordId(4129);
        this.setLength(2);
        this.data = new byte[2];

        this.data[0] = flag;
    }
}
