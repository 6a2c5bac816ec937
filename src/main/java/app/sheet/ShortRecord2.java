package app.sheet;

/**
 * Record type 427 with the two-byte body 01 00.
 */
class ShortRecord2 extends RecordBase {

    public ShortRecord2() {
        // Size 2 must match the length of the data array.
        setType(427);
        setSize(2);
        data = new byte[2];
        data[0] = 1;
        data[1] = 0;
    }
};
