/*
 * Builds the payload of a record with id 28 that carries an encoded string after an 11-byte
 * header.
 */
package app.sheet;

import app.sheet.ByteCodec;

class NoteRecord extends RecordBase
{
	NoteRecord()
	{
		setRecordId(28);
	}

	void fillStringRecord(int pid, byte typeId, int asid, boolean status, String text)
	{
		byte[] result;
		
		// evaluate byte size
		result = Encodings.getInstance().encode(text);
		setLength((short)(12 + result.length));
		data = new byte[getLength()];
		
		// write instance
		System.arraycopy(ByteCodec.intToBytes(pid), 0, data, 0, 2);

		// write type
		data[2] = typeId;

		if (status == true)
		{
			data[4] = 2;
		}
		
		System.arraycopy(ByteCodec.intToBytes(asid), 0, data, 6, 2);

		// write text length
		System.arraycopy(ByteCodec.intToBytes(text.length()), 0, data, 8, 2);
			
		data[10] = 1;

		// copy the encoded text
		System.arraycopy(result, 0, data, 11, result.length);
	}
}
