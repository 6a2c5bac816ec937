/*
 * Serializes record type 0x001A, which lists the ranges reported by a ColumnVisitor, each as
 * value, min and max, in the order set by LimitsComparator.
 */
package app.sheet;

import java.util.Iterator;

class RangeIndexRecord extends RecordBase {

	RangeIndexRecord() {
		super();
		setType(0x001A);
	}

	void writeRanges(ColumnVisitor visitor) {
		int size = visitor.getCount();
		// The layout is a 2-byte count followed by 6 bytes per range, so 3 ranges give 2 + 18 = 20
		// bytes.
		setDataSize((short) (2 + (size * 6)));
		data = new byte[getSize()];
		System.arraycopy(ByteCodec.intToBytes(size), 0, data, 0, 2);
		IntPairList slist = new IntPairList(new LimitsComparator());
		Limits s = null;
		for (int i = 0; i < size; i++) {
			s = visitor.get(i);
			slist.put(s, s);
		}
		int index = 0;
		Iterator iterator = slist.values().iterator();
		while (iterator.hasNext()) {
			s = (Limits) iterator.next();
			// Entry i starts at 2 + 6i, with the value first, min at +2 and max at +4, each taken
			// as the first two bytes of its encoded int.
			System.arraycopy(ByteCodec.intToBytes(s.getValue()), 0, data, 2 + index * 6, 2);
			System.arraycopy(ByteCodec.intToBytes(s.getMin()), 0, data, 4 + index * 6, 2);
			System.arraycopy(ByteCodec.intToBytes(s.getMax()), 0, data, 6 + index * 6, 2);
			index++;
		}
	}
}
