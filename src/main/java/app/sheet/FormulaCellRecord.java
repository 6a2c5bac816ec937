package app.sheet;

/**
 * The FORMULA record (6) of a cell, as XlsWorkbookReader.readFormula reads it: row, column, XF,
 * the cached result, the option bits, 4 reserved bytes and the tokens behind their 2-byte count.
 * A number result takes the 8 result bytes; any other result is a type byte (0 text, which a
 * STRING record follows, 1 boolean, 2 error, 3 empty) with its value two bytes on, and 0xFFFF in
 * the last two result bytes.
 */
class FormulaCellRecord extends RecordBase {
    private final byte[] tokens;

    FormulaCellRecord(byte[] tokens) {
        setType(6);
        this.tokens = tokens;
    }

    /** resultType and result are the cell value's type code (CellValue) and value. */
    void populate(int row, byte column, int xf, int resultType, Object result, int options) {
        byte[] body = new byte[20 + this.tokens.length];
        System.arraycopy(ByteCodec.shortToBytes(row), 0, body, 0, 2);
        body[2] = column;
        System.arraycopy(ByteCodec.shortToBytes(xf), 0, body, 4, 2);
        switch (resultType) {
            case 1: {
                double number = result instanceof DateValue ? ((DateValue) result).toDouble() : ((Number) result).doubleValue();
                System.arraycopy(ByteCodec.longToBytes(Double.doubleToLongBits(number)), 0, body, 6, 8);
                break;
            }
            case 2:
                body[6] = 1;
                body[8] = (byte) (((Boolean) result).booleanValue() ? 1 : 0);
                break;
            case 3:
                body[6] = 2;
                body[8] = ((Byte) result).byteValue();
                break;
            case 4:
                body[6] = 0;
                break;
            default:
                body[6] = 3;
                break;
        }
        if (resultType != 1) {
            body[12] = -1;
            body[13] = -1;
        }
        System.arraycopy(ByteCodec.shortToBytes(options), 0, body, 14, 2);
        System.arraycopy(this.tokens, 0, body, 20, this.tokens.length);
        writeData(body);
    }
}
