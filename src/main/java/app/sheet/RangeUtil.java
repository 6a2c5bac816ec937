package app.sheet;

import java.util.Comparator;

/**
 * Range checks for sheet coordinates (rows 0..1048575, columns 0..16383), the order of cell
 * areas, and default sheet names.
 */
class RangeUtil {
    static final int MAX_ROW = 1048575;
    static final int MAX_COLUMN = 16383;

    private static final Comparator AREA_ORDER = new Comparator() {
        // Row first, then column.
        public int compare(Object a, Object b) {
            CellState left = (CellState) a;
            CellState right = (CellState) b;
            if (left.getRow() != right.getRow()) {
                return left.getRow() < right.getRow() ? -1 : 1;
            }
            return left.getColumn() < right.getColumn() ? -1 : (left.getColumn() == right.getColumn() ? 0 : 1);
        }
    };

    static void checkRow(int row) {
        if (row < 0 || row > MAX_ROW) {
            throw new IllegalArgumentException("Invalid row index: " + row);
        }
    }

    static void checkColumn(int column) {
        if (column < 0 || column > MAX_COLUMN) {
            throw new IllegalArgumentException("Invalid column index: " + column);
        }
    }

    static void checkCell(int row, int column) {
        checkRow(row);
        checkColumn(column);
    }

    static void validate(int row, int column) {
        checkCell(row, column);
    }

    /**
     * Both corners must lie on the sheet and the first may not come after the last.
     */
    static void checkArea(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        checkCell(firstRow, firstColumn);
        checkCell(lastRow, lastColumn);
        if (firstRow > lastRow || firstColumn > lastColumn) {
            throw new IllegalArgumentException("Invalid cell area: first cell after last cell");
        }
    }

    // Zoom in percent, as Excel allows it.
    static void checkZoom(int zoom) {
        if (zoom < 10 || zoom > 400) {
            throw new IllegalArgumentException("Zoom must be between 10 and 400: " + zoom);
        }
    }

    static Comparator comparator() {
        return AREA_ORDER;
    }

    /**
     * True for a single cell reference such as "B3" or "$B$3".
     */
    static boolean isCellRef(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        String plain = text.replace("$", "");
        int[] position = CellRefParser.parseRange(plain.toCharArray(), 0, plain.length() - 1, false, MAX_ROW, MAX_COLUMN);
        return position != null && position[0] >= 0 && position[1] >= 0;
    }

    /**
     * "SheetN" with the smallest N above the sheet count that no sheet of the workbook uses,
     * compared without case as Excel does.
     */
    static String nextSheetName(Workbook3 sheets) {
        int number = sheets.getCount() + 1;
        while (true) {
            String name = "Sheet" + number;
            boolean used = false;
            for (int i = 0; i < sheets.getCount() && !used; i++) {
                used = name.equalsIgnoreCase(sheets.get(i).getName());
            }
            if (!used) {
                return name;
            }
            number++;
        }
    }

    /**
     * Sniffs the head of a text source that carries no binary signature: 1 for an XML spreadsheet,
     * 2 for an HTML page, 3 for a MIME (web archive) page, 0 for anything else. The source is left
     * where it was.
     */
    static int detectVersion(ReadSource source, DataInput input, long signature) throws Exception {
        long start = source.position();
        byte[] head = new byte[4096];
        int n = input.read(head, 0, head.length);
        source.setPosition(start);
        if (n <= 0) {
            return 0;
        }
        String text = new String(head, 0, n, "ISO-8859-1").toLowerCase();
        if (text.indexOf("mime-version") >= 0 || text.indexOf("multipart/related") >= 0) {
            return 3;
        }
        // Markup starts with a tag, after any byte order mark and white space; text that does not
        // (a CSV file holding "<table" in a cell) is left to the file name.
        String lead = text.startsWith("\u00ef\u00bb\u00bf") ? text.substring(3).trim() : text.trim();
        if (!lead.startsWith("<")) {
            return 0;
        }
        if (text.indexOf("urn:schemas-microsoft-com:office:spreadsheet") >= 0
                || (text.indexOf("<?xml") >= 0 && text.indexOf("<workbook") >= 0)) {
            return 1;
        }
        if (text.indexOf("<html") >= 0 || text.indexOf("<!doctype html") >= 0 || text.indexOf("<table") >= 0) {
            return 2;
        }
        return 0;
    }
}
