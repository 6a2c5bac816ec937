/*
 * Reads and writes a shape's fill, text color, alignment, border width, indents and offsets as
 * numbered entries in the property table reached through the owning shape. Setters turn public
 * codes or units into stored values, and getters turn them back: alignments go through switch
 * tables, border width is stored as points times 12700, and transparency is stored as alpha.
 * copyTo exports these entries into a StyleRecord, writing optional ones only when present.
 * applyFrom imports a StyleRecord, writing only the parts its set flags mark.
 */
package app.sheet;

import app.util.MathUtils;
import app.util.ValueUtils;

// Cell style accessor (fill, text color, alignment, indents) over a property table
public class CellStyleAccessor {

    // Owning shape
    private Shape owner;

    CellStyleAccessor(Shape owner) {
        this.owner = owner;
    }

    // Sets the text color
    public void setTextColor(ArgbColor color2) {
        properties().setValue(450, 1, color2);
    }

    // Sets horizontal alignment
    public void setHorizontalAlign(int alignType) {
        // Entry 471 is cleared first so a marker left by an earlier code 5 does not survive a
        // switch to another alignment; only case 5 writes it back.
        properties().remove(471);
        // align starts at 2 because case 5 never assigns it: code 5 stores 2 plus marker 471 = 1,
        // which getHorizontalAlign reads as 5, while code 7 stores 2 without the marker and reads
        // back as 7.
        int align = 2;
        switch (alignType) {
            case 0:
                align = 6;
                break;
            case 1:
                align = 8;
                break;
            case 2:
                align = 10;
                break;
            case 3:
                align = 7;
                break;
            case 4:
                align = 9;
                break;
            case 5:
                properties().setValue(471, 0, 1);
                break;
            case 7:
                align = 2;
                break;
            // Any other code, including 6, stores 0 and so removes entry 462; a missing entry
            // reads back as 6, so codes 0 to 7 round-trip.
            default:
                align = 0;
                break;
        }
        int align2 = align;
        if (align2 == 0) {
            properties().remove(462);
        } else {
            properties().setValue(462, 0, align2);
        }
    }

    // Sets fill color and makes the fill visible
    public void setFillColor(ArgbColor color2) {
        properties().setValue(448, 1, color2);
        // Setting a fill color always shows the fill, so coloring a hidden fill makes it visible.
        setVisible(true);
    }

    // Sets vertical alignment
    public void setVerticalAlign(int alignType) {
        int align;
        // Codes 1 to 4 are stored reversed (1 gives 4, 4 gives 1); code 0 and unknown codes remove
        // entry 461, which getVerticalAlign reads back as 0.
        switch (alignType) {
            case 0:
                align = 0;
                break;
            case 1:
                align = 4;
                break;
            case 2:
                align = 3;
                break;
            case 3:
                align = 2;
                break;
            case 4:
                align = 1;
                break;
            default:
                align = 0;
                break;
        }
        int align2 = align;
        if (align2 == 0) {
            properties().remove(461);
        } else {
            properties().setValue(461, 0, align2);
        }
    }

    // Sets transparency (value 0 to 1)
    public void setTransparency(double value) {
        // Stored as alpha: transparency 0.25 is saved as 0.75 in entry 449, and getTransparency
        // gives back 1 - 0.75 = 0.25.
        setAlpha(1.0d - value);
    }

    // Sets whether the fill is shown
    public void setVisible(boolean on) {
        properties().setFlag(511, 3, on);
    }

    // Sets border width in points
    public void setBorderWidth(double value) {
        // Points are scaled by 12700, and the +0.5 rounds non-negative values to nearest: 1.5
        // points stores 19050, 0.75 points stores 9525.
        properties().setValue(459, 0, (int) (value * 12700.0d + 0.5d));
    }

    // Property table of the owner
    PropertyTable properties() {
        // Looked up through the owner on each call rather than cached in this accessor.
        return owner.getProperties().getTable();
    }

    // Alpha value as float (0 to 1)
    void setAlpha(double value) {
        properties().setFloat(449, (float) value);
    }

