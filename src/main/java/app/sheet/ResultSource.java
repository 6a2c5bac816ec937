package app.sheet;

import java.util.HashMap;

/**
 * The layout of a pivot table (PivotTable's layout cache): from the table's fields and line items
 * it places the header rows, the first data row and column and the table's last row and column,
 * starting at the table's first cell. The cell values stay as the table last wrote them; texts
 * set through assignText stand in for the item texts they were set for. While a calculated field
 * is worked out, its field references (ArrayRefToken) resolve here against the source records.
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

    // Whether a field reference in a calculated field stands for all of the field's values (a
    // one-column range) rather than its value in the record being worked out.
    boolean useRange;
    // The source record the calculated values are being worked out for; -1 when none.
    int record = -1;

    /** The value of field in the record being worked out. */
    Evaluator resolveSingle(int field, CellEvaluator ctx) {
        return toEvaluator(this.valueAt(this.record, field));
    }

    /** The values of field in all the source records, as one column. */
    Evaluator resolveRange(int field, CellEvaluator ctx) {
        RowWriter rows = this.table.source == null ? null : this.table.source.getParsed();
        int count = rows == null || rows.rows == null ? 0 : rows.rows.size();
        Evaluator[][] column = new Evaluator[Math.max(count, 1)][1];
        column[0][0] = toEvaluator(null);
        for (int i = 0; i < count; i++) {
            column[i][0] = toEvaluator(this.valueAt(i, field));
        }
        return new ArrayConstant(column);
    }

    /** A record's value of field: a keyed field's index is looked up in the field's items. */
    private Object valueAt(int record, int field) {
        RowWriter rows = this.table.source == null ? null : this.table.source.getParsed();
        if (rows == null || rows.rows == null || record < 0 || record >= rows.rows.size()) {
            return null;
        }
        Object[] row = (Object[]) rows.rows.get(record);
        if (field < 0 || field >= row.length) {
            return null;
        }
        Object value = row[field];
        if (rows.keyed != null && field < rows.keyed.length && rows.keyed[field] && value instanceof Number
                && this.table.source.items != null && field < this.table.source.items.size()) {
            PivotCacheField link = (PivotCacheField) this.table.source.items.get(field);
            int index = ((Number) value).intValue();
            value = link.values != null && index >= 0 && index < link.values.size()
                    ? ((ValueSpec) link.values.get(index)).value : null;
        }
        return value;
    }

    private static Evaluator toEvaluator(Object value) {
        if (value instanceof Number) {
            return CountValue.of(1, value);
        }
        if (value instanceof Boolean) {
            return CountValue.of(2, value);
        }
        return CountValue.of(value == null ? 0 : 4, value);
    }
}
