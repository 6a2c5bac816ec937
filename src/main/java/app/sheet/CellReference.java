/*
 * Holds a rectangular cell reference as start and end row/column pairs, a byte of flag bits and a
 * CellArea link. The flag bits decide which ends are bound. isStartBound and isEndBound gate both
 * the column shifting in shiftCells and whether getStartRef or getEndRef produce text. Addresses
 * are read through CellRefParser.parse and written back with CellRefParser.toRef.
 */
package app.sheet;

class CellReference {
	int startRow;
	int startCol;
	int endRow;
	int endCol;
	/**
	 * Bit 1 is locked, 4 moving, 8 visible, 0x10 hidden and 0x20 anchored; each setter sets or
	 * clears only its own bit.
	 */
	private byte flags;
	CellArea link;

	byte getFlags() {
		return flags;
	}

	void setFlags(byte flags) {
		this.flags= flags;
	}

	/**
	 * parse yields the row at index 0 and the column at index 1.
	 */
	void setStart(String value) {
		int[] pos= CellRefParser.parse(value);
		startRow= pos[0];
		startCol= pos[1];
	}

	/**
	 * Does nothing unless a1 is true. A bound end whose column is at or after initialPosition
	 * moves by tileWidth and is clamped at 0, so column 2 shifted by -3 becomes 0. The link is
	 * then replaced by whatever RegionOps.shiftDim returns for i and tileWidth, whether or not
	 * either end moved.
	 */
	void shiftCells(Sheet book, boolean a1, int col, int initialPosition, int tileWidth, int i) {
		if (!a1)
			return;

		if (this.isStartBound()) {
			if (initialPosition <= this.startCol) {
				this.startCol+= tileWidth;
				if (this.startCol < 0)this.startCol= 0;

			}
		}

		if (this.isEndBound()) {

			if (initialPosition <= this.endCol) {
				this.endCol+= tileWidth;
				if (this.endCol < 0)this.endCol= 0;
			}
		}

		{
			boolean[] result= { false };
			link= RegionOps.shiftDim(link, i, tileWidth, result);
		}

	}

	/**
	 * The new link starts at row i, column j with the same spans as other's link, so rows 3..5
	 * copied with i=10 give rows 10..12. The reference fields and flags are copied as they are,
	 * and other.link must be non-null.
	 */
	void copyFrom(CellReference other, int i, int j) {
		link= new CellArea();
		link.firstRow= i;
		link.lastRow= i + (other.link.lastRow - other.link.firstRow);
		link.firstColumn= j;
		link.lastColumn= j + (other.link.lastColumn - other.link.firstColumn);
		startRow= other.startRow;
		endRow= other.endRow;
		startCol= other.startCol;
		endCol= other.endCol;
		flags= other.flags;

	}

	void setLocked(boolean locked) {
		flags= (byte) (locked ? flags | 1 : flags & 0xFE);
	}

	void setEnd(String value) {
		int[] pos= CellRefParser.parse(value);
		endRow= pos[0];
		endCol= pos[1];
	}

	void setHidden(boolean value) {
		flags= (byte) (value ? flags | 0x10 : flags & 0xEF);
	}

	boolean isHidden() {
		// Masking with 0xFF turns the sign-extended byte into its unsigned value before the bit
		// test.
		return (((int) flags) & 0xFF & 0x10) != 0;
	}

	void setAnchored(boolean value) {
		this.flags= (byte) (value ? flags | 0x20 : flags & 0xDF);
	}

	boolean isAnchored() {
		return (((int) flags) & 0xFF & 0x20) != 0;
	}

	void setVisible(boolean visible) {
		this.flags= (byte) (visible ? flags | 8 : flags & 0xF7);
	}

	boolean isVisible() {
		return (((int) flags) & 0xFF & 8) != 0;
	}

	void setMoving(boolean value) {
		this.flags= (byte) (value ? flags | 4 : flags & 0xFB);
	}

	/**
	 * True when visible or when the moving bit (4) is set.
	 */
	boolean isStartBound() {
		return isVisible() || (((int) flags) & 0xFF & 4) != 0;
	}

	/**
	 * True when visible or when the moving bit is clear, so with visible off exactly one of the
	 * two ends counts as bound.
	 */
	boolean isEndBound() {
		return isVisible() || (flags & 0xFF & 4) == 0;
	}

	String getStartRef() {
		if (isStartBound()) {
			// A row or column of 65535 renders as the error text #REF! instead of an address.
			if (startRow == 65535 || startCol == 65535) {
				return "#REF!";
			} else
				return CellRefParser.toRef(startRow, startCol);
		}
		// An unbound end yields null.
		return null;
	}

	String getEndRef() {
		if (isEndBound()) {
			if (endCol == 65535 || endRow == 65535) {
				return "#REF!";
			} else
				return CellRefParser.toRef(endRow, endCol);
		}
		return null;

	}
}
