package app.sheet;

public class ValueState extends StyleBase {

    // Style value / fill controller; mode selects which color is active.
    ColorDefinition primary;
    ColorDefinition secondary;
    private Workbook context;
    private BaseRecord owner;
    /**
     * Mode 1 makes secondary the active color for getActiveData and getPrimaryValue.
     */
    private int mode;

    // Creates the state with its primary and secondary colors.
    ValueState(BaseRecord ownerRecord, Workbook workbookRef) {
        this.owner = ownerRecord;
        this.context = workbookRef;
        this.primary = new ColorDefinition(true);
        this.secondary = new ColorDefinition(true);
    }

    // Value-state kind.
    @Override
    int getKind() {
        return 5;
    }

    // Copies the value/gradient fill state from another style object.
    @Override
    void copyFrom(StyleBase styleSource, CopyContext context) {
        ValueState source = (ValueState) styleSource;
        this.copyState(source, context);
    }

    // Updates the secondary color alpha.
    void shiftSecondary(int i) {
        this.secondary = ColorDefinition.withAlpha(this.secondary, i);
    }

    // Copies mode and both colors, remapping theme colors across workbooks.
    void copyState(ValueState other, CopyContext context) {
        this.mode = other.mode;

        // Only when the workbooks differ is a type-3 color resolved through the source workbook
        // and stored as a type-2 RGB value; within one workbook it is copied as is.
        if ((other.primary.getType() == 3) && (other.context != this.context)) {
            this.primary.setRgb(2, other.primary.rgbOf(other.context));
        } else {
            this.primary.copyFrom(other.primary);
        }

        if ((other.secondary.getType() == 3) && (other.context != this.context)) {
            this.secondary.setRgb(2, other.secondary.rgbOf(other.context));
        } else {
            this.secondary.copyFrom(other.secondary);
        }
    }

    // True when mode and both color values are equal.
    boolean sameState(ValueState other) {
        if (this.mode != other.mode) {
            return false;
        } else if (!this.primary.sameAs(other.primary)) {
            return false;
        } else {
            return this.secondary.sameAs(other.secondary);
        }
    }

    /**
     * The owner's anchor parent, or null when no owner was given.
     */
    Object getSource() {
        BaseRecord owner = this.owner;
        if (owner == null) {
            return null;
        }

        return owner.holder.owner;
    }

    // Returns the chart that owns the source object, if any.
    Chart getSourceFrame() {
        // Only a FillFormat or a shape placed in a chart yields a chart; anything else gives null.
        Object object = getSource();
        if (object == null) {
            return null;
        }

        if (object instanceof FillFormat) {
            FillFormat fillFormat = (FillFormat) object;
            return fillFormat.getOwner();
        }

        if (object instanceof Shape) {
            Shape shape = (Shape) object;
            if (shape.isInChart()) {
                return (Chart) shape.getShapes().getParentObject();
            }
        }

        return null;
    }

    ColorDefinition getActiveData() {
        if (this.getMode() == 1) {
            return this.secondary;
        }
        return this.primary;
    }

    // Returns the current secondary color percentage/alpha value.
    int getSecondaryInt() {
        return ColorDefinition.percentOf(this.secondary);
    }

    // Returns the current primary color percentage/alpha value.
    int getPrimaryInt() {
        return ColorDefinition.percentOf(this.primary);
    }

    // Returns the primary alpha/transparency fraction as a double.
    public double getPrimaryDouble() {
        return ColorDefinition.alphaFractionOf(this.primary);
    }

    // Returns the primary/gradient-start color.
    public ArgbColor getPrimaryValue() {
        // In mode 1 this returns the secondary color despite the method's name.
        if (this.getMode() == 1) {
            return this.getSecondaryValue();
        } else {
            return this.primary.resolveFor(context, getSourceFrame());
        }
    }

    // Returns the secondary/gradient-end color alpha/transparency fraction.
    public double getSecondaryDouble() {
        return ColorDefinition.alphaFractionOf(this.secondary);
    }

    // Returns the secondary color value.
    public ArgbColor getSecondaryValue() {
        return this.secondary.resolveFor(context, getSourceFrame());
    }

    // Returns the fill mode.
    public int getMode() {
        return this.mode;
    }

    // Sets the primary color value.
    public void setPrimaryValue(ArgbColor color) {
        // Stored as a type-2 ARGB value, replacing any color reference held before.
        this.primary.setRgb(2, color.getArgb());

        // Clear cached fill in the source if it's a FillFormat
        Object source = this.getSource();
        if (source instanceof FillFormat) {
            ((FillFormat) source).clearTarget();
        }
    }

    // Sets the secondary transparency fraction.
    public void setSecondaryDouble(double value) {
        this.secondary = ColorDefinition.withTransparency(this.secondary, value);
    }

    // Sets the secondary color.
    public void setSecondaryValue(ArgbColor color) {
        this.secondary.setRgb(2, color.getArgb());

        // Clear cached fill in the source if it's a FillFormat
        Object source = this.getSource();
        if (source instanceof FillFormat) {
            ((FillFormat) source).clearTarget();
        }
    }

    // Sets the fill mode.
    public void setMode(int value) {
        this.mode = value;
    }

}
