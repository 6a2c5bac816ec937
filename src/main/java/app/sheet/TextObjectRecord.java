package app.sheet;

import java.util.ArrayList;

/**
 * TXO (0x1B6), the text of a shape: alignment, lock and rotation, then the length of the text
 * and of its font runs, which follow in two CONTINUE records (TextContinueRecord).
 */
class TextObjectRecord extends RecordBase {

	TextObjectRecord() {
		setType(438);
	}

	/**
	 * Fills the 18-byte body for a text of length characters and returns its font runs, each an
	 * int pair {first character, font index}, closed by a run at the text's end. An empty text has
	 * no runs. The paragraph level is not a field of the record.
	 */
	ArrayList build(Shape shape, LineDocument text, int level, int length) throws Exception {
		ArrayList runs = new ArrayList();
		if (length != 0) {
			for (int i = 0; i < text.getCount(); i++) {
				Element run = text.get(i);
				if (run.start >= length) {
					break;
				}
				ColorInfo font = run.getFormat();
				runs.add(new int[]{run.start, font == null ? 0 : font.getIndex()});
			}
			runs.add(new int[]{length, 0});
		}
		data = new byte[18];
		int options = (shape.getTextHorizontalAlignment() & 7) << 1 | (shape.getTextVerticalAlignment() & 7) << 4
				| (shape.isTextLocked() ? 0x200 : 0);
		System.arraycopy(ByteCodec.shortToBytes((short) options), 0, data, 0, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) shape.getTextOrientation()), 0, data, 2, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) length), 0, data, 10, 2);
		// 8 bytes per run
		System.arraycopy(ByteCodec.shortToBytes((short) (runs.size() * 8)), 0, data, 12, 2);
		setLength(18);
		return runs;
	}
}
