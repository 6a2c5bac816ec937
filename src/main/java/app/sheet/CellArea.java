/*
 * Represents a rectangular block of cells by zero-based, inclusive first and last row and column,
 * and converts it to and from A1-style text. Parsing goes through CellRefParser.parseRange with
 * limits of 1048575 rows and 16383 columns. A -1 in a parsed row or column is widened to that
 * whole span. Formatting picks a single-cell, whole-column, whole-row or general range form. The
 * other methods test containment, overlap and shape, count rows and columns, and order areas by
 * their top-left corner. The fields are public and mutable, so copy or assign before changing an
 * area that another holder still uses.
 */
package app.sheet;

public final class CellArea implements Comparable
{
    /**
     * Built with firstRow 1, firstColumn 1, lastRow 0 and lastColumn 0, so its last row comes
     * before its first and isInverted reports true for it.
     */
    static CellArea DEFAULT_AREA = create(1, 1, 0, 0);

    public int firstRow;
    public int lastRow;
    public int firstColumn;
    public int lastColumn;

    /**
     * Null or empty text gives null. On a parse failure the result depends on returnKind: false
     * gives null, true gives a fresh all-zero area. That area is a different object from the one
     * returned on success, although a parsed top-left cell can hold the same values.
     */
    static Object parseArea(String text, boolean returnKind)
    {
        if (text == null || "".equals(text)) {
            return null;
        }
        char[] letters = text.toCharArray();
        CellArea valid = new CellArea();
        CellArea invalid = null;
        if (returnKind) {
            invalid = new CellArea();
        }

        int index = text.indexOf(':');
        int[] arearange;
        // Without a colon, the whole text is parsed as one reference and both corners get its row
        // and column.
        if (index == -1) {

            arearange = CellRefParser.parseRange(letters, 0, letters.length - 1, false, 1048575, 16383);
            if (arearange == null) {
                return invalid;
            }
            valid.firstColumn = valid.lastColumn = arearange[1];
            valid.firstRow = valid.lastRow = arearange[0];
        } else {
            // Each side of the colon is parsed on its own, and the two sides fill the first and
            // last corners in turn; a failure on either side ends the parse.
            arearange = CellRefParser.parseRange(letters, 0, index - 1, true, 1048575, 16383);
            if (arearange == null) {
                return invalid;
            }
            valid.firstRow = arearange[0];
            valid.firstColumn = arearange[1];
            arearange = CellRefParser.parseRange(letters, index + 1, letters.length - 1, true, 1048575, 16383);
            if (arearange == null) {
                return invalid;
            }
            valid.lastRow = arearange[0];
            valid.lastColumn = arearange[1];
            // A -1 column on both sides is widened to columns 0 through 16383, a full-width span.
            // A -1 on only one side fails the parse.
            if (valid.firstColumn == -1) {
                if (valid.lastColumn != -1) {
                    return invalid;
                }
                valid.lastColumn = 16383;
                valid.firstColumn = 0;
            } else if (valid.lastColumn == -1) {
                return invalid;
            }
            // Rows follow the same rule as columns: -1 on both sides becomes rows 0 through
            // 1048575, and -1 on one side alone fails.
            if (valid.firstRow == -1) {
                if (valid.lastRow != -1) {
                    return invalid;
                }
                valid.lastRow = 1048575;
                valid.firstRow = 0;
            } else if (valid.lastRow == -1) {
                return invalid;
            }
            // Corners are normalised so first never exceeds last. For example, a parsed first
            // column 5 and last column 2 become 2 and 5. The variable index is reused as the swap
            // temporary.
            if (valid.firstColumn > valid.lastColumn) {
                index = valid.firstColumn;
                valid.firstColumn = valid.lastColumn;
                valid.lastColumn = index;
            }
            if (valid.firstRow > valid.lastRow) {
                index = valid.firstRow;
                valid.firstRow = valid.lastRow;
                valid.lastRow = index;
            }
        }
        return valid;
    }

