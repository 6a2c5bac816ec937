package app.sheet;

import app.util.ValueUtils;

/**
 * The chart's area format record (4106), beside LineFormatRecord's line format: the foreground and
 * background colours (red, green, blue and a spare byte each), the pattern (0 none, 1 solid), the
 * automatic bit and the two palette indexes. Without a fill format, or with an automatic one, it
 * writes the automatic area (palette entries 78 and 77).
 */
class FillFormatRecord extends RecordBase {
	private Palette palette;
	private FillFormat format;

	FillFormatRecord(Palette palette) {
		this.palette = palette;
		setRecordId(4106);
		setSize(16);
		data = new byte[16];
		setAutomatic();
	}

	FillFormatRecord(Workbook3 workbook) {
		this(workbook.getRecalcOptions());
	}

	FillFormat getFormat() {
		return this.format;
	}

	void setFormat(FillFormat format) {
		this.format = format;
		switch (format.getFillType()) {
		case 1:
			data = new byte[16];
			data[12] = 78;
			data[14] = 77;
			break;
		case 2:
			data = new byte[16];
			data[8] = 1;
			putColor(format.getForeColor(), 0, 12);
			putColor(format.getBackColor(), 4, 14);
			break;
		default:
			setAutomatic();
		}
	}

	private void setAutomatic() {
		data = new byte[16];
		data[0] = data[1] = data[2] = (byte) 0xff;
		data[8] = 1;
		data[10] = 1;
		data[12] = 78;
		data[14] = 77;
	}

	/** The colour's components at offset and its palette entry (the nearest one) at index. */
	private void putColor(ArgbColor color, int offset, int index) {
		if (ValueUtils.isEmptyOrNull(color)) {
			data[index] = (byte) (index == 12 ? 78 : 77);
			return;
		}
		data[offset] = color.getRed();
		data[offset + 1] = color.getGreen();
		data[offset + 2] = color.getBlue();
		int entry = this.palette.indexOf(color);
		if (entry == -1) {
			entry = this.palette.nearestIndex(color.getRed() & 0xff, color.getGreen() & 0xff,
					color.getBlue() & 0xff);
		}
		data[index] = (byte) (entry == -1 ? (index == 12 ? 78 : 77) : entry);
	}

	/** True when the fill needs its fill frame record: kinds this record can't hold (gradients, pictures). */
	boolean isChanged() {
		return format != null && format.findFormat() != null && format.findFormat().getFillType() > 2;
	}
}
