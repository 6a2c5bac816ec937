/*
 * Named record that keeps its content either as raw bytes or as a parsed RecordPayload and
 * converts lazily between them. getPayload parses the bytes on first use and getRawBytes
 * serializes the payload, both offset by the label length. getSize and getFlags read the raw bytes
 * directly while no payload exists.
 */
package app.sheet;

class ImageRecord extends RunTable {
    RecordPayload payload;
    byte[] rawBytes;

    ImageRecord(String name) {
        this.label = name;
    }

    ImageRecord(String name, byte[] data, Object content) {
        this.label = name;
        // Any content that is not a byte array is cast to RecordPayload, so other types throw
        // ClassCastException.
        if (content instanceof byte[]) {
            this.rawBytes = (byte[])content;
        } else {
            this.payload = (RecordPayload)content;
        }

        this.data = data;
    }

    void copyFrom(Cell sourceCell, RunTable source, Cell targetCell, CopyContext context) {
        super.copyFrom(sourceCell, source, targetCell, context);
        this.payload = new RecordPayload();
        // Builds a fresh payload from the source's, which parses the source's raw bytes first if
        // needed.
        this.payload.copyFrom(((ImageRecord)source).getPayload(), sourceCell, targetCell, context);
    }

    boolean sameAs(RunTable other) {
        if (!other.isHidden()) {
            return false;
        } else if (!super.sameAs(other)) {
            return false;
        } else {
            return this.getPayload().sameAs(((ImageRecord)other).getPayload());
        }
    }

    boolean isHidden() {
        return true;
    }

    boolean isEmpty() {
        return this.data != null || this.getRuns() != null && this.getRuns().size() > 0;
    }

    boolean isValid() {
        return false;
    }

    RecordPayload getPayload() {
        if (this.payload == null) {
            this.payload = new RecordPayload();
            this.payload.read(this.rawBytes, this.label.length());
        }

        return this.payload;
    }

    int getSize() {
        // Without a payload, the size is read from the raw bytes starting at offset 4.
        return this.payload != null ? this.payload.size : ByteCodec.toInt32(this.rawBytes, 4);
    }

    byte getFlags() {
        // Without a payload, the flags are the raw byte at offset 6.
        return this.payload != null ? this.payload.flags : this.rawBytes[6];
    }

    byte[] getRawBytes() {
        if (this.rawBytes == null) {
            if (this.payload == null) {
                // Null when neither form is present.
                return null;
            }

            this.rawBytes = this.payload.toBytes(this.label.length());
        }

        return this.rawBytes;
    }
}
