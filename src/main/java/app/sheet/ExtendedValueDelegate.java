package app.sheet;

/**
 * One autofilter column as the autofilter record (158) holds it, and as a table column's feature
 * data embeds it (SheetDataWriter): the column, the join and top-ten flags, two criteria of ten
 * bytes each (value type, operator, value) and then the text of each text criterion. Filters the
 * record can't hold (values lists, dynamic, colour and icon filters) keep the column with empty
 * criteria.
 */
class ExtendedValueDelegate extends RecordBase {

	ExtendedValueDelegate() {
		setRecordType(158);
	}

	void setValue(FilterColumn column) {
		int flags = 0;
		Object[] values = new Object[2];
		int[] operators = new int[2];
		if (column.getFilterType() == 1 && column.getFilter() instanceof CustomFilters) {
			CustomFilters filters = (CustomFilters) column.getFilter();
			// bits 0-1: 0 joins the criteria with "and", 1 with "or"
			flags = filters.isMultiple() ? 0 : 1;
			for (int i = 0; i < filters.getCount() && i < 2; i++) {
				values[i] = filters.get(i).getValue();
				operators[i] = filters.get(i).getOperator();
			}
		} else if (column.getFilterType() == 5 && column.getFilter() instanceof Top10Filter) {
			Top10Filter top = (Top10Filter) column.getFilter();
			flags = 0x10 | (top.isTop() ? 0x20 : 0) | (top.isPercent() ? 0x40 : 0) | ((top.getCount() & 0x1FF) << 7);
			values[0] = Double.valueOf(top.getFilterValue());
			// the cut value: kept at or above it for the top items, at or below for the bottom ones
			operators[0] = top.isTop() ? 6 : 3;
		}
		byte[][] texts = new byte[2][];
		int length = 24;
		for (int i = 0; i < 2; i++) {
			if (values[i] instanceof String) {
				texts[i] = ((String) values[i]).length() == 0 ? new byte[0] : StringCodec.toCompactBytes((String) values[i]);
				length += 1 + texts[i].length;
			}
		}
		setLength(length);
		data = new byte[length];
		System.arraycopy(ByteCodec.encodeShort(column.getColumnId()), 0, data, 0, 2);
		for (int i = 0; i < 2; i++) {
			// a criterion "equal to a text" is a simple one
			if (texts[i] != null && operators[i] == 2) {
				flags |= 4 << i;
			}
		}
		System.arraycopy(ByteCodec.encodeShort(flags), 0, data, 2, 2);
		int offset = 24;
		for (int i = 0; i < 2; i++) {
			int at = 4 + 10 * i;
			if (values[i] == null) {
				continue;
			}
			data[at + 1] = (byte) operators[i];
			if (texts[i] != null) {
				String text = (String) values[i];
				data[at] = 6;
				data[at + 6] = (byte) text.length();
				data[offset] = (byte) (texts[i].length == text.length() ? 0 : 1);
				System.arraycopy(texts[i], 0, data, offset + 1, texts[i].length);
				offset += 1 + texts[i].length;
			} else {
				data[at] = 4;
				System.arraycopy(ByteCodec.doubleToBytes(ValueMath.toDouble(values[i])), 0, data, at + 2, 8);
			}
		}
	}
}
