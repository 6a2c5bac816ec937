package app.sheet;

import app.sheet.BlobBuffer;
import app.util.Strings;
import java.util.ArrayList;
import java.util.Iterator;

// List of items of a pivot table field
public class PivotFieldList {

    // Items of this field
    ArrayList items;

    // Pivot table that owns this field
    PivotTable document;

    // Hierarchy level
    int level;

    int anchor;

    PivotFieldList(PivotTable pt, int level) {
        this.document = pt;
        this.items = new ArrayList();
        this.level = level;
    }

    // Creates items for the entries that are not hidden
    PivotFieldList(PivotTable pt, ParsedObject ai) {
        // Hidden links get no item, but kept items carry their original position: hiding entry 1
        // of 3 gives indexes 0 and 2. A null item list yields no items.
        int num = 0;
        this.document = pt;
        this.items = new ArrayList();
        this.level = 0;
        int endIndex = ai.items != null ? ai.items.size() : 0;
        while (num < endIndex) {
            if (!((PivotCacheField) ai.items.get(num)).hidden) {
                CellFormat i1 = new CellFormat(this);
                i1.link = (PivotCacheField) ai.items.get(num);
                i1.setIndex(num);
                BlobBuffer.add(this.items, i1);
            }
            num++;
        }
    }

    // Marks the item at the index based on the table's cache id
    private void updateSelection(int index) {
        // Lists of one item or fewer are left unchanged. For ids 2, 3, 4, 16, 9, 10, 12 to 15 and
        // 18, index 0 selects the first item and deselects the second, and any other index
        // deselects its item. For ids 5 to 8 and 11, an index selects its item, except the last
        // index, which deselects the last item and selects the one before it. Other ids change
        // nothing.
        if (size() <= 1) {
            return;
        }
        int cacheId = this.document.getCacheId();
        if (cacheId != 2 && cacheId != 3 && cacheId != 16 && cacheId != 4) {
            switch (cacheId) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                    if (index == size() - 1) {
                        getItem(index).setSelected(false);
                        index--;
                    }
                    getItem(index).setSelected(true);
                    return;
                case 9:
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 18:
                    if (index == 0) {
                        getItem(index).setSelected(true);
                        index++;
                    }
                    getItem(index).setSelected(false);
                    return;
                default:
                    return;
            }
        } else {
            if (index == 0) {
                getItem(index).setSelected(true);
                index++;
            }
            getItem(index).setSelected(false);
        }
    }

    // Index of the item, matched by identity or id
    int indexOfItem(CellFormat item) {
        // The first match wins, and an equal id matches even when the instance differs.
        Iterator it = this.items.iterator();
        int i = -1;
        while (it.hasNext()) {
            CellFormat ti = (CellFormat) it.next();
            int i2 = i + 1;
            if (ti == item) {
                return i2;
            }
            if (ti.getId() == item.getId()) {
                return i2;
            }
            i = i2;
        }
        return -1;
    }

    // Adds an item to this field
    void addItem(CellFormat item) {
        // The table's cache is cleared before the item is added.
        this.document.clearCache();
        BlobBuffer.add(this.items, item);
    }

    // Returns the item at the index
    public CellFormat getItem(int index) {
        return (CellFormat) this.items.get(index);
    }

    // Returns the item with the given name, ignoring case
    public CellFormat findItemIgnoreCase(String name) {
        if (name == null) {
            return null;
        }
        String name2 = name.toUpperCase();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            CellFormat item = (CellFormat) it.next();
            if (item.getName() != null && item.getName().toUpperCase().equals(name2)) {
                return item;
            }
        }
        return null;
    }

    // Returns the number of items
    public int size() {
        return this.items.size();
    }

    // Returns the level
    public int getLevel() {
        return this.level;
    }

    // Returns the item with the given name
    CellFormat findItem(String name) {
        if (name == null) {
            return null;
        }
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            CellFormat item = (CellFormat) it.next();
            if (item.getName() != null && Strings.isEqual(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }

    // Returns true if an item before the last one is active but not calculated
    boolean hasInvalidItem() {
        // The last item is never checked.
        for (int i = 0; i < this.items.size() - 1; i++) {
            CellFormat item = (CellFormat) this.items.get(i);
            if (item.isActive() && !item.isCalculated()) {
                return true;
            }
        }
        return false;
    }

    // Counts marked items
    int countMarked() {
        int marked = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (((CellFormat) this.items.get(i)).marked) {
                marked++;
            }
        }
        return marked;
    }

    // Updates the selection of every item
    void normalizeAll() {
        int size = size();
        if (size <= 1) {
            return;
        }
        // Net effect: the first id group leaves only item 0 selected, and ids 5 to 8 and 11 select
        // every item but the last.
        for (int i3 = 0; i3 < size; i3++) {
            updateSelection(i3);
        }
    }
}
