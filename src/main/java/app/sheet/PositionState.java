package app.sheet;

class PositionState {

    int x;
    int y;

    String first;

    String second;

    short flags;

    /** No single item is picked: the page field shows all its items. */
    boolean allItems;

    CellFormat owner;


    PositionState(CellFormat owner) {
        this.owner = owner;
        // copyFrom copies only flags, not position, strings or owner.
        flags = 0x7FFD;
    }

    /** Copies the flags from another state. */
    void copyFrom(PositionState x) {
        flags = x.flags;
    }
}
