/*
 * Static helpers for cell storage on a worksheet. Two scans walk cells in a column range and
 * release string references or remove formula store entries. They stop early once both the sheet's
 * reference store and formula store are empty, then return a count from the row or row group. The
 * remaining helpers write a typed value into a cell's content, or into its formula record when the
 * cell holds a formula.
 */
package app.sheet;

class CellUtil {
    /**
     * Type 4 cells carry an Option reference taken from the recalc store, and type 5 cells carry a
     * ByteValue whose index keys the formula store. Each visited cell of those types gives its
     * entry back. The result is always row.countInRange for the same columns, except 0 when the
     * row yields no iterator.
     */
    public static int findEmptyRow(Worksheet sheet, CellSheet row, int minCol, int maxCol) {
        RangeListener styles = sheet.getSheetOptions().recalcEngine;
        ItemStore formulas = sheet.formulaStore;
        boolean stylesEmpty = styles.count() < 1;
        boolean formulasEmpty = formulas.count < 1;
        // When both stores are already empty there is nothing to release, so the scan is skipped.
        if (stylesEmpty && formulasEmpty) {
            return row.countInRange(minCol, maxCol);
        } else {
            IntIterator it = row.cellIterator(minCol, maxCol, false);
            if (it == null) {
                return 0;
            } else {
                while (true) {
                    int idx = it.nextIndex();
                    if (idx < 0) {
                        return row.countInRange(minCol, maxCol);
                    }

                    switch (row.getCellType(idx)) {
                        case 4:
                            styles.release((Option) row.getCellRef(idx));
                            // Emptiness is rechecked after each release so the scan can stop as
                            // soon as neither store holds anything.
                            stylesEmpty = styles.count() < 1;
                            if (stylesEmpty && formulasEmpty) {
                                return row.countInRange(minCol, maxCol);
                            }
                            break;
                        case 5:
                            formulas.remove(((ByteValue) row.getCellRef(idx)).index);
                            formulasEmpty = formulas.count < 1;
                            if (formulasEmpty && stylesEmpty) {
                                return row.countInRange(minCol, maxCol);
                            }
                    }
                }
            }
        }
    }

    /**
     * Does the same as findEmptyRow, but across the rows that the group's lookupRange yields for
     * the column range. Every cell of each visited row is scanned, not just the given columns.
     * Rows with no cells are skipped without building an iterator.
     */
    public static int findEmptyRowInBook(Worksheet sheet, AbstractTableGroup style, int minCol, int maxCol) {
        RangeListener styles = sheet.getSheetOptions().recalcEngine;
        ItemStore formulas = sheet.formulaStore;
        boolean stylesEmpty = styles.count() < 1;
        boolean formulasEmpty = formulas.count < 1;
        if (stylesEmpty && formulasEmpty) {
            return style.rangeStart(minCol, maxCol);
        } else {
            IntIterator globalRows = style.lookupRange(minCol, maxCol, false);
            if (globalRows == null) {
                return 0;
            } else {
                while (true) {
                    int rowIndex = globalRows.nextIndex();
                    if (rowIndex < 0) {
                        return style.rangeStart(minCol, maxCol);
                    }

                    // Here the iterator yields row indexes into the group, and each row's own
                    // cells are then walked with allCells.
                    CellSheet row = style.getRow(rowIndex);
                    if (row.cellCount() > 0) {
                        IntIterator cols = row.allCells();
                        while (true) {
                            int colIndex = cols.nextIndex();
                            if (colIndex < 0) {
                                break;
                            }

                            switch (row.getCellType(colIndex)) {
                                case 4:
                                    styles.release((Option) row.getCellRef(colIndex));
                                    stylesEmpty = styles.count() < 1;
                                    if (stylesEmpty && formulasEmpty) {
                                        return style.rangeStart(minCol, maxCol);
                                    }
                                    break;
                                case 5:
                                    formulas.remove(((ByteValue) row.getCellRef(colIndex)).index);
                                    formulasEmpty = formulas.count < 1;
                                    if (formulasEmpty && stylesEmpty) {
                                        return style.rangeStart(minCol, maxCol);
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Always throws CellShiftException with code 10, naming the cell reference in the message;
     * callers invoke it after detecting an over-long string.
     */
    public static void throwIfTooLong(String foccellref) {
        throw new CellShiftException(10, "You want to put a string longer than 32K to Cell " + foccellref + ". MS Excel only allows to put a string shorter than 32K to a Cell.");
    }

    /**
     * If the content already holds a formula (type 5), the new type and value go into the formula
     * record, so the formula itself is kept. Otherwise they replace the content's type and value
     * directly.
     */
    public static void setValue(CellValue content, int type, Object value) {
        if (content.type == 5) {
            ByteValue formula = (ByteValue) content.value;
            formula.type = (byte) type;
            formula.value = value;
        } else {
            content.type = type;
            content.value = value;
        }
    }

    /**
     * Formula cells get the raw string in their record. Plain cells store the object returned by
     * styles.acquire rather than the string itself, which is what findEmptyRow later releases for
     * type 4 cells.
     */
    public static void setStringValue(CellValue content, String value, RangeListener styles) {
        if (content.type == 5) {
            ByteValue formula = (ByteValue) content.value;
            formula.type = 4;
            formula.value = value;
        } else {
            content.type = 4;
            content.value = styles.acquire(value);
        }
    }
}
