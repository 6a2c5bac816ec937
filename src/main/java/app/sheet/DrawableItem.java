/*
 * Holds the state of one drawable sheet item: image bytes, names and captions, offsets, and two
 * packed int bitfields, flags and styleBits, which are read and written through one getter and one
 * setter per bit. Each single-bit setter changes only its own bit, so these calls can come in any
 * order. The two-bit level in flags and the five-bit level in styleBits are each written as a
 * group. The layout and both style sets are created on first request and then reused.
 */
package app.sheet;

public class DrawableItem {

    byte[] imageData;
    ColumnSet layout;
    int dpi;
    /**
     * Bitfield behind the isBitN and setBitN pairs; bits 6 and 7 together hold the flag level, bit
     * 11 backs isSelectable and bit 12 backs isVisible.
     */
    int flags;
    boolean hidden;
    StyleSet primaryStyle;
    StyleSet secondaryStyle;
    boolean locked;
    String caption;
    Object owner;
    /**
     * Bits 0 to 4 are single style bits, and bits 5 to 9 hold the five-bit style level.
     */
    int styleBits;
    String title;
    int sequence;
    int offsetY;
    String displayName;
    int index;
    int offsetX;

    DrawableItem(Object parent) {
        this.owner = parent;
        // Both start at -1, so getIndex returns -1 for a new item.
        this.sequence = this.index = -1;
        this.flags = 1055305;
        this.dpi = 0x10;
        // 0x17 sets style bits 0, 1, 2 and 4 and leaves the style level at 0.
        this.styleBits = 0x17;

        // These setters force bits 0, 11, 12, 9 and 3 on, whatever the starting literal holds, so
        // a new item reports visible and selectable.
        this.setBit0(true);
        this.setSelectable(true);
        this.setVisible(true);
        this.setBit9(true);
        this.setBit3(true);
    }

    /**
     * Creates the ColumnSet on the first call, passing this item, and returns that same instance
     * on every later call.
     */
    ColumnSet getLayout() {
        if (this.layout == null) {
            this.layout = new ColumnSet(this);
        }

        return this.layout;
    }

    /**
     * Each setter ORs the mask in for true and ANDs with its complement for false, so no other bit
     * changes; flags 0x01 with setBit3(true) becomes 0x09.
     */
    void setBit3(boolean value) {
        flags = ((value) ? (flags | 0x08) : (flags & ~0x08));
    }

    /**
     * Built on first call like getLayout; getSecondaryStyle keeps a separate instance.
     */
    StyleSet getPrimaryStyle() {
        if (primaryStyle == null) {
            primaryStyle = new StyleSet();
        }

        return primaryStyle;
    }

    void setBit4(boolean value) {
        flags = ((value) ? (flags | 0x10) : (flags & ~0x10));
    }

    StyleSet getSecondaryStyle() {
        if (this.secondaryStyle == null) {
            this.secondaryStyle = new StyleSet();
        }

        return this.secondaryStyle;
    }

    void setBit5(boolean value) {
        flags = ((value) ? (flags | 0x20) : (flags & ~0x20));
    }

    void setBit8(boolean value) {
        flags = ((value) ? (flags | 0x100) : (flags & ~0x100));
    }

    boolean isBit0() {
        return (flags & 0x01) != 0;
    }

    void setBit9(boolean value) {
        flags = ((value) ? (flags | 0x200) : (flags & ~0x200));
    }

    boolean isBit1() {
        return (flags & 0x02) != 0;
    }

    void setBit10(boolean value) {
        flags = ((value) ? (flags | 0x400) : (flags & ~0x400));
    }

    boolean isBit2() {
        return (flags & 0x04) != 0;
    }

    void setBit13(boolean value) {
        flags = ((value) ? (flags | 0x2000) : (flags & ~0x2000));
    }

    boolean isBit3() {
        return (flags & 0x08) != 0;
    }

    void setBit14(boolean value) {
        flags = ((value) ? (flags | 0x4000) : (flags & ~0x4000));
    }

    boolean isBit4() {
        return (flags & 0x10) != 0;
    }

    void setBit15(boolean value) {
        flags = ((value) ? (flags | 0x8000) : (flags & ~0x8000));
    }

    boolean isBit5() {
        return (flags & 0x20) != 0;
    }

    /**
     * Decodes bits 6 and 7: 0x40 gives 1, 0x80 gives 2 and neither gives 0; bit 6 is tested first,
     * so it wins if both are set.
     */
    int getFlagLevel() {
        if ((flags & 0x40) != 0) {
            return 1;
        }

        if ((flags & 0x80) != 0) {
            return 2;
        }

        return 0;
    }

    void setBit16(boolean value) {
        flags = ((value) ? (flags | 0x10000) : (flags & ~0x10000));
    }

    void setBit17(boolean value) {
        flags = ((value) ? (flags | 0x20000) : (flags & ~0x20000));
    }

    boolean isBit8() {
        return (flags & 0x100) != 0;
    }

    public void setVisible(boolean flag) {
        flags = ((flag) ? (flags | 0x1000) : (flags & ~0x1000));
    }

    // Updates the flags bitfield according to the supplied value.
    public void setSelectable(boolean value) {
        flags = ((value) ? (flags | 0x800) : (flags & ~0x800));
    }

