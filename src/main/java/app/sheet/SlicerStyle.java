package app.sheet;

/**
 * A named slicer style: formats by region (0 the whole slicer, 9 the header, ...) each with a
 * stripe size, and the item formats for the eight item states (selected / unselected, with or
 * without data, hovered). Built-in styles come from SlicerStyleFactory.
 */
class SlicerStyle {
    private PivotFieldCollection caches;
    private String name;
    private SlicerStyleRegistry parent;
    private SlicerRegionList regions;
    private WorkbookCellStyle[] elements;

    SlicerStyle(PivotFieldCollection caches, String name, SlicerStyleRegistry parent) {
        this.caches = caches;
        this.name = name;
        this.parent = parent;
        this.regions = new SlicerRegionList(this);
        this.elements = new WorkbookCellStyle[8];
    }

    String getName() {
        return this.name;
    }

    String getText() {
        return this.name;
    }

    SlicerStyleRegistry getParent() {
        return this.parent;
    }

    /**
     * Sets the format of one region. A second call for the same region and size replaces the format.
     */
    void setRegion(int region, int size, WorkbookCellStyle style) {
        RangeSelector selector = this.regions.findByKey(region);
        if (selector == null || selector.getLevel() != size) {
            selector = new RangeSelector(this.regions, size);
            selector.key = region;
            this.regions.addItem(selector);
        }
        selector.select(style);
    }

    // A copy of the region's format, or null when the style leaves the region unformatted.
    WorkbookCellStyle getFormat(int region) {
        RangeSelector selector = this.regions.findByKey(region);
        return selector == null ? null : selector.resolve();
    }

    void setElement(int slot, WorkbookCellStyle style) {
        this.elements[slot] = style;
    }

    WorkbookCellStyle getItemFormat(int slot) {
        return this.elements[slot];
    }
}
