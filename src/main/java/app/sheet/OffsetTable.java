/*
 * Holds a list of unsigned 32-bit values that are read from and written to a stream in the default
 * encoding, one four-byte value each.
 */
package app.sheet;

import java.util.ArrayList;

class OffsetTable {

    private ArrayList values;

    OffsetTable() {
        this.values = new ArrayList();
    }

    OffsetTable(ReadSource readSource) throws Exception {
        this.values = new ArrayList();
        readSource.seek(0L);
        // The length is cast to int before the division, and any bytes past the last multiple of
        // four are not read.
        readValues(readSource, (int)readSource.length() / 4);
    }

    void addValue(long value) {
        BlobBuffer.add(this.values, value);
    }

    void readValues(ReadSource readSource, int count) throws Exception {
        DataInput dataInput = new DataInput(readSource, Encodings.getDefault());
        for (int i = 0; i < count; i++) {
            BlobBuffer.add(this.values, dataInput.readUInt());
        }
    }

    long getValue(long index) {
        // Only the low 32 bits of the index are used before the int cast.
        return (Long) this.values.get((int) (index & 0xFFFFFFFFL));
    }

    ByteBufferStream writeValues() throws Exception {
        ByteBufferStream byteBufferStream = new ByteBufferStream();
        DataOutput dataOutput = new DataOutput(byteBufferStream, Encodings.getDefault());
        // The counter is compared masked to 32 bits, matching how getValue reads the index.
        for (long i = 0L; (i & 0xFFFFFFFFL) < this.values.size(); i++) {
            // Each value is masked to its low 32 bits before it is written, so only the unsigned
            // 32-bit part reaches the stream.
            dataOutput.writeUInt(getValue(i) & 0xFFFFFFFFL);
        }
        return byteBufferStream;
    }

    int size() {
        return this.values.size();
    }
}
