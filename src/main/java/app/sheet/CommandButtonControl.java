package app.sheet;

/**
 * Control kind 0, the command button: its properties are written as a style record.
 */
public class CommandButtonControl extends ObjectRecord {
    CommandButtonControl(Shape shape) {
        super(shape);
        this.properties = new ObjectProperties();
        this.properties.foreColor = 0x80000012;
        this.properties.backColor = 0x8000000F;
    }

    /**
     * The command button's property mask: fore colour, back colour, property bits, caption,
     * picture position, size, mouse pointer, picture, accelerator, mouse icon.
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
            case 9:
                bit = 7;
                break;
            case 0:
                bit = 8;
                break;
            case 15:
                bit = 10;
                break;
            default:
                return 0;
        }
        return 1 << bit;
    }

    @Override
    public int getFlagCount() {
        return 0;
    }

    @Override
    int getKind() {
        return 0;
    }

    String getCaption() {
        return this.properties.caption;
    }
}
