/*
 * Holds one chart value together with its parent, label, value type and enabled, hidden and dirty
 * flags, all read and written through FormulaResult. A new value starts as type 6 with an empty
 * label, enabled, and neither dirty nor hidden. It gets its own ItemListAdapter, built around it,
 * as its style. isError combines the type and the formatted value to spot #N/A.
 */
package app.sheet;

class FormulaValue implements FormulaResult {
    private FormulaValue parent;
    private ItemListAdapter style;
    private int valueType;
    private boolean dirty;
    private boolean hidden;
    private boolean enabled;
    private String label;
    private Object value;

    FormulaValue(FormulaValue parent, Object value) {
        this.valueType = 6;
        this.parent = parent;
        this.value = value;
        this.style = new ItemListAdapter(this);
        this.enabled = true;
        this.label = "";
        this.setDirty(false);
        this.setHidden(false);
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public ChartValueList getStyle() {
        return this.style;
    }

    @Override
    public FormulaResult getParent() {
        return this.parent;
    }

    @Override
    public boolean isDirty() {
        return this.dirty;
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    boolean isError() {
        // Example: type 2 with a value that formats as #N/A is an error; the same value under type
        // 6, or a null value, is not.
        return this.getValueType() == 2 && this.getValue() != null && "#N/A".equals(ValueMath.format(this.getValue()));
    }

    /** The number format of a category cell (its label) and whether it is linked to the source. */
    String getFormatCode() {
        return this.getLabel();
    }

    /**
     * Shares the enabled field, so setEnabled changes this result too.
     */
    boolean getFormatFlag() {
        return this.isEnabled();
    }
}
