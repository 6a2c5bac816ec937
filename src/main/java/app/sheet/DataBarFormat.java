package app.sheet;

/**
 * The data bar of a conditional-format rule (ArrayValue of type 3): the rules for the shortest
 * and the longest bar, the bar color, the fill and border colors with their modes, and the axis.
 */
class DataBarFormat {
    ConditionalFormatValue startRule;
    ConditionalFormatValue endRule;
    int minLength = 10;
    int maxLength = 90;
    boolean showValue = true;
    private ColorDefinition color = new ColorDefinition(false);
    private FillOptions fillOptions = new FillOptions();
    private ColorOptions colorOptions = new ColorOptions();
    // 0 automatic, 1 at the cell's middle, 2 none.
    private int axisMode;
    private ColorDefinition axisColor = new ColorDefinition(false);
    // The bar's direction as the binary extension record gives it, and whether bars get a border.
    int direction;
    boolean border;

    DataBarFormat(ArrayValue owner) {
        // The shortest bar follows the lowest value and the longest the highest.
        this.startRule = new ConditionalFormatValue(owner, 1, null);
        this.endRule = new ConditionalFormatValue(owner, 2, null);
        this.color.setRgb(2, ShortMapper.parseArgb("FF638EC6"));
        this.axisColor.setRgb(2, ShortMapper.parseArgb("FF000000"));
    }

    ColorDefinition getColor() {
        return this.color;
    }

    FillOptions getFillOptions() {
        return this.fillOptions;
    }

    ColorOptions getColorOptions() {
        return this.colorOptions;
    }

    int getAxisMode() {
        return this.axisMode;
    }

    void setAxisMode(int axisMode) {
        this.axisMode = axisMode;
    }

    ColorDefinition getAxisColor() {
        return this.axisColor;
    }

    /** The bar's fill: mode 0 solid, 1 gradient towards color. */
    static class FillOptions {
        int mode;
        ColorDefinition color = new ColorDefinition(false);

        int getMode() {
            return this.mode;
        }

        ColorDefinition getColor() {
            return this.color;
        }
    }

    /**
     * The colors of negative bars: fill and border each either their own color (mode 0) or the
     * positive bar's (mode 1).
     */
    static class ColorOptions {
        int fillMode = 1;
        int borderMode = 1;
        ColorDefinition fillColor = new ColorDefinition(false);
        ColorDefinition borderColor = new ColorDefinition(false);

        int getFillMode() {
            return this.fillMode;
        }

        ColorDefinition getFillColor() {
            return this.fillColor;
        }

        int getBorderMode() {
            return this.borderMode;
        }

        ColorDefinition getBorderColor() {
            return this.borderColor;
        }
    }
}
