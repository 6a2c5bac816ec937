/*
 * Serialises a CellFormat into a type-285 binary record. The record is a fixed 20-byte header of
 * flag bytes, bit words and integers, followed by up to two strings. The size is worked out first
 * from the optional rowSpan and wrapWidth strings, so the buffer is allocated once. The header
 * fields are then filled, and the strings are written from offset 20.
 */
package app.sheet;

class PivotFieldRecord extends BinaryRecordBase {
    PivotFieldRecord(CellFormat cellFormat) throws Exception {
        this.type = 285;
        // Each present string adds two bytes per character plus four. Example: rowSpan "Total"
        // alone gives 20 + 5*2 + 4 = 34.
        int size = 20;
        String label = cellFormat.rowSpan;
        if (label != null) {
            size += label.length() * 2 + 4;
        }
        if (cellFormat.wrapWidth != null) {
            size += cellFormat.wrapWidth.length() * 2 + 4;
        }
        this.data = new byte[size];
        // Byte 0 comes from axisType, plus 8 when marked for axes 1, 2 and 4, giving 9, 10 or 12.
        // Axis 8 always gives 8. Any other axis gives 8 when marked and otherwise stays 0.
        switch (cellFormat.axisType) {
            case 1:
                if (cellFormat.marked) {
                    this.data[0] = 9;
                } else {
                    this.data[0] = 1;
                }
                break;
            case 2:
                if (cellFormat.marked) {
                    this.data[0] = 10;
                } else {
                    this.data[0] = 2;
                }
                break;
            case 4:
                if (cellFormat.marked) {
                    this.data[0] = 12;
                    break;
                }
                this.data[0] = 4;
                break;
            case 8:
                this.data[0] = 8;
                break;
            default:
                if (cellFormat.marked) {
                    this.data[0] = 8;
                    break;
                }
                break;
        }
        // Bit 0 of bytes 1-2: the field has no default subtotal.
        short positionIndex = (short) ((cellFormat.header.kind & 1) == 0 ? 1 : 0);
        // The high four bits of byte 3 mean locked (0x10), rowSpan present (0x20), wrapWidth
        // present (0x40) and hidden (0x80).
        byte flags = 0;
        if (cellFormat.locked) {
            flags = (byte) (flags | 0x10);
        }
        if (cellFormat.rowSpan != null) {
            flags = (byte) (flags | 0x20);
        }
        if (cellFormat.wrapWidth != null) {
            flags = (byte) (flags | 0x40);
        }
        if (cellFormat.hiddenFlag) {
            flags = (byte) (flags | 0x80);
        }
        // Each view option sets one bit of a 16-bit word. Bits 0x200 and 0x400 are never set here.
        short styleFlags = 0;
        if (cellFormat.showGrid) {
            styleFlags = (short) (styleFlags | 0x1);
        }
        if (cellFormat.showHeaders) {
            styleFlags = (short) (styleFlags | 0x2);
        }
        if (cellFormat.showTotals) {
            styleFlags = (short) (styleFlags | 0x4);
        }
        if (cellFormat.printTitles) {
            styleFlags = (short) (styleFlags | 0x8);
        }
        if (cellFormat.isCompact()) {
            styleFlags = (short) (styleFlags | 0x10);
        }
        if (cellFormat.expanded) {
            styleFlags = (short) (styleFlags | 0x20);
        }
        if (cellFormat.frozen) {
            styleFlags = (short) (styleFlags | 0x40);
        }
        if (cellFormat.detail) {
            styleFlags = (short) (styleFlags | 0x80);
        }
        if (cellFormat.collapsed) {
            styleFlags = (short) (styleFlags | 0x100);
        }
        if (cellFormat.keepTogether) {
            styleFlags = (short) (styleFlags | 0x800);
        }
        if (cellFormat.repeatRows) {
            styleFlags = (short) (styleFlags | 0x1000);
        }
        if (cellFormat.repeatCols) {
            styleFlags = (short) (styleFlags | 0x2000);
        }
        if (cellFormat.fitPage) {
            styleFlags = (short) (styleFlags | 0x4000);
        }
        if (cellFormat.printArea) {
            // Truncating to short keeps only bit 0x8000, so printArea sets the top bit and makes
            // styleFlags negative as a signed value.
            styleFlags = (short) (styleFlags | 0xFFFF8000);
        }
        short protectionFlags = 0;
        // Bit 0x4 is set when the field is not sorted, the inverse sense of the other flags.
        if (!cellFormat.sorted) {
            protectionFlags = (short) (protectionFlags | 0x4);
        }
        if (cellFormat.filtered) {
            protectionFlags = (short) (protectionFlags | 0x8);
        }
        // Layout: 1-2 subtotal flag, 3 flags, 4-7 sheet index, 8-9 view flags, 10-11 sort flags,
        // 12-15 10, 16-19 -1. The caption and then the sub-caption start at byte 20.
        System.arraycopy(ByteCodec.toBytes(positionIndex), 0, this.data, 1, 2);
        this.data[3] = flags;
        System.arraycopy(ByteCodec.toBytes(cellFormat.sheetRef.sheetIndex), 0, this.data, 4, 4);
        System.arraycopy(ByteCodec.toBytes(styleFlags), 0, this.data, 8, 2);
        System.arraycopy(ByteCodec.toBytes(protectionFlags), 0, this.data, 10, 2);
        System.arraycopy(ByteCodec.toBytes(10), 0, this.data, 12, 4);
        System.arraycopy(ByteCodec.toBytes(-1), 0, this.data, 16, 4);
        // A total of 38 bytes keeps the flags byte exactly as set above.
        // For example, a 7-character label alone gives 20 + 18 = 38.
        if (size == 38) {
            this.data[3] = flags;
        }
        String labelText = cellFormat.rowSpan;
        // The int returned by writeString becomes the start of wrapWidth, so wrapWidth follows
        // rowSpan directly. Without rowSpan, wrapWidth starts at byte 20.
        int offset = labelText != null ? ByteUtil.writeString(this.data, 20, labelText) : 20;
        if (cellFormat.wrapWidth != null) {
            ByteUtil.writeString(this.data, offset, cellFormat.wrapWidth);
        }
    }
}
