/*
 * Encodes a TextFormatting into a record of type 0xf7: 8 bytes when formatting is disabled and 24
 * when enabled.
 */
package app.sheet;

import app.sheet.ByteCodec;

class PivotRuleRecord extends BinaryRecordBase {

	PivotRuleRecord(TextFormatting tfs) {
		init(tfs, false);
	}

	PivotRuleRecord(TextFormatting tfs, boolean useLastAttributes) {
		init(tfs, useLastAttributes);
	}

	void init(TextFormatting tfs, boolean useLastAttributes) {
		type = 0xf7;
		data = new byte[(tfs.isEnabled()) ? 24 : 8];
		// Useful-last-attributes or tab index 0xff fill the first four bytes with all ones; any
		// tab index other than 0xfe copies only the first byte of ByteCodec's encoding.
		if (useLastAttributes) {
			// 1st 4 bytes
			System.arraycopy(ByteCodec.intToBytes(0xffffffff), 0, data, 0, 4);
		} else if ((tfs.tabIndex & 0xff) == 0xff) {
			System.arraycopy(ByteCodec.intToBytes(0xffffffff), 0, data, 0, 4);
		} else if ((tfs.tabIndex & 0xff) == 0xfe) {
			System.arraycopy(ByteCodec.intToBytes(0xfffffffe), 0, data, 0, 4);
		} else {
			System.arraycopy(ByteCodec.shortToBytes((short) tfs.tabIndex), 0, data, 0, 1);
		}
		data[4] = tfs.getLevel();
		// Byte 5 packs eight flags from bit 0 (visible) to bit 7 (grouped); visible plus italic
		// gives 3.
		byte flags = (byte) (tfs.isVisible() ? 1 : 0);
		if (tfs.isItalic()) {
			flags |= 2;
		}
		if (tfs.isUnderline()) {
			flags |= 4;
		}
		if (tfs.isStrikethrough()) {
			flags |= 8;
		}
		if (tfs.isWrapped()) {
			flags |= 16;
		}
		if (tfs.isLocked()) {
			flags |= 32;
		}
		if (tfs.isEnabled()) {
			flags |= 64;
		}
		if (tfs.isGrouped()) {
			flags = (byte) (flags | 128);
		}
		data[5] = flags;
		// Bytes 6 and 7 take the first two bytes of getKind's low four bits plus kind shifted left
		// by four.
		System.arraycopy(ByteCodec.intToBytes((int) ((0xff & tfs.getKind() & 15) + ((tfs.kind & 255) << 4))), 0, data, 6, 2);
		if (tfs.isEnabled()) {
			// The extra 16 bytes hold alignment, indent, spacing and level at four-byte steps.
			data[8] = tfs.alignment;
			data[12] = tfs.indent;
			data[16] = tfs.spacing;
			data[20] = tfs.level;
		}
	}
}
