package app.sheet;

/**
 * Control kind 3, the list box. Written as a cell record; its mask is the one ComboBoxControl.morphFlag gives.
 */
public class ListBoxControl extends ObjectRecord {
    ListBoxControl(Shape shape) {
        super(shape);
        ComboBoxControl.initProperties(this);
    }

    @Override
    int computeFlag(int n) {
        return ComboBoxControl.morphFlag(n);
    }

    @Override
    public int getFlagCount() {
        return 3;
    }

    @Override
    int getKind() {
        return 3;
    }

    ControlProperties getProperties() {
        return (ControlProperties) this.properties;
    }

    /**
     * The selected item's text, or null when none is stored.
     */
    String getSelectedValue() {
        return getProperties().value;
    }

    /**
     * Stores the text as the control's value and marks the value property set.
     */
    void setText(String text) {
        getProperties().value = text;
        setFlag(40, text != null);
    }
}
