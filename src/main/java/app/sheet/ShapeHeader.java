package app.sheet;

/**
 * The shape record of a drawing shape: its id, its shape type (the option code written into the
 * record instance) and the group, ole, flip and connector flags.
 */
class ShapeHeader {
    private int shapeId;
    private int shapeType;
    private int flags;

    // Flag bits in record order.
    static final int GROUP = 1;
    static final int OLE = 16;
    static final int FLIP_HORIZONTAL = 64;
    static final int FLIP_VERTICAL = 128;
    static final int CONNECTOR = 256;

    int getShapeId() {
        return this.shapeId;
    }

    void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    /**
     * The option code is the shape type: 0 for groups, 1 rectangle, 3 oval, 20 line and so on.
     */
    void setOptionCode(int code) {
        this.shapeType = code;
    }

    int getShapeType() {
        return this.shapeType;
    }

    private void setFlag(int mask, boolean value) {
        this.flags = value ? this.flags | mask : this.flags & ~mask;
    }

    void setGroup(boolean group) {
        this.setFlag(GROUP, group);
    }

    void setOle(boolean ole) {
        this.setFlag(OLE, ole);
    }

    void setConnector(boolean connector) {
        this.setFlag(CONNECTOR, connector);
    }

    boolean isFlippedHorizontal() {
        return (this.flags & FLIP_HORIZONTAL) != 0;
    }

    boolean isFlippedVertical() {
        return (this.flags & FLIP_VERTICAL) != 0;
    }

    /**
     * Takes type and flags; the id stays, since every shape keeps its own.
     */
    void copyFrom(ShapeHeader other) {
        this.shapeType = other.shapeType;
        this.flags = other.flags;
    }

    // The child flag, and the anchor flag a group sets with GROUP (513 = GROUP | HAVE_ANCHOR).
    static final int CHILD = 2;
    static final int HAVE_ANCHOR = 512;

    /**
     * Sets every flag at once, as the record stores them.
     */
    void setType(int flags) {
        this.flags = flags;
    }

    int getFlags() {
        return this.flags;
    }

    /**
     * Marks the shape as a child of a group.
     */
    void setChanged(boolean child) {
        this.setFlag(CHILD, child);
    }

    boolean isChild() {
        return (this.flags & CHILD) != 0;
    }

    /**
     * Marks the shape as a child of a group, under the name the group code
     * (ElementList.moveChildren) sets it by.
     */
    void setFlag(boolean child) {
        this.setChanged(child);
    }
}
