package app.sheet;

/**
 * The spreadsheet paper size codes with their portrait width and height in inches.
 */
class PaperSizes {
    private static final double MM = 1.0d / 25.4d;
    // code, width, height (inches)
    private static final double[][] SIZES = {
        {1, 8.5, 11}, {2, 8.5, 11}, {3, 11, 17}, {4, 17, 11}, {5, 8.5, 14}, {6, 5.5, 8.5},
        {7, 7.25, 10.5}, {8, 297 * MM, 420 * MM}, {9, 210 * MM, 297 * MM}, {10, 210 * MM, 297 * MM},
        {11, 148 * MM, 210 * MM}, {12, 250 * MM, 353 * MM}, {13, 182 * MM, 257 * MM}, {14, 8.5, 13},
        {15, 215 * MM, 275 * MM}, {16, 10, 14}, {17, 11, 17}, {18, 8.5, 11}, {19, 3.875, 8.875},
        {20, 4.125, 9.5}, {21, 4.5, 10.375}, {22, 4.75, 11}, {23, 5, 11.5}, {24, 17, 22},
        {25, 22, 34}, {26, 34, 44}, {27, 110 * MM, 220 * MM}, {28, 162 * MM, 229 * MM},
        {29, 324 * MM, 458 * MM}, {30, 229 * MM, 324 * MM}, {31, 114 * MM, 162 * MM},
        {32, 114 * MM, 229 * MM}, {33, 250 * MM, 353 * MM}, {34, 176 * MM, 250 * MM},
        {35, 176 * MM, 125 * MM}, {36, 110 * MM, 230 * MM}, {37, 3.875, 7.5}, {38, 3.625, 6.5},
        {39, 14.875, 11}, {40, 8.5, 12}, {41, 8.5, 13}, {66, 420 * MM, 594 * MM},
        {70, 105 * MM, 148 * MM}
    };

    /** {width, height} in inches for the code, or null for a code not in the table. */
    static double[] inches(int code) {
        for (double[] size : SIZES) {
            if ((int) size[0] == code)
                return new double[]{size[1], size[2]};
        }
        return null;
    }

    /** The code whose size matches width by height (either way round) to 0.01 in; 9 (A4) if none. */
    static int fromDimensions(double width, double height) {
        for (double[] size : SIZES) {
            if (Math.abs(size[1] - width) < 0.01 && Math.abs(size[2] - height) < 0.01
                    || Math.abs(size[2] - width) < 0.01 && Math.abs(size[1] - height) < 0.01)
                return (int) size[0];
        }
        return 9;
    }
}
