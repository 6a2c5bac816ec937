package app.sheet;

/**
 * The workbook's shared table of entries (strings and run tables of text cells): entries are
 * found by label or by content, counted by reference and kept in numbered slots.
 */
interface RangeListener {
    int capacity();

    Option getByKey(String label);

    // Stores an entry at its own slot number (rank).
    void insert(Option option);

    Option slotAt(int slot);

    long totalRefCount();

    // The entry for label with one more reference, made when there is none.
    Option acquire(String label);

    void releaseSlot(int slot);

    // Stores an entry in a free slot.
    void append(Option option);

    int count();

    void release(Option option);

    // The stored entry equal to option, null when there is none.
    Option find(Option option);

    // True when entries are counted by reference (and can be found by label).
    boolean isLookupEnabled();
}
