/*
 * Builds the body of a type 182 record from a field list, six bytes per item, with positions
 * counting up from the list's anchor.
 */
package app.sheet;

import java.util.Iterator;
import app.sheet.ByteCodec;

class EntryTableRecord extends RecordBase {
    EntryTableRecord() {
        setType(182);
    }

    void writeBody(PivotFieldList pointArray) {
        // Three items give an 18-byte body; the byte count is narrowed to a short.
        short size = (short) (pointArray.size() * 6);
        super.setLength(size);
        super.data = new byte[super.getLength()];
        int i = pointArray.anchor;
        Iterator it = pointArray.items.iterator();
        int i2 = 0;
        // Six bytes per entry: index, position flags and running position, as
        // PivotTableParser.readColumnInfo reads them.
        while (it.hasNext()) {
            CellFormat cellFormat = (CellFormat) it.next();
            System.arraycopy(ByteCodec.shortToBytes((short) cellFormat.getIndex()), 0, super.data, i2, 2);
            System.arraycopy(ByteCodec.shortToBytes(cellFormat.position.flags), 0, super.data, i2 + 2, 2);
            // Only the first two of the four position bytes are copied.
            System.arraycopy(ByteCodec.intToBytes(i), 0, super.data, i2 + 4, 2);
            i2 += 6;
            i++;
        }
    }
}
