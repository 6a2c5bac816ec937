package app.sheet;

/**
 * The SHRFMLA record (1212) after the formula of a shared formula's first cell: the range's rows
 * (2 bytes each) and columns (1 byte each), a reserved byte, the count of cells that use it and
 * the formula's tokens behind their 2-byte count.
 */
class SharedFormulaRecord extends RecordBase {
    SharedFormulaRecord() {
        setType(1212);
    }

    void populate(FormulaBlock block) {
        CellArea area = block.getBounds();
        byte[] tokens = block.getData();
        byte[] body = new byte[8 + tokens.length];
        System.arraycopy(ByteCodec.shortToBytes(area.firstRow), 0, body, 0, 2);
        System.arraycopy(ByteCodec.shortToBytes(area.lastRow), 0, body, 2, 2);
        body[4] = (byte) area.firstColumn;
        body[5] = (byte) area.lastColumn;
        body[7] = (byte) Math.min(255, (area.lastRow - area.firstRow + 1) * (area.lastColumn - area.firstColumn + 1));
        System.arraycopy(tokens, 0, body, 8, tokens.length);
        writeData(body);
    }
}
