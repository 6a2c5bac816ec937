package app.sheet;

/**
 * One allowed edit range of the sheet (record 504): its areas (a count, then 16 bytes each), its
 * name and text as length-prefixed UTF-16 strings, then its hash bytes behind their length.
 */
class MarkupElementRecord extends BinaryRecordBase {
    MarkupElementRecord(MarkupElement element) throws Exception {
        this.type = 504;
        String name = element.getName();
        String text = element.getText();
        byte[] hash = element.data == null ? new byte[0] : element.data;
        this.data = new byte[4 + element.children.size() * 16 + 4 + (name == null ? 0 : name.length() * 2) + 4
                + (text == null ? 0 : text.length() * 2) + 4 + hash.length];
        int offset = ByteUtil.writeRanges(element.children, this.data, 0);
        offset = ByteUtil.writeString(this.data, offset, name);
        offset = ByteUtil.writeString(this.data, offset, text);
        ByteUtil.writeInt(this.data, offset, hash.length);
        System.arraycopy(hash, 0, this.data, offset + 4, hash.length);
    }
}
