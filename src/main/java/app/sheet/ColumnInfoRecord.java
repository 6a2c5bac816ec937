/*
 * Fixed record of type 35 with a four-byte body: 3, 15, then two zero bytes.
 */
package app.sheet;

class ColumnInfoRecord extends BinaryRecordBase //0x23
{
	ColumnInfoRecord()
	{
		type = 35;
		data = new byte[4];
		data[0] = 3;
		data[1] = 15;
	}
}
