/*
 * Record whose constructor fixes the record type at 2066 and the data size at 4.
 */
package app.sheet;

class ContinueFrtRecord
extends RecordBase {
    ContinueFrtRecord() {
        super.setRecordType(2066);
        super.setDataSize(4);
    }
}
