/*
 * Builds a two-byte record with id 0x101c that carries the given command byte first.
 */
package app.sheet;

class ShortCommand extends RecordBase {
    ShortCommand(byte command) {
        this.setRecordId(0x101c);
        this.setLength(0x2);
        this.data = new byte[0x2];
        this.data[0x0] = command;
    }
}
