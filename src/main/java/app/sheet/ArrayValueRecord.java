/*
 * Builds one rule record from an ArrayValue, either by loading its style into option tables or by
 * holding raw bytes for binary record 463. The main constructor chooses by source type and stores
 * mode only when loading succeeds, so isValidMode tells whether the record is usable. needsTable
 * and computeSize read what loadTable left behind. The no-argument constructor is followed by
 * fill, then write.
 */
package app.sheet;

class ArrayValueRecord {
    int index;
    ArrayValue source;
    int mode;
    ShapeOptionsRecord richText;
    StyleOptionList table;
    byte[] payload;

    ArrayValueRecord(int index, ArrayValue source, int mode) {
        // Each early return below leaves mode at -1, which isValidMode rejects.
        this.mode = -1;
        this.richText = null;
        this.index = index;
        this.source = source;
        switch (source.type) {
            case 0:
            case 1:
                this.loadTable();
                if (this.richText != null) {
                    byte[] nameBytes = this.richText.nameBytes;
                    // A name whose byte count differs from the length of the style's format string
                    // leaves the record unusable.
                    if (nameBytes != null && nameBytes.length != source.style.getFormat().length()) {
                        return;
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
                return;
            default:
                this.loadTable();
                // Any other type needs a first blob; without one the record stays unusable.
                if ((this.payload = source.getFirstBlob()) == null) {
                    return;
                }
        }

        this.mode = mode;
    }

    private void loadTable() {
        if (this.source.style != null) {
            this.richText = new ShapeOptionsRecord(this.source.style);
            this.table = new StyleOptionList();
            this.table.addFromState(this.source.style);
            // An empty list is dropped, so later checks treat it as absent.
            if (this.table.getCount() < 1) {
                this.table = null;
            }
        }

    }

    boolean isValidMode() {
        return this.mode > -1 && this.mode < 3;
    }

    boolean needsTable() {
        if (this.table != null) {
            return true;
        } else {
            switch (this.source.type) {
                case 0:
                case 1:
                    return false;
                default:
                    return true;
            }
        }
    }

    int computeSize() {
        int size = this.richText != null ? this.richText.getSize() + 4 : 4;
        if (this.table != null) {
            size += 8 + SeriesTableRecord.computeSize(this.table);
        }

        // Example: with no richText and no table the size is 4, which is raised to 6; a richText
        // of size 10 gives 14.
        return size <= 4 ? 6 : size;
    }


    // For the binary sheet part: filled by fill, written by write.
    ArrayValueRecord() {
        this.mode = -1;
    }

    /**
     * The binary sheet part's rule record (463, closed by record 464): the rule type, a template
     * (0), the style index, the priority, a parameter (0), eight reserved bytes, the flags (2 stop
     * if true) and three formula sizes (0).
     */
    void fill(ArrayValue rule) {
        this.source = rule;
        this.payload = new byte[4 * 5 + 8 + 2 + 4 * 3];
        ByteUtil.writeInt(this.payload, 0, rule.getType());
        ByteUtil.writeInt(this.payload, 8, rule.getStyleIndex());
        ByteUtil.writeInt(this.payload, 12, rule.getPriority());
        this.payload[28] = (byte) (rule.isMatching(true) ? 2 : 0);
    }

    void write(ByteBufferStream stream) throws Exception {
        BinaryRecordBase.writeBytesRecord(463, this.payload, stream);
    }
}
