/*
 * Builds a binary record of type 0x1dc whose 48-byte payload holds six page-setup margins as
 * 8-byte doubles, in the order top, bottom, header, footer, right, left.
 */
package app.sheet;

class StatsRecord extends BinaryRecordBase{
	
	StatsRecord(PageSetup ps){	
		type = 0x1dc;
		// Six margins of eight bytes each give 48.
		final int dsize = 48;
		data = new byte[dsize];
		int offset = 0;
		System.arraycopy(ByteCodec.encodeDouble(ps.getMarginTop()), 0, data, offset, 8);
		offset += 8;
		System.arraycopy(ByteCodec.encodeDouble(ps.getMarginBottom()), 0, data, offset, 8);
		offset += 8;
		System.arraycopy(ByteCodec.encodeDouble(ps.getMarginHeader()), 0, data, offset, 8);
		offset += 8;
		System.arraycopy(ByteCodec.encodeDouble(ps.getMarginFooter()), 0, data, offset, 8);
		offset += 8;
		System.arraycopy(ByteCodec.encodeDouble(ps.getMarginRight()), 0, data, offset, 8);
		offset += 8;
		System.arraycopy(ByteCodec.encodeDouble(ps.getMarginLeft()), 0, data, offset, 8);
	}

}
