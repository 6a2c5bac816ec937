package app.sheet;

/**
 * Font properties of a workbook font entry or of a text run: name, size, weight, effects,
 * colour and the record fields (charset, family, pitch). notifyChanged(n) records that property
 * n was given explicitly (12 height, 13 name, 14 pitch and family, 15 charset, 17 weight), which
 * isPropertySet/hasAttribute read back.
 */
public class ColorInfo {
    static final int BOLD = 0x1;
    static final int ITALIC = 0x2;
    static final int STRIKEOUT = 0x8;
    static final int SHADOW = 0x10;
    static final int OUTLINE = 0x20;
    static final int SUPERSCRIPT = 0x40;
    static final int SUBSCRIPT = 0x80;
    static final int BUILT_IN = 0x100;
    static final int AUTO_COLOR = 0x200;
    static final int LINKED = 0x400;
    static final int AUTO_SIZE = 0x800;
    static final int VISIBLE = 0x1000;

    Workbook3 workbook;
    Object owner;
    int flags;
    private long changed;
    String fontName = "Arial";
    private double size = 10.0d;
    private int weight = 400;
    private int underline;
    private int underlineStyle;
    private int index = -1;
    private int colorIndex = -1;
    private int capsMode;
    private int kind;
    private int fontType;
    private float spacing;
    byte charset;
    byte family;
    byte pitch;
    byte pitchAndFamily;
    ColorDefinition color;
    ColumnAnchor anchor;
    ColumnAnchor lineFormat;
    ColorInfo defaultFormat;

    ColorInfo(Workbook3 workbook, Object owner, boolean withColor) {
        this.workbook = workbook;
        this.owner = owner;
        this.defaultFormat = this;
        if (withColor)
            this.color = new ColorDefinition(true);
    }

    void notifyChanged(int property) {
        if (property >= 0 && property < 64)
            this.changed |= 1L << property;
    }

    boolean isPropertySet(int property) {
        return property >= 0 && property < 64 && (this.changed & 1L << property) != 0;
    }

    boolean hasAttribute(int property) {
        return isPropertySet(property);
    }

    private void setFlag(int bit, boolean value, int property) {
        this.flags = value ? this.flags | bit : this.flags & ~bit;
        notifyChanged(property);
    }

    String getName() {
        return this.fontName;
    }

    String getFontName() {
        return this.fontName;
    }

    String text() {
        return this.fontName;
    }

    String getText() {
        return this.fontName;
    }

    void setFontName(String name) {
        this.fontName = name;
        notifyChanged(13);
    }

    void setFontFamily(String name) {
        setFontName(name);
    }

    void cacheText(String name) {
        this.fontName = name;
    }

    /** The size in points. */
    double getSize() {
        return this.size;
    }

    double getFontSize() {
        return this.size;
    }

    void setSize(double points) {
        this.size = points;
        notifyChanged(12);
    }

    void setFontSize(double points) {
        setSize(points);
    }

    /** The height in twentieths of a point, as the font records store it. */
    int getHeight() {
        return (int) Math.round(this.size * 20.0d);
    }

    void setFontHeight(int twips) {
        setSize(twips / 20.0d);
    }

    int getWeight() {
        return this.weight;
    }

    void setWeight(int weight) {
        this.weight = weight;
        setFlag(BOLD, weight >= 700, 17);
    }

    boolean isBold() {
        return (this.flags & BOLD) != 0;
    }

    void setBold(boolean bold) {
        this.weight = bold ? 700 : 400;
        setFlag(BOLD, bold, 17);
    }

    boolean isItalic() {
        return (this.flags & ITALIC) != 0;
    }

    void setItalic(boolean italic) {
        setFlag(ITALIC, italic, 18);
    }

    boolean isStrikeout() {
        return (this.flags & STRIKEOUT) != 0;
    }

    boolean isStrike() {
        return isStrikeout();
    }

    boolean isStrikeThrough() {
        return isStrikeout();
    }

    void setStrikeout(boolean strike) {
        setFlag(STRIKEOUT, strike, 19);
    }

    boolean isShadow() {
        return (this.flags & SHADOW) != 0;
    }

    boolean isOutline() {
        return (this.flags & OUTLINE) != 0;
    }

