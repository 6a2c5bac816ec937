/*
 * Builds a type-27 record that lists page breaks: a 2-byte count followed by 6 bytes per break,
 * holding its value, min and max as 2-byte fields.
 */
package app.sheet;

import java.util.TreeMap;
import app.sheet.ByteCodec;

import java.util.Iterator;

class SortedIndexRecord extends RecordBase {

    SortedIndexRecord() {
        super.setType(27);
    }

    void buildRecords(PageBreakList pageSlots) {
        int count = pageSlots.getCount();
        // The length is 2 + 6·count, so two breaks give 14 bytes. The short cast wraps from 5461
        // breaks on, since 2 + 6·5461 = 32768.
        setLength((short)(2+6*count));
        this.data = new byte[this.getDataSize()];
        byte[] first = ByteCodec.encode(count);
        // Only the first two encoded bytes are copied.
        System.arraycopy(first, 0, this.data, 0, 2);
        // Entries are written in the map's value order under PageBreakComparator, not in list
        // order.
        TreeMap pagePlots= new TreeMap(new PageBreakComparator());
        Range pageBreak;
        int i = 0;
        while(i < count) {
            pageBreak = pageSlots.get(i);
            // Breaks the comparator finds equal keep a single map entry, so fewer than count
            // entries are written and the remaining bytes stay zero.
            pagePlots.put(pageBreak, pageBreak);
            i++;
        }
        i = 0;
        Iterator ite = pagePlots.values().iterator();
        while(ite.hasNext()) {
            pageBreak = (Range) ite.next();
            byte[] rw = ByteCodec.encode(pageBreak.getValue());
            // Entry i occupies offsets 2+6i, 4+6i and 6+6i, so the second entry starts at byte 8.
            System.arraycopy(rw, 0, this.data, 2+i*6, 2);
            byte[] col = ByteCodec.encode(pageBreak.getMin());
            System.arraycopy(col, 0, this.data, 4+i*6, 2);
            byte[] off = ByteCodec.encode(pageBreak.getMax());
            System.arraycopy(off, 0, this.data, 6+i*6, 2);
            ++i;
        }

    }
}
