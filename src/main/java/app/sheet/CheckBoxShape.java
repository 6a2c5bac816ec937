package app.sheet;

public class CheckBoxShape extends Shape {
    private int checkState;
    boolean enabled;

    CheckBoxShape(ElementList items) {
        super(items, 11, items);
        this.enabled = true;
        this.textBody = new LineDocument(items.getDocuments(), this);
    }

    void initializeFormat(int checkState) {
        this.checkState = checkState;
    }

    int getCheckState() {
        return this.checkState;
    }

    void copyFrom(CheckBoxShape source, CopyContext context) throws Exception {
        this.checkState = source.checkState;
        super.copyFrom(source, context);
    }

    /**
     * When formula bytes exist, the check state is refreshed from them first, so the result can
     * differ from getCheckState.
     */
    public int fetchCheckState() throws Exception {
        if (this.formulaBytes != null) {
            this.updateFromLinkedCell();
        }

        return this.checkState;
    }

    public boolean hasPendingRows() {
        return this.isSetFlag();
    }

    /**
     * Only the visible flag changes here; the enabled field is left untouched.
     */
    public void setEnabled(boolean enabled) {
        this.setVisibleFlag(enabled);
    }

    /** Sets the check box's state: 0 unchecked, 1 checked, 2 mixed. */
    void setCheckedValue(int value) {
        this.checkState = value;
    }
}
