/*
 * Fills a fixed 32-byte record buffer of type 4133 from the formatting of a chart text element,
 * and returns a five-int summary read back from that buffer. The entry methods (encodeStyle,
 * buildTextHeader, buildBounds, buildSecondaryHeader) write bounds to bytes 8-23 and map
 * orientation and transform mode to codes in bytes 0 and 1. They also set flag bits in bytes 24,
 * 25, 28 and 29 and a rotation byte at 30, and call buildHeader for the color and rotation-flag
 * steps. All of them change the same inherited data array, so a byte left by an earlier call stays
 * unless a later call resets it.
 */
package app.sheet;

import app.util.ValueUtils;
import geom2.Bounds;

class RecordEncoder extends RecordBase
{
    /**
     * Maps alignment 0-9 to a code from 1 to 10 and ORs it into the low bits of byte 28; any other
     * alignment gives code 0 and leaves the byte unchanged. Since the code is only ORed in, its
     * one caller, encodeFlags, runs encodeBaseHeader first, which zeroes byte 28; alignment 4 then
     * leaves the byte at 0x05.
     */
    private void setColorBits(final TextStyle textStyle) {
        final int alignment = textStyle.getAlignment();
        byte b = 0;
        switch (alignment) {
            case 0: {
                b = 3;
                break;
            }
            case 1: {
                b = 4;
                break;
            }
            case 2: {
                b = 2;
                break;
            }
            case 3: {
                b = 1;
                break;
            }
            case 4: {
                b = 5;
                break;
            }
            case 5: {
                b = 6;
                break;
            }
            case 6: {
                b = 7;
                break;
            }
            case 7: {
                b = 8;
                break;
            }
            case 8: {
                b = 9;
                break;
            }
            case 9: {
                b = 10;
                break;
            }
        }
        final byte[] data = this.data;
        final int n = 28;
        data[n] |= b;
    }
    
    /**
     * Values 1 and 2 both clear bit 0x80 of byte 24, and 1 also sets byte 2 to 2, so every later
     * summary starts with 269 instead of 525. Nothing in this class sets byte 2 back to 1, and any
     * other value changes nothing.
     */
    void setFlagBit(final int n) {
        switch (n) {
            case 2: {
                final byte[] data = this.data;
                final int n2 = 24;
                data[n2] &= -129;
                break;
            }
            case 1: {
                final byte[] data2 = this.data;
                final int n3 = 24;
                data2[n3] &= -129;
                this.data[2] = 2;
                break;
            }
        }
    }
    
    /**
     * Encodes an axis label: resets byte 24 to 0x91, maps the orientation and transform codes,
     * sets the text and visibility bits, runs buildHeader, and then writes the rotation, fill and
     * placement bytes.
     */
    void encodeStyle(final Painter painter, final NumberUnitsAxis axis) {
        this.data[24] = -111;
        // Orientation codes 3, 1, 8, 6 and 7 become 7, 2, 3, 4 and 1. Any other value keeps
        // whatever byte 0 already holds, which is 2 after construction or the value an earlier
        // call left.
        switch (axis.getOrientation()) {
            case 3: {
                this.data[0] = 7;
                break;
            }
            case 1: {
                this.data[0] = 2;
                break;
            }
            case 8: {
                this.data[0] = 3;
                break;
            }
            case 6: {
                this.data[0] = 4;
                break;
            }
            case 7: {
                this.data[0] = 1;
                break;
            }
        }
        // Transform modes 1, 3, 6, 9 and 0 map to 2, 7, 4, 1 and 3, and any other mode leaves byte
        // 1 unchanged.
        switch (axis.getTransformMode()) {
            case 1: {
                this.data[1] = 2;
                break;
            }
            case 3: {
                this.data[1] = 7;
                break;
            }
            case 6: {
                this.data[1] = 4;
                break;
            }
            case 9: {
                this.data[1] = 1;
                break;
            }
            case 0: {
                this.data[1] = 3;
                break;
            }
        }
        // With units disabled, bit 0x40 of byte 24 is set. Otherwise non-empty text clears bit
        // 0x10, which the 0x91 reset had set.
        if (!painter.isUnitsEnabled()) {
            final byte[] data = this.data;
            final int n = 24;
            data[n] |= 64;
        }
        else if (axis.getText() != null && !"".equals(axis.getText())) {
            final byte[] data2 = this.data;
            final int n2 = 24;
            data2[n2] &= -17;
        }
        // buildHeader runs before bytes 28-30 are written here, and its returned array is
        // discarded, so only its writes to bytes 2, 4-7, 24 and 26-27 matter.
        this.buildHeader(axis);
        // The rotation byte is 0xFF for the default, the value itself when non-negative, and
        // otherwise 90 minus the value, so -30 becomes 120. Results above 127 are stored as
        // negative bytes but read back unsigned through & 0xFF.
        if (axis.isRotationDefault()) {
            this.data[30] = -1;
        }
        else if (axis.getRotation2() >= 0) {
            this.data[30] = (byte)axis.getRotation2();
        }
        else {
            this.data[30] = (byte)(90 - axis.getRotation2());
        }
        // Byte 28 restarts at 0x30 and gains 0x0A unless the element is both filled and outlined.
        this.data[28] = 48;
        if (!axis.isFilled() || !axis.isOutlined()) {
            this.data[28] |= 0xA;
        }
        this.data[29] = 16;
        // Byte 29 starts at 0x10; placement 2 adds 0x80 and placement 1 adds 0x40, and these are
        // the only bits the 0xC0 summary mask reads.
        switch (axis.getPlacement()) {
            case 2: {
                final byte[] data3 = this.data;
                final int n3 = 29;
                data3[n3] |= 0x80;
                break;
            }
            case 1: {
                final byte[] data4 = this.data;
                final int n4 = 29;
                data4[n4] |= 0x40;
                break;
            }
        }
    }
    
