package app.sheet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Saves the workbook as an OpenDocument spreadsheet (format 14): the mimetype, the manifest,
 * styles.xml and content.xml with one table per sheet (hidden sheets hidden), its columns
 * (width, hidden), rows (height, hidden) and cells: values by their value type, text, merged
 * areas, formulas in the OpenFormula form, and automatic cell styles (font, fill, borders,
 * alignment, wrap): the parts ContentWriter and StylesWriter read back.
 */
class OpenDocumentRenderer implements Renderer {

	private static final String NAMESPACES = " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
			+ " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
			+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
			+ " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
			+ " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\""
			+ " xmlns:of=\"urn:oasis:names:tc:opendocument:xmlns:of:1.2\" office:version=\"1.2\"";

	private static final String[] ALIGN = {null, "start", "center", "end", "start", "justify", "center", "center"};

	private static final String[] VERTICAL = {"top", "middle", "bottom", "middle", "middle"};

	private Workbook workbook;

	private SaveOptions options;

	// Automatic styles by their XML, and workbook style index to automatic style name.
	private LinkedHashMap<String, String> automatic;

	private HashMap<Integer, String> cellStyleNames;

	OpenDocumentRenderer(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		this.automatic = new LinkedHashMap<String, String>();
		this.cellStyleNames = new HashMap<Integer, String>();
		Workbook3 sheets = this.workbook.getSheets();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < sheets.getCount(); i++) {
			appendTable(body, sheets.get(i));
		}
		StringBuilder content = new StringBuilder();
		content.append("<office:document-content").append(NAMESPACES).append("><office:automatic-styles>");
		for (String style : this.automatic.keySet()) {
			content.append(style.replace("\u0000", this.automatic.get(style)));
		}
		content.append("</office:automatic-styles><office:body><office:spreadsheet>").append(body)
				.append("</office:spreadsheet></office:body></office:document-content>");