    /**
     * Splits on ':' and passes one or two pieces to parseParts; any pieces after the second are
     * ignored.
     */
    static CellArea parse(String text)
    {

        String[] issbarea = StringCodec.split(text, ':');
        CellArea area;
        if(issbarea.length > 1)
        {
            area = parseParts(issbarea[0], issbarea[1]);
        } else
        {
            area = parseParts(issbarea[0], null);
        }
        return area;
    }

    /**
     * The arguments come as row, column, row, column, which is not the order the fields are
     * declared in.
     */
    public static CellArea create(int firstRow, int firstColumn, int lastRow, int lastColumn)
    {
        CellArea ret = new CellArea();
        ret.firstRow = firstRow;
        ret.lastRow = lastRow;
        ret.firstColumn = firstColumn;
        ret.lastColumn = lastColumn;
        return ret;
    }

    /**
     * Unlike parseArea, this never swaps corners and never reports failure. An unparsable first
     * part leaves the first row and column at 0. An unparsable second part returns the area with
     * lastRow and lastColumn still 0.
     */
    public static CellArea parseParts(String text1, String text2)
    {
        String result = StringCodec.replace(text1, "$", "");
        CellArea cellarea = new CellArea();
        int parse[] = CellRefParser.parseRange(result.toCharArray(), 0, result.length() - 1, true, 1048575, 16383);
        if(parse != null)
        {
            // A -1 in the first part leaves that field at 0. A -1 in the second part becomes the
            // sheet maximum, so a row of -1 on both sides spans rows 0 through 1048575.
            if(parse[0] != -1)
                cellarea.firstRow = parse[0];
            if(parse[1] != -1)
                cellarea.firstColumn = parse[1];
        }
        if(text2 != null)
        {
            int parse2[] = CellRefParser.parseRange(text2.toCharArray(), 0, text2.length() - 1, true, 1048575, 16383);
            if(parse2 == null)
                return cellarea;
            cellarea.lastRow = parse2[0] == -1 ? 1048575 : parse2[0];
            cellarea.lastColumn = parse2[1] == -1 ? 16383 : parse2[1];
        } else
        {
            // With one part the area is a single cell, so the last corner repeats the first.
            cellarea.lastRow = cellarea.firstRow;
            cellarea.lastColumn = cellarea.firstColumn;
        }
        return cellarea;
    }

    /**
     * The fields are ints, so the copy can be edited without changing sarea.
     */
    static CellArea copy(CellArea sarea)
    {
        CellArea cellarea = new CellArea();
        cellarea.firstRow = sarea.firstRow;
        cellarea.firstColumn = sarea.firstColumn;
        cellarea.lastRow = sarea.lastRow;
        cellarea.lastColumn = sarea.lastColumn;
        return cellarea;
    }

    /**
     * Relative A1 text. An area starting at row 0 and reaching row 0x0fffff (1048575) counts as
     * full-height, and one starting at column 0 and reaching column 0x3fff (16383) counts as
     * full-width.
     */
    String toA1()
    {
        return formatArea(0x0fffff, 0x3fff, false);
    }

    /**
     * Orders by first row, then first column, and ignores the last row and column. Two different
     * areas with the same top-left corner therefore compare as 0, unlike with sameAs. Passing
     * anything other than a CellArea throws ClassCastException from the cast.
     */
    @Override
    public int compareTo(Object obj)
    {
        CellArea area = (CellArea) obj;
        if (this.firstRow > area.firstRow) {
            return 1;
        } else if (this.firstRow < area.firstRow) {
            return -1;
        } else {
            return this.firstColumn > area.firstColumn ? 1 : (this.firstColumn < area.firstColumn ? -1 : 0);
        }
    }

