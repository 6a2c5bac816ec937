/*
 * Copies each type-5 cell's index from an array formula's range into a caller-given array, one
 * slot per accept call. Any other cell type returns false, with a log line only in debug mode.
 */
package app.sheet;

import app.util.ExceptionFormatter;

class IntArrayCellFiller implements CellFilter {
    private int cellIndex = -1;
    private int[] values;

    IntArrayCellFiller(int[] values) {
        this.values = values;
    }

    @Override
    public boolean accept(CellSheet cell, int i) {
        // Advances even for rejected cells, keeping slots aligned with call order.
        ++this.cellIndex;
        if (cell.getCellType(i) != 5) {
            if (ExceptionFormatter.isDebug()) {
                StringBuilder returnSum = new StringBuilder();
                returnSum.append("Invalid cell in array formula's range: ");
                CellRefParser.appendRef(returnSum, cell.getRow(), cell.getColumnAt(i));
                ExceptionFormatter.log(ValueMath.format(returnSum));
            }

            return false;
        } else {
            this.values[this.cellIndex] = ((ByteValue) cell.getValue(i)).index;
            return true;
        }
    }
}
