package app.sheet;

/**
 * Subclasses supply scrolling, resizing, selection access and refresh for one view.
 */
abstract class ViewportBase
    extends ViewElement {

    public abstract void scrollTo(int position);

    public abstract void resize(int width, int height);

    public abstract int getSelectionCount();

    public abstract CellSheet getSelection();

    public abstract SheetRow getModel();

    public abstract void refresh();

    public abstract boolean isActive();

    // Moves to the next entry; false when there is none.
    public abstract boolean moveToNext();
}
