package app.sheet;

/**
 * One of the two style blocks a rule node carries (MethodInfo.primary/secondary, IndexedEntry.owner):
 * the differential style read from the record and whether the record flagged it.
 */
class RecordM {
    boolean flagged;
    WorkbookCellStyle state;
}
