/*
 * Holds hidden and collapsed flags, an outline level and an attached value. The no-argument
 * constructor leaves them false, false, zero and null.
 */
package app.sheet;

public class OutlineState {

    private boolean hidden;
    private boolean collapsed;
    private int outlineLevel;
    private Object value;

    OutlineState() {
    }

    OutlineState(boolean hidden0, boolean collapsed0, int outlineLevel0) {
        hidden = hidden0;
        collapsed = collapsed0;
        outlineLevel = outlineLevel0;
    }

    void copyFrom(OutlineState nodeData) {
        hidden = nodeData.hidden;
        collapsed = nodeData.collapsed;
        outlineLevel = nodeData.outlineLevel;
        // The value is copied by reference, so both states then share one object.
        value = nodeData.value;
    }

    public Object getValue() {
        return value;
    }

    public int getOutlineLevel() {
        return outlineLevel;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
