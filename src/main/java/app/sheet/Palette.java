/*
 * Keeps a color table packed as ints, with red in the low byte, green in the next and blue in the
 * third, and converts between that form, ArgbColor and table indices. Exact lookups and
 * nearest-match searches scan entries 8 through 63 before 0 through 7, so a color present in both
 * ranges resolves to the higher block. setColor writes the packed form and, when colorCache
 * exists, also stores the color at index minus 8. Static helpers build the default table and map
 * special indices to fixed or empty colors.
 */
package app.sheet;

import app.util.ValueUtils;
import app.sheet.IntPairList;

class Palette {
    private ArgbColor[] colorCache;
    private IntPairList palette = defaultPalette();

    /**
     * Fills indices 0 through 63; entries 8 through 15 repeat the values of entries 0 through 7.
     */
    static IntPairList defaultPalette() {
        IntPairList table = new IntPairList();
        table.set(0, 0);
        table.set(1, 16777215);
        table.set(2, 255);
        table.set(3, 65280);
        table.set(4, 16711680);
        table.set(5, 65535);
        table.set(6, 16711935);
        table.set(7, 16776960);
        table.set(8, 0);
        table.set(9, 16777215);
        table.set(10, 255);
        table.set(11, 65280);
        table.set(12, 16711680);
        table.set(13, 65535);
        table.set(14, 16711935);
        table.set(15, 16776960);
        table.set(16, 128);
        table.set(17, 32768);
        table.set(18, 8388608);
        table.set(19, 32896);
        table.set(20, 8388736);
        table.set(21, 8421376);
        table.set(22, 12632256);
        table.set(23, 8421504);
        table.set(24, 16751001);
        table.set(25, 6697881);
        table.set(26, 13434879);
        table.set(27, 16777164);
        table.set(28, 6684774);
        table.set(29, 8421631);
        table.set(30, 13395456);
        table.set(31, 16764108);
        table.set(32, 8388608);
        table.set(33, 16711935);
        table.set(34, 65535);
        table.set(35, 16776960);
        table.set(36, 8388736);
        table.set(37, 128);
        table.set(38, 8421376);
        table.set(39, 16711680);
        table.set(40, 16763904);
        table.set(41, 16777164);
        table.set(42, 13434828);
        table.set(43, 10092543);
        table.set(44, 16764057);
        table.set(45, 13408767);
        table.set(46, 16751052);
        table.set(47, 10079487);
        table.set(48, 16737843);
        table.set(49, 13421619);
        table.set(50, 52377);
        table.set(51, 52479);
        table.set(52, 39423);
        table.set(53, 26367);
        table.set(54, 10053222);
        table.set(55, 9868950);
        table.set(56, 6697728);
        table.set(57, 6723891);
        table.set(58, 13056);
        table.set(59, 13107);
        table.set(60, 13209);
        table.set(61, 6697881);
        table.set(62, 10040115);
        table.set(63, 3355443);
        return table;
    }

    // Some indices stand for special colors rather than palette entries.
    static ArgbColor colorAt(int index, IntPairList table) {
        // Indices 64, 65, 67, 77, 78, 79, 81 and 32767 give an empty color, and 80 gives RGB 255,
        // 255, 225. Any other index reads the table and unpacks the entry with fromPacked.
        switch(index) {
            case 64:
            case 65:
            case 67:
            case 32767:
            case 77:
            case 78:
            case 79:
            case 81:
                return ArgbColor.empty();
            case 80:
                return ArgbColor.fromRgb(255, 255, 225);
            default:
                if (index > table.size()) {
                    return ArgbColor.empty();
                }

                return fromPacked((Integer) table.get(index));
        }
    }

    /**
     * Unpacks the low three bytes and ignores the top byte. For 0x123456, red is 0x56, green 0x34
     * and blue 0x12.
     */
    static ArgbColor fromPacked(int packed) {
        int red = packed & 0xFF;
        int green = (packed & 0xFF00) >> 8;
        int blue = (packed & 0xFF0000) >> 16;
        return ArgbColor.fromRgb(red, green, blue);
    }

