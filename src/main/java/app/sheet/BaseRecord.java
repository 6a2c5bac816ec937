package app.sheet;

/**
 * The fill of a shape or chart part as its format record holds it, sitting on the RecordSource of
 * its owner. The fill type is the kind of the fill part it holds: 1 none, 2 solid, 3 gradient,
 * 4 picture, 5 pattern, 6 group; a record without a part is automatic (0).
 */
class BaseRecord {
    RecordSource holder;
    private StyleBase fill;

    BaseRecord(RecordSource holder) {
        this.holder = holder;
    }

    int getFillType() {
        return this.fill == null ? 0 : this.fill.getKind();
    }

    /**
     * Changing the type starts a fresh part of that type; setting the current type keeps the
     * part and its colours.
     */
    void setFillType(int fillType) {
        if (fillType == getFillType()) {
            return;
        }
        this.fill = createFill(fillType);
    }

    private StyleBase createFill(int fillType) {
        switch (fillType) {
            case 1:
                return new NoOpStep();
            case 2:
                return new ShapeColorState(this, this.holder.workbook);
            case 3:
                return new GradientInfo(this, this.holder.workbook);
            case 4:
                return new PictureInfo(this, this.holder.workbook);
            case 5:
                return new ValueState(this, this.holder.workbook);
            case 6:
                return new NoOpRecord();
            default:
                return null;
        }
    }

    /**
     * The part of the given type, made the current fill when the record has another type.
     */
    private StyleBase fillOfType(int fillType) {
        setFillType(fillType);
        return this.fill;
    }

    ShapeColorState getSolidFill() {
        return (ShapeColorState) fillOfType(2);
    }

    GradientInfo getGradient() {
        return (GradientInfo) fillOfType(3);
    }

    PictureInfo getPicture() {
        return (PictureInfo) fillOfType(4);
    }

    ValueState getValueState() {
        return (ValueState) fillOfType(5);
    }

    /**
     * Takes the source's fill: a part of the same type copies the source's part.
     */
    void copyFields(BaseRecord source, CopyContext context) {
        this.fill = createFill(source.getFillType());
        if (this.fill != null) {
            this.fill.copyFrom(source.fill, context);
        }
    }

    /**
     * Same type, and for solid and pattern fills the same colours.
     */
    boolean isEquivalentTo(BaseRecord other, PlaceholderMarker marker) {
        if (other == null || getFillType() != other.getFillType()) {
            return false;
        }
        switch (getFillType()) {
            case 2:
                return ((ShapeColorState) this.fill).sameStyles((ShapeColorState) other.fill, marker);
            case 5:
                return ((ValueState) this.fill).sameState((ValueState) other.fill);
            default:
                return true;
        }
    }

    int getTypeCode() {
        return getFillType();
    }

    /**
     * Opacity of a solid fill in percent (100 opaque); other fills count as opaque.
     */
    int getTransparencyPercent() {
        return getFillType() == 2 ? ((ShapeColorState) this.fill).getFillCount() : 100;
    }

    /**
     * Makes the fill solid (keeping a solid fill's colour) and sets its transparency, 0.0 to 1.0.
     */
    void setTransparency(double transparency) {
        getSolidFill().setFillScale(transparency);
    }

    /**
     * The gradient part, or null when the fill is not a gradient.
     */
    GradientInfo getTransform() {
        return getFillType() == 3 ? (GradientInfo) this.fill : null;
    }

    /**
     * The picture part (callers reach it for fill type 4).
     */
    PictureInfo getFormulaHolder() {
        return getPicture();
    }

    /**
     * The colour the record starts from when it has none of its own: white for a fill (a line
     * format, StyleRecord, starts from black).
     */
    ArgbColor getStyleDefaults() {
        return ArgbColor.white();
    }

    /** The picture-list position of a picture fill, made on first use (none until set). */
    private FrameState frameState;

    FrameState getFrameState() {
        if (this.frameState == null) {
            this.frameState = new FrameState();
        }
        return this.frameState;
    }

    /**
     * Takes a shape's own fill (FormulaUtil.initFill, locked shapes): its type, and for a solid
     * fill its colour and transparency. With replace false a record that has a fill keeps it.
     */
    void add(ReferenceRecord source, boolean replace) {
        if (!replace && getFillType() != 0) {
            return;
        }
        int type = source.getFillType();
        this.fill = createFill(type);
        if (type == 2) {
            ShapeColorState solid = (ShapeColorState) this.fill;
            solid.writeFillRecord(source.getFillColor());
            solid.setFillScale(1.0D - source.getOpacity());
        }
    }
}
