package app.sheet;

/**
 * One column entry of an item's column list (record 2055) or one caption of its secondary list:
 * the first and last column it covers (last -1 for first alone), its caption and its flags.
 * RecordDecoder reads it and ClassFileWriter writes it back; EncodedTextRecord writes the caption.
 */
class ColumnRecord {
    String title;
    int first;
    int last = -1;
    private boolean hidden;
    private boolean bestFit;
    private boolean collapsed;
    private boolean styled;
    private boolean customWidth;
    private boolean phonetic;
    private boolean locked;
    private int outlineLevel;

    boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    boolean isBestFit() {
        return bestFit;
    }

    void setBestFit(boolean bestFit) {
        this.bestFit = bestFit;
    }

    boolean isCollapsed() {
        return collapsed;
    }

    void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    void setStyled(boolean styled) {
        this.styled = styled;
    }

    boolean isCustomWidth() {
        return customWidth;
    }

    void setCustomWidth(boolean customWidth) {
        this.customWidth = customWidth;
    }

    boolean isPhonetic() {
        return phonetic;
    }

    void setPhonetic(boolean phonetic) {
        this.phonetic = phonetic;
    }

    boolean isLocked() {
        return locked;
    }

    int getOutlineLevel() {
        return outlineLevel;
    }

    void setOutline(int level) {
        this.outlineLevel = level;
    }
}
