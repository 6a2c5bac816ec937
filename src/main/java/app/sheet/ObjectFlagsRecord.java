/*
 * Builds a 13-byte type-2077 record. Bytes 4–7 hold the cache's object id, bytes 8–11 its parent
 * id, and byte 12 packs flags: fill mode 0 sets 0x01 and 1 sets 0x02, visibility 2 sets 0x08 and 1
 * sets 0x04, and marked sets 0x10. Bytes 0–3 stay zero.
 */
package app.sheet;

class ObjectFlagsRecord extends BinaryRecordBase
{

	ObjectFlagsRecord(SlicerCache cache)
	{
		super.type = 2077;
		super.data = new byte[13];
		System.arraycopy(ByteCodec.toBytes(cache.objectId), 0, super.data, 4, 4);
		System.arraycopy(ByteCodec.toBytes(cache.parentId), 0, super.data, 8, 4);
		int fillMode = cache.fillMode;
		if (fillMode == 0)
		{
			super.data[12] |= 1;
		}
		else if (fillMode == 1)
		{
			super.data[12] |= 2;
		}

		if (cache.getVisibility() == 2)
		{
			super.data[12] |= 8;
		}
		else if (cache.getVisibility() == 1)
		{
			super.data[12] |= 4;
		}

		if (cache.marked)
		{
			super.data[12] |= 0x10;
		}
	}
}
