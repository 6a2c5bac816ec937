package app.sheet;

/**
 * Control kind 9, the toggle button. Written as a cell record; its mask is the one ComboBoxControl.morphFlag gives.
 */
public class ToggleButtonControl extends ObjectRecord {
    ToggleButtonControl(Shape shape) {
        super(shape);
        ComboBoxControl.initProperties(this);
    }

    @Override
    int computeFlag(int n) {
        return ComboBoxControl.morphFlag(n);
    }

    @Override
    public int getFlagCount() {
        return 9;
    }

    @Override
    int getKind() {
        return 9;
    }

    ControlProperties getProperties() {
        return (ControlProperties) this.properties;
    }

    String getCaption() {
        return getProperties().caption;
    }

    int getBackground() {
        return getProperties().backColor;
    }

    /**
     * The control's font.
     */
    ColorInfo getTextStyle() {
        return getColorInfo();
    }

    /**
     * The stored value as a check state: "1" checked, "2" mixed, anything else (or none) 0.
     */
    int getCheckState() {
        String value = getProperties().value;
        if ("1".equals(value)) {
            return 1;
        }
        if ("2".equals(value)) {
            return 2;
        }
        return 0;
    }

    /**
     * Stores the check state as the control's value and marks the value property set.
     */
    void setValue(int state) {
        getProperties().value = String.valueOf(state);
        setFlag(40, true);
    }
}
