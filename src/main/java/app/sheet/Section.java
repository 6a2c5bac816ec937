/*
 * Holds a level number and an item list; setItems stores the list as given and getItems returns
 * that same list without copying.
 */
package app.sheet;

import java.util.ArrayList;

class Section {
    private int level;
    private ArrayList items;

    // getters and setters
    int getLevel() {
        return level;
    }

    void setLevel(int value) {
        level = value;
    }

    void setItems(ArrayList value) {
        items = value;
    }

    ArrayList getItems() {
        return items;
    }

}
