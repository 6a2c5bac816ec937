package app.sheet;

/**
 * The text settings a shape keeps beside its drawing: the text value (or, starting with '\0',
 * a reference), the link it is bound to, label, number format, tooltip, alignment and whether
 * the settings are locked.
 */
class TextProperties {
    String value;
    String link;
    String label;
    String format;
    String tooltip;
    int alignment;
    boolean locked;

    /**
     * On cloning, Shape.copyFrom has taken the text fields over before this runs; a plain copy
     * takes them here. Alignment and the lock are copied either way.
     */
    void copyFrom(TextProperties source, CopyContext cs, boolean sameWorkbook) {
        if (!cs.isCloning()) {
            this.value = source.value;
            this.link = source.link;
            this.label = source.label;
            this.format = source.format;
            this.tooltip = source.tooltip;
        }

        this.alignment = source.alignment;
        this.locked = source.locked;
    }
}
