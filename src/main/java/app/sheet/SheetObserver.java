package app.sheet;

/**
 * Listens to one sheet's view (CustomView.listener).
 */
interface SheetObserver {
    /** The view's 16-byte id, as record 426 (FontInfoRecord) stores it. */
    byte[] getBytes();
}
