/*
 * Holds a locale record's separator characters, code page and one packed flags int whose bits
 * carry a mode, an orientation and style switches such as bold, italic, hidden and locked. Each
 * boolean accessor tests, sets or clears one bit of flags, and the two-bit fields are read back by
 * value ranges. Two static switches translate code page numbers to encoding indices and back, each
 * undoing the other for the listed pairs. The extras list is built on first request.
 */
package app.sheet;

class LocaleSettings extends MemberInfo {
	int version;

	char decimalSeparator;

	char listSeparator;

	int codePage;

	int flags;

	char lastChar;

	String text;

	ListRecordAdapter extras;

	boolean flag;

	/**
	 * Defaults: 46 and 44 are the char codes of '.' and ','; traced through the getters below, the
	 * default flags value gives getMode() 1, getOrientation() 0, and isHidden, isLocked and
	 * isClipped true.
	 */
	LocaleSettings(StyleTable factory) {
		super(factory);
		decimalSeparator = 46;
		listSeparator = 44;
		codePage = 1252;
		flags = 3158017;
		version = 1;
	}

	// Maps a code page number to its encoding index; unknown code pages give 1.
	static int codePageToIndex(int n) {
		// 1252 has no case here, so it falls to default 1, which indexToCodePage maps back to
		// 1252; every listed pair likewise round-trips, e.g. 850 to 2 and 2 back to 850.
		switch (n) {
		case 850:
			return 2;
		case 852:
			return 11;
		case 855:
			return 81;
		case 857:
			return 92;
		case 860:
			return 84;
		case 861:
			return 57;
		case 863:
			return 32;
		case 865:
			return 79;
		case 866:
			return 24;
		case 869:
			return 38;
		case 874:
			return 91;
		case 932:
			return 72;
		case 936:
			return 16;
		case 949:
			return 73;
		case 950:
			return 19;
		case 1148:
			return 50;
		case 1250:
			return 14;
		case 1251:
			return 29;
		case 1253:
			return 37;
		case 1254:
			return 95;
		case 1255:
			return 43;
		case 1256:
			return 7;
		case 1257:
			return 10;
		case 1258:
			return 100;
		case 1361:
			return 74;
		case 10006:
			return 36;
		case 10007:
			return 28;
		case 10010:
			return 85;
		case 10017:
			return 96;
		case 10029:
			return 13;
		case 10079:
			return 58;
		case 10081:
			return 94;
		case 10082:
			return 23;
		case 20127:
			return 99;
		case 20261:
			return 87;
		case 20866:
			return 26;
		case 21866:
			return 27;
		case 28591:
			return 104;
		case 28592:
			return 12;
		case 28594:
			return 9;
		case 28595:
			return 25;
		case 28597:
			return 35;
		case 28599:
			return 93;
		case 28603:
			return 30;
		case 28605:
			return 78;
		case 65000:
			return 97;
		case 65001:
			return 98;
		case 437:
			return 82;
		case 737:
			return 34;
		case 775:
			return 8;
		default:
			return 1;
		}
	}

	// Maps an encoding index back to its code page; unknown indices give 1252.
	static int indexToCodePage(int n) {
		switch (n) {
		case 2:
			return 850;
		case 11:
			return 852;
		case 81:
			return 855;
		case 92:
			return 857;
		case 84:
			return 860;
		case 57:
			return 861;
		case 32:
			return 863;
		case 79:
			return 865;
		case 24:
			return 866;
		case 38:
			return 869;
		case 91:
			return 874;
		case 72:
			return 932;
		case 16:
			return 936;
		case 73:
			return 949;
		case 19:
			return 950;
		case 50:
			return 1148;
		case 14:
			return 1250;
		case 29:
			return 1251;
		case 37:
			return 1253;
		case 95:
			return 1254;
		case 43:
			return 1255;
		case 7:
			return 1256;
		case 10:
			return 1257;
		case 100:
			return 1258;
		case 74:
			return 1361;
		case 36:
			return 10006;
		case 28:
			return 10007;
		case 85:
			return 10010;
		case 96:
			return 10017;
		case 13:
			return 10029;
		case 58:
			return 10079;
		case 94:
			return 10081;
		case 23:
			return 10082;
		case 99:
			return 20127;
		case 87:
			return 20261;
		case 26:
			return 20866;
		case 27:
			return 21866;
		case 104:
			return 28591;
		case 12:
			return 28592;
		case 9:
			return 28594;
		case 25:
			return 28595;
		case 35:
			return 28597;
		case 93:
			return 28599;
		case 30:
			return 28603;
		case 78:
			return 28605;
		case 97:
			return 65000;
		case 98:
			return 65001;
		case 82:
			return 437;
		case 34:
			return 737;
		case 8:
			return 775;
		}
		return 1252;
	}

