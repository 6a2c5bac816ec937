package app.sheet;

/**
 * An indexed table of cell styles (index 15 is the default cell format), as the workbook keeps
 * it or as a copy step sees it.
 */
interface SheetStyles {
    CellStyle3 getStyle(int index);

    CellStyle3 getStyleByName(String name);

    boolean isEmpty();

    int size();

    CellStyle3 getStyleAt(int index);

    void setStyle(int index, CellStyle3 style);

    int addStyle(CellStyle3 style, CopyContext context);

    int indexOf(CellStyle3 style);

    int append(CellStyle3 style);

    default int getCount() {
        return this.size();
    }

    /** The style whose id is id; null when the table has none. */
    default CellStyle3 findById(int id) {
        for (int i = 0; i < this.size(); i++) {
            CellStyle3 style = this.getStyle(i);
            if (style != null && style.id == id) {
                return style;
            }
        }
        return null;
    }

    /** The index style has in the table, adding it at the end when it is not there yet. */
    default int registerStyle(CellStyle3 style) {
        int index = this.indexOf(style);
        return index >= 0 ? index : this.append(style);
    }
}
