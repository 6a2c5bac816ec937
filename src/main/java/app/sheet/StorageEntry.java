package app.sheet;

/**
 * One picture (blip) of the drawing group's picture store: its bytes and how many shapes point at
 * it (a shape's property 16644 holds the 1-based index of its entry).
 */
class StorageEntry {
    private final byte[] bytes;
    private int refCount;

    StorageEntry(byte[] bytes) {
        this.bytes = bytes;
        this.refCount = 1;
    }

    byte[] getBytes() {
        return this.bytes;
    }

    int getRefCount() {
        return this.refCount;
    }

    void addRef() {
        ++this.refCount;
    }
}
