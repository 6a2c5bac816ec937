/*
 * Reads content.xml in one forward walk of a TextStream, doing different work by secondPass: with
 * it false, tables become named sheets and automatic cell styles are registered in
 * context.codeByName; with it true, those codes are looked up while cells, sizes and merges are
 * written into the sheets in table order. Style elements fill the width, height and hidden-table
 * maps as they are met, so only tables after them can use them. readSizes, readCell,
 * readParagraphs and skip each consume the current element's whole subtree, so the main loop
 * resumes after it. One ParseContext and one CellValue are reused by every formula cell.
 */
package app.sheet;

import java.util.HashMap;

/**
 * Reads the body of an OpenDocument spreadsheet (content.xml) into the workbook. The first pass
 * makes one sheet per table (by name, hidden tables hidden) and adds the automatic cell styles;
 * the second pass, run once the settings are read, fills the cells: values by their value type,
 * text, styles, merged cells, formulas (turned from the OpenFormula form into A1 form and
 * compiled), column widths and row heights.
 */
class ContentWriter {
	private Workbook model;
	private ResourceManager context;
	private boolean secondPass;
	/**
	 * Made on the first formula and reused; storeFormula resets its sheet name and column before
	 * each compile.
	 */
	private ParseContext parser;
	/**
	 * Scratch cell record reset for each formula cell before it is stored in the row.
	 */
	private CellValue cellState = new CellValue();
	private String sheetName;

	ContentWriter(Workbook model, ResourceManager context, boolean secondPass) {
		this.model = model;
		this.context = context;
		this.secondPass = secondPass;
	}