    void setSuperscript(boolean value) {
        setFlag(SUPERSCRIPT, value, 20);
        if (value)
            this.flags &= ~SUBSCRIPT;
    }

    void setSubscript(boolean value) {
        setFlag(SUBSCRIPT, value, 20);
        if (value)
            this.flags &= ~SUPERSCRIPT;
    }

    /** 1 superscript, 2 subscript, 0 baseline. */
    int getVerticalAlign() {
        if ((this.flags & SUPERSCRIPT) != 0)
            return 1;
        return (this.flags & SUBSCRIPT) != 0 ? 2 : 0;
    }

    /** 0 none, 1 single, 2 double, 0x21 single accounting, 0x22 double accounting. */
    int getUnderline() {
        return this.underline;
    }

    boolean isUnderline() {
        return this.underline != 0;
    }

    void setUnderline(int underline) {
        this.underline = underline;
        notifyChanged(21);
    }

    void setUnderline(boolean underline) {
        setUnderline(underline ? 1 : 0);
    }

    void setUnderlineStyle(int style) {
        this.underlineStyle = style;
        if (this.underline == 0)
            this.underline = style;
        notifyChanged(21);
    }

    /** Style bits as the measurer takes them: 1 bold, 2 italic. */
    int getStyle() {
        return (isBold() ? 1 : 0) | (isItalic() ? 2 : 0);
    }

    int getCharset() {
        return this.charset & 255;
    }

    void setCharset(byte charset) {
        this.charset = charset;
        notifyChanged(15);
    }

    int getFamily() {
        return this.family;
    }

    void setFamily(int family) {
        this.family = (byte) family;
        this.pitchAndFamily = (byte) (this.pitch & 0x0F | (family & 0x0F) << 4);
        notifyChanged(14);
    }

    ColorDefinition getColor() {
        if (this.color == null)
            this.color = new ColorDefinition(true);
        return this.color;
    }

    void setColor(ColorDefinition color) {
        this.color = color;
        this.flags &= ~AUTO_COLOR;
        notifyChanged(16);
    }

    void setValue(ColorDefinition color) {
        setColor(color);
    }

    ColorDefinition getValue() {
        return getColor();
    }

    int getColorValue() {
        return getColor().getRgbValue();
    }

    boolean hasOwnColor() {
        return isPropertySet(16) && this.color != null;
    }

    void setAutoColor(boolean auto) {
        setFlag(AUTO_COLOR, auto, 16);
    }

    int getColorIndex() {
        return this.colorIndex;
    }

