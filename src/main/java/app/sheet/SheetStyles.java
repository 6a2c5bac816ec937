package app.sheet;

/**
 * An indexed table of cell styles (index 15 is the default cell format), as the workbook keeps
 * it or as a copy step sees it.
 */
interface SheetStyles {
    WorkbookCellStyle getStyle(int index);

    WorkbookCellStyle getStyleByName(String name);

    boolean isEmpty();

    int size();

    WorkbookCellStyle getStyleAt(int index);

    void setStyle(int index, WorkbookCellStyle style);

    int addStyle(WorkbookCellStyle style, CopyContext context);

    int indexOf(WorkbookCellStyle style);

    int append(WorkbookCellStyle style);

    default int getCount() {
        return this.size();
    }

    /** The style whose id is id; null when the table has none. */
    default WorkbookCellStyle findById(int id) {
        for (int i = 0; i < this.size(); i++) {
            WorkbookCellStyle style = this.getStyle(i);
            if (style != null && style.id == id) {
                return style;
            }
        }
        return null;
    }

    /** The index style has in the table, adding it at the end when it is not there yet. */
    default int registerStyle(WorkbookCellStyle style) {
        int index = this.indexOf(style);
        return index >= 0 ? index : this.append(style);
    }
}
