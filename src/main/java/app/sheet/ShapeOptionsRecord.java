/*
 * Serializes a cell style into a byte record made of a 4-byte flags word, a 2-byte options word
 * and up to six optional sections. buildFlags runs first: for each property group that is set it
 * marks a presence bit, clears per-property bits and adds the section's size to the data length.
 * writeRecord then allocates exactly that length and writes the sections in the same order,
 * advancing offset. Sections for properties 38 and 39 appear only with the entry constructor,
 * which sets extended. With nothing to write the flags become 0 and only the 6-byte header is
 * filled.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ShapeOptionsRecord extends RecordBase {
    private long flags;
    private int offset;
    /**
     * Compact encoding of the style's format text, set by writeNameProperty and read back by
     * writeNameProperty2 so both passes size the name section alike.
     */
    byte[] nameBytes = null;
    /**
     * Only the StyledShapeEntry constructor sets this, enabling the sections for properties 38 and
     * 39.
     */
    private boolean extended;
    private int options;
    private WorkbookCellStyle props;

    ShapeOptionsRecord(StyledShapeEntry entry) {
        this.extended = true;
        // Option bit 1 is set in both cases and bit 2 is added for extraFlag; writeNameProperty
        // may also set bit 0.
        this.options = 2;
        if (entry.extraFlag) {
            this.options = 2 | 4;
        }
        this.props = entry.style;
        setDataLength(6);
        buildFlags();
        writeRecord();
    }

    /**
     * This constructor leaves extended false and options at 0, so only the sections for properties
     * 24, 11, 1 and 32 can appear.
     */
    ShapeOptionsRecord(WorkbookCellStyle cellStyle3) {
        this.props = cellStyle3;
        setDataLength(6);
        buildFlags();
        writeRecord();
    }

    private void buildFlags() {
        boolean z;
        // Starts with the low 22 bits set; each section clears the bit of every property it finds
        // set, so a cleared low bit marks a property present.
        this.flags = 4194303L;
        WorkbookCellStyle cellStyle3 = this.props;
        if (cellStyle3 != null) {
            if (cellStyle3.isSet(24)) {
                writeNameProperty();
                z = true;
            } else {
                z = false;
            }
            if (this.props.isSet(11)) {
                markGeometryFlag();
                // 118 must equal what writeGeometry advances offset by; each size added here is
                // matched by one writer in writeRecord.
                setDataLength(getDataLength() + 118);
                z = true;
            }
            if (this.extended && this.props.isSet(38)) {
                writeLockFlags();
                setDataLength(getDataLength() + 8);
                z = true;
            }
            if (this.props.isSet(1)) {
                writeTextFlags();
                setDataLength(getDataLength() + 8);
                z = true;
            }
            if (this.props.isSet(32)) {
                writeBlipFlags();
                setDataLength(getDataLength() + 4);
                z = true;
            }
            if (this.extended && this.props.isSet(39)) {
                writeRelativeFlags();
                setDataLength(getDataLength() + 2);
                z = true;
            }
        } else {
            z = false;
        }
        // Nothing written, or no style at all, leaves flags 0, which makes writeRecord skip every
        // section.
        if (!z) {
            this.flags = 0L;
        }
    }

    private void writeNameProperty() {
        // Clears bit 19 and sets bit 25 as the name section's presence bit.
        this.flags &= -524289;
        this.flags |= 33554432;
        String text = this.props.getFormat();
        if (text != null && !"".equals(text)) {
            this.nameBytes = StringCodec.toCompactBytes(text);
            this.options |= 1;
            // The name section is the compact bytes plus 5 header bytes; with no text it shrinks
            // to 2 bytes.
            setDataLength(getDataLength() + (short) (this.nameBytes.length + 5));
            return;
        }
        setDataLength(getDataLength() + 2);
    }

    private void markGeometryFlag() {
        this.flags |= 67108864;
    }

    private void writeLockFlags() {
        // Bit 27 marks the lock section; properties 25, 26, 29, 28, solid, 27, 30 and hollow clear
        // bits 0 to 7 in that order, and property 31 clears bit 31.
        this.flags |= 134217728;
        if (this.props.isSet(25)) {
            this.flags &= -2;
        }
        if (this.props.isSet(26)) {
            this.flags &= -3;
        }
        if (this.props.isSet(29)) {
            this.flags &= -5;
        }
        if (this.props.isSet(28)) {
            this.flags &= -9;
        }
        if (this.props.isSolid()) {
            this.flags &= -17;
        }
        if (this.props.isSet(27)) {
            this.flags &= -33;
        }
        if (this.props.isSet(30)) {
            this.flags &= -65;
        }
        if (this.props.isHollow()) {
            this.flags &= -129;
        }
        if (this.props.isSet(31)) {
            this.flags &= -2147483649L;
        }
    }

    private void writeTextFlags() {
        // Bit 28 marks the border section; properties 2 to 5 clear bits 10 to 13.
        this.flags |= 268435456;
        if (this.props.isSet(2)) {
            this.flags &= -1025;
        }
        if (this.props.isSet(3)) {
            this.flags &= -2049;
        }
        if (this.props.isSet(4)) {
            this.flags &= -4097;
        }
        if (this.props.isSet(5)) {
            this.flags &= -8193;
        }
    }

    private void writeBlipFlags() {
        // Bit 29 marks the fill section; properties 33 to 35 clear bits 16 to 18.
        this.flags |= 536870912;
        if (this.props.isSet(33)) {
            this.flags &= -65537;
        }
        if (this.props.isSet(34)) {
            this.flags &= -131073;
        }
        if (this.props.isSet(35)) {
            this.flags &= -262145;
        }
    }

    private void writeRelativeFlags() {
        // Bit 30 marks the protection section; properties 36 and 37 clear bits 8 and 9.
        this.flags |= 1073741824;
        if (this.props.isSet(36)) {
            this.flags &= -257;
        }
        if (this.props.isSet(37)) {
            this.flags &= -513;
        }
    }

    private void writeRecord() {
        this.data = new byte[getDataLength()];
        // Only the first 4 bytes of the encoded long are copied, matching the low-32-bit test
        // below.
        System.arraycopy(ByteCodec.longToBytes(this.flags), 0, this.data, 0, 4);
        System.arraycopy(ByteCodec.intToBytes(this.options), 0, this.data, 4, 2);
        if (this.props != null && (this.flags & 4294967295L) != 0) {
            // Sections start right after the 6-byte header and each writer moves offset past what
            // it wrote, so this order must follow buildFlags.
            this.offset = 6;
            if (this.props.isSet(24)) {
                writeNameProperty2();
            }
            if (this.props.isSet(11)) {
                writeGeometry();
            }
            if (this.extended && this.props.isSet(38)) {
                writeBlockProperties();
            }
            if (this.props.isSet(1)) {
                writeConnectorProperties();
            }
            if (this.props.isSet(32)) {
                writeAnchors();
            }
            if (this.extended && this.props.isSet(39)) {
                writeBoolFlags();
            }
        }
    }

    /**
     * With compact bytes: a 2-byte section length, a 2-byte character count, a byte set to 1 when
     * the byte count differs from the character count, then the bytes. For example a 2-character
     * text encoded in 2 bytes writes 7 as the length, 2 as the count and leaves the flag 0.
     */
    private void writeNameProperty2() {
        int i = this.offset;
        byte[] bArr = this.nameBytes;
        if (bArr != null) {
            String text = this.props.getFormat();
            System.arraycopy(ByteCodec.intToBytes(bArr.length + 5), 0, this.data, i, 2);
            this.offset = i + 2;
            System.arraycopy(ByteCodec.intToBytes(text.length()), 0, this.data, this.offset, 2);
            if (text.length() != bArr.length) {
                this.data[this.offset + 2] = 1;
            }
            this.offset += 3;
            System.arraycopy(bArr, 0, this.data, this.offset, bArr.length);
            i = this.offset + bArr.length;
        } else {
            // Without text the 2-byte section keeps its first byte zero and puts the rotation in
            // the second, or 0 when rotation is -1.
            byte[] bArr2 = this.data;
            byte rotation = (byte) (this.props.getRotation() != -1 ? this.props.getRotation() : 0);
            bArr2[i + 1] = rotation;
            i += 2;
        }
        this.offset = i;
    }

    /**
     * Fills 118 bytes: 0 to 63 zero, 64 to 67 font height or all 0xFF, 68 style bits, 72 to 73
     * weight, 74 to 75 script, 76 position code, 80 to 83 clamped value, 88 to 91 mode, 92 to 103
     * three words reporting absent properties, 116 to 117 the short 1.
     */
    private void writeGeometry() {
        for (int i = 0; i < 64; i++) {
            this.data[this.offset + i] = 0;
        }
        if (this.props.isSet(12)) {
            System.arraycopy(ByteCodec.intToBytes(this.props.getFont().getHeight()), 0, this.data, this.offset + 64, 4);
        } else {
            byte[] bArr = this.data;
            int i2 = this.offset;
            bArr[i2 + 64] = -1;
            bArr[i2 + 65] = -1;
            bArr[i2 + 66] = -1;
            bArr[i2 + 67] = -1;
        }
        byte[] bArr2 = this.data;
        int i3 = this.offset;
        // Byte 68 takes italic in bit 1 and strikeout in bit 7, OR-ed onto the zeroed buffer.
        bArr2[i3 + 68] = (byte) (bArr2[i3 + 68] | (this.props.getFont().isItalic() ? 2 : 0));
        byte[] bArr3 = this.data;
        int i4 = this.offset;
        bArr3[i4 + 68] = (byte) (bArr3[i4 + 68] | (this.props.getFont().isStrikeout() ? 128 : 0));
        if (this.props.isSet(17)) {
            // Bold gives weight 700 and not bold 400; without property 17 both bytes are 0xFF.
            System.arraycopy(ByteCodec.shortToBytes((short) (this.props.getFont().isBold() ? 700 : 400)), 0, this.data, this.offset + 72, 2);
        } else {
            byte[] bArr4 = this.data;
            int i5 = this.offset;
            bArr4[i5 + 72] = -1;
            bArr4[i5 + 73] = -1;
        }
        // 2 for subscript, 1 for superscript, and -1 when neither is set or property 23 is absent.
        short s3 = this.props.isSet(23) ? this.props.getFont().isSubscript() ? (short) 2 : this.props.getFont().isSuperscript() ? (short) 1 : (short) -1 : -1;
        System.arraycopy(ByteCodec.shortToBytes(s3), 0, this.data, this.offset + 74, 2);
        byte b = -1;
        if (this.props.isSet(19)) {
            int position = this.props.getFont().getPosition();
            // Positions 1 and 2 keep their value, 3 becomes 33 and 4 becomes 34; any other
            // position, or no property 19, stores -1.
            if (position == 1) {
                b = 1;
            } else if (position == 2) {
                b = 2;
            } else if (position == 3) {
                b = 33;
            } else if (position == 4) {
                b = 34;
            }
        }
        this.data[this.offset + 76] = b;
        for (int i7 = 0; i7 < 3; i7++) {
            this.data[this.offset + 77 + i7] = 0;
        }
        int value = -1;
        if (this.props.isSet(16)) {
            WorkbookCellStyle cellStyle3 = this.props;
            value = cellStyle3.clampValue(cellStyle3.getFont().getValue(), 32767);
        }
        System.arraycopy(ByteCodec.intToBytes(value), 0, this.data, this.offset + 80, 4);
        for (int i8 = 0; i8 < 4; i8++) {
            this.data[this.offset + 84 + i8] = 0;
        }
        int mode;
        // Mode is 152 when property 17 or 18 is set and 154 otherwise; property 20 then clears bit
        // 7, giving 24 or 26.
        if (!this.props.isSet(17) && !this.props.isSet(18)) {
            mode = 154;
        } else {
            mode = 152;
        }
        System.arraycopy(ByteCodec.intToBytes(this.props.isSet(20) ? mode & ~0x80 : mode), 0, this.data, this.offset + 88, 4);
        // Each of these words is 1 when its property is absent, so property 23 absent writes 1 at
        // 92 and property 19 absent writes 1 at 96.
        System.arraycopy(ByteCodec.intToBytes(!this.props.isSet(23) ? 1 : 0), 0, this.data, this.offset + 92, 4);
        System.arraycopy(ByteCodec.intToBytes(!this.props.isSet(19) ? 1 : 0), 0, this.data, this.offset + 96, 4);
        // Bytes 100 to 103 hold 1 in the first byte only when property 17 is absent, and all zero
        // otherwise.
        if (!this.props.isSet(17)) {
            byte[] bArr6 = this.data;
            int i9 = this.offset;
            bArr6[i9 + 100] = 1;
            bArr6[i9 + 101] = 0;
            bArr6[i9 + 102] = 0;
            bArr6[i9 + 103] = 0;
        } else {
            byte[] bArr7 = this.data;
            int i10 = this.offset;
            bArr7[i10 + 100] = 0;
            bArr7[i10 + 101] = 0;
            bArr7[i10 + 102] = 0;
            bArr7[i10 + 103] = 0;
        }
        for (int i11 = 0; i11 < 12; i11++) {
            this.data[this.offset + 104 + i11] = 0;
        }
        // Bytes 69 to 71 are not written here and keep their zero from allocation.
        System.arraycopy(ByteCodec.shortToBytes((short) 1), 0, this.data, this.offset + 116, 2);
        this.offset += 118;
    }

    private void writeBlockProperties() {
        // Lock section, 8 bytes. Byte 0: shape code in bits 0 to 2, filled in bit 3, arrow code in
        // bits 4 to 6, solid in bit 7. Byte 2: line width capped at 15, shadow in bit 4, hollow in
        // bit 5, alignment shifted left 6. Bytes 4 to 7 hold the uncapped width.
        byte b = 3;
        byte b2 = 1;
        byte shape;
        if (this.props.isSet(25)) {
            // Alignment 1 maps to 2, 2 to 6, 3 to 7, 4 to 4, 6 to 5, 7 to 1 and 8 to 3; 5 and any
            // other value give 0.
            switch (this.props.getAlignment()) {
                case 1:
                    shape = 2;
                    break;
                case 2:
                    shape = 6;
                    break;
                case 3:
                    shape = 7;
                    break;
                case 4:
                    shape = 4;
                    break;
                case 6:
                    shape = 5;
                    break;
                case 7:
                    shape = 1;
                    break;
                case 8:
                    shape = 3;
                    break;
                default:
                    shape = 0;
                    break;
            }
        } else {
            shape = 0;
        }
        this.data[this.offset] = shape;
        // The filled bit needs both property 29 and isWrapped.
        if (this.props.isSet(29) && this.props.isWrapped()) {
            byte[] bArr2 = this.data;
            int i2 = this.offset;
            bArr2[i2] = (byte) (bArr2[i2] | 8);
        }
        if (this.props.isSet(26)) {
            // Arrow codes: 1 gives 1, 3 gives 4, 6 keeps the initial 3, 9 gives 0, and 0 or any
            // other value, or property 26 absent, gives 2.
            int arrowType = this.props.getVerticalAlign();
            if (arrowType != 0) {
                if (arrowType == 1) {
                    b = 1;
                } else if (arrowType == 3) {
                    b = 4;
                } else if (arrowType != 6) {
                    if (arrowType == 9) {
                        b = 0;
                    } else {
                        b = 2;
                    }
                }
            } else {
                b = 2;
            }
        } else {
            b = 2;
        }
        byte[] bArr3 = this.data;
        int i3 = this.offset;
        // The code lands in bits 4 to 6, e.g. 4 becomes 0x40 OR-ed onto the shape code.
        bArr3[i3] = (byte) ((byte) (b << 4) | bArr3[i3]);
        if (this.props.isSolid()) {
            byte[] bArr4 = this.data;
            int i4 = this.offset;
            bArr4[i4] = (byte) (bArr4[i4] | 128);
        }
        if (this.props.isSet(28)) {
            int angle = this.props.getAngle();
            if (angle < 0) {
                // Negative angles are stored as 90 minus the angle, e.g. -90 is stored as 180.
                angle = 90 - angle;
            }
            // Without property 28 byte 1 stays zero.
            this.data[this.offset + 1] = (byte) angle;
        }
        // Byte 2 takes getIndent capped at 15 before the flag bits are OR-ed above it.
        if (this.props.getIndent() <= 15) {
            this.data[this.offset + 2] = (byte) this.props.getIndent();
        } else {
            this.data[this.offset + 2] = 15;
        }
        if (this.props.isFitText()) {
            byte[] bArr5 = this.data;
            int i5 = this.offset;
            bArr5[i5 + 2] = (byte) (bArr5[i5 + 2] | 16);
        }
        if (this.props.isHollow()) {
            byte[] bArr6 = this.data;
            int i6 = this.offset;
            bArr6[i6 + 2] = (byte) (bArr6[i6 + 2] | 32);
        }
        if (this.props.isSet(31)) {
            // Text direction 1 gives 1, 2 gives 2, and 0 or anything else gives 0, placed at bits
            // 6 to 7 of byte 2.
            int alignmentMode = this.props.getTextDirection();
            if (alignmentMode != 0) {
                if (alignmentMode != 1) {
                    if (alignmentMode == 2) {
                        b2 = 2;
                    } else {
                        b2 = 0;
                    }
                }
            } else {
                b2 = 0;
            }
            byte[] bArr7 = this.data;
            int i7 = this.offset;
            bArr7[i7 + 2] = (byte) (bArr7[i7 + 2] | (byte) (b2 << 6));
        }
        // Bytes 4 to 7 repeat getIndent without the cap; byte 3 stays zero.
        System.arraycopy(ByteCodec.intToBytes(this.props.getIndent()), 0, this.data, this.offset + 4, 4);
        this.offset += 8;
    }

    /**
     * Eight bytes: a short packing the styles of borders 1, 2, 4 and 8 at shifts 0, 4, 8 and 12,
     * an int packing their colors after clampValue against 64 at shifts 0, 7, 16 and 23, then two
     * zero bytes. For example style 2 on border 1 and style 1 on border 2 give the short 18.
     */
    private void writeConnectorProperties() {
        int i;
        int index;
        int i2;
        int i3;
        boolean hasProperty = this.props.isSet(2);
        if (hasProperty) {
            i = this.props.getBorders().getBorder(1).getValue() | 0;
            WorkbookCellStyle cellStyle3 = this.props;
            index = 0 | cellStyle3.clampValue(cellStyle3.getBorders().getBorder(1).color, 64);
        } else {
            i = 0;
            index = 0;
        }
        if (this.props.isSet(3)) {
            i |= this.props.getBorders().getBorder(2).getValue() << 4;
            WorkbookCellStyle cellStyle32 = this.props;
            i2 = index | (cellStyle32.clampValue(cellStyle32.getBorders().getBorder(2).color, 64) << 7);
        } else {
            i2 = index;
        }
        if (this.props.isSet(4)) {
            i |= this.props.getBorders().getBorder(4).getValue() << 8;
            WorkbookCellStyle cellStyle33 = this.props;
            i2 |= cellStyle33.clampValue(cellStyle33.getBorders().getBorder(4).color, 64) << 16;
        }
        if (this.props.isSet(5)) {
            i |= this.props.getBorders().getBorder(8).getValue() << 12;
            WorkbookCellStyle cellStyle34 = this.props;
            i3 = i2 | (cellStyle34.clampValue(cellStyle34.getBorders().getBorder(8).color, 64) << 23);
        } else {
            i3 = i2;
        }
        System.arraycopy(ByteCodec.shortToBytes((short) i), 0, this.data, this.offset, 2);
        System.arraycopy(ByteCodec.intToBytes(i3), 0, this.data, this.offset + 2, 4);
        byte[] bArr = this.data;
        int i5 = this.offset;
        bArr[i5 + 6] = 0;
        bArr[i5 + 7] = 0;
        this.offset = i5 + 8;
    }

    /**
     * Four bytes: the fill pattern shifted left 10 when property 33 is set, else 0, then the fore
     * index OR-ed with the back index shifted left 7, e.g. fore 8 and back 9 give 1160.
     */
    private void writeAnchors() {
        short s;
        if (this.props.isSet(33)) {
            s = (short) (0 | (this.props.getFillPattern() << 10));
        } else {
            s = 0;
        }
        System.arraycopy(ByteCodec.shortToBytes(s), 0, this.data, this.offset, 2);
        WorkbookCellStyle cellStyle3 = this.props;
        int lookup = 0 | cellStyle3.getForeIndex();
        WorkbookCellStyle cellStyle32 = this.props;
        System.arraycopy(ByteCodec.shortToBytes((short) (lookup | (cellStyle32.getBackIndex() << 7))), 0, this.data, this.offset + 2, 2);
        this.offset += 4;
    }

    private void writeBoolFlags() {
        // These bits go into byte 0 of the section's own 2 bytes. The other byte stays zero.
        if (this.props.isLocked()) {
            byte[] bArr = this.data;
            bArr[this.offset] = (byte) (bArr[this.offset] | 1);
        }
        // Locked sets bit 0 and hidden bit 1 of that byte; offset advances by 2 even when neither
        // is set.
        if (this.props.isHidden()) {
            byte[] bArr2 = this.data;
            bArr2[this.offset] = (byte) (bArr2[this.offset] | 2);
        }
        this.offset += 2;
    }
}
