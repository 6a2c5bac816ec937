package app.sheet;

/**
 * Checks the anchor a new shape or picture is placed with, before anything is created: the anchor
 * type must be 0 (absolute), 1 (one cell) or 2 (two cells), and a cell anchor's row must lie on
 * the sheet (0 to 1048575).
 */
final class AnchorCheck {
    private AnchorCheck() {
    }

    static void check(int anchorType, int row) {
        if (anchorType < 0 || anchorType > 2) {
            throw new CellShiftException(6, "Invalid anchor type: " + anchorType);
        }
        if (anchorType != 0 && (row < 0 || row > 1048575)) {
            throw new CellShiftException(6, "Row index out of range: " + row);
        }
    }
}
