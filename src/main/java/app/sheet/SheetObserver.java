package app.sheet;

/**
 * Listens to one sheet's view (RenderOptions2.listener).
 */
interface SheetObserver {
}
