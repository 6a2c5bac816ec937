package app.sheet;

/**
 * One entry of a scenario (record 505, after the scenario's LoginPacket): the entry's start and
 * end pair, four bytes each, then its text as a length-prefixed UTF-16 string.
 */
class AnnotationRecord extends BinaryRecord2 {
    AnnotationRecord(Annotation annotation) throws Exception {
        this.type = 505;
        this.data = new byte[8 + 4 + (annotation.text == null ? 0 : annotation.text.length() * 2)];
        ByteUtil.writeInt(this.data, 0, annotation.start);
        ByteUtil.writeInt(this.data, 4, annotation.end);
        ByteUtil.writeString(this.data, 8, annotation.text);
    }
}
