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
}
