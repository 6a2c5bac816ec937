package app.sheet;

/**
 * The DEFCOLWIDTH record (85): the default column width in whole characters of the widest digit,
 * from the column store's default width in pixels.
 */
class DefaultWidthRecord extends RecordBase {
	DefaultWidthRecord(double pixels, int digitWidth) {
		setRecordType(85);
		setLength(2);
		int chars = digitWidth > 0 ? (int) (pixels / digitWidth) : 8;
		this.data = ByteCodec.toBytes((short) chars);
	}
}
