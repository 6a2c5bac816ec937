/*
 * Wraps a byte array as an object record: getData returns it as stored, getKind and getFlagCount
 * both give 11, computeFlag gives 0 for every id, and kind defaults to 3.
 */
package app.sheet;

import java.util.HashMap;

public class DataBlob extends ObjectRecord {
    HashMap attributes;
    int kind = 3;
    byte[] data;

    DataBlob(Shape shape) {
        super(shape);
    }

    DataBlob(Shape shape, byte[] data, int kind) {
        super(shape);
        this.data = data;
        this.kind = kind;
    }

    @Override
    int computeFlag(int id) {
        return 0;
    }

    @Override
    public int getFlagCount() {
        return 11;
    }

    @Override
    int getKind() {
        return 11;
    }

    @Override
    public byte[] getData() throws Exception {
        return this.data;
    }

}
