/*
 * Holds a name reference as a list of raw byte records plus an optional prefix record, and carries
 * the object flags stored with it. buildReference reads the first usable record whose first byte
 * is 4 and turns its token into text such as "[0]!Name". updateReference builds the prefix only
 * when no such record exists. visit passes the prefix, then the records from last to first, to a
 * ByteSink, swapping in a new token block for type-9 records that the sink changes. copyFrom
 * deep-copies the records and four of the flags.
 */
package app.sheet;

import app.util.ValueConverter;
import java.util.ArrayList;
import java.util.Iterator;

// Name reference held as raw formula records.
class FormulaRef {
    private boolean active;
    private boolean visible;
    private boolean locked;
    private boolean hidden;
    private boolean selected;
    private int slot;
    /**
     * Raw records as byte arrays whose first byte gives the kind: records of kind 4 are read by
     * buildReference and visit, kind-9 records are rewritten by visit, and other kinds are
     * skipped.
     */
    ArrayList records;
    /**
     * Record built by updateReference; its bytes from index 10 on are passed to the sink first by
     * visit.
     */
    byte[] prefix;

    /**
     * A new instance starts enabled, printable, locked and hidden but not selected; id is kept as
     * the value getKind returns.
     */
    FormulaRef(int id) {
        locked = true;
        hidden = true;
        selected = false;
        slot = id;
        active = true;
        visible = true;
    }

    /**
     * Returns null when there are no records, when no kind-4 record has a known token, or when the
     * token's index is past the end of the name list.
     */
    String buildReference(Workbook3 wb) {
        // no records
        if (records == null || records.size() < 1) {
            return null;
        }

        // find the first name-reference record
        for (int i = 0; i < records.size(); i++) {
            byte[] data = (byte[]) records.get(i);
            // try to get reference expression
            if (data[0] != 4) {
                continue;
            }

            // The value read here is discarded.
            ByteCodec.readShort(data, 4);
            int pos = 10;
            // skip a leading 4-byte token
            if (data[pos] == 25 && data[pos + 1] == 64) {
                pos = 14;
            }

            // Only the low five bits of the token byte select the case, so the flag bits above
            // them are ignored.
            int tokenType = data[pos] & 255 & 0x1f;
            int ref1, ref2;
            FormulaToken3 cellRef;
            switch (tokenType) {
                case 3:
                    // name in this workbook
                    ref1 = (ByteCodec.readShort(data, pos + 1) & 0xffff) - 1;
                    // The stored index is 1-based, so a stored 1 refers to the first defined name.
                    if (ref1 >= wb.getWindowViews().getCount()) {
                        return null;
                    } else {
                        return "[0]!" + wb.getWindowViews().get(ref1).getName();
                    }
                case 25:
                    // name with a sheet reference
                    ref1 = ByteCodec.readShort(data, pos + 1) & 0xffff;
                    // The raw value is turned into a workbook index through the link table before
                    // it is compared with the own-book index.
                    ref1 = wb.getLinkTable().getSheetIndex(ref1);
                    ref2 = (ByteCodec.readShort(data, pos + 3) & 0xffff) - 1;
                    if (ref1 == wb.getOwnBookIndex()) {
                        if (ref2 >= wb.getWindowViews().getCount()) {
                            return null;
                        } else {
                            return "[0]!" + wb.getWindowViews().get(ref2).getName();
                        }
                    } else {
                        cellRef = (FormulaToken3) wb.getNameTable().getSheet(ref1).getRecords().get(ref2);
                        // Books below the own book are shifted up by one in the text: with own
                        // index 2, book 0 becomes "[1]!" and book 3 stays "[3]!".
                        return "[" + (ref1 < wb.getOwnBookIndex() ? ref1 + 1 : ref1) + "]!" + cellRef.getFormula();
                    }
                default:
                    // continue inside the switch moves on to the next record.
                    continue;
            }
        }
        return null;
    }