    /**
     * Writes the font color only when colorInfo is non-null, its font color is non-empty, and
     * findPaletteIndex returns a value that is non-negative and is neither 32767 nor 32759.
     * Otherwise the earlier color bytes stay. When it does write, bit 0x01 of byte 24 is cleared
     * first.
     */
    void encodeColor(final ColorInfo colorInfo) {
        if (colorInfo != null) {
            if (!ValueUtils.isEmptyOrNull(colorInfo.getFontColor())) {
                final int paletteIndex = colorInfo.findPaletteIndex(false, new boolean[] { false });
                if (paletteIndex >= 0) {
                    if (paletteIndex != 32767) {
                        if (paletteIndex != 32759) {
                            final byte[] data = this.data;
                            final int n = 24;
                            data[n] &= -2;
                            // packed color components go to bytes 4-7, the palette index to bytes 26-27
                            System.arraycopy(ByteCodec.encode((ValueUtils.getTagByte(colorInfo.getFontColor()) & 0xFF) * 65536 + (ValueUtils.getFlagByte(colorInfo.getFontColor()) & 0xFF) * 256 + (ValueUtils.getByteValue(colorInfo.getFontColor()) & 0xFF)), 0, this.data, 4, 4);
                            System.arraycopy(ByteCodec.encode(paletteIndex), 0, this.data, 26, 2);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Runs the color and rotation-flag steps for the shape, then returns five ints taken from the
     * buffer. These are 525 if byte 2 is still 1 (else 269), the unsigned rotation byte, the
     * orientation and transform codes, and the placement bits of byte 29 shifted down four, so
     * 0x90 yields 8.
     */
    int[] buildHeader(final ShapeBase2 shapeBase2) {
        this.encodeColor(shapeBase2.getShapeOrNull());
        this.setFlagBit(shapeBase2.getTextRotation());
        final int[] array = { 0, 0, 0, 0, 0 };
        if (this.data[2] == 1) {
            array[0] = 525;
        }
        else {
            array[0] = 269;
        }
        array[1] = (this.data[30] & 0xFF);
        array[2] = (this.data[0] & 0xFF);
        array[3] = (this.data[1] & 0xFF);
        array[4] = ((byte)((this.data[29] & 0xFF & 0xC0) >> 4) & 0xFF);
        return array;
    }
    
    /**
     * Runs encodeFlags and returns the same five ints as buildHeader, except that the last one
     * keeps the top four bits of byte 29, so 0x90 yields 9 rather than 8.
     */
    int[] buildSecondaryHeader(final TextStyle textStyle) {
        this.encodeFlags(textStyle);
        final int[] array = { 0, 0, 0, 0, 0 };
        if (this.data[2] == 1) {
            array[0] = 525;
        }
        else {
            array[0] = 269;
        }
        array[1] = (this.data[30] & 0xFF);
        array[2] = (this.data[0] & 0xFF);
        array[3] = (this.data[1] & 0xFF);
        array[4] = ((byte)((this.data[29] & 0xFF & 0xF0) >> 4) & 0xFF);
        return array;
    }
    
    /**
     * Full encoding for a SubChart: resets byte 24, writes the bounds, maps the codes and runs
     * buildHeader. It then sets the text, rotation, fill and placement bytes and builds the
     * summary with the 0xF0 mask.
     */
    int[] buildTextHeader(final SubChart shapeNode2) {
        this.data[24] = -111;
        final Bounds textLink = shapeNode2.getTextLink();
        // A text link supplies left, top, right and bottom, each truncated to int. Without one,
        // width, height, right and the rotation value fill the same four slots.
        if (textLink != null) {
            System.arraycopy(ByteCodec.encode((int) textLink.getLeft()), 0, this.data, 8, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getTop()), 0, this.data, 12, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getRight()), 0, this.data, 16, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getBottom()), 0, this.data, 20, 4);
        }
        else {
            System.arraycopy(ByteCodec.encode(shapeNode2.getWidth()), 0, this.data, 8, 4);
            System.arraycopy(ByteCodec.encode(shapeNode2.getHeight()), 0, this.data, 12, 4);
            System.arraycopy(ByteCodec.encode(shapeNode2.getRight()), 0, this.data, 16, 4);
            System.arraycopy(ByteCodec.encode(shapeNode2.getRotationValue()), 0, this.data, 20, 4);
        }
        switch (shapeNode2.getOrientation()) {
            case 3: {
                this.data[0] = 7;
                break;
            }
            case 1: {
                this.data[0] = 2;
                break;
            }
            case 8: {
                this.data[0] = 3;
                break;
            }
            case 6: {
                this.data[0] = 4;
                break;
            }
            case 7: {
                this.data[0] = 1;
                break;
            }
        }
        switch (shapeNode2.getTransformMode()) {
            case 1: {
                this.data[1] = 2;
                break;
            }
            case 3: {
                this.data[1] = 7;
                break;
            }
            case 6: {
                this.data[1] = 4;
                break;
            }
            case 9: {
                this.data[1] = 1;
                break;
            }
            case 0: {
                this.data[1] = 3;
                break;
            }
        }
        this.buildHeader(shapeNode2);
        // Only the first matching case applies: non-empty text clears bit 0x10, otherwise a null
        // value sets 0x40, otherwise the dirty flag sets 0x10.
        if (shapeNode2.getText() != null && !"".equals(shapeNode2.getText())) {
            final byte[] data = this.data;
            final int n = 24;
            data[n] &= -17;
        }
        else if (shapeNode2.isNullValue()) {
            final byte[] data2 = this.data;
            final int n2 = 24;
            data2[n2] |= 64;
        }
        else if (shapeNode2.isDirty2()) {
            final byte[] data3 = this.data;
            final int n3 = 24;
            data3[n3] |= 16;
        }
        if (shapeNode2.isRotationDefault()) {
            this.data[30] = -1;
        }
        else if (shapeNode2.getRotation2() >= 0) {
            this.data[30] = (byte)shapeNode2.getRotation2();
        }
        else {
            this.data[30] = (byte)(90 - shapeNode2.getRotation2());
        }
        this.data[28] = 48;
        if (!shapeNode2.isFilled() || !shapeNode2.isOutlined()) {
            this.data[28] |= 0xA;
        }
        this.data[29] = 16;
        switch (shapeNode2.getPlacement()) {
            case 2: {
                final byte[] data4 = this.data;
                final int n4 = 29;
                data4[n4] |= 0x80;
                break;
            }
            case 1: {
                final byte[] data5 = this.data;
                final int n5 = 29;
                data5[n5] |= 0x40;
                break;
            }
        }
        // This summary is built after bytes 28-30 are final, unlike the array that buildHeader
        // returned earlier in this method.
        final int[] array = { 0, 0, 0, 0, 0 };
        if (this.data[2] == 1) {
            array[0] = 525;
        }
        else {
            array[0] = 269;
        }
        array[1] = (this.data[30] & 0xFF);
        array[2] = (this.data[0] & 0xFF);
        array[3] = (this.data[1] & 0xFF);
        array[4] = ((byte)((this.data[29] & 0xFF & 0xF0) >> 4) & 0xFF);
        return array;
    }
    
    void encodeFlags(final TextStyle textStyle) {
        final byte[] data = this.data;
        final int n = 28;
        data[n] |= Byte.MIN_VALUE;
        final byte[] data2 = this.data;
        final int n2 = 29;
        data2[n2] |= 0x3A;
        // encodeBaseHeader lays down the base header (codes, text bits, link bounds and rotation)
        // before the layout flags below are applied.
        this.encodeBaseHeader(textStyle);
        final Object owner2 = textStyle.getOwner2();
        // A Trendline owner gets byte 25 set to exactly 0x40 plus its own alignment code, and
        // skips every other layout flag.
        if (owner2 instanceof Trendline) {
            this.data[25] = 64;
            this.setColorBits(textStyle);
            return;
        }
        if (owner2 instanceof Series) {
            final byte[] data3 = this.data;
            final int n3 = 24;
            data3[n3] |= 16;
        }
        // Only the low three bits of byte 25 are kept before the layout flags are added:
        // horizontal 0x10, vertical 0x20, wrap or shrink 0x40, and 0x08 when horizontal and wrap
        // are both set.
        this.data[25] = (byte)(this.data[25] & 0x7);
        if (textStyle.isHorizontalFlag()) {
            final byte[] data4 = this.data;
            final int n4 = 25;
            data4[n4] |= 16;
        }
        if (textStyle.isLeftFlag()) {
            final byte[] data5 = this.data;
            final int n5 = 24;
            data5[n5] |= 4;
        }
        // For node types that ChartList.isLineType accepts, the shrink flag sets 0x40; for any
        // other type the wrap flag sets it.
        if (ChartList.isLineType(textStyle.getNodeType())) {
            if (textStyle.isShrinkFlag()) {
                final byte[] data6 = this.data;
                final int n6 = 25;
                data6[n6] |= 64;
            }
        }
        else if (textStyle.isWrapFlag()) {
            final byte[] data7 = this.data;
            final int n7 = 25;
            data7[n7] |= 64;
        }
        if (textStyle.isVerticalFlag()) {
            final byte[] data8 = this.data;
            final int n8 = 25;
            data8[n8] |= 32;
        }
        if (textStyle.isHorizontalFlag() && textStyle.isWrapFlag()) {
            final byte[] data9 = this.data;
            final int n9 = 25;
            data9[n9] |= 8;
        }
        // When several flags are set, masks keep one of them. Horizontal keeps 0x10 and the low
        // bits 0x03 and clears bit 0x04 of byte 24. Vertical keeps 0x20, unless left drops byte 25
        // to its low nibble or wrap keeps 0x40 instead. For example, horizontal plus wrap gives
        // 0x58, which 0x13 masks down to 0x10.
        if (textStyle.hasMultipleFlags()) {
            if (textStyle.isHorizontalFlag()) {
                final byte[] data10 = this.data;
                final int n10 = 25;
                data10[n10] &= 19;
                final byte[] data11 = this.data;
                final int n11 = 24;
                data11[n11] &= -5;
            }
            else if (textStyle.isVerticalFlag()) {
                if (textStyle.isLeftFlag()) {
                    final byte[] data12 = this.data;
                    final int n12 = 25;
                    data12[n12] &= 15;
                }
                else if (textStyle.isWrapFlag()) {
                    final byte[] data13 = this.data;
                    final int n13 = 25;
                    data13[n13] &= 79;
                }
                else {
                    final byte[] data14 = this.data;
                    final int n14 = 25;
                    data14[n14] &= 47;
                }
            }
            else if (textStyle.isLeftFlag()) {
                final byte[] data15 = this.data;
                final int n15 = 25;
                data15[n15] &= 15;
            }
        }
        if (textStyle.isCenterFlag()) {
            final byte[] data16 = this.data;
            final int n16 = 24;
            data16[n16] |= 2;
        }
        // The alignment code comes from this style unless its alignment is automatic. In that case
        // the data labels of a ChildEntry owner's series supply it if they are present and not
        // automatic; otherwise no code is ORed in.
        TextStyle textStyle2 = null;
        if (owner2 instanceof ChildEntry) {
            textStyle2 = ((ChildEntry)owner2).getSeries().getDataLabels();
        }
        if (!textStyle.autoAlignment) {
            this.setColorBits(textStyle);
        }
        else if (textStyle2 != null && !textStyle2.autoAlignment) {
            this.setColorBits(textStyle2);
        }
    }
    
    /**
     * Writes only the bounds and runs buildHeader. Byte 24, bytes 28-30 and the codes keep their
     * previous values, so the summary reflects whatever an earlier encode left, read with the 0xC0
     * mask.
     */
    int[] buildBounds(final ShapeBase2 shapeBase2) {
        final Bounds textLink = shapeBase2.getTextLink();
        if (textLink != null) {
            System.arraycopy(ByteCodec.encode((int) textLink.getLeft()), 0, this.data, 8, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getTop()), 0, this.data, 12, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getRight()), 0, this.data, 16, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getBottom()), 0, this.data, 20, 4);
        }
        else {
            System.arraycopy(ByteCodec.encode(shapeBase2.getWidth()), 0, this.data, 8, 4);
            System.arraycopy(ByteCodec.encode(shapeBase2.getHeight()), 0, this.data, 12, 4);
            System.arraycopy(ByteCodec.encode(shapeBase2.getRight()), 0, this.data, 16, 4);
            System.arraycopy(ByteCodec.encode(shapeBase2.getRotationValue()), 0, this.data, 20, 4);
        }
        this.buildHeader(shapeBase2);
        final int[] array = { 0, 0, 0, 0, 0 };
        if (this.data[2] == 1) {
            array[0] = 525;
        }
        else {
            array[0] = 269;
        }
        array[1] = (this.data[30] & 0xFF);
        array[2] = (this.data[0] & 0xFF);
        array[3] = (this.data[1] & 0xFF);
        array[4] = ((byte)((this.data[29] & 0xFF & 0xC0) >> 4) & 0xFF);
        return array;
    }
    
