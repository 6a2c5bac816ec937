package app.sheet;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Reads an XML spreadsheet (the 2003 XML workbook format: Workbook / Worksheet / Table / Row /
 * Cell / Data) into the workbook: the cell styles, one sheet per Worksheet with its name and
 * visibility, column widths, row heights, cell values by type (Number, String, Boolean, DateTime, Error), merged
 * cells, and formulas, which the file writes in R1C1 form and which are turned into A1 form and
 * compiled as the package reader does.
 */
class FormulaLoader {
	private ParseContext parser;
	private CellValue cellState = new CellValue();
	private String sheetName;

	void load(ReadSource source, Workbook context) throws Exception {
		TextStream reader = new TextStream(source);
		reader.setReadOnly(true);
		Workbook3 sheets = context.getSheets();
		if (sheets.getCount() > 0) {
			sheets.clear();
		}
		Worksheet cells = null;
		int rowIndex = -1;
		int column = -1;
		int columnIndex = -1;
		String formula = null;
		int cellRow = -1;
		int cellColumn = -1;
		HashMap styles = new HashMap();
		while (reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				String name = reader.getLocalName();
				if (name.equals("Worksheet")) {
					cells = null;
				} else if (name.equals("Cell") && cells != null) {
					if (formula != null) {
						storeFormula(cells, cellRow, cellColumn, formula);
					}
					formula = null;
				}
				continue;
			}
			if (type != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.equals("Style") && cells == null) {
				String id = attribute(reader, "ID");
				WorkbookCellStyle style = readStyle(reader, sheets);
				if (id != null) {
					styles.put(id, Integer.valueOf(sheets.importStyle(style)));
				}
			} else if (name.equals("Worksheet")) {
				String sheetName = attribute(reader, "Name");
				Sheet sheet = sheets.createNamedSheet(sheetName == null ? "Sheet" + (sheets.getCount() + 1) : sheetName);
				this.sheetName = sheet.getName();
				cells = sheet.getCells();
				rowIndex = -1;
				columnIndex = -1;
			} else if (cells == null) {
				continue;
			} else if (name.equals("Visible")) {
				String state = readText(reader).trim();
				if (state.equals("SheetHidden") || state.equals("SheetVeryHidden")) {
					sheets.get(sheets.getCount() - 1).setVisible(false);
				}
			} else if (name.equals("Column")) {
				columnIndex = index(reader, columnIndex);
				String width = attribute(reader, "Width");
				String span = attribute(reader, "Span");
				int last = columnIndex + (span == null ? 0 : Integer.parseInt(span));
				for (int c = columnIndex; c <= last && c < 16384; c++) {
					if (width != null) {
						cells.setColumnWidth(c, Math.max(0.0, (Double.parseDouble(width) * 96.0 / 72.0 - 5.0) / 7.0));
					}
					if ("1".equals(attribute(reader, "Hidden"))) {
						cells.hideColumn(c);
					}
				}
				columnIndex = last;
			} else if (name.equals("Row")) {
				rowIndex = index(reader, rowIndex);
				column = -1;
				String height = attribute(reader, "Height");
				if (height != null) {
					cells.setRowHeight(rowIndex, Double.parseDouble(height));
				}
				if ("1".equals(attribute(reader, "Hidden"))) {
					cells.hideRow(rowIndex);
				}
			} else if (name.equals("Cell")) {
				column = index(reader, column);
				cellRow = rowIndex;
				cellColumn = column;
				formula = attribute(reader, "Formula");
				Integer style = (Integer) styles.get(attribute(reader, "StyleID"));
				if (style != null) {
					cells.getCell(cellRow, cellColumn).setStyleIndex(style.intValue());
				}
				String across = attribute(reader, "MergeAcross");
				String down = attribute(reader, "MergeDown");
				if (across != null || down != null) {
					int lastColumn = column + (across == null ? 0 : Integer.parseInt(across));
					int lastRow = rowIndex + (down == null ? 0 : Integer.parseInt(down));
					cells.mergedAreas.addArea(CellArea.parse(toA1(rowIndex, column, false, false) + ":" + toA1(lastRow, lastColumn, false, false)));
					column = lastColumn;
				}
				if (reader.isEmptyElement() && formula != null) {
					storeFormula(cells, cellRow, cellColumn, formula);
					formula = null;
				}
			} else if (name.equals("Comment")) {
				// a cell comment holds Data of its own, which is not the cell's value
				readText(reader);
			} else if (name.equals("Data")) {
				String dataType = attribute(reader, "Type");
				storeValue(cells.getCell(cellRow, cellColumn), dataType, readText(reader));
			}
		}
		if (sheets.getCount() == 0) {
			sheets.createNamedSheet("Sheet1");
		}
	}

	/**
	 * One Style element: Font (Bold, Italic, Size, Color, FontName, Underline), Interior (Color),
	 * Alignment (Horizontal, Vertical, WrapText) and NumberFormat (Format).
	 */
	private static WorkbookCellStyle readStyle(TextStream reader, Workbook3 book) throws Exception {
		WorkbookCellStyle style = new WorkbookCellStyle(book);
		if (reader.isEmptyElement()) {
			return style;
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
			if (name.equals("Font")) {
				ColorInfo font = style.getFontInfo();
				font.setBold("1".equals(attribute(reader, "Bold")));
				font.setItalic("1".equals(attribute(reader, "Italic")));
				String value = attribute(reader, "Size");
				if (value != null) {
					font.setFontSize(Double.parseDouble(value));
				}
				value = attribute(reader, "FontName");
				if (value != null) {
					font.setFontName(value);
				}
				value = attribute(reader, "Underline");
				if (value != null) {
					font.setUnderline(!value.equals("None"));
				}
				int color = StylesWriter.parseColor(attribute(reader, "Color"));
				if (color != 0) {
					style.setAttribute(0, 2, color, 0.0D);
				}
			} else if (name.equals("Interior")) {
				int color = StylesWriter.parseColor(attribute(reader, "Color"));
				if (color != 0) {
					style.setFillPattern(1);
					style.setAttribute(1, 2, color, 0.0D);
				}
			} else if (name.equals("Alignment")) {
				String value = attribute(reader, "Horizontal");
				if (value != null) {
					style.setAlignment(value.equals("Left") ? 1 : value.equals("Center") ? 2 : value.equals("Right") ? 3
							: value.equals("Justify") ? 5 : 0);
				}
				value = attribute(reader, "Vertical");
				if (value != null) {
					style.setVerticalAlign(value.equals("Top") ? 0 : value.equals("Center") ? 1 : 2);
				}
				if ("1".equals(attribute(reader, "WrapText"))) {
					style.setWrapped(true);
				}
			} else if (name.equals("NumberFormat")) {
				String format = attribute(reader, "Format");
				if (format != null) {
					style.setFormat(formatCode(format));
				}
			}
			if (!reader.isEmptyElement()) {
				depth++;
			}
		}
		return style;
	}

	/** The format code of a number format the file names (Short Date, Percent ...), else the text as given. */
	static String formatCode(String format) {
		String[][] named = {{"General Number", "General"}, {"General Date", "m/d/yyyy h:mm"},
				{"Long Date", "d mmmm yyyy"}, {"Medium Date", "d-mmm-yy"}, {"Short Date", "m/d/yyyy"},
				{"Long Time", "h:mm:ss AM/PM"}, {"Medium Time", "h:mm AM/PM"}, {"Short Time", "h:mm"},
				{"Currency", "#,##0.00"}, {"Euro Currency", "#,##0.00"}, {"Fixed", "0.00"},
				{"Standard", "#,##0.00"}, {"Percent", "0.00%"}, {"Scientific", "0.00E+00"}};
		for (String[] entry : named) {
			if (entry[0].equals(format)) {
				return entry[1];
			}
		}
		return format;
	}

	/** An attribute in the spreadsheet namespace (ss:Name) or without a prefix. */
	private static String attribute(TextStream reader, String name) throws Exception {
		String value = reader.getAttribute("ss:" + name);
		return value != null ? value : reader.getAttribute(name);
	}

	/** The zero-based index an element's 1-based ss:Index gives, else the one after previous. */
	private static int index(TextStream reader, int previous) throws Exception {
		String index = attribute(reader, "Index");
		return index == null ? previous + 1 : Integer.parseInt(index.trim()) - 1;
	}

	private static String readText(TextStream reader) throws Exception {
		if (reader.isEmptyElement()) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth > 0 && reader.read()) {
			switch (reader.getNodeType()) {
			case TextStream.TEXT:
				text.append(reader.getValue());
				break;
			case TextStream.ELEMENT:
				if (!reader.isEmptyElement()) {
					depth++;
				}
				break;
			case TextStream.END_ELEMENT:
				depth--;
				break;
			default:
				break;
			}
		}
		return text.toString();
	}

	private static void storeValue(Cell cell, String dataType, String text) {
		if ("Number".equals(dataType)) {
			if (text.trim().length() > 0) {
				cell.setValue(Double.valueOf(text.trim()));
			}
		} else if ("Boolean".equals(dataType)) {
			cell.setValue(Boolean.valueOf(text.trim().equals("1") || text.trim().equalsIgnoreCase("true")));
		} else if ("DateTime".equals(dataType)) {
			cell.setValue(Double.valueOf(toSerial(text.trim())));
		} else if ("Error".equals(dataType)) {
			cell.setValue(ErrorValue.fromString(text.trim()));
		} else {
			cell.setValue(text);
		}
	}

	/** A date and time "yyyy-mm-ddThh:mm:ss.fff" as a serial day number of the 1900 date system. */
	static double toSerial(String text) {
		int year = Integer.parseInt(text.substring(0, 4));
		int month = Integer.parseInt(text.substring(5, 7));
		int day = Integer.parseInt(text.substring(8, 10));
		double seconds = 0.0;
		if (text.length() >= 19) {
			seconds = Integer.parseInt(text.substring(11, 13)) * 3600 + Integer.parseInt(text.substring(14, 16)) * 60
					+ Double.parseDouble(text.substring(17));
		}
		GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(year, month - 1, day);
		GregorianCalendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1899, Calendar.DECEMBER, 30);
		double days = Math.round((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
		// The 1900 system counts a 29 February 1900, so days before March 1900 are one less.
		if (days < 61) {
			days -= 1;
		}
		return days + seconds / 86400.0;
	}

	/** A cell reference in A1 form, with $ before the parts that are absolute. */
	static String toA1(int row, int column, boolean absoluteRow, boolean absoluteColumn) {
		StringBuilder letters = new StringBuilder();
		for (int c = column + 1; c > 0; c = (c - 1) / 26) {
			letters.insert(0, (char) ('A' + (c - 1) % 26));
		}
		return (absoluteColumn ? "$" : "") + letters + (absoluteRow ? "$" : "") + (row + 1);
	}

	/**
	 * The A1 form of an R1C1 formula of the cell at row, column: R2C3 is $C$2, R[-1]C is the cell
	 * above, RC[2] two to the right. Text in double quotes is left as it is.
	 */
	static String toA1Formula(String formula, int row, int column) {
		StringBuilder out = new StringBuilder();
		int n = formula.length();
		int i = 0;
		while (i < n) {
			char ch = formula.charAt(i);
			if (ch == '"') {
				int end = formula.indexOf('"', i + 1);
				while (end >= 0 && end + 1 < n && formula.charAt(end + 1) == '"') {
					end = formula.indexOf('"', end + 2);
				}
				end = end < 0 ? n - 1 : end;
				out.append(formula, i, end + 1);
				i = end + 1;
				continue;
			}
			boolean start = i == 0 || !(Character.isLetterOrDigit(formula.charAt(i - 1)) || formula.charAt(i - 1) == '_'
					|| formula.charAt(i - 1) == '.');
			if (start && (ch == 'R' || ch == 'r' || ch == 'C' || ch == 'c')) {
				boolean isRow = ch == 'R' || ch == 'r';
				int[] rowPart = new int[2];
				int p = part(formula, i + 1, rowPart);
				if (isRow && p < n && (formula.charAt(p) == 'C' || formula.charAt(p) == 'c')) {
					int[] colPart = new int[2];
					int q = part(formula, p + 1, colPart);
					boolean end = q >= n || !(Character.isLetterOrDigit(formula.charAt(q)) || formula.charAt(q) == '_'
							|| formula.charAt(q) == '(');
					if (end) {
						int r = rowPart[0] == 1 ? rowPart[1] - 1 : row + rowPart[1];
						int c = colPart[0] == 1 ? colPart[1] - 1 : column + colPart[1];
						out.append(toA1(r, c, rowPart[0] == 1, colPart[0] == 1));
						i = q;
						continue;
					}
				} else if (p >= n || !(Character.isLetterOrDigit(formula.charAt(p)) || formula.charAt(p) == '_'
						|| formula.charAt(p) == '(')) {
					// a whole row (R2, R[1]) or a whole column (C3, C[-1]); alone it spans itself, as $2:$2
					int k = rowPart[0] == 1 ? rowPart[1] - 1 : (isRow ? row : column) + rowPart[1];
					String a = isRow ? (rowPart[0] == 1 ? "$" : "") + (k + 1) : toA1(0, k, false, rowPart[0] == 1);
					if (!isRow) {
						a = a.substring(0, a.length() - 1);
					}
					boolean ranged = (i > 0 && formula.charAt(i - 1) == ':') || (p < n && formula.charAt(p) == ':');
					out.append(ranged ? a : a + ":" + a);
					i = p;
					continue;
				}
			}
			out.append(ch);
			i++;
		}
		return out.toString();
	}

	/**
	 * Reads the number after R or C at p: [n] gives (0, n) relative, n gives (1, n) absolute, nothing
	 * gives (0, 0). Returns the position after it.
	 */
	private static int part(String text, int p, int[] result) {
		int n = text.length();
		if (p < n && text.charAt(p) == '[') {
			int close = text.indexOf(']', p);
			if (close > p) {
				result[0] = 0;
				result[1] = Integer.parseInt(text.substring(p + 1, close).trim());
				return close + 1;
			}
		}
		int q = p;
		while (q < n && Character.isDigit(text.charAt(q))) {
			q++;
		}
		if (q > p) {
			result[0] = 1;
			result[1] = Integer.parseInt(text.substring(p, q));
		} else {
			result[0] = 0;
			result[1] = 0;
		}
		return q;
	}

	/**
	 * Compiles the formula into tokens and stores them in the cell's row record, as the package
	 * reader does.
	 */
	private void storeFormula(Worksheet cells, int rowIndex, int column, String text) throws Exception {
		String a1 = toA1Formula(text.startsWith("=") ? text.substring(1) : text, rowIndex, column);
		Cell cell = cells.getCell(rowIndex, column);
		CellSheet row = cell.row.row;
		int targetIndex = row.findCell(column, -1);
		this.cellState.reset(column);
		if (targetIndex < 0) {
			targetIndex = -targetIndex - 1;
			row.storeCell(targetIndex, this.cellState);
		}
		if (this.parser == null) {
			(this.parser = new ParseContext(cells.getWorkbook(), 0, false)).init();
		}
		this.parser.sheetName = this.sheetName;
		this.parser.column = (short) column;
		byte[] tokens = this.parser.compile(a1);
		if (tokens != null) {
			Model.storeFormula(cells, row, targetIndex, this.cellState, tokens);
		}
	}
}