    void setColorIndex(int index) {
        this.colorIndex = index;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setBuiltIn(boolean value) {
        this.flags = value ? this.flags | BUILT_IN : this.flags & ~BUILT_IN;
    }

    void setLinked(boolean value) {
        this.flags = value ? this.flags | LINKED : this.flags & ~LINKED;
    }

    void setAutoSize(boolean value) {
        this.flags = value ? this.flags | AUTO_SIZE : this.flags & ~AUTO_SIZE;
    }

    void setVisible(boolean value) {
        this.flags = value ? this.flags | VISIBLE : this.flags & ~VISIBLE;
    }

    /** 0 as typed, 1 all capitals, 2 small capitals. */
    int getCapsMode() {
        return this.capsMode;
    }

    float getSpacing() {
        return this.spacing;
    }

    int getKind() {
        return this.kind;
    }

    void setAnchor(ColumnAnchor anchor) {
        this.anchor = anchor;
        ColorInfo font = anchor == null ? null : anchor.getBorder();
        if (font != null && font != this)
            inheritFrom(font, null);
    }

    void setLineFormat(ColumnAnchor anchor) {
        this.lineFormat = anchor;
    }

    boolean isTextObject() {
        return this instanceof TextObject;
    }

    void reset() {
        this.flags = 0;
        this.changed = 0;
        this.fontName = "Arial";
        this.size = 10.0d;
        this.weight = 400;
        this.underline = 0;
        this.underlineStyle = 0;
        this.capsMode = 0;
        this.spacing = 0;
        this.color = new ColorDefinition(true);
    }

    /** Takes every property of other. */
    void copyFrom(ColorInfo other, CopyContext context) {
        this.flags = other.flags;
        this.changed = other.changed;
        this.fontName = other.fontName;
        this.size = other.size;
        this.weight = other.weight;
        this.underline = other.underline;
        this.underlineStyle = other.underlineStyle;
        this.colorIndex = other.colorIndex;
        this.capsMode = other.capsMode;
        this.kind = other.kind;
        this.fontType = other.fontType;
        this.spacing = other.spacing;
        this.charset = other.charset;
        this.family = other.family;
        this.pitch = other.pitch;
        this.pitchAndFamily = other.pitchAndFamily;
        this.color = other.color;
        this.anchor = other.anchor;
    }

    /** Takes the properties of parent that this font has not set itself. */
    void inheritFrom(ColorInfo parent, CopyContext context) {
        if (parent == null)
            return;
        long own = this.changed;
        if ((own & 1L << 13) == 0)
            this.fontName = parent.fontName;
        if ((own & 1L << 12) == 0)
            this.size = parent.size;
        if ((own & 1L << 17) == 0) {
            this.weight = parent.weight;
            this.flags = this.flags & ~BOLD | parent.flags & BOLD;
        }
        if ((own & 1L << 18) == 0)
            this.flags = this.flags & ~ITALIC | parent.flags & ITALIC;
        if ((own & 1L << 19) == 0)
            this.flags = this.flags & ~STRIKEOUT | parent.flags & STRIKEOUT;
        if ((own & 1L << 20) == 0)
            this.flags = this.flags & ~(SUPERSCRIPT | SUBSCRIPT) | parent.flags & (SUPERSCRIPT | SUBSCRIPT);
        if ((own & 1L << 21) == 0) {
            this.underline = parent.underline;
            this.underlineStyle = parent.underlineStyle;
        }
        if ((own & 1L << 15) == 0)
            this.charset = parent.charset;
        if ((own & 1L << 14) == 0) {
            this.family = parent.family;
            this.pitchAndFamily = parent.pitchAndFamily;
        }
        if ((own & 1L << 16) == 0)
            this.color = parent.color;
    }

    void inherit(ColorInfo parent, CopyContext context) {
        inheritFrom(parent, context);
    }

    void setFillFrom(ColorInfo linked, CopyContext context) {
        inheritFrom(linked, context);
    }

    boolean isSameAs(ColorInfo other) {
        if (other == null)
            return false;
        if (other == this)
            return true;
        return (this.flags & (BOLD | ITALIC | STRIKEOUT | SUPERSCRIPT | SUBSCRIPT)) == (other.flags & (BOLD | ITALIC | STRIKEOUT | SUPERSCRIPT | SUBSCRIPT))
                && this.size == other.size && this.weight == other.weight && this.underline == other.underline
                && this.charset == other.charset && this.family == other.family
                && (this.fontName == null ? other.fontName == null : this.fontName.equalsIgnoreCase(other.fontName))
                && getColor().getRgbValue() == other.getColor().getRgbValue();
    }

    void finish() {
        if (this.fontName == null)
            this.fontName = "Arial";
    }

    /** Takes the properties font has set, over this font's own. */
    void apply(ColorInfo font, CopyContext context) {
        if (font == null)
            return;
        ColorInfo mine = new ColorInfo(this.workbook, this.owner, false);
        mine.copyFrom(this, context);
        copyFrom(font, context);
        inheritFrom(mine, context);
        this.changed |= mine.changed;
    }

    void merge(ColorInfo other) {
        if (other == null)
            return;
        long own = this.changed;
        ColorInfo mine = new ColorInfo(this.workbook, this.owner, false);
        mine.copyFrom(this, null);
        copyFrom(other, null);
        inheritFrom(mine, null);
        this.changed = own | other.changed;
    }

    void assign(ColorInfo other, CopyContext context) {
        copyFrom(other, context);
    }

    boolean isSuperscript() {
        return (this.flags & SUPERSCRIPT) != 0;
    }

    boolean isSubscript() {
        return (this.flags & SUBSCRIPT) != 0;
    }

    /** The style bits fonts are made with: 1 bold, 2 italic, 4 underline, 8 strikeout. */
    int getStyleFlags() {
        return getStyle() | (isUnderline() ? 4 : 0) | (isStrikeout() ? 8 : 0);
    }

    int getFlags() {
        return getStyleFlags();
    }

    String getFontFamily() {
        return this.fontName;
    }

    /** The font colour as plain RGB. */
    void setFontColor(ArgbColor color) {
        setColor(new ColorDefinition(true, 2, color.getArgb()));
    }

    /** The font colour as plain RGB, resolved against the workbook. */
    ArgbColor getFontColor() {
        return getColor().resolve(this.workbook == null ? null : this.workbook.getOwner());
    }

    /**
     * The font colour's index in the workbook palette, 32767 (automatic) when it has none;
     * nearest takes the closest entry, exact[0] tells whether the colour stands in the palette.
     */
    int findPaletteIndex(boolean nearest, boolean[] exact) {
        return getColor().resolveIndex(this.workbook, 32767, nearest, exact);
    }

    void copyFrom(ColorInfo other) {
        copyFrom(other, null);
    }

    boolean matches(ColorInfo other) {
        return isSameAs(other);
    }

    /** Which theme font the name stands for: 0 none, 1 the body (minor) font, 2 the heading (major) font. */
    void setFontType(int type) {
        this.fontType = type;
    }

    int getFontType() {
        return this.fontType;
    }

    /**
     * Sets the name and the theme font it stands for; explicit marks the name as given on this
     * font rather than taken from the theme.
     */
    void setName(String name, boolean explicit, int type) {
        this.fontName = name;
        this.fontType = type;
        if (explicit)
            notifyChanged(13);
    }

    /**
     * Replaces the font name outright (subclasses reset their other name forms with it).
     */
    public void setPlainText(String name) {
        cacheText(name);
    }

    /**
     * Takes the name as the current one without marking it as given.
     */
    void applyText(String name) {
        cacheText(name);
    }

    /**
     * The underline as a position 1 to 4 (single, double, single accounting, double accounting),
     * 0 for none.
     */
    int getPosition() {
        switch (this.underline) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 0x21:
                return 3;
            case 0x22:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * The font scheme as stored (0 none, 1 major, 2 minor), kept as the theme font the name
     * stands for (getFontType: 2 heading, 1 body).
     */
    void setScheme(int scheme) {
        setFontType(scheme == 1 ? 2 : scheme == 2 ? 1 : 0);
    }

    /** The font scheme as stored (0 none, 1 major, 2 minor): setScheme's inverse. */
    int getScheme() {
        return this.fontType == 2 ? 1 : this.fontType == 1 ? 2 : 0;
    }

    /** Strike-through, as the 0x80 bit of the stored font options. */
    void setSharedFlag(boolean strike) {
        setStrikeout(strike);
    }

    void setStrikethrough(boolean strike) {
        setStrikeout(strike);
    }

    /** The size in whole points (the stored twips divided by 20). */
    void setHeight(short points) {
        setSize(points);
    }

    boolean hasShadow() {
        return isShadow();
    }
    /**
     * Names the font; explicit marks the name as given on this font. The scheme is kept as the
     * theme font the name stands for (0 none, 1 major, 2 minor).
     */
    void setFace(String name, boolean explicit, int scheme) {
        setName(name, explicit, 0);
        setScheme(scheme);
    }

    /** Drawing text effects on the run: glow, reflection, the shadow or glow blur and the alpha. */
    boolean glow;
    boolean reflection;
    double blurRadius;
    int alphaValue;

    boolean hasGlow() {
        return this.glow;
    }

    boolean hasReflection() {
        return this.reflection;
    }

    double getBlurRadius() {
        return this.blurRadius;
    }

    int getAlphaValue() {
        return this.alphaValue;
    }

    /** Whether property n was given explicitly (the chart default font's option test: isPropertySet). */
    boolean hasOption(int property) {
        return isPropertySet(property);
    }

    /** The point size, read as the scale a chart's default font gives its texts. */
    double getScaleValue() {
        return getSize();
    }

    /** Takes every property of the given font (a chart's default font applied to a text's). */
    void applyFormat(ColorInfo other, CopyContext context) {
        if (other != null)
            copyFrom(other, context);
    }

    /** Fills what the font still lacks after taking another's settings (its name: finish). */
    void applyDefaults() {
        finish();
    }
}
