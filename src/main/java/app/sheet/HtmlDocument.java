package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An HTML file being loaded into a workbook. read() parses the markup in the load options'
 * encoding into the model's tables (table, tr, td/th with colspan and rowspan; br breaks a line
 * inside a cell; script and style content and comments are skipped; character references are
 * decoded). load() writes the laid-out tables into the first sheet, each table below the one
 * before with an empty row between them: a text that reads as a number becomes a number, a
 * spanned cell becomes a merged area.
 */
class HtmlDocument {

	/** The converted cell values by their text, while the document is being loaded. */
	java.util.HashMap cache = new java.util.HashMap();

	private final ReadSource source;

	private final Workbook context;

	private final LoadOptions options;

	private final HtmlModel model = new HtmlModel();

	HtmlDocument(ReadSource source, Workbook context, LoadOptions options) {
		this.source = source;
		this.context = context;
		this.options = options;
	}

	HtmlModel getModel() {
		return this.model;
	}

	/** Reads the tables of the file into the model's parts. */
	void read() throws Exception {
		GbkCharReader reader = new GbkCharReader(this.source, Charsets.forName(this.options.getEncoding().name()));
		String text = reader.readToEnd();
		if (text == null) {
			return;
		}
		ArrayList<HtmlModel.Table> open = new ArrayList<HtmlModel.Table>();
		// For each open table, the row, cell text and cell of the table around it.
		ArrayList<Object[]> held = new ArrayList<Object[]>();
		ArrayList<HtmlModel.CellText> row = null;
		StringBuilder cell = null;
		HtmlModel.CellText current = null;
		int n = text.length();
		int i = 0;
		while (i < n) {
			char ch = text.charAt(i);
			if (ch != '<') {
				int end = text.indexOf('<', i);
				end = end < 0 ? n : end;
				if (cell != null) {
					cell.append(decode(text.substring(i, end)));
					current.text = cell.toString();
				}
				i = end;
				continue;
			}
			if (text.startsWith("<!--", i)) {
				int end = text.indexOf("-->", i + 4);
				i = end < 0 ? n : end + 3;
				continue;
			}
			int close = tagEnd(text, i + 1);
			String tag = text.substring(i + 1, close < n ? close : n);
			i = close < n ? close + 1 : n;
			if (tag.length() == 0 || tag.charAt(0) == '!' || tag.charAt(0) == '?') {
				continue;
			}
			boolean ending = tag.charAt(0) == '/';
			String name = tagName(tag, ending ? 1 : 0);
			if (!ending && (name.equals("script") || name.equals("style"))) {
				int end = text.toLowerCase().indexOf("</" + name, i);
				i = end < 0 ? n : end;
				continue;
			}
			HtmlModel.Table table = open.isEmpty() ? null : open.get(open.size() - 1);
			if (name.equals("table")) {
				if (ending) {
					// The table that held this one goes on in the row and cell it was in.
					if (table != null) {
						open.remove(open.size() - 1);
						Object[] outer = held.remove(held.size() - 1);
						row = (ArrayList<HtmlModel.CellText>) outer[0];
						cell = (StringBuilder) outer[1];
						current = (HtmlModel.CellText) outer[2];
					}
				} else {
					HtmlModel.Table added = new HtmlModel.Table();
					this.model.getParts().add(added);
					open.add(added);
					held.add(new Object[] { row, cell, current });
					row = null;
					cell = null;
					current = null;
				}
			} else if (table == null) {
				continue;
			} else if (name.equals("tr")) {
				cell = null;
				row = null;
				if (!ending) {
					row = new ArrayList<HtmlModel.CellText>();
					table.rows.add(row);
				}
			} else if (name.equals("td") || name.equals("th")) {
				cell = null;
				if (!ending) {
					if (row == null) {
						row = new ArrayList<HtmlModel.CellText>();
						table.rows.add(row);
					}
					cell = new StringBuilder();
					current = new HtmlModel.CellText("", span(attribute(tag, "colspan")), span(attribute(tag, "rowspan")),
							name.equals("th"));
					row.add(current);
				}
			} else if (name.equals("br") && cell != null) {
				cell.append('\n');
				current.text = cell.toString();
			}
		}
	}

	/** Makes sure the workbook has the sheet the tables are written into. */
	void prepare(Workbook context) {
		if (context.getSheets().getCount() == 0) {
			context.getSheets().createNamedSheet("Sheet1");
		}
	}

	/** Writes the model's tables into the first sheet of the book, reading numbers as the format gives them. */
	void load(HtmlModel model, Workbook book, FormatSpec format) {
		Worksheet cells = book.getSheets().get(0).getCells();
		int top = 0;
		Iterator it = model.getEntries().values().iterator();
		while (it.hasNext()) {
			HtmlModel.Grid grid = (HtmlModel.Grid) it.next();
			if (grid == null) {
				continue;
			}
			for (HtmlModel.CellText cell : grid.cells) {
				int row = top + cell.row;
				String text = cell.text == null ? "" : cell.text.trim();
				if (text.length() > 0) {
					cells.getCell(row, cell.column).setValue(toValue(text, format));
				}
				if (cell.colSpan > 1 || cell.rowSpan > 1) {
					CellArea area = new CellArea();
					area.firstRow = row;
					area.firstColumn = cell.column;
					area.lastRow = row + cell.rowSpan - 1;
					area.lastColumn = cell.column + cell.colSpan - 1;
					cells.mergedAreas.addArea(area);
				}
			}
			top += grid.rowCount + 1;
		}
	}

