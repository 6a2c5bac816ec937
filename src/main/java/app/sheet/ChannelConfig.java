/*
 * Holds a ObjectRecord's drawing parameters in a DrawParams and reads three of its fields back as
 * rate, burst and limit. The constructor installs a fresh DrawParams before anything reads it, and
 * seeds rowStart with 100, so getRate returns 100 until another caller changes that field.
 * computeFlag turns a listed code into a one-bit mask.
 */
package app.sheet;

public class ChannelConfig extends ObjectRecord {
    ChannelConfig(Shape shape) {
        super(shape);
        this.params = new DrawParams();
        // Runs after params is assigned on the previous line, since getConfig casts that object.
        getConfig().rowStart = 100;
    }

    @Override
    int computeFlag(int i) {
        // Each listed code picks a bit position and the method returns just that bit, e.g. 5 gives
        // 1 << 14 = 16384 and 3 gives 1 << 0 = 1; any other code returns 0, so no bit is set.
        int i2;
        switch (i) {
            case 3:
                i2 = 0;
                break;
            case 4:
                i2 = 1;
                break;
            case 5:
                i2 = 14;
                break;
            case 8:
                i2 = 3;
                break;
            case 14:
                i2 = 2;
                break;
            case 15:
                i2 = 13;
                break;
            case 43:
                i2 = 5;
                break;
            case 44:
                i2 = 6;
                break;
            case 45:
                i2 = 7;
                break;
            case 46:
                i2 = 8;
                break;
            case 47:
                i2 = 9;
                break;
            case 48:
                i2 = 10;
                break;
            case 50:
                i2 = 11;
                break;
            case 52:
                i2 = 12;
                break;
            default:
                return 0;
        }
        return 1 << i2;
    }

    @Override
    public int getKind() {
        return 5;
    }

    // As in the other kinds (DataBlob, FormatCodeTable), the same number as getKind.
    @Override
    public int getFlagCount() {
        return 5;
    }

    /**
     * The cast holds because the constructor stores a DrawParams; if params is later replaced with
     * another type, this throws ClassCastException.
     */
    DrawParams getConfig() {
        return (DrawParams) this.params;
    }

    public int getRate() {
        return getConfig().rowStart;
    }

    public int getBurst() {
        return getConfig().colStart;
    }

    public int getLimit() {
        return getConfig().rowEnd;
    }

}
