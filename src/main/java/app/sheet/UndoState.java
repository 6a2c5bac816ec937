package app.sheet;

/**
 * The properties of a text body (LineDocument.getBodyProperties): the insets between the shape
 * and its text, the text's anchoring, rotation, direction, wrapping and sizing. Insets and the
 * maximum size are kept in EMUs, as settings store them; the inset getters give points.
 * pendingText holds body text not yet parsed; LineDocument.loadContent parses it on first use.
 */
class UndoState {
    LineDocument owner;
    String pendingText;

    /** Text direction code: 0 horizontal. */
    int direction;

    private int leftMargin = (int) (12700.0 * 7.2 + 0.5);
    private int rightMargin = (int) (12700.0 * 7.2 + 0.5);
    private int topMargin = (int) (12700.0 * 3.6 + 0.5);
    private int bottomMargin = (int) (12700.0 * 3.6 + 0.5);
    private int maxWidth = (int) (12700.0 * 306.0 + 0.5);
    private int maxHeight = (int) (12700.0 * 306.0 + 0.5);
    private int overflow;
    private int verticalAlignment;
    private int horizontalAlign;
    private int spacingMode;
    private int rotation;
    private int defaultIndent;
    private boolean autoSize;
    private boolean wordWrap = true;
    private boolean autoMargin;
    private boolean visible = true;
    private boolean locked;
    private boolean enabled = true;

    UndoState(LineDocument owner) {
        this.owner = owner;
    }

    /**
     * Copies every property and any text still pending; the owner stays this body's own.
     */
    void copyFrom(UndoState other, CopyContext map) {
        pendingText = other.pendingText;
        direction = other.direction;
        leftMargin = other.leftMargin;
        rightMargin = other.rightMargin;
        topMargin = other.topMargin;
        bottomMargin = other.bottomMargin;
        maxWidth = other.maxWidth;
        maxHeight = other.maxHeight;
        overflow = other.overflow;
        verticalAlignment = other.verticalAlignment;
        horizontalAlign = other.horizontalAlign;
        spacingMode = other.spacingMode;
        rotation = other.rotation;
        defaultIndent = other.defaultIndent;
        autoSize = other.autoSize;
        wordWrap = other.wordWrap;
        autoMargin = other.autoMargin;
        visible = other.visible;
        locked = other.locked;
        enabled = other.enabled;
    }

    int getLeftMargin() { return leftMargin; }

    void setLeftMargin(int value) { leftMargin = value; }

    int getRightMargin() { return rightMargin; }

    void setRightMargin(int value) { rightMargin = value; }

    int getTopMargin() { return topMargin; }

    void setTopMargin(int value) { topMargin = value; }

    int getBottomMargin() { return bottomMargin; }

    void setBottomMargin(int value) { bottomMargin = value; }

    /** The left inset in points (EMUs / 12700). */
    double getLeftInset() { return leftMargin / 12700.0; }

    double getTopInset() { return topMargin / 12700.0; }

    double getRightInset() { return rightMargin / 12700.0; }

    double getBottomInset() { return bottomMargin / 12700.0; }

    int getMaxWidth() { return maxWidth; }

    int getMaxHeight() { return maxHeight; }

    int getOverflow() { return overflow; }

    int getVerticalAlignment() { return verticalAlignment; }

    int getHorizontalAlign() { return horizontalAlign; }

    int getTextDirection() { return direction; }

    int getSpacingMode() { return spacingMode; }

    int getRotation() { return rotation; }

    int getDefaultIndent() { return defaultIndent; }

    boolean isAutoSize() { return autoSize; }

    boolean isWordWrap() { return wordWrap; }

    void setWordWrap(boolean value) { wordWrap = value; }

    boolean isAutoMargin() { return autoMargin; }

    boolean isVisible() { return visible; }

    boolean isLocked() { return locked; }

    void setLocked(boolean value) { locked = value; }

    boolean isEnabled() { return enabled; }

    void setRotation(int value) { rotation = value; }

    void setAutoSize(boolean value) { autoSize = value; }
}
