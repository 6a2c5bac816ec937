package app.sheet;

import java.util.ArrayList;

/**
 * The item indexes a pivot area filter selects (record 245): one 16-bit index per entry.
 */
class CellIndexRecord extends RecordBase {
	CellIndexRecord(ArrayList indexes) {
		setRecordType(245);
		this.data = new byte[indexes.size() * 2];
		for (int i = 0; i < indexes.size(); i++) {
			int value = ((Integer) indexes.get(i)).intValue();
			this.data[i * 2] = (byte) value;
			this.data[i * 2 + 1] = (byte) (value >> 8);
		}
		setLength(this.data.length);
	}
}
