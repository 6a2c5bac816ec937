/*
 * Holds a byte array for formula tokens and lays out its header before the token bytes are
 * written. On entry, position and length carry sizes. writeHeader allocates data to fit them plus
 * the header form chosen by the context, writes any size fields, and leaves position at the first
 * writable byte.
 */
package app.sheet;
import app.util.ValueConverter;

import app.util.Files;

class FormulaTokenBuffer {
    byte[] data;
    int position;
    int length;

    public FormulaTokenBuffer() {
    }

    public FormulaTokenBuffer(byte[] buffer) {
        this.data = buffer;
    }

    void writeHeader(ParseContext ctx, boolean compressed) {
        if (ctx.extendedHeader) {
            // The extended header reserves four extra bytes: a two-byte marker and two reserved
            // bytes, written at the end.
            this.position += 4;
        }

        if (compressed) {
            this.data = new byte[this.position + this.length];
            this.length = this.position;
            this.position = 0;
        } else if (ctx.shortHeader) {
            // Short form: a two-byte size prefix. Position 10 and length 20 give a 32-byte array
            // holding 10 at offset 0, with length 12 and position 2.
            this.data = new byte[this.position + 2 + this.length];
            ValueConverter.writeShort(this.data, 0, (short) this.position);
            this.length = this.position + 2;
            this.position = 2;
        } else {
            // Full form: both sizes are stored as ints. Position 10 and length 20 give a 38-byte
            // array with 10 at offset 0 and 20 at offset 14, then length 18 and position 4.
            this.data = new byte[this.position + 8 + this.length];
            ValueConverter.writeInt(this.data, 0, this.position);
            ValueConverter.writeInt(this.data, this.position + 4, this.length);
            this.length = this.position + 8;
            this.position = 4;
        }

        if (ctx.extendedHeader) {
            int p = this.position;
            this.data[p++] = 25;
            this.data[p++] = 1;
            // two more reserved bytes follow the marker
            this.position = p + 2;
        }

    }
}
