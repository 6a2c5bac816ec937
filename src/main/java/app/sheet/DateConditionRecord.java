package app.sheet;

/**
 * One date group an autofilter keeps (record 175): year, month, day, hour, minute and second at
 * the offsets the sheet reader takes them from, and at 20 what the group spans (its type).
 */
class DateConditionRecord extends BinaryRecordBase {
    DateConditionRecord() {
        this.type = 175;
        this.data = new byte[24];
    }

    void fill(DateCondition condition) {
        System.arraycopy(ByteCodec.shortToBytes(condition.getYear()), 0, this.data, 0, 2);
        System.arraycopy(ByteCodec.shortToBytes(condition.getMonth()), 0, this.data, 2, 2);
        System.arraycopy(ByteCodec.intToBytes(condition.getDay()), 0, this.data, 4, 4);
        System.arraycopy(ByteCodec.shortToBytes(condition.getHour()), 0, this.data, 8, 2);
        System.arraycopy(ByteCodec.shortToBytes(condition.getMinute()), 0, this.data, 10, 2);
        System.arraycopy(ByteCodec.shortToBytes(condition.getSecond()), 0, this.data, 12, 2);
        System.arraycopy(ByteCodec.intToBytes(condition.getType()), 0, this.data, 20, 4);
    }
}
