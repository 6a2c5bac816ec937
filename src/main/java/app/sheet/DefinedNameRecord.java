package app.sheet;

/**
 * One defined name of the workbook part (record 39): the flags (1 hidden, 2 function), a key
 * byte (0), the sheet index (-1 for a workbook-level name), the name, then the formula's token
 * bytes behind their count and an empty extra block, then the formula text.
 */
class DefinedNameRecord extends BinaryRecordBase {
    DefinedNameRecord() {
        this.type = 39;
    }

    void fill(DefinedName name) throws Exception {
        String text = name.getName();
        String formula = name.getText();
        byte[] tokens = name.nameChunk.data == null ? new byte[0] : name.nameChunk.data;
        this.data = new byte[4 + 1 + 4 + 4 + (text == null ? 0 : text.length() * 2) + 4 + tokens.length + 4 + 4
                + (formula == null ? 0 : formula.length() * 2)];
        ByteUtil.writeInt(this.data, 0, (name.isHidden() ? 1 : 0) | (name.getScope() == 1 ? 2 : 0));
        ByteUtil.writeInt(this.data, 5, name.getSheetIndex());
        int offset = ByteUtil.writeString(this.data, 9, text);
        ByteUtil.writeInt(this.data, offset, tokens.length);
        System.arraycopy(tokens, 0, this.data, offset + 4, tokens.length);
        offset += 4 + tokens.length + 4;
        ByteUtil.writeString(this.data, offset, formula);
    }
}
