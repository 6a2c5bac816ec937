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
        // The picture each stored byte array stands for, made on first use (PictureData).
        private final java.util.IdentityHashMap<byte[], PictureBase> entries = new java.util.IdentityHashMap<byte[], PictureBase>();

        int addRef(byte[] data) {
            return add(data, null);
        }

        /** As addRef; the extension (or null) tells the picture's format when its bytes don't. */
        int add(byte[] data, String extension) {
            for (int i = 0; i < this.pictures.size(); ++i) {
                if (Arrays.equals(this.pictures.get(i), data)) {
                    return i;
                }
            }
            this.pictures.add(data);
            if (extension != null) {
                this.entries.put(data, toPicture(data, extension));
            }
            return this.pictures.size() - 1;
        }

        private static PictureBase toPicture(byte[] data, String extension) {
            PictureData entry = new PictureData();
            try {
                entry.setPicture(data, 0, 0, extension);
            } catch (Exception e) {
                app.util.ExceptionFormatter.ignoreException(e);
            }
            return entry;
        }

        /** The picture at the 0-based position; null when its slot was marked unused. */
        PictureBase get(int index) {
            byte[] data = this.pictures.get(index);
            if (data == null) {
                return null;
            }
            PictureBase entry = this.entries.get(data);
            if (entry == null) {
                entry = toPicture(data, null);
                this.entries.put(data, entry);
            }
            return entry;
        }

        PictureBase getEntry(int index) {
            return get(index);
        }

        /**
         * Another use of a stored picture (a copied shape's): in the same workbook the 1-based
         * index stays; otherwise the picture's bytes are stored here. Returns the 1-based index, 0
         * without a picture.
         */
        int addCopy(PictureBase entry, int index, boolean sameBook) {
            if (entry == null) {
                return 0;
            }
            if (sameBook) {
                return index;
            }
            return add(entry.getPictureData(), null) + 1;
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
    PictureList pictures;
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

    /** The pictures the drawings share (the reference table). */
    ReferenceTable getPictures() {
        return this.referenceTable;
    }
}
