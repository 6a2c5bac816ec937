package app.sheet;

import java.util.ArrayList;

/**
 * The workbook's table of cell styles, laid out as in a BIFF file: 0 to 14 are style records
 * (0 is "Normal"), 15 is the default cell format and later entries are the cell formats and
 * named styles the workbook uses.
 */
class HwWorkbook implements SheetStyles {
    private Workbook3 workbook;
    private ArrayList styles = new ArrayList();

    HwWorkbook(Workbook3 workbook) {
        this.workbook = workbook;
    }

    void clear() {
        this.styles.clear();
    }

    /**
     * Replaces the table with "Normal" at 0, fourteen unnamed style records after it, and the
     * default cell format at 15 based on "Normal".
     */
    void addDefaultStyles() {
        this.styles.clear();
        WorkbookCellStyle normal = new WorkbookCellStyle(this.workbook);
        normal.setName("Normal");
        normal.setCellFormat(false);
        normal.attributeMask = 4095;
        this.styles.add(normal);
        // Its font is the workbook's font 0, the default font the column widths are measured by.
        this.workbook.getFormulaStack().clear();
        this.workbook.getFormulaStack().addFromSource(normal);
        for (int i = 1; i < 15; i++) {
            WorkbookCellStyle record = new WorkbookCellStyle(this.workbook);
            record.copyFrom(normal);
            record.setName(null);
            this.styles.add(record);
        }
        WorkbookCellStyle cellFormat = new WorkbookCellStyle(this.workbook);
        cellFormat.copyFrom(normal);
        cellFormat.setName(null);
        cellFormat.setCellFormat(true);
        cellFormat.attributeMask = 0;
        cellFormat.setParent(0);
        this.styles.add(cellFormat);
    }

    @Override
    public WorkbookCellStyle getStyle(int index) {
        return index >= 0 && index < this.styles.size() ? (WorkbookCellStyle) this.styles.get(index) : null;
    }

    @Override
    public WorkbookCellStyle getStyleAt(int index) {
        return this.getStyle(index);
    }

    // Named styles match without case, as Excel compares style names.
    @Override
    public WorkbookCellStyle getStyleByName(String name) {
        int index = this.indexOfName(name);
        return index == -1 ? null : this.getStyle(index);
    }

    WorkbookCellStyle findByName(String name) {
        return this.getStyleByName(name);
    }

    private int indexOfName(String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < this.styles.size(); i++) {
            WorkbookCellStyle style = this.getStyle(i);
            if (style != null && name.equalsIgnoreCase(style.getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return this.styles.isEmpty();
    }

    @Override
    public int size() {
        return this.styles.size();
    }

    /**
     * Puts style at index, growing the table with empty slots when index lies beyond its end.
     */
    @Override
    public void setStyle(int index, WorkbookCellStyle style) {
        while (this.styles.size() <= index) {
            this.styles.add(null);
        }
        this.styles.set(index, style);
    }

    void insert(int index, WorkbookCellStyle style) {
        this.setStyle(index, style);
    }

    /**
     * Index of this very style, else of the first cell format that looks the same; -1 if none.
     */
    @Override
    public int indexOf(WorkbookCellStyle style) {
        int found = this.styles.indexOf(style);
        if (found != -1) {
            return found;
        }
        for (int i = 15; i < this.styles.size(); i++) {
            WorkbookCellStyle entry = this.getStyle(i);
            if (entry != null && entry.isCellFormat() == style.isCellFormat() && entry.getName() == null
                    && style.getName() == null && entry.matches(style)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a named style; a style of the same name is replaced in its slot.
     */
    @Override
    public int append(WorkbookCellStyle style) {
        int index = this.indexOfName(style.getName());
        if (index != -1) {
            this.styles.set(index, style);
            return index;
        }
        this.styles.add(style);
        return this.styles.size() - 1;
    }

    /**
     * Adds a cell format unless one that looks the same is already there, and gives its index.
     */
    int appendRecord(WorkbookCellStyle style) {
        int index = this.indexOf(style);
        if (index != -1) {
            return index;
        }
        if (this.styles.size() < 16) {
            this.setStyle(15, this.getStyle(15));
        }
        this.styles.add(style);
        return this.styles.size() - 1;
    }

    public int registerStyle(WorkbookCellStyle style) {
        return this.appendRecord(style);
    }

    @Override
    public int addStyle(WorkbookCellStyle style, CopyContext context) {
        return this.appendRecord(style);
    }

    /**
     * How many entries from index on are of the kind asked: 1 style records, 2 cell formats;
     * any other kind counts every entry.
     */
    int countAt(int index, int kind) {
        int count = 0;
        for (int i = Math.max(index, 0); i < this.styles.size(); i++) {
            WorkbookCellStyle style = (WorkbookCellStyle) this.styles.get(i);
            if (style == null) {
                continue;
            }
            if (kind == 1 ? style.isStyleRecord() : kind == 2 ? style.isCellFormat() : true) {
                count++;
            }
        }
        return count;
    }

    /**
     * The index each entry is to be used under: a cell format that looks the same (matches) as
     * an earlier cell format maps to that one. Null when every entry keeps its own index.
     */
    int[] getRemap() {
        int[] mapping = new int[this.styles.size()];
        boolean changed = false;
        for (int i = 0; i < mapping.length; i++) {
            mapping[i] = i;
            WorkbookCellStyle style = (WorkbookCellStyle) this.styles.get(i);
            if (style == null || !style.isCellFormat()) {
                continue;
            }
            for (int j = 0; j < i; j++) {
                WorkbookCellStyle earlier = (WorkbookCellStyle) this.styles.get(j);
                if (earlier != null && earlier.isCellFormat() && mapping[j] == j && earlier.matches(style)) {
                    mapping[i] = j;
                    changed = true;
                    break;
                }
            }
        }
        return changed ? mapping : null;
    }
}
