package app.sheet;

/**
 * Record 407 of the binary revision log, opening a ClassInfo: the node header, its two ranges
 * and its code, as BinaryAttributeParser.readClassInfo reads them. ChartWriter writes its members
 * and the closing record 408 after it.
 */
class ClassInfoRecord extends BinaryRecordBase {
    private ClassInfo info;
    private Workbook workbook;

    ClassInfoRecord(ClassInfo info, Workbook workbook) {
        this.info = info;
        this.workbook = workbook;
        this.type = 407;
        this.buildBuffer();
    }

    private void buildBuffer() {
        this.data = new byte[48];
        int offset = (new ClassMemberInfo(this.info)).writeTo(this.data);
        offset = ByteUtil.writeArea(this.info.firstRange, this.data, offset);
        offset = ByteUtil.writeArea(this.info.secondRange, this.data, offset);
        System.arraycopy(ByteCodec.int16Bytes(this.info.code), 0, this.data, offset, 2);
    }
}
