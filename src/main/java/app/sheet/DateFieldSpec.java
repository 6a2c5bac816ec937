/*
 * Holds a parsed cell-reference field. parse fills start and end through CellRefParser, and format
 * writes them back. configure packs boolean options and a mode into the kind byte, and decodeFlags
 * unpacks it into seven booleans.
 */
package app.sheet;

class DateFieldSpec extends BaseNode {
	byte kind;
	String text;
	byte flag;
	CellArea spec;
	int width;
	boolean leading;
	boolean trailing;
	int start;
	int end;
	int index = -1;

	/**
	 * Turns three booleans into a configure mode: the third forces 2, the first alone gives 0, the
	 * second alone 4, both give 1, and neither gives 3.
	 */
	static int encodeFlags(boolean bootf, boolean strip2, boolean dq18) {
		return !dq18 ? (strip2 ? (bootf ? 1 : 4) : (bootf ? 0 : 3)) : 2;
	}

	@Override
	public int getKind() {
		return 9;
	}

	void parse(String input) {
		// One-element arrays serve as out-parameters that CellRefParser.parse fills.
		int[] startIdx = new int[] { 0 };
		int[] endIdx = new int[] { 0 };
		CellRefParser.parse(input, startIdx, endIdx);
		int s = startIdx[0];
		int e = endIdx[0];
		start = s;
		end = e;
	}

	/**
	 * Mode 2 forces 38. Otherwise bootO beats modal, which beats alternate, and modes 0 and 1 add
	 * one. With modal set and mode 0 the result is 59. marked sets bit 64 and clears bit 32; quoted
	 * sets 96.
	 */
	void configure(boolean modal, boolean quoted, boolean marked, boolean bootO, int mode) {
		boolean alternate = false;
		boolean st4 = false;
		boolean fixedKind = false;
		switch (mode) {
		case 0:
			st4 = true;
			break;
		case 1:
			st4 = true;
			alternate = true;
			break;
		case 2:
			fixedKind = true;
			break;
		case 3:
		default:
			st4 = false;
			break;
		case 4:
			alternate = true;
		}

		byte code;
		if (fixedKind) {
			code = 38;
		} else if (bootO) {
			code = (byte) (st4 ? 61 : 60);
		} else if (modal) {
			code = (byte) (st4 ? 59 : 58);
		} else if (alternate) {
			code = (byte) (st4 ? 43 : 42);
		} else {
			code = (byte) (st4 ? 37 : 36);
		}

		if (marked) {
			// Example: 59 marked becomes (59 & ~32) | 64 = 91.
			code = (byte) ((code & ~32) | 64);
		}

		if (quoted) {
			// Applied after marked, so quoted sets bit 32 again and wins: 59 with both flags gives
			// 123.
			code = (byte) (code | 32 | 64);
		}

		kind = code;
	}

	boolean[] decodeFlags() {
		boolean modal = false;
		boolean marked = false;
		boolean boot = false;
		boolean styled = false;
		boolean alternate = false;
		boolean fixedKind = false;
		// Both bits of 96 mean quoted; bit 64 alone means marked, matching configure's clearing of
		// bit 32.
		boolean quoted = (kind & 255 & 96) == 96;
		if (!quoted) {
			marked = (kind & 255 & 64) == 64;
		}

		// Only the plain codes match here, so a marked or quoted kind such as 91 leaves the
		// remaining flags false.
		switch (kind) {
		case 58:
			modal = true;
			break;
		case 59:
			modal = true;
			styled = true;
			break;
		case 60:
			boot = true;
			alternate = true;
			break;
		case 61:
			boot = true;
			styled = true;
			alternate = true;
			break;
		case 37:
			styled = true;
			break;
		case 42:
			alternate = true;
			break;
		case 43:
			styled = true;
			alternate = true;
			break;
		case 38:
			styled = true;
			fixedKind = true;
		}

		return new boolean[] { modal, quoted, marked, boot, styled, alternate, fixedKind };
	}

	String format() {
		return CellRefParser.formatRef(start, end);
	}
}
