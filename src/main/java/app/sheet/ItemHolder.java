/*
 * Holds one untyped ArrayList; getItems returns the same reference setItems stored.
 */
package app.sheet;

import java.util.ArrayList;

class ItemHolder {
    private ArrayList items;

    ArrayList getItems() {
        return this.items;
    }

    void setItems(ArrayList list) {
        this.items = list;
    }
}
