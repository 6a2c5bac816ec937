/*
 * Builds record 421 from a ConstantValueInfo: a 38-byte buffer holding what ClassMemberInfo
 * writes, then info.first and info.second as four bytes each, then info.area.
 */
package app.sheet;

class RangeNodeRecord extends BinaryRecordBase {
    private ConstantValueInfo info;
    private Workbook workbook;

    RangeNodeRecord(ConstantValueInfo info, Workbook workbook) {
        this.info = info;
        this.workbook = workbook;
        this.type = 421;
        this.buildBuffer();
    }

    private void buildBuffer() {
        this.data = new byte[38];
        // The returned offset is where the rest starts.
        int offset = (new ClassMemberInfo(this.info)).writeTo(this.data);
        System.arraycopy(ByteCodec.getBytes(this.info.first), 0, this.data, offset, 4);
        offset += 4;
        System.arraycopy(ByteCodec.getBytes(this.info.second), 0, this.data, offset, 4);
        offset += 4;
        ByteUtil.writeArea(this.info.area, this.data, offset);
    }
}