    /**
     * Does nothing when a kind-4 record already exists; otherwise sets prefix to a new record for
     * target, or leaves it unchanged when the qualifier cannot be parsed.
     */
    void updateReference(Workbook3 wb, Sheet ws, String target) {
        // nothing to do when a name-reference record already exists
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                byte[] data = (byte[]) records.get(i);
                if (data[0] == 4) {
                    return;
                }
            }
        }

        byte[] prefix;
        // 33 is '!', and the last one splits the text, so the qualifier may itself contain '!'.
        int pos = target.lastIndexOf(33);
        int ref1;
        int ref2 = wb.getOwnBookIndex();
        int ref3 = -1;
        if (pos == -1) {
            // name on the active sheet
            ref1 = wb.getLinkTable().findSheetRef(wb.getOwnBookIndex(), 65534, 65534);
        } else {
            // qualified name: resolve the part before '!'
            String qualifier = target.substring(0, pos);
            target = target.substring(pos + 1);
            // parse returns sheet ref, book index and sheet index in that order; a null result
            // leaves this object unchanged.
            int[] parsed = ReferenceParser.parse(wb, qualifier, true);
            if (parsed == null) {
                return;
            }
            ref1 = parsed[0];
            ref2 = parsed[1];
            ref3 = parsed[2];
        }

        // local name table or the referenced sheet's names
        int idx3;
        // In the own book the name is found or added, then marked as kind 1 and hidden; in another
        // book it is only looked up.
        if (ref2 == wb.getOwnBookIndex()) {
            idx3 = wb.getWindowViews().findOrAdd(ref3, target);
            DefinedName dn = wb.getWindowViews().get(idx3);
            dn.setKind(1);
            dn.setHidden(true);
        } else {
            idx3 = wb.getNameTable().getSheet(ref2).lookupName(wb, target);
        }
        // This local prefix shadows the field until it is assigned below; ref1 fills bytes 11-12
        // and idx3 + 1, which is 1-based, fills bytes 13-14.
        prefix = new byte[]{4, 0, 14, 0, 7, 0, 0, 0, 0, 0, 57, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(ByteCodec.intToBytes(ref1), 0, prefix, 11, 2);
        System.arraycopy(ByteCodec.intToBytes(idx3 + 1), 0, prefix, 13, 2);
        this.prefix = prefix;
    }

    /**
     * selected, slot and prefix are not copied, and records stays as it is when other has
     * none.
     */
    void copyFrom(FormulaRef other) {
        // copy flags
        active = other.active;
        visible = other.visible;
        locked = other.locked;
        hidden = other.hidden;
        // deep-copy the records
        if (other.records != null) {
            // A new list replaces any earlier one, and each array is copied, so later changes to
            // either object's bytes do not reach the other.
            this.records = new ArrayList();
            Iterator it = other.records.iterator();
            while (it.hasNext()) {
                byte[] data = (byte[]) it.next();
                byte[] newData = new byte[data.length];
                System.arraycopy(data, 0, newData, 0, data.length);
                BlobBuffer.add(this.records, newData);
            }
        }
    }

    /**
     * Stops as soon as the sink reports it is done, after the prefix or after any record.
     */
    void visit(ByteSink sink) {
        // the prefix record first
        if (prefix != null) {
            // Passes 15 when the low four bits of byte 10 are 3 and 17 otherwise, together with
            // start index 10.
            sink.writeBytes(prefix, 10, (prefix[10] & 255 & 0xf) == 3 ? 15 : 17);
            if (sink.isDone()) {
                return;
            }
        }
        if (records == null || records.size() < 1) {
            return;
        }

        // then the records, last first
        for (int i = records.size() - 1; i > -1; i--) {
            // Records are visited from last to first, and replacing entry i in place does not
            // disturb the indexes still to come.
            byte[] data = (byte[]) records.get(i);
            // name-reference record
            if (data[0] == 4) {
                sink.writeBytes(data, 10, (data[10] & 255 & 0xf) == 3 ? 15 : 17);
                if (sink.isDone()) {
                    return;
                }
            } else if (data[0] == 9) {
                // record with a token block of the length stored at offset 6
                int len = ByteCodec.readShort(data, 4) & 0xffff;
                if (len < 1) {
                    continue;
                }

                // When the sink returns new tokens the record is rebuilt: for example, a 30-byte
                // record with a 10-byte block and 14 new bytes becomes 34 bytes, and its tail at
                // 22..29 moves to 26..33.
                len = 0xffff & ByteCodec.readShort(data, 6);
                if (sink.writeBytes(data, 12, len + 12)) {
                    byte[] newData = sink.getBytes();
                    byte[] fill = new byte[data.length + newData.length - len];
                    System.arraycopy(data, 0, fill, 0, 12);
                    ValueConverter.writeShort(fill, 6, (short) newData.length);
                    System.arraycopy(newData, 0, fill, 12, newData.length);
                    if (data.length > 12 + len) {
                        System.arraycopy(data, 12 + len, fill, 12 + newData.length, data.length - 12 - len);
                    }
                    records.set(i, fill);
                }
                if (sink.isDone()) {
                    return;
                }
            }
        }
    }

    void setEnabled(boolean active) {
        this.active = active;
    }

    boolean isEnabled() {
        return active;
    }

    void setPrintable(boolean visible) {
        this.visible = visible;
    }

    boolean isPrintable() {
        return visible;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }

    boolean isLocked() {
        return locked;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    boolean isHidden() {
        return hidden;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isSelected() {
        return selected;
    }

    int getKind() {
        return slot;
    }

    // The object record's subrecords after the control data, as read (MethodWriter writes them
    // back); null when there are none.
    byte[] extraData;

    // The object flags of bits 8, 13 and 14 (a user-interface object, automatic fill, automatic
    // line), as MethodWriter writes them; a shape made here has the automatic fill and line.
    boolean uiObject;
    boolean autoFill = true;
    boolean autoLine = true;

    /**
     * Returns uiObject; the bit numbers appear only in these method names, and no flag word is
     * stored.
     */
    boolean hasFlagBit0() {
        return uiObject;
    }

    boolean hasFlagBit5() {
        return autoFill;
    }

    boolean hasFlagBit6() {
        return autoLine;
    }
}