    // Copies the shape values to a StyleRecord
    void copyTo(StyleRecord st) {
        // Fill type is 1 when the fill is hidden, 2 when entry 448 is not at its default (solid
        // fill with colors copied), otherwise 0.
        if (!isShown()) {
            st.setFillType(1);
        } else if (!hasFill()) {
            st.setFillType(2);
            st.getSolidFill().setColor(getFillColor());
            st.getSolidFill().setTextColor(getTextColor());
            // Transparency is exported only when alpha entry 449 exists, passed through
            // MathUtils.round with 2.
            if (hasProperty(449)) {
                st.getSolidFill().setTransparency(MathUtils.round(getTransparency(), 2));
            }
        } else {
            st.setFillType(0);
        }
        // Alignments, indents and offsets are copied only when their entries exist, so the record
        // keeps its own values for missing ones; border width is always copied, falling back to
        // its default.
        if (hasProperty(461)) {
            st.setVerticalAlign(getVerticalAlign());
        }
        st.setBorderWidth(getBorderWidth());
        if (hasProperty(462)) {
            st.setHorizontalAlign(getHorizontalAlign());
        }
        hasProperty(471);
        hasProperty(470);
        if (hasProperty(464)) {
            st.setStartIndent(getStartIndent());
        }
        if (hasProperty(467)) {
            st.setTopOffset(getTopOffset());
        }
        if (hasProperty(466)) {
            st.setEndIndent(getEndIndent());
        }
        if (hasProperty(465)) {
            st.setBottomOffset(getBottomOffset());
        }
        if (hasProperty(469)) {
            st.setRightOffset(getRightOffset());
        }
        if (hasProperty(468)) {
            st.setLeftOffset(getLeftOffset());
        }
    }

    // Sets styles from given source
    void applyFrom(RecordSource source) {
        // Runs unless the owner is locked and source.line is null.
        if (!owner.locked || source.line != null || source.line != null) {
            StyleRecord st = source.getStyle();
            // Visibility is set true first, so every fill type except 1 ends visible, and unknown
            // fill types change only visibility.
            setVisible(true);
            switch (st.getFillType()) {
                case 1:
                    setVisible(false);
                    break;
                case 2:
                    setFillColor(st.getSolidFill().getColor());
                    // Case 2 also sets transparency and case 5 sets color, transparency and text
                    // color from the value state, while case 3 sets only the color and leaves
                    // alpha as it was.
                    setTransparency(st.getSolidFill().getTransparency());
                    break;
                case 3:
                    setFillColor(st.getGradientColor());
                    break;
                case 5:
                    setFillColor(st.getValueState().getPrimaryValue());
                    setTransparency(st.getValueState().getPrimaryDouble());
                    setTextColor(st.getValueState().getSecondaryValue());
                    break;
                default:
                    break;
            }
            // Each set flag imports its part; flag 6 brings both top offset and end indent, and
            // flag 9 brings both right and left offsets.
            if (st.isSet(1)) {
                setVerticalAlign(st.getVerticalAlign());
            }
            if (st.isSet(0)) {
                setBorderWidth(st.getBorderWidth());
            }
            if (st.isSet(2)) {
                setHorizontalAlign(st.getHorizontalAlign());
            }
            st.isSet(3);
            st.isSet(4);
            if (st.isSet(5)) {
                setStartIndent(st.getStartIndent());
            }
            if (st.isSet(6)) {
                setTopOffset(st.getTopOffset());
                setEndIndent(st.getEndIndent());
            }
            if (st.isSet(8)) {
                setBottomOffset(st.getBottomOffset());
            }
            if (st.isSet(9)) {
                setRightOffset(st.getRightOffset());
                setLeftOffset(st.getLeftOffset());
            }
        }
    }

    // Returns true if value is set
    boolean hasProperty(int type) {
        return properties().contains(type);
    }

    // Sets start indent
    void setStartIndent(int value) {
        properties().setValue(464, 0, value);
    }

    // Returns true if the fill property is at its default
    boolean hasFill() {
        return properties().isDefault(448);
    }

    // Alpha value as float (0 to 1)
    double getAlpha() {
        // A missing alpha reads as 1.0, which getTransparency turns into 0.
        return properties().getFloat(449, 1.0f);
    }

    // Sets end indent
    void setEndIndent(int i) {
        properties().setValue(466, 0, i);
    }

