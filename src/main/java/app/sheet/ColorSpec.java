/*
 * Holds a double value, an optional label and a count that stays zero. The worksheet constructor
 * seeds the value from the sheet's default column width and builds the label by appending the
 * formatted index to "co".
 */
package app.sheet;

class ColorSpec {
    private double value;
    private String label;
    private int count = 0;

    ColorSpec() {
        this.count = 0;
    }

    ColorSpec(ChannelState state, double value) {
        this.value = value;
        this.count = 0;
    }

    ColorSpec(Worksheet sheet, int index) {
        this.value = sheet.getDefaultColumnWidthInches();
        this.label = "co" + BorderStyleNames.formatInt(index);
    }

    double getValue() {
        return this.value;
    }

    void setValue(double value) {
        this.value = value;
    }

    void setLabel(String label) {
        this.label = label;
    }

    /**
     * Compares by exact double equality; the state argument plays no part.
     */
    boolean matches(ChannelState state, double other) {
        return this.value == other;
    }

    String getLabel() {
        return this.label;
    }

    int getCount() {
        return this.count;
    }
}
