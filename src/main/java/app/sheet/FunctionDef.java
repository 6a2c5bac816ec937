/*
 * Holds the fixed table of worksheet functions and answers lookups by table number or by
 * upper-case name. The first static block fills an array indexed by code and a name map through
 * define, which widens a maximum of 30 arguments to 255. The second static block parses the
 * CLASSES strings into a name-to-classes map, which getResultClass and argumentClass read to give
 * operand classes 32, 64 or 96. ofName normalizes a name before looking it up and falls back to a
 * new code-255 definition. Static fields initialize in textual order, so each table is built
 * before the block that fills it runs.
 */
package app.sheet;

import java.util.HashMap;
import java.util.Locale;

/**
 * A worksheet function as formulas store it: its number in the file formats' function table,
 * its name and how many arguments it takes. Functions the table does not know (add-ins, user
 * functions, newer functions written with a prefix) are made by name with code 255.
 */
class FunctionDef {
	/**
	 * Slots 0 to 484 cover the highest defined code, 480; define with a code of 485 or more would
	 * throw ArrayIndexOutOfBoundsException, and unused codes such as 53 stay null.
	 */
	private static final FunctionDef[] BY_CODE = new FunctionDef[485];
	/**
	 * Keys are the names exactly as passed to define, so lookups must already be upper case
	 * without any prefix; a repeated name replaces the earlier entry.
	 */
	private static final HashMap<String, FunctionDef> BY_NAME = new HashMap<>();