    // Start indent
    int getStartIndent() {
        return properties().getInt(464, 0);
    }

    // Sets top offset
    void setTopOffset(int value) {
        properties().setValue(467, 0, value);
    }

    // End indent
    int getEndIndent() {
        // When missing, end indent, top offset and left and right offsets read as 1, while start
        // indent and bottom offset read as 0.
        return properties().getInt(466, 1);
    }

    // Sets bottom offset
    void setBottomOffset(int value) {
        properties().setValue(465, 0, value);
    }

    // Top offset
    int getTopOffset() {
        return properties().getInt(467, 1);
    }

    // Sets left offset
    void setLeftOffset(int value) {
        properties().setValue(468, 0, value);
    }

    // Bottom offset
    int getBottomOffset() {
        return properties().getInt(465, 0);
    }

    // Sets right offset
    void setRightOffset(int value) {
        properties().setValue(469, 0, value);
    }

    // Returns the text color
    public ArgbColor getTextColor() {
        // A missing entry gives white.
        return properties().getColor(450, ArgbColor.white());
    }

    // Returns horizontal alignment
    public int getHorizontalAlign() {
        int align = properties().getInt(462, 0);
        // Inverse of setHorizontalAlign: 8 gives 1, 10 gives 2, 7 gives 3, 9 gives 4, 2 gives 5
        // when marker 471 is 1 and 7 otherwise, a missing or 0 entry gives 6, and any other value
        // gives 0.
        switch (align) {
            case 7:
                return 3;
            case 8:
                return 1;
            case 9:
                return 4;
            case 10:
                return 2;
            default:
                if (align != 0) {
                    if (align != 2) {
                        return 0;
                    }
                    if (properties().getInt(471, 0) == 1) {
                        return 5;
                    }
                    return 7;
                }
        }
        return 6;
    }

    // Returns fill color
    public ArgbColor getFillColor() {
        ArgbColor color = properties().getColor(448, ArgbColor.black());
        // Also falls back to black when the stored color counts as empty by
        // ValueUtils.isEmptyOrNull.
        return (!ValueUtils.isEmptyOrNull(color)) ? color : ArgbColor.black();
    }

    // Vertical alignment
    public int getVerticalAlign() {
        int align = properties().getInt(461, 0);
        switch (align) {
            case 1:
                return 4;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 1;
            default:
                return 0;
        }
    }

    // Returns transparency (0 to 1)
    public double getTransparency() {
        return 1.0d - getAlpha();
    }

    // Returns border width in points
    public double getBorderWidth() {
        int defaultBorder;
        // The default comes from the data labels' line width when the style options inherit line
        // width and labels exist; otherwise it is 9525, which is 9525 / 12700 = 0.75 point.
        if (owner.getWorkbookSettings().getStyleOptions().inheritsLineWidth() && owner.getDataLabels() != null) {
            defaultBorder = owner.getDataLabels().getLineWidth();
        } else {
            defaultBorder = 9525;
        }
        // A stored entry 459 overrides either default; the division by 12700 is done in float.
        return ((float) properties().getInt(459, defaultBorder)) / 12700.0f;
    }

    // Left offset
    int getLeftOffset() {
        return properties().getInt(468, 1);
    }

    // Right offset
    int getRightOffset() {
        return properties().getInt(469, 1);
    }

    // Returns if the fill is shown; kinds 8 and 24 default to hidden
    public boolean isShown() {
        boolean dv;
        Shape sa = owner;
        if (sa != null) {
            int kind = sa.getKind();
            // With no owner the default is shown; a flag stored in entry 511 overrides whichever
            // default applies.
            if (kind != 8 && kind != 24) {
                dv = true;
            } else {
                dv = false;
            }
        } else {
            dv = true;
        }
        return properties().getFlag(511, 3, dv);
    }
    // A start arrowhead is set (entry 464, read by getStartIndent)
    boolean hasStartArrow() {
        return getStartIndent() != 0;
    }

    // An end arrowhead is set (entry 465, read by getBottomOffset)
    boolean hasEndArrow() {
        // Both tests treat a missing entry as false, since their getters default to 0.
        return getBottomOffset() != 0;
    }
}
