/*
 * Keeps eight Style slots for a cell style and looks them up by a one-bit type code. Slots 0 to 5
 * are always created in the constructor with types 8, 16, 32, 1, 2 and 4. Slot 6 (type 128) and
 * slot 7 (type 64) stay null until getSlotFor creates them or a setter installs one. The remaining
 * methods read or set values across these slots, choose between slots 2 and 1, and combine the 16
 * and 32 slots into a two-bit mask.
 */
package app.sheet;

public class SlotSet {
    boolean dirty;
    private WorkbookCellStyle owner;
    private Style[] slots;

    SlotSet(WorkbookCellStyle cellStyle3) {
        this.owner = cellStyle3;
        this.slots = new Style[8];
        // The nested branches give slot 0 type 8, slot 1 type 16, slot 2 type 32, slot 3 type 1,
        // slot 4 type 2 and slot 5 type 4, which matches the index chosen in getSlotFor.
        for (int i = 0; i < 6; i++) {
            Style style = new Style(this);
            if (i != 0) {
                int i2 = 1;
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i == 4) {
                                i2 = 2;
                            } else if (i == 5) {
                                i2 = 4;
                            }
                            style.setType(i2);
                        } else {
                            style.setType(1);
                        }
                    } else {
                        i2 = 32;
                        style.setType(i2);
                    }
                } else {
                    i2 = 16;
                    style.setType(i2);
                }
            } else {
                style.setType(8);
            }
            this.slots[i] = style;
        }
    }

    WorkbookCellStyle getOwner() {
        return this.owner;
    }

    void setExtraSlot(Style style) {
        this.slots[6] = style;
    }

    void copyFrom(SlotSet slotSet, CopyContext copyContext) {
        for (int i = 0; i < 6; i++) {
            // Fixed slots are copied into this set's existing Style objects; each optional slot is
            // replaced only when the source has one, so an optional slot that is null in the
            // source leaves this one unchanged.
            Style style = slotSet.slots[i];
            this.slots[i].copyFrom(style);
        }
        for (int i2 = 6; i2 < 8; i2++) {
            if (slotSet.slots[i2] != null) {
                this.slots[i2] = new Style(this);
                this.slots[i2].copyFrom(slotSet.slots[i2]);
            }
        }
    }

    boolean isDifferentFrom(SlotSet slotSet, Workbook workbook, Workbook workbook2) {
        // With no other set, the result is true only when every slot value is 0 and each optional
        // slot is absent or 0.
        if (slotSet == null) {
            return !isEmpty();
        }
        // Only the six fixed slots are compared: a value mismatch returns false, and so does a
        // color mismatch on a nonzero value; if all match, the result is true.
        for (int i = 0; i < 6; i++) {
            Style style = this.slots[i];
            Style style2 = slotSet.slots[i];
            if (style.getValue() != style2.getValue()) {
                return false;
            }
            if (style.getValue() != 0 && style.color.differsIn(style2.color, workbook, workbook2)) {
                return false;
            }
        }
        return true;
    }

    Style getSlot6() {
        return this.slots[6];
    }

    void setSlot7(Style style) {
        this.slots[7] = style;
    }

    Style getSlot7() {
        return this.slots[7];
    }

    boolean isEmpty() {
        // Returns true when at least one slot, fixed or present optional, has a nonzero value.
        return !(this.slots[0].getValue() == 0 && this.slots[1].getValue() == 0 && this.slots[2].getValue() == 0 && this.slots[3].getValue() == 0 && this.slots[4].getValue() == 0 && this.slots[5].getValue() == 0 && (this.slots[6] == null || this.slots[6].getValue() == 0) && (this.slots[7] == null || this.slots[7].getValue() == 0));
    }

    ColorDefinition getPrimaryLink() {
        // Slot 2 (type 32) is used when its value is nonzero; otherwise slot 1 (type 16).
        Style style = this.slots[2];
        if (style.getValue() == 0) {
            style = this.slots[1];
        }
        return style.color;
    }

    byte getMask() {
        // The type 16 slot gives bit 0 and the type 32 slot gives bit 1, e.g. both nonzero gives 3
        // and only type 32 gives 2.
        Style slotFor = getSlotFor(16);
        Style slotFor2 = getSlotFor(32);
        if (slotFor.getValue() != 0) {
            return slotFor2.getValue() != 0 ? (byte) 3 : (byte) 1;
        }
        return slotFor2.getValue() != 0 ? (byte) 2 : (byte) 0;
    }

    /**
     * An unlisted code returns null. Codes 64 and 128 create their slot on first use, so this
     * getter can change the set.
     */
    public Style getSlotFor(int i) {
        if (i == 1) {
            return this.slots[3];
        }
        if (i == 2) {
            return this.slots[4];
        }
        if (i == 4) {
            return this.slots[5];
        }
        if (i == 8) {
            return this.slots[0];
        }
        if (i == 16) {
            return this.slots[1];
        }
        if (i == 32) {
            return this.slots[2];
        }
        if (i == 64) {
            if (this.slots[7] == null) {
                this.slots[7] = new Style(this, 64);
            }
            return this.slots[7];
        }
        if (i != 128) {
            return null;
        }
        if (this.slots[6] == null) {
            this.slots[6] = new Style(this, 128);
        }
        return this.slots[6];
    }

    /**
     * Uses the same choice as getPrimaryLink: slot 2 unless its value is 0, then slot 1.
     */
    public int getPrimaryValue() {
        Style style = this.slots[2];
        if (style.getValue() == 0) {
            style = this.slots[1];
        }
        return style.getValue();
    }

    public void applyToAll(ArgbColor color2) {
        // Only the six fixed slots get the color; slots 6 and 7 keep theirs.
        for (int i = 0; i < 6; i++) {
            this.slots[i].setColor(color2);
        }
    }

    public void setPairValue(int i) {
        // Sets the type 16 and type 32 slots, the two that getMask reads.
        this.slots[1].setValue(i);
        this.slots[2].setValue(i);
    }

    public void setAllValues(int i) {
        for (int i2 = 0; i2 < 6; i2++) {
            this.slots[i2].setValue(i);
        }
    }

    Style getBorder(int type) {
        return getSlotFor(type);
    }

    Style styleFor(int type) {
        return getSlotFor(type);
    }

    Style getStartBorder() {
        // This reads slot 6, the same slot as getSlot6, and setStartBorder and setExtraSlot both
        // write it.
        return this.slots[6];
    }

    void setStartBorder(Style style) {
        this.slots[6] = style;
    }

    Style getEndBorder() {
        // This reads slot 7, the same slot as getSlot7, which setSlot7 and setEndBorder both
        // write.
        return this.slots[7];
    }

    void setEndBorder(Style style) {
        this.slots[7] = style;
    }

    // Bit 0 for a diagonal-down line, bit 1 for diagonal-up.
    byte getDiagonalType() {
        return getMask();
    }

    ColorDefinition getDiagonalColor() {
        return getPrimaryLink();
    }

    Style get(int type) {
        return getSlotFor(type);
    }

    /** Set when a pivot format's borders were applied from the file (the format record's border flag). */
    boolean applied;
}
