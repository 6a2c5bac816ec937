/*
 * Serializes a NamedProperty into a binary record of type 267: a header with flags, index and
 * value type, then the name, then a text, raw-byte or typed value. The length is computed first in
 * a sizing pass. The writing pass repeats the same branches, so every write stays inside the array
 * sized by the first pass.
 */
package app.sheet;

import app.sheet.ByteCodec;

class CellValueRecord extends BinaryRecordBase {
    CellValueRecord(NamedProperty value) throws Exception {

        type = 267;

        // Eight header bytes plus the name, where each string written by ByteUtil.writeString is
        // sized as 4 bytes plus 2 per character. A name "ab" gives 12 + 4 = 16.
        int size = 12 + value.name.length() * 2;

        String text = null;
        byte[] bytes = null;
        byte flags = 0;
        int valueType = 0;

        // Type 1 properties carry only an optional text, with flags 0. A null text leaves value
        // type 0 and nothing after the name.
        if (value.getType() == 1) {

            text = value.getText();

            if (text != null) {
                size = size + 4 + text.length() * 2;

                valueType = 1;
            }

        } else {

            // Value type 0 means the raw bytes are copied as they are, under flags 2. Otherwise
            // flags is 1, and the value's Java class picks the type code and the bytes reserved.
            // For example, name "ab" with a Double needs 16 + 8 = 24 bytes. A class matching none
            // of the four branches keeps type 0 and writes nothing.
            if (value.valueType == 0) {

                bytes = (byte[]) value.value;
                flags = 2;

                size = size + bytes.length;

            } else {

                flags = 1;

                if (value.getValue() instanceof Boolean) {

                    size++;

                    valueType = 4;

                } else if (value.getValue() instanceof Double) {

                    size = size + 8;

                    valueType = 1;

                } else if (value.getValue() instanceof Integer) {

                    size = size + 8;

                    valueType = 2048;

                } else if (value.getValue() instanceof String) {

                    size = size + 4 + ((String) value.getValue()).length() * 2;

                    valueType = 2;

                }
            }
        }

        byte[] data = new byte[size];

        // Bit 8 marks a shared property on top of the chosen flags; byte 1 stays zero.
        data[0] = value.shared ? (byte) (flags | 8) : flags;

        // The index is narrowed to a short in bytes 2–3, and the 4-byte type code fills bytes 4–7,
        // so the name starts at 8.
        System.arraycopy(ByteCodec.toBytes((short) value.index), 0, data, 2, 2);

        System.arraycopy(ByteCodec.toBytes(valueType), 0, data, 4, 4);

        // The returned position, just past the name, is where the value goes.
        int offset = ByteUtil.writeString(data, 8, value.name);

        if (value.getType() == 1) {
            if (text != null) {
                ByteUtil.writeString(data, offset, text);
            }
        }
        else {
            if (value.valueType == 0) {
                System.arraycopy(bytes, 0, data, offset, bytes.length);
            } else {
                if (value.getValue() instanceof Boolean) {
                    data[offset] = (byte)((Boolean) value.getValue() ? 0 : 1);
                } else if (value.getValue() instanceof Double) {
                    System.arraycopy(ByteCodec.doubleToBytes((Double) value.getValue()), 0, data, offset, 8);
                } else if (value.getValue() instanceof Integer) {
                    System.arraycopy(ByteCodec.toBytes((Integer) value.getValue()), 0, data, offset, 4);
                } else if (value.getValue() instanceof String) {
                    ByteUtil.writeString(data, offset, (String) value.getValue());
                }
            }
        }

        this.data = data;
    }
}
