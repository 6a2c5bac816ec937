package app.sheet;

/**
 * A spinner form control (kind 16).
 */
class ParamVarInfo extends Shape {
    ParamVarInfo(ElementList elements) {
        super(elements, 16, elements);
    }

    // The spinner's value and range, as a scroll bar keeps them (0 to 100 until set).
    int value = 0;
    int minimum = 0;
    int maximum = 100;

    int getValue() {
        return value;
    }

    void setValue(int value) {
        this.value = value;
    }

    int getMinimum() {
        return minimum;
    }

    void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    int getMaximum() {
        return maximum;
    }

    void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    /**
     * Takes the value of the linked cell: stored as it is, with no cell update back.
     */
    void setCurrentValue(int v) {
        this.value = v;
    }

    // Its steps (a click and a page) and whether the value follows the drag, as a scroll bar keeps them.
    int increment = 1;
    int pageIncrement = 10;
    boolean tracking;

    int getIncrement() {
        return increment;
    }

    int getPageIncrement() {
        return pageIncrement;
    }

    boolean isTracking() {
        return tracking;
    }

    // Drawn with 3-D shading (ScrollBar.isActive).
    boolean isActive() {
        return isSetFlag();
    }
}
