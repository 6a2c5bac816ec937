package app.sheet;

/**
 * A run of a text: start and length in characters, with the font it is drawn in. format is the
 * font the run was given; style is the run's own font, made on first use from format (or from
 * the base format the run was split from).
 */
class Element {
    int start;
    int length;
    int kind;
    int index = -1;
    ColorInfo format;
    ColorInfo style;
    ColorInfo baseFormat;
    ColorInfo target;
    Workbook3 workbook;
    Object owner;

    Element(int start, int length, Workbook3 workbook, Object owner) {
        this.start = start;
        this.length = length;
        this.workbook = workbook;
        this.owner = owner;
    }

    Element(int start, int length, Workbook3 workbook) {
        this(start, length, workbook, null);
    }

    Element(int start, int length, ColorInfo baseFormat) {
        this(start, length, baseFormat == null ? null : baseFormat.workbook, null);
        this.baseFormat = baseFormat;
        this.format = baseFormat;
    }

    int getStart() {
        return this.start;
    }

    int getOffset() {
        return this.start;
    }

    int getLength() {
        return this.length;
    }

    int getKind() {
        return this.kind;
    }

    ColorInfo getFormat() {
        return this.format;
    }

    ColorInfo getColorInfo() {
        return this.format;
    }

    void setFormat(ColorInfo format) {
        this.format = format;
        this.target = format;
    }

    TextObject getTextObject() {
        return this.format instanceof TextObject ? (TextObject) this.format : null;
    }

    ColorInfo getStyleOverride() {
        return this.style;
    }

    ColorInfo getStyle() {
        if (this.style == null) {
            this.style = new ColorInfo(this.workbook, this.owner, true);
            ColorInfo base = this.format != null ? this.format : this.baseFormat;
            if (base != null)
                this.style.copyFrom(base, null);
        }
        return this.style;
    }

    void applyInfo(ColorInfo info) {
        getStyle().apply(info, null);
    }

    void assignFrom(Element other) {
        this.kind = other.kind;
        this.index = other.index;
        this.format = other.format;
        this.baseFormat = other.baseFormat;
        this.target = other.target;
        if (other.style != null)
            getStyle().assign(other.style, null);
        else
            this.style = null;
    }

    void copyFrom(Element other, CopyContext context) {
        this.start = other.start;
        this.length = other.length;
        this.kind = other.kind;
        this.format = other.format;
        this.baseFormat = other.baseFormat;
        this.target = other.target;
        if (other.style != null)
            getStyle().assign(other.style, context);
        else
            this.style = null;
    }

    /**
     * The paragraph this run stands in: the run itself when it is a paragraph (FormatState),
     * else the last paragraph before it in its LineDocument; null outside a document.
     */
    FormatState getParagraph() {
        if (this instanceof FormatState)
            return (FormatState) this;
        if (!(this.owner instanceof LineDocument))
            return null;
        LineDocument doc = (LineDocument) this.owner;
        FormatState paragraph = null;
        for (int i = 0; i < doc.getCount(); i++) {
            Element element = doc.get(i);
            if (element == this)
                break;
            if (element instanceof FormatState && element.start <= this.start)
                paragraph = (FormatState) element;
        }
        return paragraph;
    }

    /** The alignment code of the run's paragraph (7 left, 1 centre, 8 right ...), 7 without one. */
    int getAlignment() {
        FormatState paragraph = getParagraph();
        return paragraph == null ? 7 : paragraph.getVerticalAlign();
    }

    /** The bullet of the run's paragraph, or null when the paragraph has none. */
    DrawingInfo getBullet() {
        FormatState paragraph = getParagraph();
        return paragraph == null ? null : paragraph.drawing;
    }

    /** What the element is (0 a text run, 1 a paragraph, 2 a bound shape), as getKind. */
    int getType() {
        return getKind();
    }

    /** Whether the run is highlighted; null while the run does not say. */
    Boolean highlighted;
    /** The run's border spans (left, right, bottom); null where it has none. */
    Span leftBorder;
    Span rightBorder;
    Span bottomBorder;
    /** The data the run's text is linked to; null when the run is plain text. */
    Object linkData;

    /** Whether the run is highlighted; the given default when the run does not say. */
    boolean isHighlighted(boolean defaultValue) {
        return highlighted != null ? highlighted.booleanValue() : defaultValue;
    }

    Span getLeftBorder() {
        return leftBorder;
    }

    Span getRightBorder() {
        return rightBorder;
    }

    Span getBottomBorder() {
        return bottomBorder;
    }

    Object getLinkData() {
        return linkData;
    }
}
