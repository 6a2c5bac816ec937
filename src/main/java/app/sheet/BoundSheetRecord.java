/*
 * Builds a record of type 0x85 holding a four-byte reserved zero, a two-byte options value and a
 * length-prefixed name in a one-byte or two-byte character form, and writeTo emits those fields in
 * that order.
 */
package app.sheet;

class BoundSheetRecord extends RecordBase {

    private int reserved;
    private short options;

    BoundSheetRecord(short optionsff, String text) throws Exception {
        this.setType(0x85);
        reserved = 0;
        options = optionsff;
        byte[] byteValue = Encodings.getDefault().getBytes(text);
        // any character outside the single-byte range forces the double-byte form
        boolean useDouble = false;
        // Bytes are read in pairs: an even-index byte above 127 or any nonzero odd-index byte
        // selects the double form.
        for (int i = 0; i < byteValue.length; i++) {
            if (i % 2 == 0) {
                if ((byteValue[i] & 0xFF) > 127) {
                    useDouble = true;
                    break;
                }
            } else if (byteValue[i] != 0) {
                useDouble = true;
                break;
            }
        }
        int len;
        if (useDouble) { // double byte
            data = new byte[text.length() * 2 + 2];
            // The character count is held in a single byte, followed by a form flag that is 1 for
            // double and 0 for single.
            data[0] = (byte) text.length();
            data[1] = (byte) 1;
            System.arraycopy(byteValue, 0, data, 2, byteValue.length);
            len = text.length() * 2 + 8;
        } else {
            data = new byte[text.length() + 2];
            data[0] = (byte) text.length();
            byte[] db = new byte[text.length()];
            data[1] = (byte) 0;
            for (int i = 0; i < db.length; i++) {
                // The single form keeps only the even-index byte of each pair.
                db[i] = byteValue[i * 2];
            }
            System.arraycopy(db, 0, data, 2, db.length);
            // The length adds 8 for the reserved, options and two header bytes, so "Sheet1" gives
            // 6 + 8 = 14 here, or 2 * 6 + 8 = 20 in the double form.
            len = text.length() + 8;
        }
        setLength((short) len);
    }

    @Override
    void writeTo(LittleEndianWriter outs) throws Exception {
        outs.writeShort(getType());
        outs.writeShort(getLength());
        outs.writeInt(reserved);
        outs.writeShort(options);
        outs.writeBytes(data);

    }
}
