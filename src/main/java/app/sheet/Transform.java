package app.sheet;

/**
 * A gradient fill as a cell style's option list keeps it: the gradient type, the two colours
 * with the position of the first, and the style's gradient style and variant. applyTo puts it
 * back on a cell style.
 */
class Transform {
    private final Workbook3 workbook;
    private final Object owner;
    int type;
    ColorDefinition fromColor;
    double position;
    ColorDefinition toColor;
    int style;
    int variant;

    Transform(Workbook3 workbook, Object owner) {
        this.workbook = workbook;
        this.owner = owner;
    }

    void setGradient(int type, ColorDefinition fromColor, double position, ColorDefinition toColor, int style, int variant) {
        this.type = type;
        this.fromColor = fromColor;
        this.position = position;
        this.toColor = toColor;
        this.style = style;
        this.variant = variant;
    }

    /** The colours stay as given: theme colours are resolved when the style is drawn. */
    void applyTo(WorkbookCellStyle target, ColorScheme scheme) {
        target.setGradient(this.fromColor, this.toColor, this.style, this.variant);
    }
}
