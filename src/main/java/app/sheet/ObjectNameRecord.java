/*
 * Record 2136 carrying a name. It has an eight-byte header with the name's length at byte 6 and 1
 * at byte 7, followed by the name encoded by Encodings.unicode().
 */
package app.sheet;

class ObjectNameRecord extends RecordBase
{
	ObjectNameRecord()
	{
		setRecordType(2136);
	}

	void setName(String name) throws Exception
	{
		// Two bytes per character plus the header: a 5-character name gives 18 bytes.
		setDataLength((short)(name.length() * 2 + 8));
		data = new byte[getDataSize()];
		data[0] = 88;
		data[1] = 8;
		data[2] = 0x12;
		data[6] = (byte)name.length();
		data[7] = 1;
		byte[] bytes = Encodings.unicode().encode(name);
		System.arraycopy(bytes, 0, data, 8, bytes.length);
	}
}
