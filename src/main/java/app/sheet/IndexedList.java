/*
 * Pairs an int index with a raw ArrayList. items is null until set, and the list is stored by
 * reference.
 */
package app.sheet;

import java.util.ArrayList;

class IndexedList {
    int getIndex() {
        return this.index;
    }

    void setIndexValue(int index) {
        this.index = index;
    }

    void setItems(ArrayList items) {
        this.items = items;
    }

    ArrayList getItems() {
        return this.items;
    }

    private int index;
    private ArrayList items;
}
