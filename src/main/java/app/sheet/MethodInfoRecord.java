package app.sheet;

/**
 * Record 409 of the binary revision log, opening a rule node (MethodInfo), as
 * BinaryAttributeParser.readMethodInfo reads it: the node header (kind 8), row and column, the
 * value kinds and flag bits, the argument count and options, a reserved int and the parameter
 * slots (ChartWriter.writeStyles). The two operand values follow as records of their own
 * (header, footer), one record type per value type; ChartWriter writes them, the node's style
 * tables and the closing record 410.
 */
class MethodInfoRecord extends BinaryRecordBase {
    BinaryRecordBase header;
    BinaryRecordBase footer;
    private MethodInfo info;
    private Workbook workbook;

    MethodInfoRecord(MethodInfo info, Workbook workbook) {
        this.info = info;
        this.workbook = workbook;
        this.type = 409;
        this.buildBuffer();
        // readMethodInfo takes the first value only when the first kind is set, then the second
        this.header = valueRecord(info.firstValue != null ? info.firstValue : info.secondValue);
        this.footer = info.firstValue != null ? valueRecord(info.secondValue) : null;
    }

    private void buildBuffer() {
        ColorInfo[] styles = this.info.characters;
        byte[] slots = new byte[4 + (styles == null ? 0 : styles.length * 100)];
        ChartWriter.writeStyles(slots, 0, styles);
        this.data = new byte[34 + slots.length - 4];
        ClassMemberInfo member = new ClassMemberInfo(this.info);
        member.kind = 8;
        int offset = member.writeTo(this.data);
        ByteUtil.writeInt(this.data, offset, this.info.rowIndex);
        ByteUtil.writeInt(this.data, offset + 4, this.info.columnIndex);
        int flags = 0;
        if (this.info.secondValue != null) {
            flags |= ValueTypes.encodeType(this.info.secondValue.type);
        }
        if (this.info.firstValue != null) {
            flags |= ValueTypes.encodeType(this.info.firstValue.type) << 3;
        }
        flags |= (this.info.protect ? 64 : 0) | (this.info.locked ? 128 : 0)
                | (this.info.enabled ? 1024 : 0) | (this.info.hidden ? 2048 : 0);
        if (this.info.hasPrimary) {
            flags |= this.info.primary == null ? 768 : 256;
        }
        if (this.info.hasSecondary) {
            flags |= 4096;
        }
        System.arraycopy(ByteCodec.int16Bytes(flags), 0, this.data, 22, 2);
        this.data[24] = (byte) this.info.argCount;
        this.data[25] = (byte) ((this.info.varargs ? 1 : 0) | (this.info.nativeMethod ? 2 : 0)
                | (this.info.deprecated ? 4 : 0));
        System.arraycopy(slots, 0, this.data, 30, slots.length);
    }

    /**
     * The value record: format (4) and style index (4), then the value by its type: 1 none,
     * 2 packed int, 3 error byte, 4 boolean, 5 number (8 bytes), 6 string, 9 a wrapped number.
     */
    private static BinaryRecordBase valueRecord(CellValue value) {
        if (value == null) {
            return null;
        }
        Object v = value.value;
        int kind = value.type;
        if (kind == 5 && v instanceof ByteValue) {
            kind = ((ByteValue) v).type == 4 ? 4 : 9;
            v = ((ByteValue) v).value;
        }
        byte[] body;
        int recordType;
        switch (kind) {
        case 6:
            recordType = 2;
            body = ByteCodec.intToBytes(v instanceof Number ? ((Number) v).intValue() : 0);
            break;
        case 3:
            recordType = 3;
            body = new byte[] {v instanceof Number ? ((Number) v).byteValue() : 0};
            break;
        case 2:
            recordType = 4;
            body = new byte[] {(byte) (v == CellConstants.trueValue || Boolean.TRUE.equals(v) ? 1 : 0)};
            break;
        case 1:
        case 9:
            recordType = kind == 1 ? 5 : 9;
            long bits = v instanceof Double ? Double.doubleToLongBits((Double) v)
                    : v instanceof Number ? ((Number) v).longValue() : 0L;
            body = ByteCodec.longToBytes(bits);
            break;
        case 4:
            recordType = 6;
            String text = v == null ? "" : v.toString();
            body = new byte[4 + text.length() * 2];
            ByteUtil.writeString(body, 0, text);
            break;
        default:
            recordType = 1;
            body = new byte[0];
        }
        BinaryRecordBase record = new BinaryRecordBase(recordType);
        record.data = new byte[8 + body.length];
        ByteUtil.writeInt(record.data, 0, value.format);
        ByteUtil.writeInt(record.data, 4, Math.max(value.index, 0));
        System.arraycopy(body, 0, record.data, 8, body.length);
        return record;
    }
}
