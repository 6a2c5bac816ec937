package app.sheet;

import app.sheet.BlobBuffer;

/**
 * Holds Slicer objects. getOwner and getManager need the Sheet constructor, since owner is
 * null otherwise.
 */
public class ItemList extends ListBase {
    private Sheet owner;

    ItemList() {
        super();
    }

    ItemList(Sheet obj) {
        super();
        this.owner = obj;
    }

    int addItem(Slicer obj) {
        BlobBuffer.add(items, obj);

        // Returns the index of the item just appended.
        return items.size() - 1;
    }

    Sheet getOwner() {
        return owner;
    }

    Workbook3 getManager() {
        return owner.getWorkbook();
    }

    void removeItem(Slicer obj) {
        for (int i = 0; i < getCount(); i++) {
            if (get(i) == obj) {
                items.remove(i);
                // Steps back so that the item shifted into slot i is checked too; this removes
                // every identical entry.
                i--;
            }
        }
    }

    @Override
    public Slicer get(int index) {
        return (Slicer)items.get(index);
    }

    // As a legend's entry list (SeriesGroup.getDataItems) the items are DataItems.
    DataItem getItem(int index) {
        return (DataItem) items.get(index);
    }

    /** The legend's entries laid out side by side: one column per entry. */
    int getColumnCount() {
        return getCount();
    }

    /** Whether there are entries to draw. */
    boolean isEnabled() {
        return getCount() > 0;
    }

    // As a chart legend's entry list (RowLayout's entries) the items are ShapeObject2s.
    LegendItem getShape(int index) {
        return (LegendItem) items.get(index);
    }

    /**
     * The legend entries to draw, in order: none while the legend itself is not shown; the
     * visible entries, or with all set every entry.
     */
    java.util.ArrayList getVisibleItems(boolean shown, boolean all) {
        java.util.ArrayList result = new java.util.ArrayList();
        if (!shown) {
            return result;
        }
        for (int i = 0; i < getCount(); i++) {
            if (all || getShape(i).isVisible()) {
                result.add(getShape(i));
            }
        }
        return result;
    }
}
