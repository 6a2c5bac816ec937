package app.sheet;

/**
 * Data label settings of a series.
 *
 */
public class LabelOptions {

    private Shape shape;

    LabelOptions(Shape shape) {
        this.shape = shape;
    }

    /**
     * Get the name of a position constant.
     *
     */
    static String positionName(int pos) {
        // Maps position codes 0 to 5 to their names; any other code gives null.
        switch (pos) {
            case 0:
                return "dist";

            case 1:
                return "ctr";

            case 2:
                return "l";

            case 3:
                return "r";

            case 4:
                return "just";

            case 5:
                return "justLow";

            default:
                return null;
        }
    }

    PropertyTable getSettings() {
        return shape.getProperties().getPropertyTable();
    }

    /**
     * Returns whether to show the data label or not.
     *
     */
    boolean isShown() {
        return getSettings().getFlag(255, 12, false);
    }

    /**
     * Returns the rotation value for the data label.
     *
     */
    double getRotation() {
        // Defaults to 1.0 when the setting is absent.
        return getSettings().getFloat(196, 1.0f);
    }

    /**
     * Get the alignment of the data label; unknown values map to 6.
     *
     */
    int getAlignment() {
        // When unset the value is 1. Values 0 to 5 pass through unchanged; anything else becomes
        // 6.
        switch (getSettings().getInt(194, 1)) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            case 5:
                return 5;

            default:
                return 6;
        }
    }

    /**
     * Returns whether to show each Data Label in bold or not.
     *
     */
    public boolean isBold() {
        return getSettings().getFlag(255, 5, false);
    }

    /**
     * Returns whether to show each Data Label in underlined or not.
     *
     */
    public boolean isUnderlined() {
        return getSettings().getFlag(255, 4, false);
    }

    /**
     * Returns the font name.
     *
     */
    public String getFontName() {
        return getSettings().getString(49349);
    }

    /**
     * Returns the font size.
     *
     */
    public int getFontSize() {
        // Defaults to 36; a fractional size is truncated, so 10.5 gives 10.
        return (int) getSettings().getFloat(195, 36.0f);
    }

    /**
     * Returns the marker symbol type; unknown types map to 255.
     */
    public int getSymbolType() {
        // Types 136 to 175 pass through unchanged; any other type gives 255.
        switch (shape.getProperties().getShapeRecord().getShapeType()) {
            case 136:
                return 136;

            case 137:
                return 137;

            case 138:
                return 138;

            case 139:
                return 139;

            case 140:
                return 140;

            case 141:
                return 141;

            case 142:
                return 142;

            case 143:
                return 143;

            case 144:
                return 144;

            case 145:
                return 145;

            case 146:
                return 146;

            case 147:
                return 147;

            case 148:
                return 148;

            case 149:
                return 149;

            case 150:
                return 150;

            case 151:
                return 151;

            case 152:
                return 152;

            case 153:
                return 153;

            case 154:
                return 154;

            case 155:
                return 155;

            case 156:
                return 156;

            case 157:
                return 157;

            case 158:
                return 158;

            case 159:
                return 159;

            case 160:
                return 160;

            case 161:
                return 161;

            case 162:
                return 162;

            case 163:
                return 163;

            case 164:
                return 164;

            case 165:
                return 165;

            case 166:
                return 166;

            case 167:
                return 167;

            case 168:
                return 168;

            case 169:
                return 169;

            case 170:
                return 170;

            case 171:
                return 171;

            case 172:
                return 172;

            case 173:
                return 173;

            case 174:
                return 174;

            case 175:
                return 175;

            default:
                return 255;
        }
    }

    /**
     * Returns whether to show each Data Label in strikethrough or not.
     *
     */
    public boolean isStrikethrough() {
        return getSettings().getFlag(255, 13, false);
    }

    /**
     * Returns the Data Label text.
     *
     */
    public String getText() {
        return getSettings().getString(49344);
    }

    /**
     * Sets the data label text.
     *
     */
    public void setText(String text) {
        getSettings().setValue(49344, 2, text);
    }
}
