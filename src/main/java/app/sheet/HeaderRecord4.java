/*
 * Holds a small header as a length, two optional trailing bytes and a flag word, where bit 2 is
 * the ack flag and bit 4 the retry flag. parseFrom reads these fields from a received buffer.
 * toBytes writes them out again four bytes further along, with the tag and length repeated at the
 * front.
 */
package app.sheet;

class HeaderRecord4 {
    int length = 21;
    byte extraB = 0;
    byte extraA = 30;
    int flags = 0;

    void setAckFlag(boolean yes) {
        if (yes) {
            this.flags |= 2;
        } else {
            // -3 is ~2, so only the ack bit is cleared.
            this.flags &= -3;
        }
    }

    void parseFrom(byte[] data) {
        // The length is read as an unsigned byte, 0 to 255.
        this.length = data[12] & 255;
        this.flags = ByteCodec.decodeInt(data, 16);
        int i = this.length;
        // optional trailing bytes exist only when the declared length covers them
        if (i > 20) {
            this.extraA = data[20];
        }
        if (i > 21) {
            this.extraB = data[21];
        }
    }

    byte[] toBytes() {
        int i = this.length;
        // The buffer is four bytes longer than the length, e.g. the default 21 gives 25 bytes, in
        // which extraA lands at 24 and extraB is not written.
        byte[] bytes = new byte[i + 4];
        bytes[0] = 99;
        bytes[1] = 8;
        bytes[2] = (byte) i;
        bytes[4] = 99;
        bytes[5] = 8;
        bytes[16] = (byte) i;
        System.arraycopy(ByteCodec.encodeInt(this.flags), 0, bytes, 20, 4);
        if (i > 20) {
            bytes[24] = this.extraA;
        }
        if (i > 21) {
            bytes[25] = this.extraB;
        }
        return bytes;
    }

    void setRetryFlag(boolean yes) {
        if (yes) {
            this.flags |= 4;
        } else {
            // -5 is ~4, so only the retry bit is cleared.
            this.flags &= -5;
        }
    }

    boolean isAckFlag() {
        return (this.flags & 2) != 0;
    }

    boolean isRetryFlag() {
        return (this.flags & 4) != 0;
    }
}
