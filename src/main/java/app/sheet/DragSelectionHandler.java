/*
 * Tracks a drag from a start cell and walks the cells it covers. When the movement leaves the
 * start cell and no walk is running, updateRange visits part of the inherited dimensions area
 * through a RetryingRowVisitor. It chooses a row, a column or the whole area, and a start edge,
 * from where the movement lies, and swaps the evaluation state's calc state for its default during
 * the walk. When the movement's state is 0, it then moves the selection to the grid and applies
 * the result. reset releases the selection after each of these steps.
 */
package app.sheet;

class DragSelectionHandler extends SizedBlock
{
    /**
     * True while the current selection is held by this handler. reset clears it, and moveTo copies
     * the selection before updating only while it is set.
     */
    private boolean dragging;
    /**
     * True when no walk is running. updateRange clears it during the walk, so a call made in the
     * meantime skips the walk.
     */
    private boolean busy;
    Evaluator selection;
    int startRow;
    int startColumn;

    DragSelectionHandler(CellEvaluator baseLocatin, ByteValue target, Evaluator selection, int startRow, int startColumn)
    {
        super(target, target.getSource());
        this.dragging = true;
        this.busy = true;
        // The selection is enabled only when automatic calculation is off in the base location's
        // options.
        if(!baseLocatin.state.options.autoCalc)
            selection.setEnabled(true);
        this.selection = selection;
        this.startRow = startRow;
        this.startColumn = startColumn;
    }

    @Override
    void reset()
    {
        this.dragging = false;
        this.selection.release();
    }

    /**
     * Updates the selection from the stored start to location, then makes location the new start.
     * While dragging, a copy is updated and the previous selection object is left as it was; after
     * a reset, the existing object is reused.
     */
    void moveTo(CellEvaluator location)
    {
        if(this.dragging)
            this.selection = this.selection.copy();
        else
            this.dragging = true;
        this.selection.update(location,
        this.startRow,
        this.startColumn,
        false);
        this.startRow = location.row;
        this.startColumn = location.column;
    }

    void updateRange(ByteValue movement, CellEvaluator grid)
    {
        RetryingRowVisitor visitor;
        EvaluationState callState;
        int curState;
        int savedFlags;
        CellArea region;
        ShapeException ex ;

        // Runs only on a real move. For example, start (3,4) and movement (3,7) walk only row 3,
        // starting at the area's last column with the direction flag true, because 4 < 7.
        if(dragging && busy == true && (startRow != movement.row || startColumn != movement.column))
        {
            visitor = new RetryingRowVisitor(new CellEvaluator(grid), this);
            busy = false;
            callState = grid.state;
            // calcState is saved and set to the default for the walk; the finally block puts it
            // back even when the walk throws.
            curState = callState.calcState;
            callState.calcState = callState.defaultState;
            savedFlags = callState.savedFlags;
            ex = null;
            try
            {
                // Walk the area starting from the side the movement points to
                if(startRow >= movement.row)
                {
                    if(startRow == movement.row)
                    {
                        region = CellArea.copy(dimensions);
                        int pg_lRow;
                        pg_lRow = startRow;
                        region.firstRow = pg_lRow;
                        region.lastRow = pg_lRow;
                        if(startColumn < movement.column)
                            grid.sheetData.findNextCell(region, pg_lRow, dimensions.lastColumn, visitor, true, true);
                        else
                            grid.sheetData.findNextCell(region, pg_lRow, dimensions.firstColumn, visitor, false, true);
                    } else
                    if(startColumn == movement.column)
                    {
                        region = CellArea.copy(dimensions);
                        int pg_iColumn;
                        pg_iColumn = startColumn;
                        region.firstColumn = pg_iColumn;
                        region.lastColumn = pg_iColumn;
                        grid.sheetData.findNextCell(region, dimensions.firstRow, pg_iColumn, visitor, false, true);
                    } else
                    {
                        // Movement above and to the side walks the whole area from its top-left
                        // corner with the flag false.
                        grid.sheetData.findNextCell(dimensions, dimensions.firstRow, dimensions.firstColumn, visitor, false, true);
                    }
                } else
                {
                    // Movement below the start walks the same column from the area's last row, or
                    // otherwise the whole area from its bottom-right corner, in both cases with
                    // the flag true.
                    if(startColumn == movement.column)
                    {
                        region = CellArea.copy(dimensions);
                        int pg_iColumn;
                        pg_iColumn = startColumn;
                        region.firstColumn = pg_iColumn;
                        region.lastColumn = pg_iColumn;
                        grid.sheetData.findNextCell(region, dimensions.lastRow, pg_iColumn, visitor, true, true);
                    } else
                    {
                        grid.sheetData.findNextCell(dimensions, dimensions.lastRow, dimensions.lastColumn, visitor, true, true);
                    }
                }
                busy = true;
            }
            catch(ShapeException e)
            {
                busy = true;
                ex = e;
            }
            catch(Exception executeseexception)
            {
                EvaluationState pg_state = grid.state;
                pg_state.restore(pg_state.calcState, savedFlags);
            }
            finally
            {

                reset();
                grid.state.calcState = curState;
            }
            if(ex != null)
                throw ex;
        }
        // Applies the movement only when its state is 0. The grid takes this handler's area as its
        // format, the selection is moved to the grid's cell, and reset runs after applyResult even
        // if it throws.
        if(movement.getState() == 0)
        {
            grid.format = dimensions;
            moveTo(grid);
            try
            {
                movement.applyResult(selection, grid);
            } finally
            {
                reset();
            }
            area--;
        }
    }
}
