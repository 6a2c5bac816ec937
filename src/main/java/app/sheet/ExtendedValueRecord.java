package app.sheet;

/**
 * Opens one autofilter column (record 163): the column id, then the button flags (bit 0 the
 * drop-down button hidden, bit 1 not shown), as the sheet reader takes them.
 */
class ExtendedValueRecord extends BinaryRecordBase {
    ExtendedValueRecord(FilterColumn column) {
        this.type = 163;
        this.data = new byte[6];
        System.arraycopy(ByteCodec.intToBytes(column.getColumnId()), 0, this.data, 0, 4);
        this.data[4] = (byte) ((column.isHiddenButton() ? 1 : 0) | (column.isShowButton() ? 0 : 2));
    }
}
