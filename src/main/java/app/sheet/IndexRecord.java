package app.sheet;

class IndexRecord extends RecordBase
{
    IndexRecord()
    {
        super();
        // Fixed 20-byte payload. Bytes 12 to 19 are never written and stay zero.
        setType(256);
        short len = 20;
        setLength(len);
        data = new byte[getLength()];
    }

    /**
     * write sheet ref into content data
     * 
     * @param ref
     */
    void writeRecord(SheetRef ref)
    {
        System.arraycopy(ByteCodec.toShortBytes(ref.id), 0, data, 0, 2);

        data[2] = ref.type;
        data[3] = ref.subType;

        // Only the first two bytes of each encoding are copied. Bytes 10 and 11 are then set to
        // 0xFF.
        System.arraycopy(ByteCodec.toBytes(ref.getStart()), 0, data, 4, 2);
        System.arraycopy(ByteCodec.toBytes(ref.getEnd()), 0, data, 6, 2);
        System.arraycopy(ByteCodec.toBytes(ref.format), 0, data, 8, 2);
        data[10] = -1;
        data[11] = -1;

    }
}
