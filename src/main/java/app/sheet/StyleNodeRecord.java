package app.sheet;

/**
 * Record 415 of the binary revision log: a style node (CellStyle, node kind 1) laid out as
 * BinaryAttributeParser.readClassBody reads it, with the fields RevisionLogReader.readStyle gives
 * the node from the older record: the header (kind 34 when enabled), the order, the read-only
 * and bold bits, two halves of marked bit, kind or mode, level or priority and enabled bit, the
 * font name as title, and per half a formula block and its texts. The node's formula chunks are
 * in the older token form, which this stream does not hold: its blocks are written empty.
 * (CellStyleRecord is the style-table record of another stream.)
 */
class StyleNodeRecord extends BinaryRecordBase {
    private CellStyle style;
    private Workbook workbook;

    StyleNodeRecord(CellStyle style, Workbook workbook) {
        this.style = style;
        this.workbook = workbook;
        this.type = 415;
        this.buildBuffer();
    }

    private void buildBuffer() {
        CellStyle s = this.style;
        String[] texts = {s.fontName == null ? "" : s.fontName, s.comment, s.unit, s.pattern, s.title, null,
                s.description, s.format, s.mask, s.footer, null};
        int len = 37 + 16;
        for (String text : texts) {
            len += 4 + (text == null ? 0 : text.length() * 2);
        }
        this.data = new byte[len];
        ClassMemberInfo member = new ClassMemberInfo(s);
        member.id = s.size;
        member.firstFlag = s.locked;
        member.secondFlag = s.hidden;
        member.kind = s.enabled ? 34 : 1;
        member.writeTo(this.data);
        System.arraycopy(ByteCodec.int16Bytes(s.order), 0, this.data, 14, 2);
        this.data[16] = (byte) ((s.readOnly ? 1 : 0) | (s.bold ? 2 : 0));
        this.data[19] = (byte) ((s.italic ? 2 : 0) | (s.getKind2() << 2));
        this.data[20] = s.getLevel();
        this.data[21] = (byte) (s.wrap ? 1 : 0);
        this.data[25] = (byte) ((s.underline ? 2 : 0) | (s.getMode() << 2));
        this.data[26] = s.getPriority();
        this.data[27] = (byte) (s.shrink ? 1 : 0);
        int off = ByteUtil.writeString(this.data, 37, texts[0]);
        for (int i = 1; i < texts.length; i++) {
            if (i == 1 || i == 6) {
                // an empty block: two sections of length 0
                off += 8;
            }
            off = ByteUtil.writeString(this.data, off, texts[i]);
        }
    }
}