    /**
     * Returns the first exact match, scanning 63 down to 8 and then 0 up to 7, or -1 when no entry
     * equals packed.
     */
    private int findIndex(int packed) {
        int index;
        for (index = 63; index >= 8; index--) {
            if (packed == (Integer) this.palette.get(index)) {
                return index;
            }
        }

        for (index = 0; index < 8; index++) {
            if (packed == (Integer) this.palette.get(index)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Uses the squared RGB distance to each entry, checking 8 through 63 and then 0 through 7. The
     * strict comparison keeps the earlier entry on a tie, so the upper block beats an equal color
     * in 0–7. Example: an input of red 250, green 0, blue 0 against an entry packed as 0x0000F0
     * (red 240) gives a distance of 100.
     */
    int nearestIndex(int red, int green, int blue) {
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;

        int distance;
        int greenDiff;
        for (int index = 8; index <= 63; index++) {
            int color = (Integer) this.palette.get(index);
            int redDiff = red - (color & 255);
            int blueDiff = blue - ((color & 16711680) >> 16);
            greenDiff = green - ((color & '\uff00') >> 8);
            distance = redDiff * redDiff + blueDiff * blueDiff + greenDiff * greenDiff;
            if (bestDistance > distance) {
                best = index;
                bestDistance = distance;
            }
        }

        for (int index = 0; index < 8; index++) {
            int color = (Integer) this.palette.get(index);
            int redDiff = red - (color & 255);
            int blueDiff = blue - ((color & 16711680) >> 16);
            greenDiff = green - ((color & '\uff00') >> 8);
            distance = redDiff * redDiff + blueDiff * blueDiff + greenDiff * greenDiff;
            if (bestDistance > distance) {
                best = index;
                bestDistance = distance;
            }
        }

        return best;
    }

    /**
     * Packs the three bytes read through ValueUtils in the same layout as setColor and defers to
     * findIndex, so only an exact match yields an index.
     */
    int indexOf(ArgbColor color) {
        int red = ValueUtils.getByteValue(color) & 255;
        int green = (ValueUtils.getFlagByte(color) & 255) << 8;
        int blue = (ValueUtils.getTagByte(color) & 255) << 16;
        int packed = red + green + blue;
        return this.findIndex(packed);
    }

    /**
     * An index at or past the table size gives an empty color instead of failing.
     */
    ArgbColor colorOf(int index) {
        if (index >= this.palette.size()) {
            return ArgbColor.empty();
        } else {
            int color = (Integer) this.palette.get(index);
            int red = color & 255;
            int green = (color & '\uff00') >> 8;
            int blue = (color & 16711680) >> 16;
            return ArgbColor.fromRgb(red, green, blue);
        }
    }

    void setRaw(int value, int index) {
        this.palette.set(index, value);
    }

    /**
     * colorCache is indexed from palette entry 8, so whenever the cache exists, index must be at
     * least 8.
     */
    void setColor(ArgbColor color, int index) {
        int red = ValueUtils.getByteValue(color) & 255;
        int green = (ValueUtils.getFlagByte(color) & 255) << 8;
        int blue = (ValueUtils.getTagByte(color) & 255) << 16;
        int packed = red + green + blue;
        this.setRaw(packed, index);
        if (this.colorCache != null) {
            this.colorCache[index - 8] = color;
        }

    }

    // Swaps the red and blue bytes of the stored color.
    int toBgr(int index) {
        int color = (Integer) this.palette.get(index);
        int red = color & 255;
        int blue = color & 16711680;
        int rest = color & -16711936;
        // rest keeps bits 8–15 and 24–31. For 0x123456, red 0x56 moves up to 0x560000 and blue
        // 0x120000 moves down to 0x12, giving 0x563412.
        return (int)((long)rest | (long)red << 16 | (long)blue >> 16);
    }

    IntPairList getTable() {
        return this.palette;
    }

    /**
     * Scans every entry, including 0–7 and any beyond 63, for an exact packed match.
     */
    boolean contains(ArgbColor color) {
        int red = ValueUtils.getByteValue(color) & 255;
        int green = (ValueUtils.getFlagByte(color) & 255) << 8;
        int blue = (ValueUtils.getTagByte(color) & 255) << 16;
        int packed = red + green + blue;

        for (int index = 0; index < this.palette.size(); index++) {
            if ((Integer) this.palette.get(index) == packed) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unpacks the target from packed form, then runs the same search order and tie rule as
     * nearestIndex.
     */
    int closestIndex(int packed) {
        int red = packed & 255;
        int green = (packed & '\uff00') >> 8;
        int blue = (packed & 16711680) >> 16;
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;

        int blueDiff;
        int greenDiff;
        for (int index = 8; index <= 63; index++) {
            int color = (Integer) this.palette.get(index);
            int redDiff = red - (color & 255);
            blueDiff = blue - ((color & 16711680) >> 16);
            greenDiff = green - ((color & '\uff00') >> 8);
            int distance = redDiff * redDiff + blueDiff * blueDiff + greenDiff * greenDiff;
            if (bestDistance > distance) {
                best = index;
                bestDistance = distance;
            }
        }

        for (int index = 0; index < 8; index++) {
            int color = (Integer) this.palette.get(index);
            int redDiff = red - (color & 255);
            blueDiff = blue - ((color & 16711680) >> 16);
            greenDiff = green - ((color & '\uff00') >> 8);
            int distance = redDiff * redDiff + blueDiff * blueDiff + greenDiff * greenDiff;
            if (bestDistance > distance) {
                best = index;
                bestDistance = distance;
            }
        }

        return best;
    }

    /**
     * Unlike colorOf, this goes through colorAt, so special indices such as 80 return their fixed
     * colors.
     */
    ArgbColor paletteColor(int index) {
        return colorAt(index, this.palette);
    }
}