	static {
		// Codes are not contiguous. Each call stores the same instance in both BY_CODE and
		// BY_NAME, so byCode and lookup return identical objects for a known function.
		define(0, "COUNT", 0, 30);
		define(1, "IF", 2, 3);
		define(2, "ISNA", 1, 1);
		define(3, "ISERROR", 1, 1);
		define(4, "SUM", 0, 30);
		define(5, "AVERAGE", 1, 30);
		define(6, "MIN", 1, 30);
		define(7, "MAX", 1, 30);
		define(8, "ROW", 0, 1);
		define(9, "COLUMN", 0, 1);
		define(10, "NA", 0, 0);
		define(11, "NPV", 2, 30);
		define(12, "STDEV", 1, 30);
		define(13, "DOLLAR", 1, 2);
		define(14, "FIXED", 1, 3);
		define(15, "SIN", 1, 1);
		define(16, "COS", 1, 1);
		define(17, "TAN", 1, 1);
		define(18, "ATAN", 1, 1);
		define(19, "PI", 0, 0);
		define(20, "SQRT", 1, 1);
		define(21, "EXP", 1, 1);
		define(22, "LN", 1, 1);
		define(23, "LOG10", 1, 1);
		define(24, "ABS", 1, 1);
		define(25, "INT", 1, 1);
		define(26, "SIGN", 1, 1);
		define(27, "ROUND", 2, 2);
		define(28, "LOOKUP", 2, 3);
		define(29, "INDEX", 2, 4);
		define(30, "REPT", 2, 2);
		define(31, "MID", 3, 3);
		define(32, "LEN", 1, 1);
		define(33, "VALUE", 1, 1);
		define(34, "TRUE", 0, 0);
		define(35, "FALSE", 0, 0);
		define(36, "AND", 1, 30);
		define(37, "OR", 1, 30);
		define(38, "NOT", 1, 1);
		define(39, "MOD", 2, 2);
		define(40, "DCOUNT", 3, 3);
		define(41, "DSUM", 3, 3);
		define(42, "DAVERAGE", 3, 3);
		define(43, "DMIN", 3, 3);
		define(44, "DMAX", 3, 3);
		define(45, "DSTDEV", 3, 3);
		define(46, "VAR", 1, 30);
		define(47, "DVAR", 3, 3);
		define(48, "TEXT", 2, 2);
		define(49, "LINEST", 1, 4);
		define(50, "TREND", 1, 4);
		define(51, "LOGEST", 1, 4);
		define(52, "GROWTH", 1, 4);
		define(56, "PV", 3, 5);
		define(57, "FV", 3, 5);
		define(58, "NPER", 3, 5);
		define(59, "PMT", 3, 5);
		define(60, "RATE", 3, 6);
		define(61, "MIRR", 3, 3);
		define(62, "IRR", 1, 2);
		define(63, "RAND", 0, 0);
		define(64, "MATCH", 2, 3);
		define(65, "DATE", 3, 3);
		define(66, "TIME", 3, 3);
		define(67, "DAY", 1, 1);
		define(68, "MONTH", 1, 1);
		define(69, "YEAR", 1, 1);
		define(70, "WEEKDAY", 1, 2);
		define(71, "HOUR", 1, 1);
		define(72, "MINUTE", 1, 1);
		define(73, "SECOND", 1, 1);
		define(74, "NOW", 0, 0);
		define(75, "AREAS", 1, 1);
		define(76, "ROWS", 1, 1);
		define(77, "COLUMNS", 1, 1);
		define(78, "OFFSET", 3, 5);
		define(82, "SEARCH", 2, 3);
		define(83, "TRANSPOSE", 1, 1);
		define(86, "TYPE", 1, 1);
		define(97, "ATAN2", 2, 2);
		define(98, "ASIN", 1, 1);
		define(99, "ACOS", 1, 1);
		define(100, "CHOOSE", 2, 30);
		define(101, "HLOOKUP", 3, 4);
		define(102, "VLOOKUP", 3, 4);
		define(105, "ISREF", 1, 1);
		define(109, "LOG", 1, 2);
		define(111, "CHAR", 1, 1);
		define(112, "LOWER", 1, 1);
		define(113, "UPPER", 1, 1);
		define(114, "PROPER", 1, 1);
		define(115, "LEFT", 1, 2);
		define(116, "RIGHT", 1, 2);
		define(117, "EXACT", 2, 2);
		define(118, "TRIM", 1, 1);
		define(119, "REPLACE", 4, 4);
		define(120, "SUBSTITUTE", 3, 4);
		define(121, "CODE", 1, 1);
		define(124, "FIND", 2, 3);
		define(125, "CELL", 1, 2);
		define(126, "ISERR", 1, 1);
		define(127, "ISTEXT", 1, 1);
		define(128, "ISNUMBER", 1, 1);
		define(129, "ISBLANK", 1, 1);
		define(130, "T", 1, 1);
		define(131, "N", 1, 1);
		define(140, "DATEVALUE", 1, 1);
		define(141, "TIMEVALUE", 1, 1);
		define(142, "SLN", 3, 3);
		define(143, "SYD", 4, 4);
		define(144, "DDB", 4, 5);
		define(148, "INDIRECT", 1, 2);
		define(162, "CLEAN", 1, 1);
		define(163, "MDETERM", 1, 1);
		define(164, "MINVERSE", 1, 1);
		define(165, "MMULT", 2, 2);
		define(167, "IPMT", 4, 6);
		define(168, "PPMT", 4, 6);
		define(169, "COUNTA", 0, 30);
		define(183, "PRODUCT", 0, 30);
		define(184, "FACT", 1, 1);
		define(189, "DPRODUCT", 3, 3);
		define(190, "ISNONTEXT", 1, 1);
		define(193, "STDEVP", 1, 30);
		define(194, "VARP", 1, 30);
		define(195, "DSTDEVP", 3, 3);
		define(196, "DVARP", 3, 3);
		define(197, "TRUNC", 1, 2);
		define(198, "ISLOGICAL", 1, 1);
		define(199, "DCOUNTA", 3, 3);
		define(204, "USDOLLAR", 1, 2);
		define(205, "FINDB", 2, 3);
		define(206, "SEARCHB", 2, 3);
		define(207, "REPLACEB", 4, 4);
		define(208, "LEFTB", 1, 2);
		define(209, "RIGHTB", 1, 2);
		define(210, "MIDB", 3, 3);
		define(211, "LENB", 1, 1);
		define(212, "ROUNDUP", 2, 2);
		define(213, "ROUNDDOWN", 2, 2);
		define(214, "ASC", 1, 1);
		define(215, "DBCS", 1, 1);
		define(216, "RANK", 2, 3);
		define(219, "ADDRESS", 2, 5);
		define(220, "DAYS360", 2, 3);
		define(221, "TODAY", 0, 0);
		define(222, "VDB", 5, 7);
		define(227, "MEDIAN", 1, 30);
		define(228, "SUMPRODUCT", 1, 30);
		define(229, "SINH", 1, 1);
		define(230, "COSH", 1, 1);
		define(231, "TANH", 1, 1);
		define(232, "ASINH", 1, 1);
		define(233, "ACOSH", 1, 1);
		define(234, "ATANH", 1, 1);
		define(235, "DGET", 3, 3);
		define(244, "INFO", 1, 1);
		define(247, "DB", 4, 5);
		define(252, "FREQUENCY", 2, 2);
		define(261, "ERROR.TYPE", 1, 1);
		define(269, "AVEDEV", 1, 30);
		define(270, "BETADIST", 3, 5);
		define(271, "GAMMALN", 1, 1);
		define(272, "BETAINV", 3, 5);
		define(273, "BINOMDIST", 4, 4);
		define(274, "CHIDIST", 2, 2);
		define(275, "CHIINV", 2, 2);
		define(276, "COMBIN", 2, 2);
		define(277, "CONFIDENCE", 3, 3);
		define(278, "CRITBINOM", 3, 3);
		define(279, "EVEN", 1, 1);
		define(280, "EXPONDIST", 3, 3);
		define(281, "FDIST", 3, 3);
		define(282, "FINV", 3, 3);
		define(283, "FISHER", 1, 1);
		define(284, "FISHERINV", 1, 1);
		define(285, "FLOOR", 2, 2);
		define(286, "GAMMADIST", 4, 4);
		define(287, "GAMMAINV", 3, 3);
		define(288, "CEILING", 2, 2);
		define(289, "HYPGEOMDIST", 4, 4);
		define(290, "LOGNORMDIST", 3, 3);
		define(291, "LOGINV", 3, 3);
		define(292, "NEGBINOMDIST", 3, 3);
		define(293, "NORMDIST", 4, 4);
		define(294, "NORMSDIST", 1, 1);
		define(295, "NORMINV", 3, 3);
		define(296, "NORMSINV", 1, 1);
		define(297, "STANDARDIZE", 3, 3);
		define(298, "ODD", 1, 1);
		define(299, "PERMUT", 2, 2);
		define(300, "POISSON", 3, 3);
		define(301, "TDIST", 3, 3);
		define(302, "WEIBULL", 4, 4);
		define(303, "SUMXMY2", 2, 2);
		define(304, "SUMX2MY2", 2, 2);
		define(305, "SUMX2PY2", 2, 2);
		define(306, "CHITEST", 2, 2);
		define(307, "CORREL", 2, 2);
		define(308, "COVAR", 2, 2);
		define(309, "FORECAST", 3, 3);
		define(310, "FTEST", 2, 2);
		define(311, "INTERCEPT", 2, 2);
		define(312, "PEARSON", 2, 2);
		define(313, "RSQ", 2, 2);
		define(314, "STEYX", 2, 2);
		define(315, "SLOPE", 2, 2);
		define(316, "TTEST", 4, 4);
		define(317, "PROB", 3, 4);
		define(318, "DEVSQ", 1, 30);
		define(319, "GEOMEAN", 1, 30);
		define(320, "HARMEAN", 1, 30);
		define(321, "SUMSQ", 0, 30);
		define(322, "KURT", 1, 30);
		define(323, "SKEW", 1, 30);
		define(324, "ZTEST", 2, 3);
		define(325, "LARGE", 2, 2);
		define(326, "SMALL", 2, 2);
		define(327, "QUARTILE", 2, 2);
		define(328, "PERCENTILE", 2, 2);
		define(329, "PERCENTRANK", 2, 3);
		define(330, "MODE", 1, 30);
		define(331, "TRIMMEAN", 2, 2);
		define(332, "TINV", 2, 2);
		define(336, "CONCATENATE", 0, 30);
		define(337, "POWER", 2, 2);
		define(342, "RADIANS", 1, 1);
		define(343, "DEGREES", 1, 1);
		define(344, "SUBTOTAL", 2, 30);
		define(345, "SUMIF", 2, 3);
		define(346, "COUNTIF", 2, 2);
		define(347, "COUNTBLANK", 1, 1);
		define(350, "ISPMT", 4, 4);
		define(351, "DATEDIF", 3, 3);
		define(352, "DATESTRING", 1, 1);
		define(353, "NUMBERSTRING", 2, 2);
		define(354, "ROMAN", 1, 2);
		define(358, "GETPIVOTDATA", 2, 30);
		define(359, "HYPERLINK", 1, 2);
		define(360, "PHONETIC", 1, 1);
		define(361, "AVERAGEA", 1, 30);
		define(362, "MAXA", 1, 30);
		define(363, "MINA", 1, 30);
		define(364, "STDEVPA", 1, 30);
		define(365, "VARPA", 1, 30);
		define(366, "STDEVA", 1, 30);
		define(367, "VARA", 1, 30);
		define(480, "IFERROR", 2, 2);
	}

