package app.sheet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Saves the workbook as an XML spreadsheet (format 15, the 2003 XML workbook): the cell styles
 * (font, interior, alignment, number format), then one Worksheet per sheet with its Table of
 * columns (width, hidden), rows (height, hidden) and cells (style, merged areas, formulas in
 * R1C1 form, Data by type), and its visibility; the form FormulaLoader reads back.
 */
class XmlSpreadsheetRenderer implements Renderer {

	private static final String[] HORIZONTAL = {null, "Left", "Center", "Right", "Fill", "Justify", "CenterAcrossSelection", "Distributed"};

	private static final String[] VERTICAL = {"Top", "Center", "Bottom", "Justify", "Distributed"};

	private Workbook workbook;

	private SaveOptions options;

	private LinkedHashMap<String, String> styles;

	private HashMap<Integer, String> styleIds;

	XmlSpreadsheetRenderer(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		this.styles = new LinkedHashMap<String, String>();
		this.styleIds = new HashMap<Integer, String>();
		Workbook3 sheets = this.workbook.getSheets();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < sheets.getCount(); i++) {
			appendWorksheet(body, sheets.get(i), i == sheets.getActiveSheetIndex());
		}
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<?mso-application progid=\"Excel.Sheet\"?>\r\n");
		xml.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:o=\"urn:schemas-microsoft-com:office:office\""
				+ " xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:html=\"http://www.w3.org/TR/REC-html40\">\r\n");
		xml.append("<Styles><Style ss:ID=\"Default\" ss:Name=\"Normal\"/>");
		for (String style : this.styles.keySet()) {
			xml.append(style.replace("\u0000", this.styles.get(style)));
		}
		xml.append("</Styles>\r\n").append(body).append("</Workbook>\r\n");
		byte[] data = xml.toString().getBytes(StandardCharsets.UTF_8);
		stream.write(data, 0, data.length);
	}

	private String styleId(Sheet sheet, int styleIndex) {
		if (styleIndex < 0) {
			return null;
		}
		if (this.styleIds.containsKey(styleIndex)) {
			return this.styleIds.get(styleIndex);
		}
		WorkbookCellStyle style = SheetCellData.styleOf(sheet, styleIndex);
		String id = null;
		if (style != null) {
			StringBuilder xml = new StringBuilder("<Style ss:ID=\"\u0000\">");
			xml.append("<Alignment");
			int horizontal = style.getAlignment();
			if (horizontal > 0 && horizontal < HORIZONTAL.length) {
				xml.append(" ss:Horizontal=\"").append(HORIZONTAL[horizontal]).append('"');
			}
			int vertical = style.getVerticalAlign();
			if (vertical >= 0 && vertical < VERTICAL.length) {
				xml.append(" ss:Vertical=\"").append(VERTICAL[vertical]).append('"');
			}
			if (style.isWrapped()) {
				xml.append(" ss:WrapText=\"1\"");
			}
			xml.append("/>");
			ColorInfo font = style.getFont();
			xml.append("<Font");
			if (font.getFontName() != null) {
				xml.append(" ss:FontName=\"").append(SheetCellData.xml(font.getFontName())).append('"');
			}
			if (font.getFontSize() > 0) {
				xml.append(" ss:Size=\"").append(font.getFontSize()).append('"');
			}
			String color = SheetCellData.htmlColor(font.getColor(), this.workbook);
			if (color != null) {
				xml.append(" ss:Color=\"").append(color).append('"');
			}
			if (font.isBold()) {
				xml.append(" ss:Bold=\"1\"");
			}
			if (font.isItalic()) {
				xml.append(" ss:Italic=\"1\"");
			}
			if (font.isUnderline()) {
				xml.append(" ss:Underline=\"Single\"");
			}
			if (font.isStrikeout()) {
				xml.append(" ss:StrikeThrough=\"1\"");
			}
			xml.append("/>");
			if (style.getFillPattern() > 0) {
				String fill = SheetCellData.htmlColor(style.foregroundColor, this.workbook);
				if (fill != null) {
					xml.append("<Interior ss:Color=\"").append(fill).append("\" ss:Pattern=\"Solid\"/>");
				}
			}
			String format = style.getFormat();
			if (format != null && format.length() > 0) {
				xml.append("<NumberFormat ss:Format=\"").append(SheetCellData.xml(format)).append("\"/>");
			}
			xml.append("</Style>");
			String key = xml.toString();
			id = this.styles.get(key);
			if (id == null) {
				id = "s" + (this.styles.size() + 21);
				this.styles.put(key, id);
			}
		}
		this.styleIds.put(styleIndex, id);
		return id;
	}

	/** The R1C1 form of an A1 formula of the cell at row, column: absolute parts as R2C3, relative ones as R[-1]C. */
	static String toR1C1(String formula, final int row, final int column) {
		return "=" + SheetCellData.mapReferences(formula, new SheetCellData.RefMapper() {
			public String map(String sheet, String first, String last) {
				StringBuilder ref = new StringBuilder();
				if (sheet != null) {
					ref.append(sheet.indexOf(' ') >= 0 || sheet.indexOf('\'') >= 0 ? "'" + sheet.replace("'", "''") + "'" : sheet).append('!');
				}
				ref.append(part(first, row, column));
				if (last != null) {
					ref.append(':').append(part(last, row, column));
				}
				return ref.toString();
			}
		}, ',');
	}

	private static String part(String a1, int row, int column) {
		int[] ref = SheetCellData.parseRef(a1);
		StringBuilder out = new StringBuilder("R");
		if (ref[2] == 1) {
			out.append(ref[0] + 1);
		} else if (ref[0] != row) {
			out.append('[').append(ref[0] - row).append(']');
		}
		out.append('C');
		if (ref[3] == 1) {
			out.append(ref[1] + 1);
		} else if (ref[1] != column) {
			out.append('[').append(ref[1] - column).append(']');
		}
		return out.toString();
	}

	private void appendWorksheet(StringBuilder xml, Sheet sheet, boolean active) {
		Worksheet cells = sheet.getCells();
		ArrayList<SheetCellData> data = SheetCellData.read(sheet);
		xml.append("<Worksheet ss:Name=\"").append(SheetCellData.xml(sheet.getName())).append("\"><Table>");
		int lastColumn = -1;
		for (SheetCellData cell : data) {
			lastColumn = Math.max(lastColumn, cell.column);
		}
		lastColumn = Math.max(lastColumn, Math.min(cells.getMaxColumn(), 1023));
		for (int c = 0; c <= lastColumn; c++) {
			boolean custom = cells.getColumnInfo(c) != null;
			boolean hidden = cells.isColumnHidden(c);
			if (!custom && !hidden) {
				continue;
			}
			xml.append("<Column ss:Index=\"").append(c + 1).append('"');
			if (custom) {
				double points = (cells.getColumnWidthChars(c) * 7.0 + 5.0) * 72.0 / 96.0;
				xml.append(" ss:Width=\"").append(String.format(java.util.Locale.ROOT, "%.2f", points)).append('"');
			}
			if (hidden) {
				xml.append(" ss:Hidden=\"1\"");
			}
			xml.append("/>");
		}

		HashMap<Long, int[]> spans = new HashMap<Long, int[]>();
		ArrayList merged = cells.getMergedAreaList();
		if (merged != null) {
			for (Object item : merged) {
				CellArea area = (CellArea) item;
				spans.put(((long) area.firstRow << 16) | area.firstColumn, new int[] {area.lastColumn - area.firstColumn, area.lastRow - area.firstRow});
			}
		}
		double standard = cells.getRowHeightPoints();
		int i = 0;
		while (i < data.size()) {
			int row = data.get(i).row;
			xml.append("<Row ss:Index=\"").append(row + 1).append('"');
			SheetRow cursor = cells.getRowRef(row);
			if (cursor != null) {
				double height = cursor.getHeight();
				if (height > 0 && Math.abs(height - standard) > 0.01) {
					xml.append(" ss:Height=\"").append(height).append('"');
				}
				if (cursor.isHidden()) {
					xml.append(" ss:Hidden=\"1\"");
				}
			}
			xml.append('>');
			for (; i < data.size() && data.get(i).row == row; i++) {
				appendCell(xml, sheet, data.get(i), spans.get(((long) row << 16) | data.get(i).column));
			}
			xml.append("</Row>\r\n");
		}
		xml.append("</Table><WorksheetOptions xmlns=\"urn:schemas-microsoft-com:office:excel\">");
		if (active) {
			xml.append("<Selected/>");
		}
		if (!sheet.isVisible()) {
			xml.append("<Visible>SheetHidden</Visible>");
		}
		xml.append("</WorksheetOptions></Worksheet>\r\n");
	}

	private void appendCell(StringBuilder xml, Sheet sheet, SheetCellData cell, int[] span) {
		xml.append("<Cell ss:Index=\"").append(cell.column + 1).append('"');
		String style = styleId(sheet, cell.styleIndex);
		if (style != null) {
			xml.append(" ss:StyleID=\"").append(style).append('"');
		}
		if (span != null) {
			if (span[0] > 0) {
				xml.append(" ss:MergeAcross=\"").append(span[0]).append('"');
			}
			if (span[1] > 0) {
				xml.append(" ss:MergeDown=\"").append(span[1]).append('"');
			}
		}
		if (cell.formula != null) {
			xml.append(" ss:Formula=\"").append(SheetCellData.xml(toR1C1(cell.formula, cell.row, cell.column))).append('"');
		}
		Object value = cell.value;
		if (value == null) {
			xml.append("/>");
			return;
		}
		String type = value instanceof Number ? "Number" : value instanceof Boolean ? "Boolean" : cell.error ? "Error" : "String";
		String text = value instanceof Boolean ? (((Boolean) value).booleanValue() ? "1" : "0")
				: value instanceof Number ? SheetCellData.plainText(value) : value.toString();
		xml.append("><Data ss:Type=\"").append(type).append("\">").append(SheetCellData.xml(text)).append("</Data></Cell>");
	}

	@Override
	public void reset() {
		this.workbook = null;
		this.options = null;
		this.styles = null;
		this.styleIds = null;
	}

	@Override
	public void dispose() {
		reset();
	}
}
