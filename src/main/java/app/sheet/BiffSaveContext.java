package app.sheet;

/**
 * What RowBlockWriter writes a sheet's cells from: the workbook being saved (model), the cell cache
 * whose sheets have their cells written ahead (null for none) and the path prefix of the temp
 * files that those cells go to (null keeps them in memory).
 */
class BiffSaveContext {
    WorkbookContext2 model;
    CellCache cellCache;
    String tempFilePrefix;

    BiffSaveContext(WorkbookContext2 model, CellCache cellCache, String tempFilePrefix) {
        this.model = model;
        this.cellCache = cellCache;
        this.tempFilePrefix = tempFilePrefix;
    }
}
