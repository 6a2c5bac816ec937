package app.sheet;

/**
 * The workbook part's record (type 355) for an external workbook: the relationship id of its
 * external link part as a counted UTF-16 string.
 */
class MergeCellsRecord extends BinaryRecordBase {
    MergeCellsRecord(String relationshipId) throws Exception {
        this.type = 355;
        this.data = new byte[4 + relationshipId.length() * 2];
        ByteUtil.writeString(this.data, 0, relationshipId);
    }
}
