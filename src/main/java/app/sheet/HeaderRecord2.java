/*
 * Builds record type 513 from a pivot table. Five option flags (values 2 to 32) are packed into
 * byte 0. The axis text follows from offset 2, or -1 fills bytes 2 to 5 when there is no axis
 * text.
 */
package app.sheet;

import app.sheet.ByteReader;

class HeaderRecord2 extends BinaryRecordBase
{

	
	HeaderRecord2(PivotTable table) throws Exception
	{
		type= 513;
		
		// The size is 4, plus 2 per character, plus 2; for example, axis "ab" gives 10 bytes and
		// no axis gives 6, exactly enough for the 4-byte -1.
		int length = 4;
		
		if(table.getAxisValue() != null)
			length += table.getAxisValue().length()*2;
		
		length += 2;
		data = new byte[length];
		
		byte flags = 0;

		if(table.isAutoSortEnabled())
			flags |= 2;

		if(table.isShowErrorCells())
			flags |= 4;

		if(table.isCompactRowsHeader())
			flags |= 8;

		if(table.isDataOnRows())
			flags |= 16;

		if(table.isOutlineMode())
			flags |= 32;

		data[0]= flags;
		
		//Fill the axis value
		
		if(table.getAxisValue() != null)
		{
			ByteUtil.copyString(data, 2, table.getAxisValue());
		}
		else
		{
			System.arraycopy(ByteCodec.toBytes(-1), 0, data, 2, 4);
		}
	}
}
