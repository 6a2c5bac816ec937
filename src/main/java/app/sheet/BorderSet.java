/*
 * Copies the border settings of a WorkbookCellStyle into a standalone snapshot and writes them
 * back onto a style. parse reads the top, left, bottom and right borders by side codes 4, 1, 8 and
 * 2, the optional start and end borders, and the diagonal direction flags. apply writes each
 * non-null part back to the matching slot of the style's border record. sameBorders compares two
 * snapshots part by part, and two null snapshots count as equal.
 */
package app.sheet;

class BorderSet {
	FontDescriptor top;

	FontDescriptor bottom;

	FontDescriptor left;

	FontDescriptor right;

	FontDescriptor startImage;

	FontDescriptor endImage;

	FontDescriptor diagonal;

	int width;

	boolean hasDiagonalUp = false;

	boolean hasDiagonalDown = false;

	static boolean sameBorders(BorderSet b1, BorderSet b2) {
		if (b1 == null && b2 == null)
			return true;
		if (b1 == null || b2 == null)
			return false;
		if (!FontDescriptor.sameAs(b1.bottom, b2.bottom))
			return false;
		if (!FontDescriptor.sameAs(b1.top, b2.top))
			return false;
		if (!FontDescriptor.sameAs(b1.left, b2.left))
			return false;
		if (!FontDescriptor.sameAs(b1.right, b2.right))
			return false;
		if (!FontDescriptor.sameAs(b1.diagonal, b2.diagonal))
			return false;
		if (!FontDescriptor.sameAs(b1.startImage, b2.startImage))
			return false;
		if (!FontDescriptor.sameAs(b1.endImage, b2.endImage))
			return false;
		if (b1.hasDiagonalUp != b2.hasDiagonalUp)
			return false;
		if (b1.hasDiagonalDown != b2.hasDiagonalDown)
			return false;
		return true;
	}

	static BorderSet parse(WorkbookCellStyle style) {
		BorderSet bw = new BorderSet();
		bw.top = FontDescriptor.readAt(style, 4);
		bw.left = FontDescriptor.readAt(style, 1);
		bw.bottom = FontDescriptor.readAt(style, 8);
		bw.right = FontDescriptor.readAt(style, 2);
		if (style.getBorderRecord().getStartBorder() != null)
			bw.startImage = FontDescriptor.readFrom(style.getBorderRecord().getStartBorder());
		if (style.getBorderRecord().getEndBorder() != null)
			bw.endImage = FontDescriptor.readFrom(style.getBorderRecord().getEndBorder());
		// The diagonal type is masked to an unsigned byte. 1 sets only up, 2 only down and 3 both.
		// Any other value leaves both flags at their default false.
		switch (style.getBorderRecord().getDiagonalType() & 0xFF) {
			case 0:
				bw.hasDiagonalUp = false;
				bw.hasDiagonalDown = false;
				break;
			case 1:
				bw.hasDiagonalUp = true;
				bw.hasDiagonalDown = false;
				break;
			case 2:
				bw.hasDiagonalUp = false;
				bw.hasDiagonalDown = true;
				break;
			case 3:
				bw.hasDiagonalUp = true;
				bw.hasDiagonalDown = true;
				break;
		}
		// When both directions are set, only the up slot (16) is read. apply then writes that one
		// descriptor to both diagonal slots.
		if (bw.hasDiagonalUp) {
			bw.diagonal = FontDescriptor.readAt(style, 16);
		} else if (bw.hasDiagonalDown) {
			bw.diagonal = FontDescriptor.readAt(style, 32);
		}
		return bw;
	}

	/**
	 * An empty or missing name keeps the target's existing line style. The colour is always copied
	 * from flags.
	 */
	private void applyBorder(FontDescriptor image, Style style) {
		if (image.fontName != null && image.fontName.length() > 0)
			style.setValue(ShortMapper.parseBorderStyle(image.fontName));
		style.color.copyFrom(image.flags);
	}

	void apply(WorkbookCellStyle style) {
		if (this.top != null)
			applyBorder(this.top, style.getBorderRecord().styleFor(4));
		if (this.bottom != null)
			applyBorder(this.bottom, style.getBorderRecord().styleFor(8));
		if (this.left != null)
			applyBorder(this.left, style.getBorderRecord().styleFor(1));
		if (this.right != null)
			applyBorder(this.right, style.getBorderRecord().styleFor(2));
		// A new Style (code 128 for start, 64 for end) replaces any start or end border already on
		// the record before the snapshot's values go onto it.
		if (this.startImage != null || this.endImage != null) {
			if (this.startImage != null) {
				style.getBorderRecord().setStartBorder(new Style(style.getBorderRecord(), 128));
				applyBorder(this.startImage, style.getBorderRecord().getStartBorder());
			}
			if (this.endImage != null) {
				style.getBorderRecord().setEndBorder(new Style(style.getBorderRecord(), 64));
				applyBorder(this.endImage, style.getBorderRecord().getEndBorder());
			}
		}
		if (this.diagonal != null) {
			if (this.hasDiagonalUp)
				applyBorder(this.diagonal, style.getBorderRecord().styleFor(16));
			if (this.hasDiagonalDown)
				applyBorder(this.diagonal, style.getBorderRecord().styleFor(32));
		}
	}
}
