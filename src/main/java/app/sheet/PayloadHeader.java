/*
 * Builds the body of a type 639 record for an embedded object entry: an 18-byte header, widened by
 * an optional caption, then either the style's data bytes or the entry's unit string.
 */
package app.sheet;

class PayloadHeader extends BinaryRecordBase {
    PayloadHeader(EmbeddedObjectEntry entry) throws Exception {
        this.type = 639;
        byte[] dataBytes = null;
        if (entry.style.hasData()) {
            dataBytes = entry.style.getDataBytes();
        }

        String caption = entry.style.getCaption();
        int offset = 18;
        int headerSize = 18;
        if (caption != null && entry.style.getCaption().length() > 0) {
            // A caption widens the header: "Ab" gives 2 * 2 + 4 + 14 = 22 bytes.
            headerSize = entry.style.getCaption().length() * 2 + 4 + 14;
        }

        int bodySize;
        if (entry.style.hasData()) {
            bodySize = dataBytes.length;
        } else {
            // A text body takes two bytes per char plus 4.
            bodySize = entry.unit.length() * 2 + 4;
        }

        this.data = new byte[headerSize + bodySize];
        this.data[0] = (byte)(entry.style.isAlternate() ? 4 : 1);
        if (entry.style.isChecked()) {
            this.data[4] = 1;
        }

        System.arraycopy(ByteCodec.getBytes(ShortMapper.toInt(entry.title)), 0, this.data, 8, 4);
        byte flags = 0;
        if (entry.style.hasData()) {
            flags = 1;
        }

        if (entry.style.isFlagged()) {
            // Bit 1 marks that data is present and bit 2 a flagged style.
            flags = (byte)(flags | 2);
        }

        this.data[12] = flags;
        if (entry.style.getCaption() != null && entry.style.getCaption().length() > 0) {
            // The body goes where the caption ended; with no caption it starts at byte 18, the end
            // of the fixed header.
            offset = ByteUtil.writeString(this.data, 14, entry.style.getCaption());
        }

        if (entry.style.hasData()) {
            System.arraycopy(dataBytes, 0, this.data, offset, dataBytes.length);
        } else {
            ByteUtil.writeString(this.data, offset, entry.unit);
        }

    }
}
