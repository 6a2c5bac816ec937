package app.sheet;

/**
 * The range of a DrawableItem (its getLayout): the cells it covers and the settings of its range
 * record (2054), as RecordDecoder reads them: the flags 0x10 (hidden), 0x20 (collapsed) and 0x40
 * (outlined) of the word at offset 18 and the level byte at offset 20.
 */
class ColumnSet {
    private final DrawableItem owner;
    private CellArea area;
    boolean hidden;
    private boolean collapsed;
    private boolean outlined;
    int level;

    ColumnSet(DrawableItem owner) {
        this.owner = owner;
    }

    /** The record holds one range; the area read is the range. */
    void add(CellArea area) {
        this.area = area;
    }

    CellArea getArea() {
        return area;
    }

    void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    boolean isCollapsed() {
        return collapsed;
    }

    boolean isOutlined() {
        return outlined;
    }
}
