package app.sheet;

import java.util.ArrayList;

/**
 * Reads a text value of a record whose data runs on in continuation records (RevisionLogReader keeps
 * the record and its continuations in order in a list): the character count (2 bytes), the flag
 * byte (bit 0: two bytes per character) and the characters, which may break off at the end of one
 * part and go on in the next, where a new flag byte comes first. After parseFormula, data is the
 * part the text ended in, consumed its position in the list and offset the position just past it.
 */
class SharedFormulaParser {
    private final ArrayList parts;
    private final Workbook3 workbook;
    byte[] data;
    int consumed;
    int offset;

    SharedFormulaParser(ArrayList parts, Workbook3 workbook) {
        this.parts = parts;
        this.workbook = workbook;
    }

    /**
     * The text at pos of buffer, which is part number part of the list.
     */
    String parseFormula(int part, byte[] buffer, int pos) {
        this.consumed = part;
        this.data = buffer;
        int remaining = ByteCodec.readShort(this.data, pos) & 0xFFFF;
        pos += 2;
        boolean wide = (this.data[pos] & 1) != 0;
        pos++;
        StringBuilder text = new StringBuilder(remaining);
        while (remaining > 0) {
            if (pos >= this.data.length) {
                if (this.consumed + 1 >= this.parts.size()) {
                    break;
                }
                this.consumed++;
                this.data = (byte[]) this.parts.get(this.consumed);
                wide = (this.data[0] & 1) != 0;
                pos = 1;
            }
            int available = wide ? (this.data.length - pos) / 2 : this.data.length - pos;
            int count = Math.min(available, remaining);
            text.append(StringCodec.decodeRun(this.data, pos, !wide, count));
            pos += wide ? count * 2 : count;
            remaining -= count;
        }
        this.offset = pos;
        return text.toString();
    }
}
