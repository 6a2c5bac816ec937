package app.sheet;

/**
 * The records of one drawing shape, which Shape keeps as its properties: the shape header (id,
 * type, flags), the option table and the anchor.
 */
class ShapeContainer {
    private Shape owner;
    private BlockRef layoutState;
    private ShapeHeader shapeRecord;
    private PropertyTable options;
    private ShapeAnchor anchor;

    ShapeContainer(Shape owner, BlockRef layoutState) {
        this.owner = owner;
        this.layoutState = layoutState;
        this.shapeRecord = new ShapeHeader();
        this.options = new PropertyTable(this);
        this.anchor = new ShapeAnchor();
    }

    ShapeHeader getShapeRecord() {
        return this.shapeRecord;
    }

    PropertyTable getPropertyTable() {
        return this.options;
    }

    // Shape reads the option table under this name.
    PropertyTable getOptions() {
        return this.options;
    }

    // PropertyReader, PropertyBridge, EntryList2 and CellStyleAccessor read the option table
    // under this name.
    PropertyTable getTable() {
        return this.options;
    }

    /**
     * The line settings of the shape: CellStyleAccessor reads the line entries (448 on) of the
     * owner's option table, 464 and 465 being the start and end arrowheads.
     */
    CellStyleAccessor getLineFormat() {
        return new CellStyleAccessor(this.owner);
    }

    ShapeAnchor getAnchor() {
        return this.anchor;
    }

    /**
     * Takes the header's type and flags, the options and the anchor; the shape id stays.
     */
    void copyFrom(ShapeContainer source, CopyContext cs) {
        this.shapeRecord.copyFrom(source.shapeRecord);
        this.options.copyFrom(source.options);
        this.anchor.copyFrom(source.anchor);
    }

    /*
     * The shape record's flags under the names the group and control code use.
     */
    ShapeHeader getFlagSet() {
        return this.shapeRecord;
    }

    ShapeHeader getFlags() {
        return this.shapeRecord;
    }

    // The group code (ElementList.moveChildren) sets the record's child flag under this name.
    ShapeHeader getSettingsHolder() {
        return this.shapeRecord;
    }

    /**
     * Takes the flags (and type) of another shape's record; the id stays.
     */
    void setSource(ShapeHeader source) {
        this.shapeRecord.copyFrom(source);
    }

    // FormulaUtil.initFill hands the layout reference to the shape's own fill (ReferenceRecord).
    BlockRef getReference() {
        return this.layoutState;
    }

    // A text entry of the option table (the header/footer picture's name under 50048).
    String getString(int key) {
        return this.options.getString(key);
    }

    void setProperty(int key, int type, String value) {
        this.options.setValue(key, type, value);
    }

    /**
     * The bytes of the shape's own records as they are written: the shape header record (8-byte
     * header and 8 bytes of id and flags) and the option table (8-byte header and computeSize()).
     */
    int getRecordSize() {
        return 16 + 8 + this.options.computeSize();
    }

    /** Whether the options carry a freeform geometry of their own (the vertices under 325). */
    boolean isFormShape() {
        return this.options.contains(325);
    }

    /**
     * The shape's Open XML form stored beside its binary records (the blob under option 937),
     * which newer files keep so the shape can be drawn as its Open XML original; null without one.
     */
    Object getExtension() {
        TaggedValue entry = this.options.find(937);
        return entry == null ? null : entry.getPayload();
    }

    // The shape's own geometry paths (EntryList2 registers itself when it is made), kept with
    // its other records.
    private EntryList2 paths;

    void register(EntryList2 paths) {
        this.paths = paths;
    }

    EntryList2 getPaths() {
        return this.paths;
    }

    // The font reference of the shape's style (its DefaultTextFormat's font entry); null when the
    // shape has no style of its own.
    StyleEntry getFontRef() {
        return this.owner.labelSet == null ? null : this.owner.labelSet.minorStyle;
    }

    // The anchor under the name the element list uses to set its mode (anchor type) before
    // placing a new label or embedded object.
    ShapeAnchor getSettings() {
        return this.getAnchor();
    }

    // The anchor as the converter reads a chart child's extent from it (getScaleFactor).
    ShapeAnchor getFrameInfo() {
        return this.getAnchor();
    }

    // PathRenderer's 3-D rotation of the shape, read from the option table.
    PropertyReader getRotation() {
        return new PropertyReader(this.owner);
    }

    // Turns the option table's formula entries into their bytes, so that the shape's size is
    // final before the drawing's sizes are summed.
    void prepare() {
        this.options.computeSize();
    }

    /**
     * Writes the shape's container header, a group's child frame (0, 0, width, height in pixels),
     * the shape record and the option table; returns the position after them. The group's
     * property bag holds nothing the records carry.
     */
    int encodeProperties(byte[] data, int pos, PropertyBag group) {
        int length = this.owner.getBaseline() - (this.owner.isGroup() ? 16 : 8);
        data[pos] = 15;
        data[pos + 2] = 4;
        data[pos + 3] = -16;
        System.arraycopy(ByteCodec.intToBytes(length), 0, data, pos + 4, 4);
        pos += 8;
        if (this.owner.isGroup()) {
            data[pos] = 1;
            data[pos + 2] = 9;
            data[pos + 3] = -16;
            data[pos + 4] = 16;
            System.arraycopy(ByteCodec.intToBytes(this.owner.getWidth()), 0, data, pos + 16, 4);
            System.arraycopy(ByteCodec.intToBytes(this.owner.getHeight()), 0, data, pos + 20, 4);
            pos += 24;
        }
        System.arraycopy(ByteCodec.shortToBytes(this.shapeRecord.getShapeType() << 4 | 2), 0, data, pos, 2);
        data[pos + 2] = 10;
        data[pos + 3] = -16;
        data[pos + 4] = 8;
        System.arraycopy(ByteCodec.intToBytes(this.shapeRecord.getShapeId()), 0, data, pos + 8, 4);
        System.arraycopy(ByteCodec.intToBytes(this.shapeRecord.getFlags()), 0, data, pos + 12, 4);
        pos += 16;
        return pos + this.options.writeProperties(this.owner, data, pos, false);
    }
}
