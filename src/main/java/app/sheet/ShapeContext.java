package app.sheet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The workbook's drawing group: it hands out the shape-id blocks of every drawing
 * (BlockAllocator), keeps the pictures the drawings share (each distinct picture once), and the
 * extra records written after them. RecordWriter.writeTo writes it as the drawing-group record.
 */
class ShapeContext {

    /**
     * The shared pictures: equal picture bytes are stored once; addRef gives their 0-based
     * position.
     */
    static class ReferenceTable {
        private final ArrayList<byte[]> pictures = new ArrayList<byte[]>();

        int addRef(byte[] data) {
            for (int i = 0; i < this.pictures.size(); ++i) {
                if (Arrays.equals(this.pictures.get(i), data)) {
                    return i;
                }
            }
            this.pictures.add(data);
            return this.pictures.size() - 1;
        }

        int getCount() {
            return this.pictures.size();
        }

        /**
         * Marks the picture at the 0-based position as no longer used while records may still
         * refer to the position: a negative mark drops its bytes and keeps the slot.
         */
        void markRef(int index, int mark) {
            if (mark < 0) {
                this.pictures.set(index, null);
            }
        }

        /** Removes the picture at the 0-based position; later pictures move down one place. */
        void removeRef(int index) {
            this.pictures.remove(index);
        }
    }

    /** The 50 bytes written when the group has no extra records of its own. */
    private static final int DEFAULT_EXTRA_SIZE = 50;

    private final BlockAllocator blockAllocator = new BlockAllocator(this);
    private final ReferenceTable referenceTable = new ReferenceTable();
    EntryList pictures;
    private ArrayList extraRecords;

    BlockAllocator getBlockAllocator() {
        return this.blockAllocator;
    }

    ReferenceTable getReferenceTable() {
        return this.referenceTable;
    }

    ArrayList getExtraRecords() {
        return this.extraRecords;
    }

    /**
     * A new drawing's share of the shape ids: the next block of the allocator.
     */
    BlockRef createLayout(ElementList elements, ShapeContext context) {
        return this.blockAllocator.allocate(elements, context);
    }

    /**
     * The bytes of the group apart from its pictures: the id-cluster record (8-byte header and
     * the allocator's blocks) and the extra records (or the 50 default bytes when it has none).
     */
    long getSize() {
        long size = 8L + this.blockAllocator.getBlockSize();
        if (this.extraRecords == null || this.extraRecords.size() == 0) {
            return size + DEFAULT_EXTRA_SIZE;
        }
        for (int i = 0; i < this.extraRecords.size(); ++i) {
            size += ((byte[]) this.extraRecords.get(i)).length;
        }
        return size;
    }
}
