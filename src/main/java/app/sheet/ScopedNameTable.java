package app.sheet;

import java.util.ArrayList;

/**
 * A table the workbook keeps per scope (0 global, 1 local). The global one acts as the drawing
 * group: its picture store (getStyles) holds the pictures shapes point at by 1-based index.
 */
class ScopedNameTable {
    private final Workbook3 workbook;
    private final int scope;
    private final Store styles = new Store();

    ScopedNameTable(Workbook3 workbook, int scope) {
        this.workbook = workbook;
        this.scope = scope;
    }

    Workbook3 getWorkbook() {
        return this.workbook;
    }

    int getScope() {
        return this.scope;
    }

    Store getStyles() {
        return this.styles;
    }

    /** The pictures of the drawing group, in the order of their 1-based indices. */
    static class Store {
        private final ArrayList entries = new ArrayList();

        int getCount() {
            return this.entries.size();
        }

        /** The entry at a 0-based position; null past the end. */
        StorageEntry getEntry(int index) {
            return index >= 0 && index < this.entries.size() ? (StorageEntry) this.entries.get(index) : null;
        }

        /**
         * The 1-based index a copied shape gets for its source's picture: within one workbook it
         * shares the source's entry (one more reference); from another workbook the bytes are
         * added as a new entry. 0 when the source has no picture.
         */
        int resolveInfo(StorageEntry entry, int index, boolean sameWorkbook) {
            if (entry == null) {
                return 0;
            }
            if (sameWorkbook && index > 0) {
                entry.addRef();
                return index;
            }
            byte[] bytes = entry.getBytes();
            this.entries.add(new StorageEntry(bytes == null ? null : bytes.clone()));
            return this.entries.size();
        }
    }
}
