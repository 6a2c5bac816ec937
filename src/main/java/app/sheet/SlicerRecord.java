package app.sheet;

/**
 * Opens the entry of one slicer part of the sheet (type 1081, closed by record 1082): an empty
 * extension header, then the relationship id of the slicer part as a length-prefixed UTF-16
 * string.
 */
class SlicerRecord extends BinaryRecordBase {
    SlicerRecord(String relationshipId) throws Exception {
        this.type = 1081;
        this.data = new byte[4 + relationshipId.length() * 2 + 4];
        ByteUtil.writeString(this.data, 4, relationshipId);
    }
}