    /**
     * The parameters lastRow and lastCol shadow the fields of the same name, so the fields are
     * always read through this. When the flag is true, every column letter and row number in the
     * text gets a '$'.
     */
    String formatArea(int lastRow, int lastCol, boolean absoluteRows)
    {
        StringBuilder builder;
        if (absoluteRows) {

            builder = new StringBuilder();
            if (this.firstRow == this.lastRow && this.firstColumn == this.lastColumn) {
                builder.append("$");
                CellRefParser.appendColumn(builder, this.firstColumn);
                builder.append("$");
                builder.append(1 + this.firstRow);
            } else {
                // The whole-column test comes before the whole-row test. An area covering the
                // entire sheet therefore prints in the column-span form.
                if (this.firstRow == 0 && this.lastRow >= lastRow) {
                    builder.append("$");
                    CellRefParser.appendColumn(builder, this.firstColumn);
                    builder.append(":$");
                    CellRefParser.appendColumn(builder, this.lastColumn);
                } else {
                    // Whole-row form: the shared append below adds the last row. For example, rows
                    // 2 to 4 give "$3:$5".
                    if (this.firstColumn == 0 && this.lastColumn >= lastCol) {
                        builder.append("$");
                        builder.append(1 + this.firstRow);
                        builder.append(":$");
                    } else {
                        builder.append("$");
                        CellRefParser.appendColumn(builder, this.firstColumn);
                        builder.append("$");
                        builder.append(1 + this.firstRow);
                        builder.append(":");
                        builder.append("$");
                        CellRefParser.appendColumn(builder, this.lastColumn);
                        builder.append("$");
                    }
                    builder.append(1 + this.lastRow);
                }
            }
            return ValueMath.toStringValue(builder);
        }
        // The relative forms are tried in the same order as the absolute ones: single cell, whole
        // columns, whole rows, then a general range.
        if (this.firstRow == this.lastRow && this.firstColumn == this.lastColumn) {
            return CellRefParser.formatCell(this.firstRow, this.firstColumn);
        }
        if (this.firstRow == 0 && this.lastRow >= lastRow) {
            builder = new StringBuilder();

            CellRefParser.appendColumn(builder, this.firstColumn);
            builder.append(":");
            CellRefParser.appendColumn(builder, this.lastColumn);
            return ValueMath.toStringValue(builder);
        }
        if (this.firstColumn == 0 && this.lastColumn >= lastCol) {
            // Row numbers in text are 1-based, so rows 0 to 9 give "1:10".
            return (1 + this.firstRow) + ":" + (1 + this.lastRow);
        }
        return CellRefParser.formatRange(this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
    }

    boolean containsRow(int row)
    {
        return row >= this.firstRow && row <= this.lastRow;
    }

    boolean containsCell(int row, int column)
    {
        // All bounds are inclusive at both ends.
        return row >= this.firstRow && row <= this.lastRow && column >= this.firstColumn && column <= this.lastColumn;
    }

    /**
     * Compares all four corners field by field. The class does not override equals or hashCode, so
     * collections compare areas by identity.
     */
    boolean sameAs(CellArea sarea)
    {
        if (this.firstRow != sarea.firstRow) {
            return false;
        }
        if (this.lastRow != sarea.lastRow) {
            return false;
        }
        if (this.firstColumn != sarea.firstColumn) {
            return false;
        }
        return this.lastColumn == sarea.lastColumn;
    }

    /**
     * Only rows are checked, so an area with its columns reversed but its rows in order is not
     * reported.
     */
    boolean isInverted()
    {
        return this.lastRow < this.firstRow;
    }

    boolean containsColumn(int column)
    {
        return column >= this.firstColumn && column <= this.lastColumn;
    }

    boolean overlaps(CellArea sarea)
    {
        // Inclusive on every edge, so areas that share only a border cell overlap. For example,
        // rows 0 to 2 and rows 2 to 5 with a column in common overlap.
        return this.lastRow >= sarea.firstRow && this.firstRow <= sarea.lastRow &&
               this.lastColumn >= sarea.firstColumn && this.firstColumn <= sarea.lastColumn;
    }

    // 0: disjoint, 1: equal, 2: partial overlap, 3: this inside sarea, 4: this contains sarea
    int compareRelation(CellArea sarea)
    {
        // The disjoint test is the negation of the overlaps test.
        if (this.lastRow < sarea.firstRow || this.firstRow > sarea.lastRow || this.lastColumn < sarea.firstColumn
            || this.firstColumn > sarea.lastColumn) {
            return 0;
        }
        // The rest branches on how the top rows compare. Starting above sarea can only give 4 or
        // 2. For example, rows 0 to 9 and columns 0 to 9 against rows 2 to 3 and column 1 give 4.
        if (this.firstRow < sarea.firstRow) {
            if (this.lastRow >= sarea.lastRow && this.firstColumn <= sarea.firstColumn &&
                this.lastColumn >= sarea.lastColumn) {
                return 4;
            }
            return 2;
        }
        // With the same top row, the bottom row decides, and a tie falls through to the columns.
        // For example, equal rows with columns 0 to 3 against columns 1 to 3 give 4.
        if (this.firstRow == sarea.firstRow) {
            if (this.lastRow < sarea.lastRow) {
                if (this.firstColumn >= sarea.firstColumn && this.lastColumn <= sarea.lastColumn) {
                    return 3;
                }
                return 2;
            }
            if (this.lastRow == sarea.lastRow) {
                if (this.firstColumn < sarea.firstColumn) {
                    if (this.lastColumn >= sarea.lastColumn) {
                        return 4;
                    }
                    return 2;
                }
                if (this.firstColumn == sarea.firstColumn) {
                    if (this.lastColumn < sarea.lastColumn) {
                        return 3;
                    }
                    if (this.lastColumn == sarea.lastColumn) {
                        return 1;
                    }
                    return 4;
                }
                if (this.lastColumn <= sarea.lastColumn) {
                    return 3;
                }
                return 2;
            }
            if (this.firstColumn <= sarea.firstColumn && this.lastColumn >= sarea.lastColumn) {
                return 4;
            }
            return 2;
        }
        // Starting below sarea's top row can only give 3 or 2.
        if (this.lastRow <= sarea.lastRow && this.firstColumn >= sarea.firstColumn &&
            this.lastColumn <= sarea.lastColumn) {
            return 3;
        }
        return 2;
    }

    boolean isSingleCell()
    {
        return this.firstRow == this.lastRow && this.firstColumn == this.lastColumn;
    }

    boolean isFullRow(int width)
    {
        // width is the column threshold; the test matches the whole-row check in formatArea.
        return this.firstColumn == 0 && this.lastColumn >= width;
    }

    boolean isSingleRow()
    {
        return this.firstRow == this.lastRow;
    }

    boolean isFullColumn(int height)
    {
        // height is the row threshold; the test matches the whole-column check in formatArea.
        return this.firstRow == 0 && this.lastRow >= height;
    }

    void assign(CellArea sarea)
    {
        this.firstRow = sarea.firstRow;
        this.lastRow = sarea.lastRow;
        this.firstColumn = sarea.firstColumn;
        this.lastColumn = sarea.lastColumn;
    }

    /**
     * Debug text: a range label followed by the four raw zero-based fields in row, column, row,
     * column order.
     */
    @Override
    public String toString()
    {

        StringBuilder builder = new StringBuilder();
        builder.append("Aspose.Cells.CellArea(");
        CellRefParser.appendRange(builder, this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
        builder.append(")");
        builder.append("[");
        builder.append(this.firstRow);
        builder.append(",");
        builder.append(this.firstColumn);
        builder.append(",");
        builder.append(this.lastRow);
        builder.append(",");
        builder.append(this.lastColumn);
        builder.append("]");
        return ValueMath.toStringValue(builder);
    }

    boolean isSingleColumn()
    {
        return this.firstColumn == this.lastColumn;
    }

    int rowCount()
    {
        // Inclusive count, so a single row gives 1. An inverted area gives 0 or less; DEFAULT_AREA
        // gives 1 + 0 - 1 = 0.
        return 1 + this.lastRow - this.firstRow;
    }

    int columnCount()
    {
        return 1 + this.lastColumn - this.firstColumn;
    }

    /** Cells per row of the area (its column count), as array evaluation steps through it. */
    int getStride()
    {
        return columnCount();
    }

    /** Rows of the area, the limit array evaluation runs to. */
    int getLimit()
    {
        return rowCount();
    }
}
