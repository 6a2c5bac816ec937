package app.sheet;

/**
 * Control kind 4, the text box. Written as a cell record; its mask is the one ComboBoxControl.morphFlag gives.
 */
public class TextBoxControl extends ObjectRecord {
    TextBoxControl(Shape shape) {
        super(shape);
        ComboBoxControl.initProperties(this);
    }

    @Override
    int computeFlag(int n) {
        return ComboBoxControl.morphFlag(n);
    }

    @Override
    public int getFlagCount() {
        return 4;
    }

    @Override
    int getKind() {
        return 4;
    }

    ControlProperties getProperties() {
        return (ControlProperties) this.properties;
    }

    /**
     * The text the box shows: its stored value (a text box has no caption of its own).
     */
    String getCaption() {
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