	/**
	 * The value of a cell's text: a number (grouping separators dropped, the format's decimal
	 * separator read as the point, a trailing % dividing by 100) or else the text itself.
	 */
	private Object toValue(String text, FormatSpec format) {
		Object value = this.cache.get(text);
		if (value != null) {
			return value;
		}
		value = text;
		DecimalSymbols symbols = format == null ? null : format.getSymbols();
		char decimal = symbols == null ? '.' : symbols.getDecimalSeparator();
		char grouping = symbols == null ? ',' : symbols.groupingSeparator;
		String number = text;
		boolean percent = number.endsWith("%");
		if (percent) {
			number = number.substring(0, number.length() - 1).trim();
		}
		StringBuilder plain = new StringBuilder();
		for (int k = 0; k < number.length(); k++) {
			char ch = number.charAt(k);
			if (ch == grouping && ch != decimal) {
				continue;
			}
			plain.append(ch == decimal ? '.' : ch);
		}
		if (plain.toString().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
			double parsed = Double.parseDouble(plain.toString());
			value = Double.valueOf(percent ? parsed / 100.0 : parsed);
		}
		this.cache.put(text, value);
		return value;
	}

	/** The position of the '>' that ends the tag starting at start, quoted values skipped. */
	private static int tagEnd(String text, int start) {
		char quote = 0;
		for (int k = start; k < text.length(); k++) {
			char ch = text.charAt(k);
			if (quote != 0) {
				if (ch == quote) {
					quote = 0;
				}
			} else if (ch == '"' || ch == '\'') {
				quote = ch;
			} else if (ch == '>') {
				return k;
			}
		}
		return text.length();
	}

	/** The lower-case name of a tag, from start to the first space, '/' or end. */
	private static String tagName(String tag, int start) {
		int k = start;
		while (k < tag.length() && !isSpace(tag.charAt(k)) && tag.charAt(k) != '/') {
			k++;
		}
		return tag.substring(start, k).toLowerCase();
	}

	/** The value of an attribute of a tag (quoted or not), or null when the tag has none. */
	private static String attribute(String tag, String name) {
		String lower = tag.toLowerCase();
		int k = 0;
		while ((k = lower.indexOf(name, k)) >= 0) {
			int after = k + name.length();
			boolean start = k > 0 && isSpace(lower.charAt(k - 1));
			while (after < lower.length() && isSpace(lower.charAt(after))) {
				after++;
			}
			if (start && after < lower.length() && lower.charAt(after) == '=') {
				after++;
				while (after < tag.length() && isSpace(tag.charAt(after))) {
					after++;
				}
				if (after < tag.length() && (tag.charAt(after) == '"' || tag.charAt(after) == '\'')) {
					int end = tag.indexOf(tag.charAt(after), after + 1);
					return tag.substring(after + 1, end < 0 ? tag.length() : end);
				}
				int end = after;
				while (end < tag.length() && !isSpace(tag.charAt(end)) && tag.charAt(end) != '/') {
					end++;
				}
				return tag.substring(after, end);
			}
			k = after;
		}
		return null;
	}

	/** Tab, newline, carriage return and space are the white space of markup. */
	private static boolean isSpace(char c) {
		return "\t\n\r ".indexOf(c) != -1;
	}

	/** A colspan or rowspan value: 1 when missing or not a positive number. */
	private static int span(String value) {
		if (value == null) {
			return 1;
		}
		try {
			int span = Integer.parseInt(value.trim());
			return span < 1 ? 1 : span;
		} catch (NumberFormatException ex) {
			return 1;
		}
	}

	/**
	 * Text between tags as a cell shows it: runs of white space as one space, and the character
	 * references (&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;nbsp; &amp;#n; &amp;#xh;) as their characters.
	 */
	private static String decode(String raw) {
		StringBuilder out = new StringBuilder();
		boolean space = false;
		for (int k = 0; k < raw.length(); k++) {
			char ch = raw.charAt(k);
			if (isSpace(ch)) {
				if (!space) {
					out.append(' ');
				}
				space = true;
				continue;
			}
			space = false;
			if (ch == '&') {
				int end = raw.indexOf(';', k);
				if (end > k + 1 && end - k <= 10) {
					String name = raw.substring(k + 1, end);
					int code = -1;
					if (name.equals("amp")) {
						code = '&';
					} else if (name.equals("lt")) {
						code = '<';
					} else if (name.equals("gt")) {
						code = '>';
					} else if (name.equals("quot")) {
						code = '"';
					} else if (name.equals("apos")) {
						code = '\'';
					} else if (name.equals("nbsp")) {
						code = ' ';
					} else if (name.startsWith("#x") || name.startsWith("#X")) {
						try {
							code = Integer.parseInt(name.substring(2), 16);
						} catch (NumberFormatException ex) {
							code = -1;
						}
					} else if (name.startsWith("#")) {
						try {
							code = Integer.parseInt(name.substring(1));
						} catch (NumberFormatException ex) {
							code = -1;
						}
					}
					if (code >= 0 && code <= 0x10FFFF) {
						out.appendCodePoint(code);
						k = end;
						continue;
					}
				}
			}
			out.append(ch);
		}
		return out.toString();
	}
}
