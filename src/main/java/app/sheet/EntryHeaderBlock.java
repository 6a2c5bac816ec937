/*
 * Builds a 29-byte binary record of type 158 from the workbook's window settings and sheet tab
 * state. The constructor sets only the type, so fill must run before the record's data is used.
 */
package app.sheet;

import app.sheet.ByteCodec;

class EntryHeaderBlock extends BinaryRecordBase {
	EntryHeaderBlock() {
		this.type = 158;
	}

	void fill(Workbook workbook) {
		Workbook3 sheets = workbook.getSheets();
		ViewSettings view = workbook.getViewSettings();
		// Seven 4-byte ints fill bytes 0 to 27: window x, window y, width, height, tab ratio,
		// selected tab and active sheet index. Byte 28 holds the flags.
		this.data = new byte[29];
		System.arraycopy(ByteCodec.intToBytes(view.getWindowX()), 0, this.data, 0, 4);
		System.arraycopy(ByteCodec.intToBytes(view.getWindowY()), 0, this.data, 4, 4);
		System.arraycopy(ByteCodec.intToBytes(view.getWindowWidth()), 0, this.data, 8, 4);
		System.arraycopy(ByteCodec.intToBytes(view.getWindowHeight()), 0, this.data, 12, 4);
		System.arraycopy(ByteCodec.intToBytes(view.getTabRatio()), 0, this.data, 16, 4);
		System.arraycopy(ByteCodec.intToBytes(sheets.getSelectedTab()), 0, this.data, 20, 4);
		System.arraycopy(ByteCodec.intToBytes(sheets.getActiveSheetIndex()), 0, this.data, 24, 4);
		// Bit 64 is always set, and bit 1 marks a hidden window. Bits 4, 8, 16 and 32 are then
		// added for the horizontal scroll bar, the vertical scroll bar, the tabs and the
		// date-grouping setting. For example, a hidden window with both scroll bars gives 65|4|8 =
		// 77.
		int flags;
		if (view.isHidden()) {
			flags = 65;
		} else {
			flags = 64;
		}

		if (view.isHorizontalScrollVisible()) {
			flags |= 4;
		}

		if (view.isVerticalScrollVisible()) {
			flags |= 8;
		}

		if (view.isTabsVisible()) {
			flags |= 16;
		}

		if (view.isAutoFilterDateGroupingOff()) {
			flags |= 32;
		}

		this.data[28] = (byte) flags;
	}
}
