/*
 * Packs a text formatting object into a record of type 240 with 8 data bytes, or 12 when
 * formatting is enabled, the last four holding alignment, indent, spacing and level.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ShapeHeaderRecord extends RecordBase {
    ShapeHeaderRecord(TextFormatting textFormatting) {
        setRecordType(240);
        setDataLength(8);
        if (textFormatting.isEnabled()) {
            setDataLength(getDataLength() + 4);
        }
        this.data = new byte[getDataLength()];
        this.data[0] = textFormatting.kind;
        this.data[1] = textFormatting.tabIndex;
        // Bytes 2 to 3 take the first two encoded flag bytes and bytes 6 to 7 the child count;
        // bytes 4 to 5 stay zero.
        System.arraycopy(ByteCodec.intToBytes(textFormatting.flags), 0, this.data, 2, 2);
        if (textFormatting.children != null) {
            System.arraycopy(ByteCodec.intToBytes(textFormatting.children.size()), 0, this.data, 6, 2);
        }
        if (textFormatting.isEnabled()) {
            this.data[8] = textFormatting.alignment;
            this.data[9] = textFormatting.indent;
            this.data[10] = textFormatting.spacing;
            this.data[11] = textFormatting.level;
        }
    }
}
