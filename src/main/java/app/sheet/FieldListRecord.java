package app.sheet;

import java.util.ArrayList;

/**
 * The line items of a pivot table's rows or columns (record 181): each item as the loader keeps
 * it, its four header words (repeated count, item type, levels, flags) and one item index per
 * field, all 16-bit. Data past 8224 bytes goes on in continue records (60), as the loader reads
 * them.
 */
class FieldListRecord extends RecordBase {
	private static final int LIMIT = 8224;

	FieldListRecord() {
		setRecordType(181);
	}

	void load(ArrayList items) {
		int size = 0;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				size += ((int[]) items.get(i)).length * 2;
			}
		}
		this.data = new byte[size];
		int p = 0;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				int[] item = (int[]) items.get(i);
				for (int k = 0; k < item.length; k++, p += 2) {
					this.data[p] = (byte) item[k];
					this.data[p + 1] = (byte) (item[k] >> 8);
				}
			}
		}
		setLength(size);
	}

	@Override
	void write(LittleEndianWriter sink) throws Exception {
		int p = 0;
		int type = getType();
		do {
			int count = Math.min(LIMIT, this.data.length - p);
			sink.writeShort(type);
			sink.writeShort(count);
			sink.write(this.data, p, count);
			p += count;
			type = 60;
		} while (p < this.data.length);
	}
}
