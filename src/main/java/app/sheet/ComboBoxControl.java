package app.sheet;

/**
 * Control kind 1, the combo box. Kinds 1, 2, 3, 4, 6 and 9 are all written as one cell record
 * (ControlProperties) and share its property mask (morphFlag).
 */
public class ComboBoxControl extends ObjectRecord {
    ComboBoxControl(Shape shape) {
        super(shape);
        initProperties(this);
    }

    /**
     * A new cell-record control's properties with the stored defaults: window-text fore colour,
     * window back colour and window-frame border colour (system colours).
     */
    static void initProperties(ObjectRecord control) {
        ControlProperties properties = new ControlProperties();
        properties.foreColor = 0x80000008;
        properties.backColor = 0x80000005;
        properties.borderColor = 0x80000006;
        control.properties = properties;
    }

    /**
     * The cell record's mask bit of a logical property. Property 41 (group name) is given its bit
     * in the low word; the writer moves it into the high mask word.
     */
    static int morphFlag(int n) {
        int bit;
        switch (n) {
            case 14:
                bit = 0;
                break;
            case 4:
                bit = 1;
                break;
            case 3:
                bit = 2;
                break;
            case 25:
                bit = 3;
                break;
            case 1:
                bit = 4;
                break;
            case 26:
                bit = 5;
                break;
            case 27:
                bit = 6;
                break;
            case 5:
                bit = 7;
                break;
            case 8:
                bit = 8;
                break;
            case 28:
                bit = 9;
                break;
            case 29:
                bit = 10;
                break;
            case 30:
                bit = 11;
                break;
            case 31:
                bit = 12;
                break;
            case 32:
                bit = 13;
                break;
            case 33:
                bit = 14;
                break;
            case 34:
                bit = 15;
                break;
            case 35:
                bit = 16;
                break;
            case 36:
                bit = 17;
                break;
            case 37:
                bit = 18;
                break;
            case 38:
                bit = 20;
                break;
            case 39:
                bit = 21;
                break;
            case 40:
                bit = 22;
                break;
            case 16:
                bit = 23;
                break;
            case 12:
                bit = 24;
                break;
            case 2:
                bit = 25;
                break;
            case 7:
                bit = 26;
                break;
            case 15:
                bit = 27;
                break;
            case 9:
                bit = 28;
                break;
            case 0:
                bit = 29;
                break;
            case 41:
                return ControlFormat.maskBit(41);
            default:
                return 0;
        }
        return 1 << bit;
    }

    @Override
    int computeFlag(int n) {
        return morphFlag(n);
    }

    @Override
    public int getFlagCount() {
        return 1;
    }

    @Override
    int getKind() {
        return 1;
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
