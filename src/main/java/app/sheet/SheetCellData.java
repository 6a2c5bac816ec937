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
			context.appendFormula(tokens, 0, tokens.length, out);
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
		if (value instanceof Double) {
			double d = ((Double) value).doubleValue();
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
}
