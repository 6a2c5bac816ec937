package app.sheet;

/**
 * Storage a pivot table keeps beside its records; nothing is held in it until a part is read into
 * it.
 */
class PivotStore {
    // The body of the stored record, once a part is read into the store.
    byte[] data;
}
