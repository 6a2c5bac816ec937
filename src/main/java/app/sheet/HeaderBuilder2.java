/*
 * Serialises a MemberInfo into a type-201 binary record. The record is a fixed 23-byte header of
 * codes, positions, counts and a presence bitmask in byte 8, followed by each non-null string.
 * Strings are written in the same order as their mask bits.
 */
package app.sheet;

class HeaderBuilder2 extends BinaryRecordBase
{
	
	MemberInfo source;
	
	HeaderBuilder2(MemberInfo info) throws Exception
	{
		this.type = 201;
		this.source = info;
		String buf = info.name;
		String nameBuf = null;
		byte bType = 0;
		int n = 23;
		if (buf != null)
		{
			nameBuf = buf;
			bType = 1;
			// Each present string reserves 2 bytes per char plus 4, e.g. a 3-char name grows the
			// 23-byte record to 33.
			n += 2 * nameBuf.length() + 4;
		}
		buf = info.caption;
		if (buf != null)
		{
			bType = (byte)(bType | 2);
			n += 2 * buf.length() + 4;
		}
		buf = info.description;
		if (buf != null)
		{
			bType = (byte)(bType | 4);
			n += 2 * buf.length() + 4;
		}
		buf = info.comment;
		if (buf != null)
		{
			bType = (byte)(bType | 8);
			n += 2 * buf.length() + 4;
		}
		buf = info.tag;
		if (buf != null)
		{
			bType = (byte)(bType | 16);
			n += 2 * buf.length() + 4;
		}
		this.data = new byte[n];
		this.data[0] = info.typeCode;
		this.data[1] = info.level;
		this.data[2] = (byte)(info.visible ? 1 : 2);
		System.arraycopy(ByteCodec.toBytes(info.position), 0, this.data, 4, 2);
		System.arraycopy(ByteCodec.toUnsignedBytes(info.parentPosition), 0, this.data, 6, 2);
		this.data[8] = bType;
		System.arraycopy(ByteCodec.toBytes(info.itemCount), 0, this.data, 10, 4);
		// Sort modes 1 to 3 are copied as they are, and any other value is stored as 1.
		switch (info.sortMode)
		{
			case 1 :
				this.data[14] = 1;
				break;
			case 2 :
				this.data[14] = 2;
				break;
			case 3 :
				this.data[14] = 3;
				break;
			default :
				this.data[14] = 1;
		}
		System.arraycopy(ByteCodec.toBytes(info.dataSize), 0, this.data, 18, 4);
		// State 3 is stored as 2; any state other than 0, 1 or 3 leaves byte 22 at the array's
		// initial 0.
		switch (info.state)
		{
			case 0 :
				this.data[22] = 0;
				break;
			case 1 :
				this.data[22] = 1;
				break;
			case 3 :
				this.data[22] = 2;
				break;
		}
		int gp = 23;
		// Each write starts at the position the previous one returned, running from name (mask 1)
		// to tag (mask 16).
		if (nameBuf != null)
			gp = ByteUtil.writeString(this.data, gp, nameBuf);
		if (info.caption != null)
			gp = ByteUtil.writeString(this.data, gp, info.caption);
		if (info.description != null)
			gp = ByteUtil.writeString(this.data, gp, info.description);
		if (info.comment != null)
			gp = ByteUtil.writeString(this.data, gp, info.comment);
		if (info.tag != null)
			gp = ByteUtil.writeString(this.data, gp, info.tag);
	}
	
}
