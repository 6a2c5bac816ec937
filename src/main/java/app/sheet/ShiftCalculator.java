package app.sheet;

/**
 * Converts between cell positions (a row or column index plus a pixel offset into it) and pixel
 * distances on the sheet of a shape. Column indexes run to 16383, row indexes to 1048575.
 */
class ShiftCalculator {

    private static double columnWidth(Shape shape, int column) {
        return shape.getSheet().getCells().getColumnWidthPixel(column);
    }

    private static double rowHeight(Shape shape, int row) {
        return shape.getSheet().getCells().getRowHeightPixel(row);
    }

    /**
     * Pixels from column c1 plus o1 to column c2 plus o2; negative when the second lies first.
     */
    static double getColumnDistance(Shape shape, int c1, double o1, int c2, double o2) {
        double distance = o2 - o1;
        for (int c = c1; c < c2; c++) {
            distance += columnWidth(shape, c);
        }
        for (int c = c2; c < c1; c++) {
            distance -= columnWidth(shape, c);
        }
        return distance;
    }

    static double getRowDistance(Shape shape, int r1, double o1, int r2, double o2) {
        double distance = o2 - o1;
        for (int r = r1; r < r2; r++) {
            distance += rowHeight(shape, r);
        }
        for (int r = r2; r < r1; r++) {
            distance -= rowHeight(shape, r);
        }
        return distance;
    }

    static int getWidthBetweenColumns(Shape shape, int c1, int o1, int c2, int o2) {
        return (int)Math.floor(getColumnDistance(shape, c1, o1, c2, o2) + 0.5D);
    }

    static int getHeightBetweenRows(Shape shape, int r1, int o1, int r2, int o2) {
        return (int)Math.floor(getRowDistance(shape, r1, o1, r2, o2) + 0.5D);
    }

    static int computeColumnShift(Shape shape, int c1, int o1, int c2, int o2) {
        return getWidthBetweenColumns(shape, c1, o1, c2, o2);
    }

    static int computeRowShift(Shape shape, int r1, int o1, int r2, int o2) {
        return getHeightBetweenRows(shape, r1, o1, r2, o2);
    }

    // Pixels from the sheet origin to the column and offset.
    static int getColumnPixel(Shape shape, int column, double offset) {
        return (int)(getColumnDistance(shape, 0, 0.0D, column, offset) + 0.5D);
    }

    static int getRowPixel(Shape shape, int row, double offset) {
        return (int)(getRowDistance(shape, 0, 0.0D, row, offset) + 0.5D);
    }

    /**
     * Moves from column and offset by pixels (either way) and gives {column, offset} of the
     * point reached. It stops at column 0 and at 16383.
     */
    static double[] advanceColumns(Shape shape, int column, double offset, double pixels) {
        double position = offset + pixels;
        while (position < 0.0D && column > 0) {
            column--;
            position += columnWidth(shape, column);
        }
        // Hidden (zero-width) columns are passed over.
        while (column < 16383) {
            double width = columnWidth(shape, column);
            if (position < width) {
                break;
            }
            position -= width;
            column++;
        }
        return new double[]{column, Math.max(position, 0.0D)};
    }

    static double[] advanceRows(Shape shape, int row, double offset, double pixels) {
        double position = offset + pixels;
        while (position < 0.0D && row > 0) {
            row--;
            position += rowHeight(shape, row);
        }
        // Hidden (zero-height) rows are passed over.
        while (row < 1048575) {
            double height = rowHeight(shape, row);
            if (position < height) {
                break;
            }
            position -= height;
            row++;
        }
        return new double[]{row, Math.max(position, 0.0D)};
    }

    static int[] advanceColumnsInt(Shape shape, int column, int offset, int pixels) {
        double[] position = advanceColumns(shape, column, offset, pixels);
        return new int[]{(int)position[0], (int)(position[1] + 0.5D)};
    }

    static int[] advanceRowsInt(Shape shape, int row, int offset, int pixels) {
        double[] position = advanceRows(shape, row, offset, pixels);
        return new int[]{(int)position[0], (int)(position[1] + 0.5D)};
    }

    /**
     * A record offset (1/1024 of the column width) as pixels into the column.
     */
    static double toColumnOffset(Shape shape, int column, int offset) {
        return columnWidth(shape, column) * offset / 1024.0D;
    }

    /**
     * A record offset (1/256 of the row height) as pixels into the row.
     */
    static double toRowOffset(Shape shape, int row, int offset) {
        return rowHeight(shape, row) * offset / 256.0D;
    }
}