	/**
	 * Either the table number, or 255 for a definition made by ofName.
	 */
	private final int code;
	private final String name;
	/**
	 * minArgs and maxArgs are inclusive bounds; after define, 30 has already become 255.
	 */
	private final int minArgs;
	private final int maxArgs;

	private FunctionDef(int code, String name, int minArgs, int maxArgs) {
		this.code = code;
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	/**
	 * Operand classes of functions whose result or arguments are not plain values: the result
	 * class, then one class per argument, the last one repeating (R reference, V value, A array).
	 * Every other function takes and gives values.
	 */
	private static final String[] CLASSES = { "SUM VR", "AVERAGE VR", "MIN VR", "MAX VR", "COUNT VR", "COUNTA VR",
			"PRODUCT VR", "STDEV VR", "STDEVP VR", "VAR VR", "VARP VR", "MEDIAN VR", "MODE VA", "AVEDEV VR", "DEVSQ VR",
			"GEOMEAN VR", "HARMEAN VR", "SUMSQ VR", "KURT VR", "SKEW VR", "AVERAGEA VR", "MAXA VR", "MINA VR",
			"STDEVA VR", "STDEVPA VR", "VARA VR", "VARPA VR", "AND VR", "OR VR", "NPV VVR", "IF VVR", "CHOOSE VVR",
			"LOOKUP VVR", "VLOOKUP VVRVV", "HLOOKUP VVRVV", "MATCH VVRR", "INDEX RRVVV", "ROW VR", "COLUMN VR",
			"ROWS VR", "COLUMNS VR", "AREAS VR", "OFFSET RRVVVV", "INDIRECT RVV", "SUMIF VRVR", "COUNTIF VRV",
			"COUNTBLANK VR", "ISREF VR", "CELL VVR", "SUBTOTAL VVR", "TRANSPOSE AA", "MMULT AAA", "MDETERM VA",
			"MINVERSE AA", "LINEST ARRVV", "TREND ARRRV", "LOGEST ARRVV", "GROWTH ARRRV", "FREQUENCY ARR",
			"LARGE VRV", "SMALL VRV", "PERCENTILE VRV", "QUARTILE VRV", "PERCENTRANK VRVV", "RANK VVRV",
			"TRIMMEAN VRV", "CORREL VAA", "COVAR VAA", "PEARSON VAA", "RSQ VAA", "SLOPE VAA", "INTERCEPT VAA",
			"STEYX VAA", "FORECAST VVAA", "SUMPRODUCT VA", "SUMXMY2 VAA", "SUMX2MY2 VAA", "SUMX2PY2 VAA",
			"CHITEST VAA", "FTEST VAA", "TTEST VAAVV", "PROB VAAVV", "ZTEST VRVV", "IRR VRV", "MIRR VRVV",
			"DCOUNT VRRR", "DSUM VRRR", "DAVERAGE VRRR", "DMIN VRRR", "DMAX VRRR", "DSTDEV VRRR", "DVAR VRRR",
			"DPRODUCT VRRR", "DSTDEVP VRRR", "DVARP VRRR", "DCOUNTA VRRR", "DGET VRRR" };

	/**
	 * Maps a function name to its class string, for example "VLOOKUP" to "VVRVV"; names absent
	 * here default to value class everywhere.
	 */
	private static final HashMap<String, String> CLASS_BY_NAME = new HashMap<>();

	static {
		for (String entry : CLASSES) {
			// The text before the first space is the name and the rest is the class string, so
			// every CLASSES entry must contain a space.
			int space = entry.indexOf(' ');
			CLASS_BY_NAME.put(entry.substring(0, space), entry.substring(space + 1));
		}
	}

	private static void define(int code, String name, int minArgs, int maxArgs) {
		// The xls table allows at most 30 arguments; the newer forms take up to 255.
		if (maxArgs == 30) {
			maxArgs = 255;
		}
		// A later define with the same code or name overwrites the earlier one in that table.
		FunctionDef def = new FunctionDef(code, name, minArgs, maxArgs);
		BY_CODE[code] = def;
		BY_NAME.put(name, def);
	}

	/** The function with the given table number, or null. */
	static FunctionDef byCode(int code) {
		// A negative or too-large code yields null rather than throwing, as does any gap in the
		// table.
		return code >= 0 && code < BY_CODE.length ? BY_CODE[code] : null;
	}

	static FunctionDef byId(int code) {
		return byCode(code);
	}

	/** The function with the given (normalized) name, or null when the table has none. */
	static FunctionDef lookup(String name) {
		// No normalization happens here, so "sum" or "_xlfn.IFERROR" return null; callers with raw
		// text should go through normalize or ofName.
		return name == null ? null : BY_NAME.get(name);
	}

	/** A function known only by its name: an add-in or user function (code 255). */
	static FunctionDef ofName(String name) {
		// "_xlfn.IFERROR" normalizes to "IFERROR" and returns the shared code-480 entry.
		FunctionDef def = lookup(normalize(name));
		// The fallback keeps the caller's raw name, not the normalized one, and takes 0 to 30
		// arguments, because the constructor bypasses define's widening to 255. Each call creates
		// a new instance.
		return def != null ? def : new FunctionDef(255, name, 0, 30);
	}

	/** The name as the table holds it: upper case, without the "_xlfn." prefix of newer functions. */
	static String normalize(String name) {
		// Trimming first lets " _xlfn.X" still match the prefix; a null name throws
		// NullPointerException.
		String text = name.trim();
		// The comparison ignores case, so "_XLFN.foo" becomes "foo" and then "FOO"; the six
		// characters removed are exactly the prefix length.
		if (text.regionMatches(true, 0, "_xlfn.", 0, 6)) {
			text = text.substring(6);
		}
		// Locale.ROOT keeps upper-casing independent of the default locale, so names match the
		// table's keys on every system.
		return text.toUpperCase(Locale.ROOT);
	}

	/**
	 * getCode, getFunctionId and getIndex all return the same table number.
	 */
	int getCode() {
		return code;
	}

	int getFunctionId() {
		return code;
	}

	int getIndex() {
		return code;
	}

	String getName() {
		return name;
	}

	int getMinArgs() {
		return minArgs;
	}

	int getMaxArgs() {
		return maxArgs;
	}

	/** Whether the number of arguments may vary. */
	boolean isVariadic() {
		// IF (2 to 3) and SUM (0 to 255) are variadic; ROUND (2 to 2) is not. hasFixedArgs is
		// always the exact opposite.
		return minArgs != maxArgs;
	}

	/** Whether the function always takes the same number of arguments (stored without a count). */
	boolean hasFixedArgs() {
		return minArgs == maxArgs;
	}

	/** The operand class the function gives: 32 reference, 64 value, 96 array. */
	int getResultClass() {
		// Lookup is by name, so an ofName fallback whose name happens to match a CLASSES key would
		// still get that function's classes.
		String classes = CLASS_BY_NAME.get(name);
		// The first character is the result class: SUM's "VR" gives 'V', so 64, and TRANSPOSE's
		// "AA" gives 96.
		return classes == null ? 64 : classOf(classes.charAt(0));
	}

	/** The operand class argument index (0-based) is passed with. */
	int argumentClass(int index) {
		String classes = CLASS_BY_NAME.get(name);
		if (classes == null) {
			return 64;
		}
		// index + 1 skips the result character, and the clamp to the last character makes it
		// repeat for later arguments. VLOOKUP "VVRVV" with index 1 reads 'R', so 32; SUM "VR" with
		// index 5 clamps to position 1, 'R'.
		return classOf(classes.charAt(Math.min(index + 1, classes.length() - 1)));
	}

	private static int classOf(char c) {
		// Any letter other than R or A, including V, maps to the value class 64.
		return c == 'R' ? 32 : c == 'A' ? 96 : 64;
	}

	/** Whether the function is calculated again on every recalculation. */
	boolean isVolatile() {
		// The true cases are RAND, NOW, OFFSET, CELL, INDIRECT, TODAY and INFO by their table
		// codes. Matching is by code, so a code-255 function made by ofName is never volatile.
		switch (code) {
		case 63:
		case 74:
		case 78:
		case 125:
		case 148:
		case 221:
		case 244:
			return true;
		default:
			return false;
		}
	}

	@Override
	public String toString() {
		// Formula text can print a definition directly; for ofName fallbacks this is the caller's
		// unnormalized name.
		return name;
	}
}
