/*
 * Holds a row list, extra byte blocks and optional header and footer bytes, and writes them as
 * length-prefixed records through a LittleEndianWriter.
 */
package app.sheet;

import java.util.ArrayList;

class StreamSection {
    private ArrayList rows;
    private ArrayList extras;
    private int version = 14;
    private byte[] header;
    private byte[] footer;

    ArrayList getRows() {
        return this.rows;
    }

    void setVersion(int v) {
        this.version = v;
    }

    void setRows(ArrayList rows) {
        this.rows = rows;
    }

    void writeHeader(LittleEndianWriter out) throws Exception {
        out.writeInt16(431);
        // Without header bytes, record 431 still gets a 2-byte body of zero, so the record is
        // always written; the footer under 444 follows the same rule.
        if (this.header == null) {
            out.writeInt16(2);
            out.writeInt16(0);
        } else {
            out.writeShort((short)this.header.length);
            out.write(this.header);
        }

        out.writeInt16(444);
        if (this.footer == null) {
            out.writeInt16(2);
            out.writeInt16(0);
        } else {
            out.writeShort((short)this.footer.length);
            out.write(this.footer);
        }

    }

    void setHeader(byte[] v) {
        this.header = v;
    }

    ArrayList getExtras() {
        // Created on first request so callers can add to it; each element must be a byte[] because
        // writeExtras casts it.
        if (this.extras == null) {
            this.extras = new ArrayList();
        }

        return this.extras;
    }

    void writeExtras(LittleEndianWriter out) throws Exception {
        if (this.extras != null && this.extras.size() > 0) {
            for (int i = 0; i < this.extras.size(); ++i) {
                // Each block becomes its own record 2148.
                out.writeInt16(2148);
                byte[] temp = (byte[]) this.extras.get(i);
                out.writeShort((short)temp.length);
                out.write(temp);
            }
        }

    }

    void setFooter(byte[] v) {
        this.footer = v;
    }
}
