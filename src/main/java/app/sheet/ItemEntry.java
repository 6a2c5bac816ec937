package app.sheet;

/**
 * One entry of an ItemList17 (the workbook's data validation list, Workbook3.getDataValidations).
 * Callers only store and read the entries.
 */
class ItemEntry {
}
