package app.sheet;

/**
 * The fill a locked shape keeps in its own option table (entries 384 on), which
 * FormulaUtil.initFill hands to the shape's fill record (BaseRecord.add) in place of a theme
 * reference.
 */
class ReferenceRecord {
    private final Shape shape;
    private final BlockRef reference;
    private final Workbook workbook;

    ReferenceRecord(Shape shape, BlockRef reference, Workbook workbook) {
        this.shape = shape;
        this.reference = reference;
        this.workbook = workbook;
    }

    private PropertyTable properties() {
        return this.shape.getProperties().getTable();
    }

    /**
     * The BaseRecord fill type: 1 when 447 bit 4 (filled) is off, else by 384: 0 solid (2),
     * 1 pattern (5), 2 texture and 3 picture (4), 4 to 8 shades (3), other kinds solid.
     */
    int getFillType() {
        if (!properties().getFlag(447, 4, true)) {
            return 1;
        }
        switch (properties().getInt(384, 0)) {
            case 1:
                return 5;
            case 2:
            case 3:
                return 4;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 3;
            default:
                return 2;
        }
    }

    // Fill colour (385), white when unset
    ArgbColor getFillColor() {
        return properties().getColor(385, ArgbColor.white());
    }

    // Fill opacity (386, 16.16), 1 when unset
    double getOpacity() {
        return properties().getFloat(386, 1.0F);
    }

    BlockRef getReference() {
        return this.reference;
    }

    Workbook getWorkbook() {
        return this.workbook;
    }
}
