/*
 * Wraps a matrix of formula values as one array operand, answering shape questions from the row
 * count and the first row's width. Rows, columns and single entries are handed out through int
 * arrays that carry the requested index in and the available count back out, which evalWith and
 * the applyIndexes/applyBounds pair share. Values are evaluated, compared, searched and written
 * back as text row by row, passing over null rows and null entries.
 */
package app.sheet;

/**
 * An array constant made of rows of formula values. Rows and their entries may be
 * <code>null</code>.
 */
class ArrayConstant extends AbstractFormatBase {

    /**
     * Row-major matrix whose rows may differ in length or be null; the shape methods read rows[0],
     * so they need a non-null first row.
     */
    private Evaluator[][] rows;

    /**
     * Create an array argument from the given rows.
     *
     * @param rows rows as formula tokens in a matrix; entries may be null.
     */
    public ArrayConstant(Evaluator[][] rows) {
        super();
        this.rows = rows;
    }

    /**
     * Returns the requested row, or an error value once the index is past the last
     * row.
     */
    @Override
    public Evaluator applyIndexes(int[] rowIndex, CellEvaluator eval) {
        // A single row is broadcast to every index, and the count written back is 1.
        if (this.rows.length == 1) {
            rowIndex[0] = 1;
            return this;
        }
        int index = rowIndex[0];
        // The row count is written back before the range check, so the caller learns the bound
        // even when it gets an error: with 3 rows, index 3 yields naError and leaves rowIndex[0]
        // at 3.
        rowIndex[0] = this.rows.length;
        if (index >= this.rows.length) {
            return ErrorValue.naError;
        }
        Evaluator[][] args = this.rows;
        return new ShiftedTileGrid(args[index], false, 0, this.rows[index].length, 0, 1, NullValue.INSTANCE);
    }

    /**
     * Returns the requested column, or an error value once the index is past the last
     * column.
     */
    @Override
    public Evaluator applyBounds(int[] colIndex, CellEvaluator eval) {
        if (this.rows[0].length == 1) {
            colIndex[0] = 1;
            return this;
        }
        int col = colIndex[0];
        colIndex[0] = this.rows[0].length;
        if (col >= colIndex[0]) {
            return ErrorValue.naError;
        }
        Evaluator[] cols = new Evaluator[this.rows.length];
        for (int row = 0; row < this.rows.length; ++row) {
            if (this.rows[row] == null) continue;
            cols[row] = this.rows[row][col];
        }
        return new ShiftedTileGrid(cols, true, 0, cols.length, 0, 1, NullValue.INSTANCE);
    }

    @Override
    Evaluator[] getRules(int rowIndex) {
        return this.rows[rowIndex];
    }

    @Override
    int getMinLength() {
        return this.rows.length;
    }

    @Override
    int getMaxLength() {
        return this.rows[0].length;
    }

    @Override
    public boolean isEqualTo(Evaluator other) {
        // Both the kind code and the concrete class must match before any contents are compared.
        if (other.getKind() != 5 || !(other instanceof ArrayConstant)) {
            return false;
        }
        ArrayConstant array = (ArrayConstant) other;
        // A null or empty matrix equals only another null or empty one; otherwise the row counts
        // must agree and each row pair is checked with CountValue.arraysEqual.
        if (this.rows == null || this.rows.length < 1) {
            if (array.rows == null || array.rows.length <= 0) {
                return true;
            }
            return false;
        }
        if (array.rows == null || array.rows.length < 1) {
            return false;
        }
        if (this.rows.length != array.rows.length) {
            return false;
        }
        for (int row = 0; row < this.rows.length; ++row) {
            if (CountValue.arraysEqual(this.rows[row], array.rows[row])) continue;
            return false;
        }
        return true;
    }

    @Override
    public Object boxedValue() {
        // Returns the backing matrix itself, so changes made through the result show up in this
        // constant.
        return this.rows;
    }

    @Override
    public Object getValue(CellEvaluator info) {
        // Null rows and null entries stay null in the evaluated copy.
        Object[][] arr = new Object[this.rows.length][];
        for (int row = 0; row < this.rows.length; ++row) {
            Evaluator[] values = this.rows[row];
            if (values == null) continue;
            arr[row] = new Object[values.length];
            Object[] objects = arr[row];
            for (int col = 0; col < values.length; ++col) {
                if (values[col] == null) continue;
                objects[col] = values[col].getValue(info);
            }
        }
        return arr;
    }

