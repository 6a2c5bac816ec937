package docx.render;

/**
 * Helpers for 16.16 and 26.6 fixed-point math.
 */
public class FixedPointMath {
    /**
     * Rounds the coordinate up to the next multiple of 64.
     * 
     * @param coord the coordinate
     * @return the rounded-up coordinate
     */
    public static int alignUp(int coord) {
        // For example, 65 becomes 128 and 64 stays 64.
        return (coord + 63) & ~63;
    }
    
    /**
     * Rounds the coordinate down to the next lower multiple of 64.
     * 
     * @param coord the coordinate
     * @return the rounded-down coordinate
     */
    public static int alignDown(int coord) {
        // For example, 65 becomes 64. Negative values round toward minus infinity, so -1 becomes
        // -64.
        return coord & ~63;
    }
    
    /**
     * Rounds a 26.6 fixed value to the nearest integer.
     * 
     * @param coord the coordinate
     * @return the rounded value
     */
    public static int roundTo64(int coord) {
        // Halves round up. 95 becomes 64 and 96 becomes 128.
        return (coord + 32) & ~63;
    }
    
    /**
     * Performs a 16.16 fixed-point multiply and returns the rounded result.
     * 
     * @param a the first factor
     * @param b the second factor
     * @return the product
     */
    public static int fixedMultiply(int a, int b) {
        // Magnitudes are multiplied and the sign is reapplied afterwards, so rounding is symmetric
        // around zero.
        boolean positive = true;
        if (a < 0) {
            a = -a;
            positive = !positive;
        }
        
        if (b < 0) {
            b = -b;
            positive = !positive;
        }
        
        // round to nearest before dropping the 16 fraction bits
        long product = ((long) (a) * (long) (b) + 0x8000L) >> 16;
        if (!positive) {
            return (int) -product;
        } else {
            return (int) product;
        }
    }
    
    /**
     * Performs a 16.16 fixed-point divide and returns the result.
     * 
     * @param a the dividend
     * @param b the divisor
     * @return the quotient
     */
    public static int fixedDivide(int a, int b) {
        boolean positive = true;
        if (a < 0) {
            a = -a;
            positive = !positive;
        }
        
        if (b < 0) {
            b = -b;
            positive = !positive;
        }
        
        long quotient;
        
        // divide in 64 bits, rounding to nearest
        if (b == 0) {
            // division by zero yields the largest positive value
            quotient = 0x7fffffffL;
        } else {
            // Shifting in 64 bits keeps the fraction bits. For example, 1.0 divided by 3.0 is
            // (65536 << 16 plus 98304) divided by 196608, which gives 21845 (0x5555).
            quotient = (((long) (a) << 16) + (b >> 1)) / b;
        }
        
        // preserve the sign result
        if (!positive) {
            // Only the low 32 bits of the quotient are kept before the sign is applied.
            return (int) -(quotient & 0xFFFFFFFFL);
        }
        
        return (int) (quotient & 0xFFFFFFFFL);
    }
}
