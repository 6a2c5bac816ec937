/*
 * Builds the scroll bar control on top of ObjectRecord. The constructor installs
 * RangeControlProperties defaults, computeFlag turns property numbers into bit masks, and the
 * getters read position and limits back from those properties.
 */
package app.sheet;

/**
 * Control kind 10, the scroll bar: its range, position and steps are written as a column record
 * (RangeControlProperties).
 */
public class ScrollBarControl extends ObjectRecord {
    ScrollBarControl(Shape shape) {
        super(shape);
        RangeControlProperties properties = new RangeControlProperties();
        properties.foreColor = 0x80000012;
        properties.backColor = 0x8000000F;
        // Defaults for a new scroll bar: maximum 32767, small and large steps of 1, delay 50; min
        // and position keep RangeControlProperties' own initial values.
        properties.max = 32767;
        properties.smallChange = 1;
        properties.largeChange = 1;
        // 3 is stored as -1 (orientation chosen by size); the writer maps it back.
        properties.orientation = 3;
        properties.proportionalThumb = -1;
        properties.delay = 50;
        this.properties = properties;
    }

    @Override
    int computeFlag(int n) {
        // Turns a property number into a one-bit mask: 46 gives 1 << 9 = 512 and 15 gives 1 << 16,
        // while any number not listed gives 0, so no number maps to bit 8.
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
            case 8:
                bit = 3;
                break;
            case 5:
                bit = 4;
                break;
            case 43:
                bit = 5;
                break;
            case 44:
                bit = 6;
                break;
            case 45:
                bit = 7;
                break;
            case 46:
                bit = 9;
                break;
            case 47:
                bit = 10;
                break;
            case 48:
                bit = 11;
                break;
            case 49:
                bit = 12;
                break;
            case 50:
                bit = 13;
                break;
            case 51:
                bit = 14;
                break;
            case 52:
                bit = 15;
                break;
            case 15:
                bit = 16;
                break;
            default:
                return 0;
        }
        return 1 << bit;
    }

    @Override
    public int getFlagCount() {
        return 10;
    }

    @Override
    int getKind() {
        return 10;
    }

    RangeControlProperties getProperties() {
        // The cast holds because the constructor stores a RangeControlProperties; position,
        // maximum and minimum below all read through it.
        return (RangeControlProperties) this.properties;
    }

    int getPosition() {
        return getProperties().position;
    }

    int getMaximum() {
        return getProperties().max;
    }

    int getMinimum() {
        return getProperties().min;
    }
}