    @Override
    public Evaluator findMatch(Evaluator value) {
        if (this.isEqualTo(value)) {
            return this;
        }
        // Otherwise entries are searched row by row, left to right, and the first non-null match
        // an entry reports is returned; null when none match.
        if (this.rows != null && this.rows.length > 0) {
            for (int row = 0; row < this.rows.length; ++row) {
                if (this.rows[row] == null || this.rows[row].length <= 0) continue;
                for (int col = 0; col < this.rows[row].length; ++col) {
                    if (this.rows[row][col] == null) continue;
                    Evaluator match = this.rows[row][col].findMatch(value);
                    if (match == null) continue;
                    return match;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void appendText(StringBuilder builder, ParseContext od) {
        if (this.rows == null || this.rows.length < 1) {
            builder.append("{}");
            return;
        }
        // Each value is followed by the column separator; the last one in a row is overwritten
        // with the row separator, and the final one with the closing brace. With ',' and ';', rows
        // {1,2} and {3} build "{1,2;", then "{1,2;3;", and finally "{1,2;3}". An empty or null row
        // adds only its row separator.
        builder.append('{');
        char columnSep = this.getQuoteChar(od);
        char rowSep = this.getSeparatorChar(od);
        for (Evaluator[] row : this.rows) {
            if (row == null || row.length == 0) {
                builder.append(rowSep);
                continue;
            }
            for (Evaluator fv : row) {
                if (fv != null) {
                    fv.appendText(builder, od);
                }
                builder.append(columnSep);
            }
            builder.setCharAt(builder.length() - 1, rowSep);
        }
        builder.setCharAt(builder.length() - 1, '}');
    }

    @Override
    public boolean isSingleColumn(CellEvaluator info) {
        return this.rows[0].length == 1;
    }

    @Override
    public boolean isSingleRow(CellEvaluator info) {
        return this.rows.length == 1;
    }

    @Override
    public boolean isSingleCell(CellEvaluator info) {
        return this.rows.length == 1 && this.rows[0].length == 1;
    }

    @Override
    public Evaluator getFirstCell(CellEvaluator info) {
        return this.rows[0][0];
    }

    @Override
    public int compare(CellEvaluator info, int operation) {
        // Returns 0 for operation 96, or when there is at most one row and the first row has at
        // most one entry; otherwise 1.
        if (operation == 96 || this.rows.length <= 1 && this.rows[0].length <= 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public CellRangeCursor toRange(CellEvaluator info, boolean arrayOp) {
        // The cursor type follows the shape: a fixed single value for 1x1, a row cursor for one
        // row, a grid cursor otherwise.
        if (this.rows.length == 1) {
            if (this.rows[0].length == 1) {
                return new FixedRangeCursor(this.rows[0][0], 5);
            }
            return new RowArrayCursor(this.rows[0]);
        }
        return new GridCursor(this.rows);
    }

    @Override
    public Evaluator evalWith(int[] array, CellEvaluator info, boolean arrayOp) {
        // array[0] carries the row index in and array[1] the column index; on return each slot
        // holds the matching count instead.
        Evaluator[] row;
        if (this.rows.length == 1) {
            array[0] = 1;
            row = this.rows[0];
        } else {
            int rowIndex = array[0];
            array[0] = this.rows.length;
            if (rowIndex >= this.rows.length) {
                // Even on a row error, the column count is taken from the first row, so both slots
                // hold counts on every return path.
                array[1] = this.rows[0].length;
                return ErrorValue.naError;
            }
            row = this.rows[rowIndex];
            if (row == null) {
                array[1] = this.rows[0].length;
                // A null row gives null rather than an error.
                return null;
            }
        }
        // A one-entry row is broadcast across all columns. For a 2x3 matrix, {1,4} becomes {2,3}
        // and yields naError, while {1,2} returns the third entry of the second row.
        if (row.length == 1) {
            array[1] = 1;
            return row[0];
        }
        int colIndex = array[1];
        array[1] = row.length;
        if (colIndex >= row.length) {
            return ErrorValue.naError;
        }
        return row[colIndex];
    }
}
