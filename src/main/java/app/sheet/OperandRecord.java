package app.sheet;

import app.util.ValueConverter;

/**
 * One criterion of an autofilter's custom filter (record 174): the value type (6 text, 4 a
 * number), the comparison, then the number at 2 or the text as a counted UTF-16 string at 10, as
 * the sheet reader takes them.
 */
class OperandRecord extends BinaryRecordBase {
    OperandRecord() {
        this.type = 174;
        this.data = new byte[10];
    }

    void fill(CustomFilter filter) throws Exception {
        Object value = filter.getValue();
        if (value instanceof String) {
            String text = (String) value;
            this.data = new byte[10 + 4 + text.length() * 2];
            this.data[0] = 6;
            ByteUtil.writeString(this.data, 10, text);
        } else {
            this.data[0] = 4;
            ValueConverter.writeDouble(this.data, 2, value == null ? 0.0 : ((Number) value).doubleValue());
        }
        this.data[1] = (byte) filter.getOperator();
    }
}