		ZipOutput zip = new ZipOutput(stream);
		zip.setMethod(0);
		put(zip, "mimetype", "application/vnd.oasis.opendocument.spreadsheet", false);
		zip.setLevel(java.util.zip.Deflater.DEFAULT_COMPRESSION);
		put(zip, "META-INF/manifest.xml", "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
				+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.spreadsheet\"/>"
				+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
				+ "<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>"
				+ "</manifest:manifest>", true);
		put(zip, "styles.xml", "<office:document-styles" + NAMESPACES + "><office:styles>"
				+ "<style:style style:name=\"Default\" style:family=\"table-cell\"/></office:styles></office:document-styles>", true);
		put(zip, "content.xml", content.toString(), true);
		zip.finish();
	}

	private static void put(ZipOutput zip, String name, String text, boolean xml) throws Exception {
		byte[] data = ((xml ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" : "") + text).getBytes(StandardCharsets.UTF_8);
		zip.createEntry(name);
		zip.write(data, 0, data.length);
		zip.closeEntry();
	}

	/** The name of an automatic style with the given XML (\u0000 standing for its name). */
	private String automaticStyle(String xml, String prefix) {
		String name = this.automatic.get(xml);
		if (name == null) {
			name = prefix + (this.automatic.size() + 1);
			this.automatic.put(xml, name);
		}
		return name;
	}

	private static String border(Style line, String color) {
		int code = line == null ? 0 : line.getValue();
		if (code <= 0) {
			return null;
		}
		String kind = code == 6 ? "double" : code == 4 || code == 7 ? "dotted" : code == 3 || code == 8 || code >= 9 ? "dashed" : "solid";
		String width = code == 5 ? "3pt" : code == 2 || code == 8 || code == 10 || code == 12 || code == 13 ? "1.5pt" : "0.74pt";
		return width + " " + kind + " " + (color == null ? "#000000" : color);
	}

	/** The automatic cell style of a workbook style index; null for the default. */
	private String cellStyle(Sheet sheet, int styleIndex) {
		if (styleIndex < 0) {
			return null;
		}
		if (this.cellStyleNames.containsKey(styleIndex)) {
			return this.cellStyleNames.get(styleIndex);
		}
		WorkbookCellStyle style = SheetCellData.styleOf(sheet, styleIndex);
		String name = null;
		if (style != null) {
			StringBuilder xml = new StringBuilder("<style:style style:name=\"\u0000\" style:family=\"table-cell\" style:parent-style-name=\"Default\">");
			xml.append("<style:table-cell-properties");
			if (style.getFillPattern() > 0) {
				String fill = SheetCellData.htmlColor(style.foregroundColor, this.workbook);
				if (fill != null) {
					xml.append(" fo:background-color=\"").append(fill).append('"');
				}
			}
			String[] sides = {"fo:border-left", "fo:border-right", "fo:border-top", "fo:border-bottom"};
			int[] types = {1, 2, 4, 8};
			for (int i = 0; i < sides.length; i++) {
				Style line = style.getBorders().getSlotFor(types[i]);
				String value = line == null ? null : border(line, SheetCellData.htmlColor(line.color, this.workbook));
				if (value != null) {
					xml.append(' ').append(sides[i]).append("=\"").append(value).append('"');
				}
			}
			if (style.isWrapped()) {
				xml.append(" fo:wrap-option=\"wrap\"");
			}
			if (style.isFitText()) {
				xml.append(" style:shrink-to-fit=\"true\"");
			}
			int vertical = style.getVerticalAlign();
			if (vertical >= 0 && vertical < VERTICAL.length) {
				xml.append(" style:vertical-align=\"").append(VERTICAL[vertical]).append('"');
			}
			if (style.getRotation() > 0 && style.getRotation() <= 180) {
				xml.append(" style:rotation-angle=\"").append(style.getRotation()).append('"');
			}
			xml.append("/>");
			int align = style.getAlignment();
			if (align > 0 && align < ALIGN.length) {
				xml.append("<style:paragraph-properties fo:text-align=\"").append(ALIGN[align]).append("\"/>");
			}
			ColorInfo font = style.getFont();
			xml.append("<style:text-properties");
			if (font.getFontName() != null) {
				xml.append(" style:font-name=\"").append(SheetCellData.xml(font.getFontName())).append('"');
			}
			if (font.getFontSize() > 0) {
				xml.append(" fo:font-size=\"").append(font.getFontSize()).append("pt\"");
			}
			xml.append(" fo:font-weight=\"").append(font.isBold() ? "bold" : "normal").append('"');
			xml.append(" fo:font-style=\"").append(font.isItalic() ? "italic" : "normal").append('"');
			if (font.isUnderline()) {
				xml.append(" style:text-underline-style=\"solid\"");
			}
			if (font.isStrikeout()) {
				xml.append(" style:text-line-through-style=\"solid\"");
			}
			String color = SheetCellData.htmlColor(font.getColor(), this.workbook);
			if (color != null) {
				xml.append(" fo:color=\"").append(color).append('"');
			}
			xml.append("/></style:style>");
			name = automaticStyle(xml.toString(), "ce");
		}
		this.cellStyleNames.put(styleIndex, name);
		return name;
	}

	/** The OpenFormula form of an A1 formula: "of:=" and references in brackets. */
	private static String openFormula(String formula) {
		return "of:=" + SheetCellData.mapReferences(formula, new SheetCellData.RefMapper() {
			public String map(String sheet, String first, String last) {
				StringBuilder ref = new StringBuilder("[");
				if (sheet != null) {
					ref.append('$').append(sheet.indexOf(' ') >= 0 || sheet.indexOf('\'') >= 0 ? "'" + sheet.replace("'", "''") + "'" : sheet);
				}
				ref.append('.').append(first);
				if (last != null) {
					ref.append(":.").append(last);
				}
				return ref.append(']').toString();
			}
		}, ';');
	}

	private void appendTable(StringBuilder xml, Sheet sheet) {
		Worksheet cells = sheet.getCells();
		ArrayList<SheetCellData> data = SheetCellData.read(sheet);
		String tableStyle = automaticStyle("<style:style style:name=\"\u0000\" style:family=\"table\"><style:table-properties table:display=\""
				+ (sheet.isVisible() ? "true" : "false") + "\"/></style:style>", "ta");
		xml.append("<table:table table:name=\"").append(SheetCellData.xml(sheet.getName())).append("\" table:style-name=\"")
				.append(tableStyle).append("\">");

		int lastColumn = -1;
		for (SheetCellData cell : data) {
			lastColumn = Math.max(lastColumn, cell.column);
		}
		lastColumn = Math.max(lastColumn, Math.min(cells.getMaxColumn(), 1023));
		for (int c = 0; c <= lastColumn; c++) {
			boolean custom = cells.getColumnInfo(c) != null;
			xml.append("<table:table-column");
			if (custom) {
				// the width in characters back to points, as ContentWriter turns it
				double points = (cells.getColumnWidthChars(c) * 7.0 + 5.0) * 72.0 / 96.0;
				String name = automaticStyle("<style:style style:name=\"\u0000\" style:family=\"table-column\"><style:table-column-properties style:column-width=\""
						+ String.format(java.util.Locale.ROOT, "%.3fpt", points) + "\"/></style:style>", "co");
				xml.append(" table:style-name=\"").append(name).append('"');
			}
			if (cells.isColumnHidden(c)) {
				xml.append(" table:visibility=\"collapse\"");
			}
			xml.append("/>");
		}
		if (lastColumn < 0) {
			xml.append("<table:table-column/>");
		}

		HashMap<Long, int[]> spans = new HashMap<Long, int[]>();
		java.util.HashSet<Long> covered = new java.util.HashSet<Long>();
		ArrayList merged = cells.getMergedAreaList();
		if (merged != null) {
			for (Object item : merged) {
				CellArea area = (CellArea) item;
				spans.put(((long) area.firstRow << 16) | area.firstColumn, new int[] {area.lastColumn - area.firstColumn + 1, area.lastRow - area.firstRow + 1});
				for (int r = area.firstRow; r <= area.lastRow && r - area.firstRow < 1024; r++) {
					for (int c = area.firstColumn; c <= area.lastColumn && c - area.firstColumn < 1024; c++) {
						if (r != area.firstRow || c != area.firstColumn) {
							covered.add(((long) r << 16) | c);
						}
					}
				}
			}
		}

		double standard = cells.getRowHeightPoints();
		int nextRow = 0;
		int i = 0;
		while (i < data.size()) {
			int row = data.get(i).row;
			if (row > nextRow) {
				xml.append("<table:table-row table:number-rows-repeated=\"").append(row - nextRow).append("\"><table:table-cell/></table:table-row>");
			}
			xml.append("<table:table-row");
			SheetRow cursor = cells.getRowRef(row);
			if (cursor != null) {
				double height = cursor.getHeight();
				if (height > 0 && Math.abs(height - standard) > 0.01) {
					String name = automaticStyle("<style:style style:name=\"\u0000\" style:family=\"table-row\"><style:table-row-properties style:row-height=\""
							+ String.format(java.util.Locale.ROOT, "%.3fpt", height) + "\"/></style:style>", "ro");
					xml.append(" table:style-name=\"").append(name).append('"');
				}
				if (cursor.isHidden()) {
					xml.append(" table:visibility=\"collapse\"");
				}
			}
			xml.append('>');
			int column = 0;
			for (; i < data.size() && data.get(i).row == row; i++) {
				SheetCellData cell = data.get(i);
				if (cell.column > column) {
					xml.append("<table:table-cell table:number-columns-repeated=\"").append(cell.column - column).append("\"/>");
				}
				long key = ((long) row << 16) | cell.column;
				if (covered.contains(key)) {
					xml.append("<table:covered-table-cell/>");
				} else {
					appendCell(xml, sheet, cell, spans.get(key));
				}
				column = cell.column + 1;
			}
			xml.append("</table:table-row>");
			nextRow = row + 1;
		}
		if (data.isEmpty()) {
			xml.append("<table:table-row><table:table-cell/></table:table-row>");
		}
		xml.append("</table:table>");
	}

	private void appendCell(StringBuilder xml, Sheet sheet, SheetCellData cell, int[] span) {
		xml.append("<table:table-cell");
		String style = cellStyle(sheet, cell.styleIndex);
		if (style != null) {
			xml.append(" table:style-name=\"").append(style).append('"');
		}
		if (span != null) {
			xml.append(" table:number-columns-spanned=\"").append(span[0]).append("\" table:number-rows-spanned=\"").append(span[1]).append('"');
		}
		if (cell.formula != null) {
			xml.append(" table:formula=\"").append(SheetCellData.xml(openFormula(cell.formula))).append('"');
		}
		Object value = cell.value;
		if (value instanceof Number) {
			xml.append(" office:value-type=\"float\" office:value=\"").append(SheetCellData.plainText(value)).append('"');
		} else if (value instanceof Boolean) {
			xml.append(" office:value-type=\"boolean\" office:boolean-value=\"").append(((Boolean) value).booleanValue() ? "true" : "false").append('"');
		} else if (value != null && !cell.error) {
			xml.append(" office:value-type=\"string\"");
		}
		if (value == null) {
			xml.append("/>");
			return;
		}
		xml.append("><text:p>").append(SheetCellData.xml(cell.text)).append("</text:p></table:table-cell>");
	}

	@Override
	public void reset() {
		this.workbook = null;
		this.options = null;
		this.automatic = null;
		this.cellStyleNames = null;
	}

	@Override
	public void dispose() {
		reset();
	}
}
