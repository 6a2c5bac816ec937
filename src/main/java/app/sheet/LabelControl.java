/*
 * Gives the label control a fresh property record with fixed default fore, back and border
 * colours, maps a property number to the flag bit it sets, and reports kind 7 and a flag count of
 * 7 to the ObjectRecord base.
 */
package app.sheet;

/**
 * Control kind 7, the label: a style record that also carries border colour, border style and
 * special effect.
 */
public class LabelControl extends ObjectRecord {
    LabelControl(Shape shape) {
        super(shape);
        this.properties = new ObjectProperties();
        this.properties.foreColor = 0x80000012;
        this.properties.backColor = 0x8000000F;
        this.properties.borderColor = 0x80000006;
    }

    /**
     * Returns a one-bit mask for property n: the thirteen numbers listed take bits 0 to 12, so 14
     * gives 1 << 2 = 4 and 0 gives 1 << 11 = 2048; any other number, such as 6 or 10, gives 0.
     */
    @Override
    int computeFlag(int n) {
        int bit;
        switch (n) {
            case 3:
                bit = 0;
                break;
            case 4:
                bit = 1;
                break;
            case 14:
                bit = 2;
                break;
            case 16:
                bit = 3;
                break;
            case 12:
                bit = 4;
                break;
            case 8:
                bit = 5;
                break;
            case 5:
                bit = 6;
                break;
            case 2:
                bit = 7;
                break;
            case 1:
                bit = 8;
                break;
            case 7:
                bit = 9;
                break;
            case 9:
                bit = 10;
                break;
            case 0:
                bit = 11;
                break;
            case 15:
                bit = 12;
                break;
            default:
                return 0;
        }
        return 1 << bit;
    }

    @Override
    public int getFlagCount() {
        return 7;
    }

    @Override
    int getKind() {
        return 7;
    }

    String getCaption() {
        return this.properties.caption;
    }
}
