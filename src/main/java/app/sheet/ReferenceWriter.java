package app.sheet;

/**
 * Writes the row and column parts of a reference token (CellRefEncoder): a row takes four bytes,
 * a column two, the column's low 14 bits holding the index and 0x4000 marking it relative. An
 * absolute index is written as is; a relative one as its distance from origin, wrapping at the
 * sheet's edge when wrap is set (the reader, OperandReader, unwraps it the same way).
 */
final class ReferenceWriter {
    private ReferenceWriter() {
    }

    static void writeRow(byte[] data, int offset, int row, int origin, boolean absolute, boolean wrap) {
        int value = absolute ? row : row - origin;
        if (!absolute && wrap && value < 0) {
            value += 1048576;
        }
        System.arraycopy(ByteCodec.toBytes(value), 0, data, offset, 4);
    }

    static void writeColumn(byte[] data, int offset, int column, int origin, boolean absolute, boolean wrap) {
        int value = absolute ? column : column - origin;
        if (!absolute && wrap && value < 0) {
            value += 16384;
        }
        value &= 0x3FFF;
        if (!absolute) {
            value |= 0x4000;
        }
        System.arraycopy(ByteCodec.shortToBytes(value), 0, data, offset, 2);
    }
}
