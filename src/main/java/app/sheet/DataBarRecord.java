package app.sheet;

/**
 * Opens the data bar of a rule (record 467, closed by 468; in an extension block record 1051,
 * closed by 1156): a flag byte (1 show the value, 2 gradient fill), the shortest and longest bar
 * lengths in percent, and the axis mode; the extension form has four leading header bytes.
 */
class DataBarRecord extends BinaryRecordBase {
    DataBarRecord(DataBarFormat info, boolean extended) throws Exception {
        this.type = extended ? 1051 : 467;
        int offset = extended ? 4 : 0;
        this.data = new byte[offset + 10];
        this.data[offset] = (byte) ((info.showValue ? 1 : 0) | (info.getFillOptions().getMode() == 1 ? 2 : 0));
        ByteUtil.writeInt(this.data, offset + 1, info.minLength);
        ByteUtil.writeInt(this.data, offset + 5, info.maxLength);
        this.data[offset + 9] = (byte) info.getAxisMode();
    }
}