    void setBit18(boolean value) {
        flags = ((value) ? (flags | 0x40000) : (flags & ~0x40000));
    }

    boolean isBit9() {
        return (flags & 0x200) != 0;
    }

    // Returns bit 18 of the flags (mask 0x40000).
    boolean isBit18() {
        return (flags & 0x40000) != 0;
    }

    void setBit19(boolean value) {
        flags = ((value) ? (flags | 0x80000) : (flags & ~0x80000));
    }

    boolean isBit19() {
        return (flags & 0x80000) != 0;
    }

    boolean isBit10() {
        return (flags & 0x400) != 0;
    }

    // Returns bit 24 of the flags mask.
    boolean isBit24() {
        return (flags & 0x1000000) != 0;
    }

    void setBit24(boolean value) {
        flags = ((value) ? (flags | 0x1000000) : (flags & ~0x1000000));
    }

    // Returns bit 25 of the flags (mask 0x02000000).
    boolean isBit25() {
        return (flags & 0x2000000) != 0;
    }

    boolean isBit13() {
        return (flags & 0x2000) != 0;
    }

    boolean isBit26() {
        return (flags & 0x4000000) != 0;
    }

    void setBit25(boolean value) {
        flags = ((value) ? (flags | 0x2000000) : (flags & ~0x2000000));
    }

    // Returns the display name prefixed with the sheet name.
    String qualifiedName(Sheet sheet) {
        // For sheet name Data and displayName Logo this yields Data!Logo; a null displayName is
        // appended as the text null.
        return sheet.getName() + "!" + this.displayName;
    }

    // Returns the flag at bit 14 (bit 16384).
    boolean isBit14() {
        return (flags & 0x4000) != 0;
    }

    // Sets bit 0 of the style bits.
    void setStyleBit0(boolean value) {
        styleBits = ((value) ? (styleBits | 0x01) : (styleBits & ~0x01));
    }

    void setBit26(boolean value) {
        flags = ((value) ? (flags | 0x4000000) : (flags & ~0x4000000));
    }

    void setStyleLevel(int level) {
        // Clears bits 5 to 9 with ~0x3e0, then ORs in the shifted level, which is not masked, so
        // only 0 to 31 round-trip through getStyleLevel; level 3 adds 0x60.
        styleBits = (level << 5) | (styleBits & ~0x3e0);
    }

    boolean isBit15() {
        return (flags & 0x8000) != 0;
    }

    void setStyleBit1(boolean value) {
        styleBits = ((value) ? (styleBits | 0x02) : (styleBits & ~0x02));
    }

    // Returns bit 0x10000 in the flags.
    boolean isBit16() {
        return (flags & 0x10000) != 0;
    }

    // Sets the flag bits 6-7 (0x40 and 0x80) to encode the flag "level".
    void setFlagLevel(int level) {
        // Both level bits are cleared first, so any level other than 1 or 2 leaves the level at 0,
        // and setting 2 after 1 never leaves both bits set.
        flags = flags & ~0xC0;

        switch (level) {
            case 1:
                flags = flags | 0x40;
                break;

            case 2:
                flags = flags | 0x80;
                break;
        }
    }

    // Returns bit 17 of the flags (mask 0x20000).
    boolean isBit17() {
        return (flags & 0x20000) != 0;
    }

    void setStyleBit2(boolean value) {
        styleBits = ((value) ? (styleBits | 0x04) : (styleBits & ~0x04));
    }

    boolean isStyleBit0() {
        return (styleBits & 0x01) != 0;
    }

    void setStyleBit3(boolean value) {
        styleBits = ((value) ? (styleBits | 0x08) : (styleBits & ~0x08));
    }

    boolean isStyleBit1() {
        return (styleBits & 0x02) != 0;
    }

    void setStyleBit4(boolean value) {
        styleBits = ((value) ? (styleBits | 0x10) : (styleBits & ~0x10));
    }

    boolean isStyleBit2() {
        return (styleBits & 0x04) != 0;
    }

    // Configures the requested bit value in the drawable flags.
    void setBit0(boolean value) {
        flags = ((value) ? (flags | 0x01) : (flags & ~0x01));
    }

    boolean isStyleBit3() {
        return (styleBits & 0x08) != 0;
    }

    void setBit1(boolean value) {
        flags = ((value) ? (flags | 0x02) : (flags & ~0x02));
    }

    boolean isStyleBit4() {
        return (styleBits & 0x10) != 0;
    }

    public boolean isVisible() {
        return (flags & 0x1000) != 0;
    }

    public int getIndex() {
        return index;
    }

    public String getDisplayName() {
        return displayName;
    }

    // Checks whether the given flag bit is set.
    public boolean isSelectable() {
        return (flags & 0x800) != 0;
    }

    // Returns a 5-bit value in the middle of styleBits.
    int getStyleLevel() {
        // Inverse of setStyleLevel: styleBits 0x77 gives (0x77 >> 5) & 0x1f = 3.
        return (styleBits >> 5) & 0x1f;
    }

    // Updates the flags bitfield according to the supplied value.
    void setBit2(boolean value) {
        flags = ((value) ? (flags | 0x04) : (flags & ~0x04));
    }

}
