package app.sheet;

/**
 * One table entry as its records hold it in both file forms (RecordParser/FullRecordPacket read
 * and write the binary-workbook record 411, RevisionLogReader/RevisionLogWriter the older one): its id,
 * the time it was saved, its flags, name and label, and two lists of indexes.
 */
class StyleTable2 {
    byte[] guid;
    DateValue date;
    int flags;
    String name;
    String label;
    int sheetId;
    int ownerId;
    int count;
    int[] codes;
    int[] indices;
}
