package app.sheet;

/**
 * Listens to one sheet's view (RenderOptions2.listener).
 */
interface SheetObserver {
    /** The view's 16-byte id, as record 426 (FontInfoRecord) stores it. */
    byte[] getBytes();
}
