package app.sheet;

/**
 * The sheet's outline gutters (type 128): the width of the row gutter and the height of the
 * column gutter, then the number of row and column outline levels (the deepest level plus one),
 * each in two bytes. Without outlines all four stay 0.
 */
class OutlineLevelsRecord extends RecordBase {
    OutlineLevelsRecord() {
        setRecordType(128);
        setLength(8);
        this.data = new byte[8];
    }

    void setRowOffset(int width) {
        System.arraycopy(ByteCodec.shortToBytes((short) width), 0, this.data, 0, 2);
    }

    void setColumnOffset(int height) {
        System.arraycopy(ByteCodec.shortToBytes((short) height), 0, this.data, 2, 2);
    }

    void setRowLevel(byte levels) {
        this.data[4] = levels;
    }

    void setColumnLevel(byte levels) {
        this.data[6] = levels;
    }
}
