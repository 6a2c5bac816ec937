/*
 * Builds record 0x01f4 from a scenario list: row and column counts as two bytes each, then 16
 * bytes per item from offset 4.
 */
package app.sheet;

class ChartHeaderRecord extends BinaryRecordBase{

	ChartHeaderRecord(ScenarioList valuesList) {
		type = 0x01f4;
		int size = valuesList.items == null? 0: valuesList.items.size() * 16;
		size += 8;
		data = new byte[size];
		System.arraycopy(ByteCodec.toBytes(valuesList.rowCount), 0, data, 0, 2);
		System.arraycopy(ByteCodec.toBytes(valuesList.colCount), 0, data, 2, 2);
		ByteUtil.copyEntries(valuesList.items, data, 4);
	}
}
