package app.sheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The cells of one sheet as the save commands write them: row, column, value (Double, Boolean,
 * String, or the error text for an error), the formula text without its '=' (null for a plain
 * cell), the cell's own style index and its display text, in row then column order. The values
 * are read once, so the writers don't depend on the cell iterator's reused objects.
 */
class SheetCellData {

	int row;

	int column;

	Object value;

	boolean error;

	String formula;

	/** The formula's stored token bytes, in the workbook's current formula mode. */
	byte[] tokens;

	int styleIndex;

	String text;

	/**
	 * The cells of sheet, sorted by row and column.
	 */
	static ArrayList<SheetCellData> read(Sheet sheet) {
		ArrayList<SheetCellData> list = new ArrayList<SheetCellData>();
		Worksheet cells = sheet.getCells();
		ParseContext context = null;
		Iterator iterator = cells.iterator();
		while (iterator.hasNext()) {
			Cell cell = (Cell) iterator.next();
			if (cell == null) {
				break;
			}
			SheetCellData data = new SheetCellData();
			data.row = cell.getRow();
			data.column = cell.getColumn();
			data.value = cell.getValue();
			data.error = cell.getValueType() == 2;
			data.styleIndex = cell.getStyleIndex();
			data.text = data.value == null ? "" : cell.getStringValue();
			byte[] tokens = cell.getFormulaData();
			if (tokens != null) {
				data.tokens = tokens;
				if (context == null) {
					context = new ParseContext(sheet, 0, false);
				}
				data.formula = formulaText(context, tokens);
			}
			list.add(data);
		}
		Collections.sort(list, new Comparator<SheetCellData>() {
			public int compare(SheetCellData a, SheetCellData b) {
				return a.row != b.row ? (a.row < b.row ? -1 : 1) : (a.column < b.column ? -1 : a.column == b.column ? 0 : 1);
			}
		});
		return list;
	}

	/**
	 * The formula's text without the leading '='; null when the tokens can't be read back, so the
	 * cell is written with its value alone.
	 */
	static String formulaText(ParseContext context, byte[] tokens) {
		try {
			StringBuilder out = new StringBuilder();
			// Stored formula bytes start with their own length.
			context.appendFormula(tokens, 0, -1, out);
			String text = out.toString();
			return text.startsWith("=") ? text.substring(1) : text;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Column letters of a 0-based column: 0 A, 25 Z, 26 AA. */
	static String columnName(int column) {
		StringBuilder name = new StringBuilder();
		int n = column + 1;
		while (n > 0) {
			int rest = (n - 1) % 26;
			name.insert(0, (char) ('A' + rest));
			n = (n - 1) / 26;
		}
		return name.toString();
	}

	/** The A1 reference of a 0-based cell. */
	static String cellName(int row, int column) {
		return columnName(column) + (row + 1);
	}

	/** The value as text for the text formats: numbers without a needless ".0". */
	static String plainText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				return Long.toString((long) d);
			}
			return Double.toString(d);
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
		}
		return value.toString();
	}

	/** Text with the five XML special characters escaped, control characters left out. */
	static String xml(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	/** Rewrites one cell or area reference of a formula (sheet null when it names none). */
	interface RefMapper {
		String map(String sheet, String first, String last);
	}

	private static final java.util.regex.Pattern REF = java.util.regex.Pattern.compile(
			"(?<![\\w.$'])(?:('(?:[^']|'')+'|[A-Za-z_][\\w.]*)!)?(\\$?[A-Za-z]{1,3}\\$?[0-9]+)(?::(\\$?[A-Za-z]{1,3}\\$?[0-9]+))?(?![\\w(!])");

	/**
	 * The formula with each A1 reference outside text in double quotes rewritten by mapper, and
	 * each ',' outside text replaced by argumentSeparator.
	 */
	static String mapReferences(String formula, RefMapper mapper, char argumentSeparator) {
		StringBuilder out = new StringBuilder();
		int n = formula.length();
		int i = 0;
		while (i < n) {
			int quote = formula.indexOf('"', i);
			int end = quote < 0 ? n : quote;
			String part = formula.substring(i, end);
			java.util.regex.Matcher m = REF.matcher(part);
			int last = 0;
			while (m.find()) {
				out.append(part.substring(last, m.start()).replace(',', argumentSeparator));
				String sheet = m.group(1);
				if (sheet != null && sheet.startsWith("'")) {
					sheet = sheet.substring(1, sheet.length() - 1).replace("''", "'");
				}
				out.append(mapper.map(sheet, m.group(2), m.group(3)));
				last = m.end();
			}
			out.append(part.substring(last).replace(',', argumentSeparator));
			if (quote < 0) {
				break;
			}
			int close = quote + 1;
			while (true) {
				close = formula.indexOf('"', close);
				if (close < 0 || close + 1 >= n || formula.charAt(close + 1) != '"') {
					break;
				}
				close += 2;
			}
			close = close < 0 ? n - 1 : close;
			out.append(formula, quote, close + 1);
			i = close + 1;
		}
		return out.toString();
	}

	/** Row and column (0-based) of an A1 cell reference, and whether each is absolute. */
	static int[] parseRef(String ref) {
		int p = 0;
		boolean absColumn = ref.charAt(p) == '$';
		if (absColumn) {
			p++;
		}
		int column = 0;
		while (p < ref.length() && Character.isLetter(ref.charAt(p))) {
			column = column * 26 + (Character.toUpperCase(ref.charAt(p)) - 'A' + 1);
			p++;
		}
		boolean absRow = p < ref.length() && ref.charAt(p) == '$';
		if (absRow) {
			p++;
		}
		int row = Integer.parseInt(ref.substring(p));
		return new int[] {row - 1, column - 1, absRow ? 1 : 0, absColumn ? 1 : 0};
	}

	/** A colour as #rrggbb; null when it has none or it can't be resolved. */
	static String htmlColor(ColorDefinition color, Workbook workbook) {
		if (color == null || color.getType() == 0) {
			return null;
		}
		try {
			ArgbColor resolved = color.resolve(workbook);
			return resolved == null ? null : String.format("#%06x", resolved.getArgb() & 0xFFFFFF);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The workbook style of a cell's style index, null for none. */
	static WorkbookCellStyle styleOf(Sheet sheet, int styleIndex) {
		return styleIndex < 0 ? null : sheet.getWorkbook().getCellTable().getStyle(styleIndex);
	}
}
