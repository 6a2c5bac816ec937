package app.sheet;

/**
 * The workbook's cell style table as the csv import uses it: besides the plain table it finds the
 * style a value needs, the base style (a row or column style, or the default cell format 15 when
 * baseStyle is negative) with the value's number format.
 */
class SheetList {
    private final SheetStyles styles;

    SheetList(SheetStyles styles) {
        this.styles = styles;
    }

    /**
     * The index of the cell format that looks like style baseStyle with the number format given by
     * its code text (format), or else by its built-in number (formatIndex, -1 for none); a new
     * cell format is added when the table has none yet.
     */
    int lookupStyle(int formatIndex, String format, int baseStyle) {
        WorkbookCellStyle base = this.styles.getStyle(baseStyle < 0 ? 15 : baseStyle);
        WorkbookCellStyle style = new WorkbookCellStyle(base.getWorkbook());
        style.copyFrom(base);
        if (format != null) {
            style.setFormat(format);
        } else if (formatIndex > -1) {
            style.setFormatIndex(formatIndex);
        }
        int index = this.styles.indexOf(style);
        return index != -1 ? index : this.styles.addStyle(style, null);
    }

    /** The cell format at index of the table. */
    WorkbookCellStyle getStyle(int index) {
        return this.styles.getStyle(index);
    }

    /**
     * How many entries from position index on are cell formats (kind 1) or style records (kind
     * 0).
     */
    int countEntries(int index, int kind) {
        int count = 0;
        for (int i = Math.max(index, 0); i < this.styles.size(); i++) {
            WorkbookCellStyle style = this.styles.getStyle(i);
            if (style != null && style.isCellFormat() == (kind == 1)) {
                count++;
            }
        }
        return count;
    }

    /*
     * The plain table keeps no translation of local style indices and no per-row frame bytes:
     * FrameAnalyzer turns those passes off when these are null.
     */
    int[] getLocalMap() {
        return null;
    }

    byte[] getFrameBytes() {
        return null;
    }
}