	int getMode() {
		// Only the low two bits count: 0 gives 0, 2 gives 2, and both 1 and 3 give 1.
		int n = flags & 3;
		if (n == 0)
			return 0;
		if (n != 2)
			return 1;
		return 2;
	}

	void setLastChar(char c) {
		// Changing the last char also marks the settings dirty through bit 4194304.
		setDirty(true);
		lastChar = c;
	}

	void setMode(int n) {
		// -4 clears the low two bits first; any n other than 1 or 2 leaves mode 0.
		flags &= -4;
		if (n == 1)
			flags |= 1;
		else if (n == 2)
			flags |= 2;
	}

	void setCompactMode(int n) {
		// These are the two bits getOrientation reads, so setCompactMode(1) makes getOrientation()
		// return 1 and setCompactMode(2) makes it return 2.
		flags &= ~(CompactMode1 | CompactMode2);
		if (n == 1)
			flags |= CompactMode1;
		else if (n == 2)
			flags |= CompactMode2;
	}

	void setHidden(boolean flag) {
		// Each bit setter ORs its mask in or ANDs with its complement, e.g. -4097 equals ~4096,
		// clearing only that bit.
		if (flag)
			flags |= 4096;
		else
			flags &= -4097;
	}

	void setLocked(boolean flag) {
		if (flag)
			flags |= 8192;
		else
			flags &= -8193;
	}

	void setBold(boolean flag) {
		if (flag)
			flags |= 16384;
		else
			flags &= -16385;
	}

	void setItalic(boolean flag) {
		if (flag)
			flags |= FontStyleItalic;
		else
			flags &= -32769;
	}

	void setUnderline(boolean flag) {
		if (flag)
			flags |= FontStyleUnderline;
		else
			flags &= -65537;
	}

	boolean isHidden() {
		return (flags & 4096) != 0;
	}

	void setStrike(boolean flag) {
		if (flag)
			flags |= FontStyleStrikeout;
		else
			flags &= -131073;
	}

	boolean isLocked() {
		return (flags & 8192) != 0;
	}

	void setClipped(boolean flag) {
		if (flag)
			flags |= ClipBit;
		else
			flags &= -2097153;
	}

	boolean isBold() {
		return (flags & 16384) != 0;
	}

	void setDirty(boolean flag) {
		if (flag)
			flags |= 4194304;
		else
			flags &= -4194305;
	}

	boolean isItalic() {
		return (flags & FontStyleItalic) != 0;
	}

	boolean isUnderline() {
		return (flags & FontStyleUnderline) != 0;
	}

	boolean isStrike() {
		return (flags & FontStyleStrikeout) != 0;
	}

	int getOrientation() {
		// Mask 786432 spans bits 262144 and 524288: none set gives 0, only 262144 gives 1, and
		// 524288 alone or with 262144 gives 2.
		int n = flags & 786432;
		if (n == 0)
			return 0;
		if (n != 262144)
			return 2;
		return 1;
	}

	boolean isClipped() {
		return (flags & ClipBit) != 0;
	}

	boolean isDirty() {
		return (flags & 4194304) != 0;
	}

	char getLastChar() {
		return lastChar;
	}

	ListRecordAdapter getExtras() {
		// Created lazily, so this getter never returns null and repeated calls return the same
		// list.
		if (extras == null)
			extras = new ListRecordAdapter();
		return extras;
	}

	// Bit masks within flags.
	private static final int CompactMode1 = 262144;
	private static final int CompactMode2 = 524288;
	private static final int FontStyleItalic = 32768;
	private static final int FontStyleUnderline = 65536;
	private static final int FontStyleStrikeout = 131072;
	private static final int ClipBit = 2097152;

	/** Settings with the defaults above and no record factory (a chart's own locale). */
	LocaleSettings() {
		this(null);
	}
}
