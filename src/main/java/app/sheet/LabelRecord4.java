/*
 * Builds a type 414 binary record from a parsed record's name and depth. The constructor writes
 * the record at once: a header written by ClassMemberInfo, then the depth as 2 bytes, then the
 * name.
 */
package app.sheet;

import app.sheet.ByteCodec;

class LabelRecord4 extends BinaryRecordBase {
    private Workbook context;
    private ParsedRecord label;

    LabelRecord4(ParsedRecord label, Workbook context) throws Exception {
        this.context = context;
        this.label = label;
        this.type = 414;
        this.writeRecord();
    }

    private void writeRecord() throws Exception {
        // Reserves two bytes per name character plus 20 bytes for the header, the depth and the
        // string's framing.
        this.data = new byte[this.label.name.length() * 2 + 20];
        // writeHeader returns the offset where the header ends, and the depth is written there.
        int pos = (new ClassMemberInfo(this.label)).writeHeader(this.data);
        System.arraycopy(ByteCodec.toShortBytes(this.label.depth), 0, this.data, pos, 2);
        pos += 2;
        ByteUtil.writeString(this.data, pos, this.label.name);
    }
}
