/*
 * Writes a pivot table's placement as a type-314 record. The constructor copies seven int fields
 * straight from the table and derives the last two from its sort type and page-field count.
 */
package app.sheet;

class PivotLocationRecord extends BinaryRecordBase
{

	/**
	 * Builds a 36-byte body of nine 4-byte fields: the first seven as
	 * SheetRecordParser.readPivotLocation reads them back, the last two describe how page fields
	 * are grouped.
	 */
	PivotLocationRecord(PivotTable pivotTable)
	{
		super.type = 314;
		super.data = new byte[36];
		System.arraycopy(ByteCodec.toBytes(pivotTable.rowStart), 0, super.data, 0, 4);
		System.arraycopy(ByteCodec.toBytes(pivotTable.rowEnd), 0, super.data, 4, 4);
		System.arraycopy(ByteCodec.toBytes(pivotTable.colStart), 0, super.data, 8, 4);
		System.arraycopy(ByteCodec.toBytes(pivotTable.colEnd), 0, super.data, 12, 4);
		System.arraycopy(ByteCodec.toBytes(pivotTable.rowCursor), 0, super.data, 16, 4);
		System.arraycopy(ByteCodec.toBytes(pivotTable.baseRow), 0, super.data, 20, 4);
		System.arraycopy(ByteCodec.toBytes(pivotTable.pageCount), 0, super.data, 24, 4);
		// When sortType is 0 or equals the page-field count, the field at byte 28 holds the count
		// and the field at byte 32 holds 1 if there are page fields. Otherwise byte 28 holds
		// sortType, and when both values are positive, byte 32 holds the count divided by
		// sortType, rounded up.
		if (pivotTable.getSortType() != pivotTable.getPageFields().size() && pivotTable.getSortType() != 0)
		{
			System.arraycopy(ByteCodec.toBytes(pivotTable.getSortType()), 0, super.data, 28, 4);
			int fieldCount;
			if ((fieldCount = pivotTable.getPageFields().size()) > 0 && pivotTable.getSortType() > 0)
			{
				// Rounds up: 5 page fields with sortType 2 give 5 / 2 = 2, plus 1 for the
				// remainder, so 3.
				System.arraycopy(ByteCodec.toBytes(fieldCount / pivotTable.getSortType() + (fieldCount % pivotTable.getSortType() == 0 ? 0 : 1)),
						0, super.data, 32, 4);
			}
		}
		else
		{
			System.arraycopy(ByteCodec.toBytes(pivotTable.getPageFields().size()), 0, super.data, 28, 4);
			if (pivotTable.getPageFields().size() > 0)
			{
				System.arraycopy(ByteCodec.toBytes(1), 0, super.data, 32, 4);
			}
		}
	}
}
