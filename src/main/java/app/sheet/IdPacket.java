/*
 * Builds an 8-byte type-219 record with the group's last index in bytes 0–3 and its first index in
 * bytes 4–7.
 */
package app.sheet;

import app.sheet.ByteCodec;

class IdPacket extends BinaryRecordBase
{
	IdPacket(FieldGroup model)
	{
		super.type = 219;
		super.data = new byte[8];

		System.arraycopy(ByteCodec.toBytes(model.lastIndex), 0,
			super.data, 0, 4);
		System.arraycopy(ByteCodec.toBytes(model.firstIndex), 0,
			super.data, 4, 4);
	}
}