    /**
     * Base header for a text style; because TextStyle is passed to buildHeader, it is a
     * ShapeBase2. Unlike buildTextHeader, it writes bounds only when a text link exists, and it
     * zeroes bytes 28 and 29 before adding the placement bits.
     */
    void encodeBaseHeader(final TextStyle textStyle) {
        this.data[24] = -111;
        switch (textStyle.getOrientation()) {
            case 3: {
                this.data[0] = 7;
                break;
            }
            case 1: {
                this.data[0] = 2;
                break;
            }
            case 8: {
                this.data[0] = 3;
                break;
            }
            case 6: {
                this.data[0] = 4;
                break;
            }
            case 7: {
                this.data[0] = 1;
                break;
            }
        }
        switch (textStyle.getTransformMode()) {
            case 1: {
                this.data[1] = 2;
                break;
            }
            case 3: {
                this.data[1] = 7;
                break;
            }
            case 6: {
                this.data[1] = 4;
                break;
            }
            case 9: {
                this.data[1] = 1;
                break;
            }
            case 0: {
                this.data[1] = 3;
                break;
            }
        }
        if (textStyle.getText() != null && !"".equals(textStyle.getText())) {
            final byte[] data = this.data;
            final int n = 24;
            data[n] &= -17;
        }
        else if (textStyle.isNullValue()) {
            final byte[] data2 = this.data;
            final int n2 = 24;
            data2[n2] |= 64;
        }
        else if (textStyle.isDirty2()) {
            final byte[] data3 = this.data;
            final int n3 = 24;
            data3[n3] |= 16;
        }
        // buildHeader runs before the link bounds and the rotation byte are written, and its
        // returned array is not kept.
        this.buildHeader(textStyle);
        final Bounds textLink = textStyle.getTextLink();
        if (textLink != null) {
            System.arraycopy(ByteCodec.encode((int) textLink.getLeft()), 0, this.data, 8, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getTop()), 0, this.data, 12, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getRight()), 0, this.data, 16, 4);
            System.arraycopy(ByteCodec.encode((int) textLink.getBottom()), 0, this.data, 20, 4);
        }
        if (textStyle.isRotationDefault()) {
            this.data[30] = -1;
        }
        else if (textStyle.getRotation2() >= 0) {
            this.data[30] = (byte)textStyle.getRotation2();
        }
        else {
            this.data[30] = (byte)(90 - textStyle.getRotation2());
        }
        final byte[] data4 = this.data;
        final int n4 = 28;
        final short n5 = 0;
        data4[n4] = (byte)n5;
        final byte[] data5 = this.data;
        final int n6 = 29;
        final short n7 = 0;
        data5[n6] = (byte)n7;
        switch (textStyle.getPlacement()) {
            case 2: {
                final byte[] data6 = this.data;
                final int n8 = 29;
                data6[n8] |= 0x80;
                break;
            }
            case 1: {
                final byte[] data7 = this.data;
                final int n9 = 29;
                data7[n9] |= 0x40;
                break;
            }
        }
    }
    
    /**
     * Type 4133 and size 32 are set before the array is allocated, because its length comes from
     * getSize. The preset bytes are defaults that later encodes partly overwrite; for example,
     * byte 2 starts at 1, so the first summaries report 525.
     */
    RecordEncoder() {
        this.setType(4133);
        this.setSize(32);
        this.data = new byte[this.getSize()];
        this.data[0] = 2;
        this.data[1] = 2;
        this.data[2] = 1;
        this.data[8] = -42;
        this.data[9] = -1;
        this.data[10] = -1;
        this.data[11] = -1;
        this.data[12] = -70;
        this.data[13] = -1;
        this.data[14] = -1;
        this.data[15] = -1;
        this.data[24] = -79;
        this.data[26] = 77;
        this.data[28] = 80;
        this.data[29] = 26;
    }
}
