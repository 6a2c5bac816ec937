/*
 * Packs mode codes into one int, two bits each. Bits 0 and 1 hold defaultValue minus 2, bits 2 and
 * 3 a default mode, and bits 4 to 27 six keyMode/modeIn pairs. packBits maps 32 to 1, 96 to 2 and
 * anything else to 0; decodeMode maps 0 to 64, 2 to 96 and the rest to 32. Indices of 6 or more
 * wrap back into the last defaultValue slots.
 */
package app.sheet;

class ModeInfo implements ModeSpec {

    private int packedModes;
    private byte width;
    private byte height;

    public ModeInfo(int defaultIn, int[] keyMode, int[] modeIn, byte width, byte height, int defaultValue ) {
        // defaultValue minus 2 fits its two bits only for defaultValue 2 through 5.
        int mode = packBits( defaultIn, 2, defaultValue - 2 );
        int offset = 4;
        for( int k = 0; k < 6; k++ ) {
            // Past the array's end, values repeat its last defaultValue elements in turn, e.g.
            // length 4, defaultValue 2: k=4 takes element 2, k=5 takes element 3.
            mode = packBits( k < keyMode.length ? keyMode[k] : keyMode[keyMode.length - (defaultValue - ( k- keyMode.length) % defaultValue )], offset, mode );
            offset += 2;
            mode = packBits( k < modeIn.length ? modeIn[k] : modeIn[modeIn.length - (defaultValue - ( k- modeIn.length) % defaultValue )], offset, mode );
            offset += 2;
        }
        packedModes = mode;
        this.width = width;
        this.height = height;
    }

    private static int packBits(int value, int shift, int output ) {
        int bits;
        switch( value ) {
            case 32:
                bits = 1;
                break;
            case 96:
                bits = 2;
                break;
            default:
                return output;
        }
        output |= bits << shift;
        return output;
    }

    private int decodeMode( int index ) {
        // The shift binds tighter than the mask, so two bits at index are isolated and then moved
        // down to 0..3.
        int bits = ( packedModes & 0x3 << index ) >> index;
        //The inverse of above
        switch( bits ) {
            case 0: return 64;
            case 2: return 96;
            default: return 32;
        }
    }

    @Override
    public int getMode() {
        return decodeMode( 2 );
    }

    @Override
    public int getModeAt(int index ) {
        // Slot k's first mode sits at bit 4k+4. Index 7 with defaultValue 2 becomes 6-(2-1%2) = 5.
        if( index >= 6 ) {
            // Recovers defaultValue from bits 0 and 1.
            int defaultValue = 2 + ( packedModes & 0x3 );
            index -= 6;
            index = 6 - ( defaultValue - index % defaultValue );
        }
        return decodeMode( index * 4 + 4 );
    }

    @Override
    public int getHeight() {
        // Reads the byte as unsigned, 0 to 255.
        return height & 0xFF & 0xFF;
    }

    @Override
    public int getSecondModeAt(int index ) {
        if( index >= 6 ) {
            int defaultValue = 2 + ( packedModes & 0x3 );
            index -= 6;
            index = 6 - ( defaultValue - index % defaultValue );
        }
        // The second mode of slot k sits at bit 4k+6.
        return decodeMode( index * 4 + 6 );
    }

    @Override
    public int getWidth() {
        return width & 0xFF & 0xFF;
    }

    @Override
    public boolean isFlipped() {
        return false;
    }
}