	void write(ZipArchive document) throws Exception {
		// A null reader ends the call with nothing read.
		TextStream reader = StreamFactory.openStreamWithMode(document, "content.xml", true);
		if (reader == null) {
			return;
		}
		Workbook3 book = this.model.getSheets();
		// The named styles are read again so that automatic styles take over their parents' settings.
		HashMap styles = this.secondPass ? new HashMap() : StylesWriter.readNamed(document, book, this.context.defaultName);
		// Keyed by style name; readSizes fills them from the style elements met earlier in the
		// stream.
		HashMap columnWidths = new HashMap();
		HashMap rowHeights = new HashMap();
		HashMap hiddenTables = new HashMap();
		// table starts at -1 so the first table element is index 0; row starts at -1 so the first
		// table-row becomes 0.
		int table = -1;
		Worksheet cells = null;
		int row = -1;
		int column = 0;
		int rowRepeat = 1;
		while (reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				String name = reader.getLocalName();
				if (name.equals("table")) {
					cells = null;
				} else if (name.equals("table-row") && cells != null) {
					// Moves past the repeated rows so the next table-row lands after them: a row
					// at 5 repeated 3 times covers 5 to 7, this sets row to 7 and the next
					// table-row makes it 8.
					row += rowRepeat - 1;
				}
				continue;
			}
			if (type != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.equals("style")) {
				String family = reader.getAttribute("style:family");
				String styleName = reader.getAttribute("style:name");
				if ("table-cell".equals(family)) {
					WorkbookCellStyle style = StylesWriter.readStyle(reader, book, reader.getAttribute("style:parent-style-name"), styles);
					// Codes are registered only on the first pass; the second pass reads the style
					// element but relies on the codes registered before.
					if (!this.secondPass && styleName != null) {
						this.context.codeByName.put(styleName, Integer.valueOf(book.importStyle(style)));
					}
				} else if ("table-column".equals(family) || "table-row".equals(family) || "table".equals(family)) {
					readSizes(reader, styleName, columnWidths, rowHeights, hiddenTables);
				}
			} else if (name.equals("table")) {
				table++;
				String tableName = reader.getAttribute("table:name");
				if (!this.secondPass) {
					// An unnamed table gets "Sheet" and its 1-based position.
					Sheet sheet = book.createNamedSheet(tableName == null ? "Sheet" + (table + 1) : tableName);
					if (hiddenTables.containsKey(reader.getAttribute("table:style-name"))) {
						sheet.setVisible(false);
					}
				} else if (table < book.getCount()) {
					Sheet sheet = book.get(table);
					cells = sheet.getCells();
					this.sheetName = sheet.getName();
					row = -1;
					column = 0;
				}
			} else if (cells == null) {
				continue;
			} else if (name.equals("table-column")) {
				int repeat = count(reader.getAttribute("table:number-columns-repeated"));
				Double width = (Double) columnWidths.get(reader.getAttribute("table:style-name"));
				boolean hidden = "collapse".equals(reader.getAttribute("table:visibility"));
				// Columns stop at 16384; the position still advances for columns with no width.
				for (int i = 0; i < repeat && column < 16384; i++, column++) {
					// Repeats of 1024 or more are treated as filler: the columns are counted but
					// get no width or hidden flag.
					if (width != null && repeat < 1024) {
						cells.setColumnWidth(column, width.doubleValue());
					}
					if (hidden && repeat < 1024) {
						cells.hideColumn(column);
					}
				}
			} else if (name.equals("table-row")) {
				row++;
				column = 0;
				rowRepeat = count(reader.getAttribute("table:number-rows-repeated"));
				Double height = (Double) rowHeights.get(reader.getAttribute("table:style-name"));
				if (height != null && rowRepeat < 1024) {
					for (int i = 0; i < rowRepeat; i++) {
						cells.setRowHeight(row + i, height.doubleValue());
					}
				}
				if ("collapse".equals(reader.getAttribute("table:visibility")) && rowRepeat < 1024) {
					for (int i = 0; i < rowRepeat; i++) {
						cells.hideRow(row + i);
					}
				}
				// An empty table-row has no END_ELEMENT, so the repeat skip that the end tag would
				// do is done here.
				if (reader.isEmptyElement()) {
					row += rowRepeat - 1;
				}
			} else if (name.equals("table-cell") || name.equals("covered-table-cell")) {
				int repeat = count(reader.getAttribute("table:number-columns-repeated"));
				// A covered cell, hidden under a merge, takes its column positions but writes
				// nothing.
				if (name.equals("covered-table-cell")) {
					skip(reader);
					column += repeat;
					continue;
				}
				column = readCell(reader, cells, row, column, repeat, rowRepeat);
			}
		}
	}

	/** Column widths (in characters), row heights (in points) and hidden tables of the styles. */
	private static void readSizes(TextStream reader, String styleName, HashMap widths, HashMap heights, HashMap hidden) throws Exception {
		if (reader.isEmptyElement()) {
			return;
		}
		int depth = 1;
		while (depth > 0 && reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				depth--;
				continue;
			}
			if (type != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.equals("table-column-properties")) {
				String width = reader.getAttribute("style:column-width");
				if (width != null) {
					// Points go to pixels at 96 per inch, then to characters as (pixels - 5) / 7:
					// 72pt gives 96 pixels and a width of 13; narrower widths clamp to 0.
					double pixels = StylesWriter.toPoints(width) * 96.0 / 72.0;
					widths.put(styleName, Double.valueOf(Math.max(0.0, (pixels - 5.0) / 7.0)));
				}
			} else if (name.equals("table-row-properties")) {
				String height = reader.getAttribute("style:row-height");
				if (height != null) {
					heights.put(styleName, Double.valueOf(StylesWriter.toPoints(height)));
				}
			} else if (name.equals("table-properties")) {
				// Only table:display="false" marks a table style as hidden.
				if ("false".equals(reader.getAttribute("table:display"))) {
					hidden.put(styleName, Boolean.TRUE);
				}
			}
			if (!reader.isEmptyElement()) {
				depth++;
			}
		}
	}

	/**
	 * One table-cell element, repeated repeat times across and rowRepeat times down when it holds
	 * something. Returns the column after it.
	 */
	private int readCell(TextStream reader, Worksheet cells, int row, int column, int repeat, int rowRepeat) throws Exception {
		String valueType = reader.getAttribute("office:value-type");
		String value = reader.getAttribute("office:value");
		String date = reader.getAttribute("office:date-value");
		String time = reader.getAttribute("office:time-value");
		String bool = reader.getAttribute("office:boolean-value");
		String stringValue = reader.getAttribute("office:string-value");
		String formula = reader.getAttribute("table:formula");
		Integer style = (Integer) this.context.codeByName.get(reader.getAttribute("table:style-name"));
		int across = count(reader.getAttribute("table:number-columns-spanned"));
		int down = count(reader.getAttribute("table:number-rows-spanned"));
		// Every attribute is read before this, because readParagraphs moves the reader past the
		// cell's children.
		String text = readParagraphs(reader);
		boolean filled = valueType != null || formula != null || text.length() > 0;
		int span = repeat;
		// An empty cell with no known style only advances the column.
		if (!filled && style == null) {
			return column + span;
		}
		// Large repeats are capped at 256 each way for a cell with content; a styled empty cell so
		// repeated writes nothing, e.g. 2 across and 300 down gives zero cells.
		if (repeat > 256 || rowRepeat > 256) {
			repeat = filled ? Math.min(repeat, 256) : 0;
			rowRepeat = filled ? Math.min(rowRepeat, 256) : 0;
		}
		for (int r = 0; r < rowRepeat; r++) {
			for (int c = 0; c < repeat && column + c < 16384; c++) {
				Cell cell = cells.getCell(row + r, column + c);
				// No value type: the paragraph text is stored as a string, if any.
				if (valueType == null) {
					if (text.length() > 0) {
						cell.setValue(text);
					}
				} else if (valueType.equals("float") || valueType.equals("percentage") || valueType.equals("currency")) {
					if (value != null) {
						cell.setValue(Double.valueOf(value));
					}
				} else if (valueType.equals("date")) {
					if (date != null) {
						// A date-only value of 10 characters gets midnight appended before
						// FormulaLoader.toSerial converts it.
						cell.setValue(Double.valueOf(FormulaLoader.toSerial(date.length() == 10 ? date + "T00:00:00" : date)));
					}
				} else if (valueType.equals("time")) {
					if (time != null) {
						cell.setValue(Double.valueOf(toDayFraction(time)));
					}
				} else if (valueType.equals("boolean")) {
					cell.setValue(Boolean.valueOf("true".equals(bool)));
				} else {
					// Any other value type prefers office:string-value over the paragraph text.
					cell.setValue(stringValue != null ? stringValue : text);
				}
				if (style != null) {
					cell.setStyleIndex(style.intValue());
				}
				if (formula != null) {
					storeFormula(cells, cell, row + r, column + c, formula);
				}
			}
		}
		// The merge starts at the cell's own row and column and spans down rows and across
		// columns; it is added once, not per repeat.
		if (across > 1 || down > 1) {
			cells.mergedAreas.addArea(CellArea.parse(FormulaLoader.toA1(row, column, false, false) + ":"
					+ FormulaLoader.toA1(row + down - 1, column + across - 1, false, false)));
		}
		// Uses the repeat from the element, so capped or zeroed repeats still move the column by
		// the full count.
		return column + span;
	}

	/** The text of the cell's paragraphs, one line each; text:s, text:tab and text:line-break kept. */
	private static String readParagraphs(TextStream reader) throws Exception {
		StringBuilder text = new StringBuilder();
		if (reader.isEmptyElement()) {
			return "";
		}
		int depth = 1;
		int paragraphs = 0;
		// Annotation contents are skipped so a cell comment's text is not taken as the cell's
		// text.
		boolean annotation = false;
		int annotationDepth = 0;
		while (depth > 0 && reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				// annotationDepth is the depth inside the annotation element, so its own end tag
				// turns skipping off.
				if (annotation && depth == annotationDepth) {
					annotation = false;
				}
				depth--;
				continue;
			}
			if (annotation) {
				if (type == TextStream.ELEMENT && !reader.isEmptyElement()) {
					depth++;
				}
				continue;
			}
			if (type == TextStream.TEXT) {
				text.append(reader.getValue());
			} else if (type == TextStream.ELEMENT) {
				String name = reader.getLocalName();
				if (name.equals("annotation")) {
					annotation = !reader.isEmptyElement();
					annotationDepth = depth + 1;
				} else if (name.equals("p")) {
					// A newline goes between paragraphs, never before the first.
					if (paragraphs++ > 0) {
						text.append('\n');
					}
				} else if (name.equals("s")) {
					// A text:s with no text:c stands for one space, as count gives 1.
					int n = count(reader.getAttribute("text:c"));
					for (int i = 0; i < n; i++) {
						text.append(' ');
					}
				} else if (name.equals("tab")) {
					text.append('\t');
				} else if (name.equals("line-break")) {
					text.append('\n');
				}
				if (!reader.isEmptyElement()) {
					depth++;
				}
			}
		}
		return text.toString();
	}

	/**
	 * Consumes the current element and all its descendants, tracking depth until its end tag.
	 */
	private static void skip(TextStream reader) throws Exception {
		if (reader.isEmptyElement()) {
			return;
		}
		int depth = 1;
		while (depth > 0 && reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				depth--;
			} else if (type == TextStream.ELEMENT && !reader.isEmptyElement()) {
				depth++;
			}
		}
	}

	/**
	 * A missing attribute counts as 1; text that is not an integer throws NumberFormatException.
	 */
	private static int count(String value) {
		return value == null ? 1 : Integer.parseInt(value.trim());
	}

	/** A duration PTnHnMnS as a fraction of a day. */
	static double toDayFraction(String duration) {
		double seconds = 0.0;
		double number = 0.0;
		double scale = 0.0;
		boolean inTime = false;
		for (int i = 0; i < duration.length(); i++) {
			char ch = duration.charAt(i);
			// Digits after a '.' add decimal places: "1.5" gives 1 + 5 * 0.1.
			if (Character.isDigit(ch)) {
				if (scale > 0.0) {
					number += (ch - '0') * scale;
					scale /= 10.0;
				} else {
					number = number * 10.0 + (ch - '0');
				}
			} else if (ch == '.') {
				scale = 0.1;
			} else {
				if (ch == 'T') {
					inTime = true;
				} else if (ch == 'D') {
					seconds += number * 86400.0;
				} else if (ch == 'H') {
					seconds += number * 3600.0;
				} else if (ch == 'M' && inTime) {
					seconds += number * 60.0;
				} else if (ch == 'S') {
					seconds += number;
				}
				number = 0.0;
				scale = 0.0;
			}
		}
		// "PT12H30M" gives 12 * 3600 + 30 * 60 = 45000 seconds, 0.5208 of a day.
		return seconds / 86400.0;
	}

	/**
	 * The A1 form of an OpenFormula expression: "of:=SUM([.A1:.B2])" gives SUM(A1:B2), a reference
	 * to another table [Sheet2.A1] gives Sheet2!A1, and ';' between arguments becomes ','. Text in
	 * double quotes is left as it is.
	 */
	static String toA1Formula(String formula) {
		String f = formula;
		int colon = f.indexOf(':');
		// Strips a short namespace prefix such as "of:" only when '=' follows the colon directly.
		if (colon > 0 && colon < 6 && f.indexOf('=') == colon + 1) {
			f = f.substring(colon + 1);
		}
		if (f.startsWith("=")) {
			f = f.substring(1);
		}
		StringBuilder out = new StringBuilder();
		int n = f.length();
		for (int i = 0; i < n; i++) {
			char ch = f.charAt(i);
			if (ch == '"') {
				int end = f.indexOf('"', i + 1);
				// A doubled quote is an escaped quote inside the string, so the search goes on
				// past it.
				while (end >= 0 && end + 1 < n && f.charAt(end + 1) == '"') {
					end = f.indexOf('"', end + 2);
				}
				// An unterminated string copies to the end of the formula.
				end = end < 0 ? n - 1 : end;
				out.append(f, i, end + 1);
				i = end;
			} else if (ch == '[') {
				int end = f.indexOf(']', i);
				if (end < 0) {
					out.append(f.substring(i));
					break;
				}
				// Each range end is "Table.Cell" or ".Cell"; only the first end's table is
				// written: [Sheet2.A1:Sheet2.B2] gives Sheet2!A1:B2.
				String[] parts = f.substring(i + 1, end).split(":");
				String sheet = null;
				for (int k = 0; k < parts.length; k++) {
					String part = parts[k];
					int dot = part.lastIndexOf('.');
					String table = dot > 0 ? part.substring(0, dot) : null;
					// A leading '$' on the table marks an absolute sheet and is dropped.
					if (table != null && table.startsWith("$")) {
						table = table.substring(1);
					}
					if (k > 0) {
						out.append(':');
					} else if (table != null) {
						sheet = table;
						// A table name with a space is put in single quotes unless already quoted.
						out.append(table.indexOf(' ') >= 0 && !table.startsWith("'") ? "'" + table + "'" : table).append('!');
					}
					out.append(dot >= 0 ? part.substring(dot + 1) : part);
				}
				i = end;
			} else if (ch == ';') {
				out.append(',');
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	/** Compiles the formula and stores its tokens in the cell's row record, as the package reader does. */
	private void storeFormula(Worksheet cells, Cell cell, int rowIndex, int column, String text) throws Exception {
		CellSheet row = cell.row.row;
		// A negative result means no cell record exists; -index - 1 is where one is inserted.
		int targetIndex = row.findCell(column, -1);
		this.cellState.reset(column);
		if (targetIndex < 0) {
			targetIndex = -targetIndex - 1;
			row.storeCell(targetIndex, this.cellState);
		}
		if (this.parser == null) {
			(this.parser = new ParseContext(cells.getWorkbook(), 0, false)).init();
		}
		// The sheet name and column are set before each compile because the parser is shared
		// across cells.
		this.parser.sheetName = this.sheetName;
		this.parser.column = (short) column;
		byte[] tokens = this.parser.compile(toA1Formula(text));
		// If compiling gives no tokens, the cell keeps the value already set and no formula is
		// stored.
		if (tokens != null) {
			Model.storeFormula(cells, row, targetIndex, this.cellState, tokens);
		}
	}
}
