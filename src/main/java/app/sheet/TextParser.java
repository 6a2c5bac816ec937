package app.sheet;

/**
 * Reads a pivot cache's records from their XML part into the cache's rows (ParsedObject.parsed),
 * the form PivotCacheRecordsWriter writes: pivotCacheRecords holds an r element per record, and
 * each child of r is one column's value: x a shared item index (Integer), n a number (Double), s
 * a text, b a boolean, d a date, m and e (missing, error) no value.
 */
class TextParser {
    private final ParsedObject table;

    TextParser(ParsedObject table) {
        this.table = table;
    }

    void parse(TextStream reader, int offset) throws Exception {
        reader.seek(offset);
        int columns = this.table.items == null ? 0 : this.table.items.size();
        RowWriter writer = new RowWriter(this.table);
        writer.initRows(0, columns);
        Object[] row = null;
        int column = 0;
        while (reader.read()) {
            if (reader.getNodeType() != TextStream.ELEMENT) {
                continue;
            }
            String name = reader.getLocalName();
            if ("r".equals(name)) {
                row = new Object[columns];
                writer.rows.add(row);
                column = 0;
                continue;
            }
            if (row == null || "pivotCacheRecords".equals(name)) {
                continue;
            }
            String v = reader.getAttribute("v");
            Object value = null;
            if ("x".equals(name)) {
                value = Integer.valueOf(Integer.parseInt(v));
            } else if ("n".equals(name)) {
                value = Double.valueOf(Double.parseDouble(v));
            } else if ("s".equals(name)) {
                value = v == null ? "" : v;
            } else if ("b".equals(name)) {
                value = Boolean.valueOf("1".equals(v) || "true".equals(v));
            } else if ("d".equals(name)) {
                java.time.LocalDateTime t = java.time.LocalDateTime.parse(v.length() > 19 ? v.substring(0, 19) : v);
                value = new DateValue(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
            }
            if (column < columns) {
                row[column] = value;
            }
            column++;
        }
        this.table.parsed = writer;
    }
}
