package app.sheet;

/**
 * The ARRAY record (545) after the formula of an array formula's first cell: the array's rows
 * (2 bytes each) and columns (1 byte each), the option bits, 4 reserved bytes and the formula's
 * tokens behind their 2-byte count.
 */
class ArrayRecord extends RecordBase {
    ArrayRecord() {
        setType(545);
    }

    void populate(FormulaBlock block) {
        CellArea area = block.getBounds();
        byte[] tokens = block.getData();
        byte[] body = new byte[12 + tokens.length];
        System.arraycopy(ByteCodec.shortToBytes(area.firstRow), 0, body, 0, 2);
        System.arraycopy(ByteCodec.shortToBytes(area.lastRow), 0, body, 2, 2);
        body[4] = (byte) area.firstColumn;
        body[5] = (byte) area.lastColumn;
        System.arraycopy(tokens, 0, body, 12, tokens.length);
        writeData(body);
    }
}
