/*
 * Mutable holder for an item list, a width and height as longs, and reversed and closed flags; it
 * stores values exactly as passed, with no checks. Items stays null until setItems is called, and
 * the others start at zero and false.
 */
package app.sheet;

import java.util.ArrayList;

class MeasureState {
    private ArrayList items;
    private long height = 0;
    private long width = 0;
    private boolean reversed = false;
    private boolean closed = false;

    ArrayList getItems() {
        return items;
    }

    void setHeight(long height) {
        this.height = height;
    }

    void setItems(ArrayList items) {
        this.items = items;
    }

    void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    long getHeight() {
        return height;
    }

    void setWidth(long width) {
        this.width = width;
    }

    void setClosed(boolean closed) {
        this.closed = closed;
    }

    long getWidth() {
        return width;
    }

    boolean isReversed() {
        return reversed;
    }

    boolean isClosed() {
        return closed;
    }
}
