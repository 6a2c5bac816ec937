package app.sheet;

/**
 * The bullet of a paragraph (FormatState.getDrawing, ShapeTextRun's bullet): whether it is on,
 * its kind (1 a literal text, 3 automatic numbering, anything else no label), the text for kind
 * 1, the numbering scheme for kind 3 (a ListInfo), and the font it is drawn in (null for the
 * paragraph's own).
 */
class DrawingInfo {
    private final Element owner;
    private boolean enabled;
    private int bulletType;
    private String bulletText = "";
    private Object numbering;
    private String fontName;

    DrawingInfo(Element owner) {
        this.owner = owner;
    }

    Element getOwner() {
        return owner;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    int getBulletType() {
        return bulletType;
    }

    void setBulletType(int bulletType) {
        this.bulletType = bulletType;
    }

    String getBulletText() {
        return bulletText;
    }

    void setBulletText(String bulletText) {
        this.bulletText = bulletText;
    }

    Object getNumbering() {
        return numbering;
    }

    void setNumbering(Object numbering) {
        this.numbering = numbering;
    }

    String getFontName() {
        return fontName;
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Takes every setting of source; the owner stays. A null source leaves this as it is.
     */
    void copyFrom(DrawingInfo source, CopyContext context) {
        if (source == null) {
            return;
        }
        this.enabled = source.enabled;
        this.bulletType = source.bulletType;
        this.bulletText = source.bulletText;
        this.numbering = source.numbering;
        this.fontName = source.fontName;
        this.getColor().copyFrom(source.getColor());
    }

    void assign(DrawingInfo source, CopyContext context) {
        copyFrom(source, context);
    }


    /*
     * The bullet's colour; automatic (the run's colour) until one is set.
     */
    private ColorDefinition color;

    ColorDefinition getColor() {
        if (this.color == null) {
            this.color = new ColorDefinition(false);
        }
        return this.color;
    }

    void setColor(ColorDefinition color) {
        this.color = color;
    }
}
