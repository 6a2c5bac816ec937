package app.sheet;

import app.util.ValueConverter;
import java.util.HashMap;

/**
 * The width and format of a run of columns in a sheet part (record 60), as the sheet reader takes
 * it: first and last column, the width in 1/256 of a character (the default width for a hidden
 * group), the cell format, then the flags: 1 hidden, 2 a width of its own, 4 best fit, the outline
 * level in bits 8-10 and 0x1000 collapsed.
 */
class DoubleSpanRecord extends BinaryRecordBase {
	DoubleSpanRecord() {
		this.type = 60;
		this.data = new byte[18];
	}

	void fill(ChannelState group, int lastColumn, double defaultWidth, HashMap formats) {
		double width = group.isDisabled() ? defaultWidth : group.getQuality();
		int format = 0;
		if (group.hasIndex()) {
			Object index = formats.get(Integer.valueOf(group.getIndex()));
			format = index instanceof Number ? ((Number) index).intValue() & 0xFFFFFF : 0;
		}
		int flags = (group.isDisabled() ? 1 : 0) | (group.isBlocked() ? 0 : 2) | (group.isLocked() ? 4 : 0)
				| ((group.getMode() & 7) << 8) | (group.isHidden() ? 0x1000 : 0);
		ValueConverter.writeInt(this.data, 0, group.getLevel());
		ValueConverter.writeInt(this.data, 4, lastColumn);
		ValueConverter.writeInt(this.data, 8, (int) Math.round(width * 256.0));
		ValueConverter.writeInt(this.data, 12, format);
		ValueConverter.writeShort(this.data, 16, (short) flags);
	}
}
