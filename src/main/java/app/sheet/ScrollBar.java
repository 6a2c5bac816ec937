package app.sheet;

/**
 * Scroll bar shape holding a value range together with the unit and block
 * increments of scrolling. All values are limited to 0 through 30000.
 */ 


public class ScrollBar extends Shape {
    
    private boolean tracking = false;
    int thumbLength = 15;
    int value = 0;
    int minimum = 0;
    int maximum = 100;
    int unitIncrement = 1;
    int blockIncrement = 10;

    ScrollBar(ElementList owner) {
        super(owner, 17, owner);
        setVisibleFlag(true);
    }

    /**
     * Every setter argument is kept to 0..30000, so the 0xFFFF masks below leave these values
     * unchanged.
     */
    private void checkScrollArg(int arg) {
        if (arg < 0 || arg > 30000) {
            throw new IllegalArgumentException("Scroll value must be between 0 and 30000.");
        }
    }

    /**
     * Sets value directly, with no range check, no clamping and no cell update.
     */
    void initializeFormat(int v) {
        value = v;
    }

    /**
     * Copies raw fields, so value is not clamped again. The bar's own fields are set before the
     * shape state is copied.
     */
    void copyFrom(ScrollBar src, CopyContext ctx) throws Exception {
        tracking = src.tracking;
        minimum = src.minimum;
        maximum = src.maximum;
        blockIncrement = src.blockIncrement;
        unitIncrement = src.unitIncrement;
        value = src.value;
        thumbLength = src.thumbLength;
        super.copyFrom(src, ctx);
    }

    /**
     * Returns the value of the scrollbar as an integer.
     */ 
    public int getValue() {
        return value;
    }

    /**
     * Returns the value of scrolling with the smallest increment. 
     * This value is 1 unless set otherwise.
     */ 
    public int getUnitIncrement() {
        return unitIncrement;
    }

    /**
     * Returns the upper bounds of the scrollbar range.
     */ 
    public int getMaximum() {
        return maximum;
    }

    /**
     * Returns the lower bounds of the scrollbar range.
     */ 
    public int getMinimum() {
        return minimum;
    }

    /**
     * Returns the value of scrolling with the largest increment. 
     * This value is 10 unless set otherwise.
     */ 
    public int getBlockIncrement() {
        return blockIncrement;
    }

    public boolean isActive() {
        return isSetFlag();
    }

    /**
     * Returns whether tracking is enabled for this scrollbar.
     */ 
    public boolean isTracking() {
        return tracking;
    }

    /**
     * Sets the value of the scrollbar as an integer.
     * If the value is outside of the bounds maximum and minimum, it is set to that bound.
     * If the scrollbar is bound to a cell, that cell is updated when this values changes.
     */ 
    public void setValue(int newValue) {
        checkScrollArg(newValue);
        // Clamps the argument into minimum..maximum. With range 10..50, an argument of 70 stores
        // 50.
        value = (newValue < (minimum & 0xFFFF)) ? minimum
                : ((newValue > (maximum & 0xFFFF)) ? maximum : newValue);
        // A bound cell receives the clamped value, not the argument.
        Cell cell = readFormula(true);
        if (cell != null) {
            if (newValue >= 0)
                cell.setNumber(value & 0xFFFF);
            else
                cell.setContent(null);
        }
    }

    /**
     * Sets whether tracking is enabled for this scrollbar.
     */ 
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /**
     * Sets the value of scrolling with the smallest increment. 
     * This value is 1 unless set otherwise.
     */ 
    public void setUnitIncrement(int increment) {
        // Increments are only range-checked, never compared with minimum or maximum.
        checkScrollArg(increment);
        unitIncrement = increment;
    }

    /**
     * Sets the upper bounds of the scrollbar range.
     * If the current value of the scrollbar is higher, it is set to the new bound.
     */ 
    public void setMaximum(int max) {
        checkScrollArg(max);
        // Range is checked before order; a maximum equal to the minimum is allowed.
        if (max < (minimum & 0xFFFF)) {
            throw new IllegalArgumentException("The scroll value maximum cannot be less than the scroll value minmum");
        }
        maximum = max;
        // Pulls value down into the new range without updating a bound cell.
        value = ((value & 0xFFFF) > max) ? max : value;
    }

    /**
     * Sets the lower bounds of the scrollbar range.
     * If the current value of the scrollbar is lower, it is set to the new bound.
     */ 
    public void setMinimum(int min) {
        checkScrollArg(min);
        // A minimum equal to the maximum is allowed.
        if (min > (maximum & 0xFFFF)) {
            throw new IllegalArgumentException("The scroll value maximum cannot be less than the scroll value minmum");
        }
        minimum = min;
        // Raises value into the new range without updating a bound cell.
        value = ((value & 0xFFFF) < min) ? min : value;
    }

    /**
     * Sets the value of scrolling with the largest increment. 
     * This value is 10 unless set otherwise.
     */ 
    public void setBlockIncrement(int increment) {
        checkScrollArg(increment);
        blockIncrement = increment;
    }

    public void setActive(boolean active) {
        setVisibleFlag(active);
    }

    /**
     * Takes the value of the linked cell: stored as it is, with no cell update back.
     */
    void setCurrentValue(int v) {
        initializeFormat(v);
    }

    /**
     * The cell the scroll bar is linked to: the first cell of its link formula's range, made when
     * create is set; null without a link or when the formula does not parse.
     */
    Cell readFormula(boolean create) {
        byte[] bytes = getFormulaBytes();
        if (bytes == null) {
            return null;
        }
        WorksheetRange range = parseFormulaBytes(bytes);
        if (range == null) {
            return null;
        }
        return create ? range.getCell(0, 0) : range.getCellAt(0, 0);
    }
}
