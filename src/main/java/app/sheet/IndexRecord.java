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
     * write the field's extended view options into content data, at the offsets
     * PivotTableParser reads them from
     * 
     * @param ref
     */
    void writeRecord(FieldOptions ref)
    {
        System.arraycopy(ByteCodec.toShortBytes(ref.sheetIndex), 0, data, 0, 2);

        data[2] = ref.layout;
        data[3] = ref.flagsByte;

        // Only the first two bytes of each encoding are copied. Bytes 10 and 11 are then set to
        // 0xFF.
        System.arraycopy(ByteCodec.toBytes(ref.extra1), 0, data, 4, 2);
        System.arraycopy(ByteCodec.toBytes(ref.extra2), 0, data, 6, 2);
        System.arraycopy(ByteCodec.toBytes(ref.refIndex), 0, data, 8, 2);
        data[10] = -1;
        data[11] = -1;

    }
}
