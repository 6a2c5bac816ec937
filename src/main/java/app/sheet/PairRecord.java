/*
 * Record whose two-byte payload is the constructor's value, written as a short.
 */
package app.sheet;

class PairRecord extends RecordBase
{
    PairRecord(int value)
    {
        super();
        setType(443);
        setLength(2);
        data = new byte[getLength()];
        System.arraycopy(ByteCodec.toShortBytes(value), 0, data, 0, 2);
    }
}
