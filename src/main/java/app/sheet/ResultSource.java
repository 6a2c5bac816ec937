package app.sheet;

import java.util.HashMap;

/**
 * The layout of a pivot table (PivotTable's layout cache): from the table's fields and line items
 * it places the header rows, the first data row and column and the table's last row and column,
 * starting at the table's first cell. The cell values stay as the table last wrote them; texts
 * set through assignText stand in for the item texts they were set for.
 */
class ResultSource {
    private final PivotTable table;
    private final HashMap texts = new HashMap();

    ResultSource(PivotTable table) {
        this.table = table;
    }

    /**
     * Lays the table out: one header row, then a row per column field; the row fields take one
     * column each (one column in all in compact form); each row line item takes a row and each
     * column line item a column, at least one of each.
     */
    void compute(CellEvaluator calc) {
        PivotTable t = this.table;
        int columnFields = t.getColumnFields().size();
        int rowFields = t.getRowAxisFields().size();
        int headerRows = 1 + columnFields;
        int labelColumns = t.compactMode || rowFields == 0 ? 1 : rowFields;
        int rows = Math.max(1, t.getRowItemCount());
        int columns = Math.max(1, t.getColumnItemCount());
        t.rowCursor = t.rowStart + 1;
        t.baseRow = t.rowStart + headerRows;
        t.colCursor = t.colStart + labelColumns;
        t.rowEnd = t.baseRow + rows - 1;
        t.colEnd = t.colCursor + columns - 1;
        t.computed = true;
    }

    /** Lays the table out again after its source was read again; set texts are dropped. */
    void refresh(CellEvaluator calc) {
        this.texts.clear();
        this.compute(calc);
    }

    /** Sets the text shown for item in place of its value. */
    void assignText(Object item, String text) {
        this.texts.put(item, text);
    }

    /** The text set for item, or null. */
    String getText(Object item) {
        return (String) this.texts.get(item);
    }
}
