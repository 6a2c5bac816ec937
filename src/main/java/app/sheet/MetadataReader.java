package app.sheet;

/**
 * Reads the custom XML parts a binary workbook keeps in its "MsoDataStore" storage: each child
 * storage holds the part's XML ("Item") and its properties ("\u0003Properties"), which become one
 * entry of the workbook's config table.
 */
class MetadataReader {
    private final Workbook workbook;
    private int read;

    MetadataReader(Workbook workbook) {
        this.workbook = workbook;
    }

    void read(CompoundFile root) throws Exception {
        Object entry = root.getRoot().getEntry("MsoDataStore");
        if (!(entry instanceof ConfigTree)) {
            return;
        }
        ConfigTree store = (ConfigTree) entry;
        if (this.workbook.config == null) {
            this.workbook.config = new BlobTable();
        }
        for (String name : store.getEntryNames()) {
            Object child = store.getEntry(name);
            if (!(child instanceof ConfigTree)) {
                continue;
            }
            ConfigTree part = (ConfigTree) child;
            byte[] item = StreamUtil.readEntry(part, "Item");
            if (item == null) {
                continue;
            }
            this.workbook.config.addBlob(item, StreamUtil.readEntry(part, "\u0003Properties"));
            this.read++;
        }
    }

    /** Ends the read and tells how many parts it took into the config table. */
    int finish() {
        return this.read;
    }
}
