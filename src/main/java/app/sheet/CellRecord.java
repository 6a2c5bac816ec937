/*
 * Builds a binary record from text formatting attributes: a fixed type code, a tab index field, a
 * level byte, a flag byte packing eight boolean attributes and a kind field. When the attributes
 * are enabled, the body grows from 12 to 28 bytes and gains four single-byte fields.
 */
package app.sheet;

class CellRecord extends BinaryRecordBase
{

	CellRecord(TextFormatting atts)
	{
		type = 0x489;
		data = new byte[atts.isEnabled() ? 28 : 12];
		byte values = atts.tabIndex;
		// Tab index bytes 0xff and 0xfe are widened to the 4-byte values -1 and -2. Any other
		// value copies only the first byte of its short encoding.
		if ((values & 0xff) == 0xff) System.arraycopy(ByteCodec.toBytes(-1), 0, data, 4, 4);
		else if ((values & 0xff) == 0xfe) System.arraycopy(ByteCodec.toBytes(-2), 0, data, 4, 4);
		else System.arraycopy(ByteCodec.shortToBytes((short) values), 0, data, 4, 1);

		data[8] = atts.getLevel();
		values = atts.isVisible() ? (byte) 1 : 0;
		if (atts.isItalic()) values |= 0x2;
		if (atts.isUnderline()) values |= 0x4;

		if (atts.isStrikethrough()) values |= 0x8;
		if (atts.isWrapped()) values |= 0x10;
		if (atts.isLocked()) values |= 0x20;
		if (atts.isEnabled()) values |= 64;
		if (atts.isGrouped()) values |= 0x80;

		data[9] = values;
		// By Java precedence this is kind & 0xff & (((tabIndex & 0xff) + 15) << 4).
		System.arraycopy(ByteCodec.toBytes(atts.getKind() & 0xff & (atts.tabIndex & 0xff) + 15 << 4), 0, data, 10, 2);
		// Offsets 12 to 24 exist only in the 28-byte body, so these writes must stay inside this
		// check.
		if (atts.isEnabled())
		{
			data[16] = atts.indent;
			data[20] = atts.spacing;
			data[12] = atts.alignment;
			data[24] = atts.level;
		}
	}
}
