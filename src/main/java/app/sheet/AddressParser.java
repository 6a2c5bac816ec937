package app.sheet;

/**
 * Reads A1-style addresses: a cell ("B3") into its 0-based row and column, a column name ("AB")
 * into its 0-based index.
 */
class AddressParser {
    static void parseCell(String address, int[] row, int[] column) {
        CellRefParser.parse(address, row, column);
    }

    static void parse(String address, int[] row, int[] column) {
        CellRefParser.parse(address, row, column);
    }

    /**
     * "A" is 0, "Z" 25, "AA" 26. Letters are read without case; anything else throws.
     */
    static int columnIndex(String name) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Invalid column name: " + name);
        }
        int column = 0;
        for (int i = 0; i < name.length(); i++) {
            char c = Character.toUpperCase(name.charAt(i));
            if (c < 'A' || c > 'Z') {
                throw new IllegalArgumentException("Invalid column name: " + name);
            }
            column = column * 26 + (c - 'A' + 1);
        }
        RangeUtil.checkColumn(column - 1);
        return column - 1;
    }

    /** Whether the image's pixels are square: the same resolution across as down. */
    static boolean isSquare(geom2.ArgbBitmap image) {
        float[] dpi = image.getMetadata();
        return dpi[0] == dpi[1];
    }
}
