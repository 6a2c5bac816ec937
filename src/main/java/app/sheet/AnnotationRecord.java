package app.sheet;

/**
 * One input cell of a scenario (record 504, after the scenario's LoginPacket), as BiffRecordParser
 * reads it: the cell's row and column, four bytes each, eight bytes left zero, the number format
 * in two bytes, then the value as a length-prefixed UTF-16 string.
 */
class AnnotationRecord extends BinaryRecordBase {
    AnnotationRecord(Annotation annotation) throws Exception {
        this.type = 504;
        this.data = new byte[18 + 4 + (annotation.text == null ? 0 : annotation.text.length() * 2)];
        ByteUtil.writeInt(this.data, 0, annotation.start);
        ByteUtil.writeInt(this.data, 4, annotation.end);
        System.arraycopy(ByteCodec.toBytes((short) annotation.formatId), 0, this.data, 16, 2);
        ByteUtil.writeString(this.data, 18, annotation.text);
    }
}
