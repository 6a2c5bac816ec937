/*
 * Encodes a date-time value as a binary record. The extended and short-form flags choose the type
 * code and an 8- or 14-byte body.
 */
package app.sheet;

class DateRecord extends BinaryRecordBase
{
	DateRecord(ValueSpec value)
	{
		boolean ext = value.extended;
		type = ext || value.shortForm ? 0x20 : 0x19;
		data = new byte[(ext || value.shortForm) ? (short) 14 : 8];
		DateValue date = (DateValue) value.value;
		System.arraycopy(ByteCodec.toBytes(date.getYear()), 0, data, 0, 2);
		System.arraycopy(ByteCodec.toBytes(date.getMonth()), 0, data, 2, 2);
		System.arraycopy(ByteCodec.toBytes(date.getDay()), 0, data, 4, 1);
		System.arraycopy(ByteCodec.toBytes(date.getHour()), 0, data, 5, 1);
		System.arraycopy(ByteCodec.toBytes(date.getMinute()), 0, data, 6, 1);
		System.arraycopy(ByteCodec.toBytes(date.getSecond()), 0, data, 7, 1);

		// Byte 8 exists only in the 14-byte body, which either flag guarantees. With both flags
		// set it becomes 2 | 1 = 3.
		if (value.extended) data[8] = 2;
		if (value.shortForm) data[8] |= 1;
	}
}
