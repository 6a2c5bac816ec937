package app.sheet;

import java.util.ArrayList;

/**
 * CONTINUE (0x3C) after a TXO: first the text (a flag byte, 1 for 16-bit characters, then the
 * characters), then the font runs (character position, font index, 4 reserved bytes each).
 */
class TextContinueRecord extends RecordBase {

	TextContinueRecord() {
		setType(60);
	}

	void setText(String text, LittleEndianWriter output) {
		byte[] chars = Encodings.utf16().encode(text);
		data = new byte[chars.length + 1];
		data[0] = 1;
		System.arraycopy(chars, 0, data, 1, chars.length);
		setLength(data.length);
	}

	void setRuns(ArrayList runs) {
		data = new byte[runs.size() * 8];
		for (int i = 0; i < runs.size(); i++) {
			int[] run = (int[]) runs.get(i);
			System.arraycopy(ByteCodec.shortToBytes((short) run[0]), 0, data, i * 8, 2);
			System.arraycopy(ByteCodec.shortToBytes((short) run[1]), 0, data, i * 8 + 2, 2);
		}
		setLength(data.length);
	}
}
