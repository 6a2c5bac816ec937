/*
 * Writes the loaded workbook as a SpreadsheetML zip package in one process call. Worksheets are
 * written first because appendCell fills the shared-string and style tables (fonts, fills,
 * borders, number formats, cell formats) as it meets cells, and stylesXml and sharedStringsXml
 * then write out those tables. Each table keys an entry by its exact XML, so identical entries
 * share one index. The relationship ids in workbookRels have to line up with the r:id values in
 * workbookXml. Every table is rebuilt at the start of each process call, and reset drops them.
 */
package app.sheet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Saves the workbook as an xlsx package (formats 6 xlsx, 7 xlsm, 8 xltx, 9 xltm, 10 xlam): the
 * workbook part with its sheet list and active tab, the shared strings, the styles (number
 * formats, fonts, fills, borders, cell formats) and one worksheet part per sheet (columns, rows,
 * cells with their values and formulas, merged areas), the relationships and
 * [Content_Types].xml; the parts PackagedWorkbookReader reads back. A macro-enabled format keeps
 * the VBA project part of the package the workbook was loaded from.
 */
class EditRenderer implements Renderer {

	private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

	private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	private static final String PACKAGE_REL = "http://schemas.openxmlformats.org/package/2006/relationships";

	/**
	 * Indexed by a border slot's value; index 0 ("none") and out-of-range values produce an empty
	 * edge element.
	 */
	private static final String[] LINE_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick",
			"double", "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot",
			"mediumDashDotDot", "slantDashDot"};

	// Border edges in the order a border element lists them, with their WorkbookCellStyle slot types.
	private static final String[] EDGES = {"left", "right", "top", "bottom"};

	/**
	 * Parallel to EDGES; each entry is the slot type passed to SlotSet.getSlotFor for that edge.
	 */
	private static final int[] EDGE_TYPES = {1, 2, 4, 8};

	private Workbook workbook;

	private SaveOptions options;

	/**
	 * Chooses the main content type and whether the VBA part is copied; values outside 7 to 10 get
	 * the plain xlsx content type.
	 */
	private int format;

	// Shared strings by text, in the order first met.
	private LinkedHashMap<String, Integer> strings;

	/**
	 * Counts every shared-string cell, duplicates included, while strings.size() counts distinct
	 * texts; cells "a", "b", "a" give count 3 and uniqueCount 2.
	 */
	private int stringRefs;

	// The styles part's tables: each entry's XML, indexed by first appearance.
	private LinkedHashMap<String, Integer> numFmts;

	private LinkedHashMap<String, Integer> fonts;

	private LinkedHashMap<String, Integer> fills;

	private LinkedHashMap<String, Integer> borders;

	/**
	 * Because the key is the whole xf element, two workbook styles that render to the same XML
	 * share one xf index.
	 */
	private LinkedHashMap<String, Integer> cellXfs;

	// Workbook style index to the xf index written.
	private HashMap<Integer, Integer> xfByStyle;

	EditRenderer(Workbook workbook, int edit, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
		// Edit codes 6 to 10 are used as given; any other code falls back to the value taken from
		// the options.
		this.format = edit >= 6 && edit <= 10 ? edit : options.getZoom();
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		// Fresh tables on each call, so index numbering always starts from zero for the package
		// being written.
		this.strings = new LinkedHashMap<String, Integer>();
		this.stringRefs = 0;
		this.numFmts = new LinkedHashMap<String, Integer>();
		this.fonts = new LinkedHashMap<String, Integer>();
		this.fills = new LinkedHashMap<String, Integer>();
		this.borders = new LinkedHashMap<String, Integer>();
		this.cellXfs = new LinkedHashMap<String, Integer>();
		this.xfByStyle = new HashMap<Integer, Integer>();
		// The first fills are the two every package starts with; xf 0 is the default format.
		this.fills.put("<fill><patternFill patternType=\"none\"/></fill>", 0);
		// Fill ids 0 and 1 are taken up before any style is added, so the first pattern fill a
		// style adds gets id 2.
		this.fills.put("<fill><patternFill patternType=\"gray125\"/></fill>", 1);
		Workbook3 sheets = this.workbook.getSheets();
		// Added while cellXfs is still empty, so this style becomes xf 0, and its font and border
		// become font 0 and border 0; appendCell leaves out s for xf 0, so those cells use it by
		// default.
		addXf(sheets.getHiddenSheet());

		ZipOutput zip = new ZipOutput(stream);
		int count = sheets.getCount();
		for (int i = 0; i < count; i++) {
			// Must come before styles and shared strings, since writing cells fills the tables
			// those parts list.
			putPart(zip, "xl/worksheets/sheet" + (i + 1) + ".xml", worksheetXml(sheets.get(i)));
		}
		putPart(zip, "xl/workbook.xml", workbookXml(sheets));
		putPart(zip, "xl/styles.xml", stylesXml());
		putPart(zip, "xl/sharedStrings.xml", sharedStringsXml());
		// Decides whether workbookRels and contentTypes also declare the VBA part.
		boolean vba = copyVbaProject(zip);
		putPart(zip, "xl/_rels/workbook.xml.rels", workbookRels(count, vba));
		putPart(zip, "_rels/.rels", "<Relationships xmlns=\"" + PACKAGE_REL + "\">"
				+ "<Relationship Id=\"rId1\" Type=\"" + REL + "/officeDocument\" Target=\"xl/workbook.xml\"/>"
				+ "</Relationships>");
		putPart(zip, "[Content_Types].xml", contentTypes(count, vba));
		zip.finish();
	}

	@Override
	public void reset() {
		// Drops the references to the workbook, the options and all the tables.
		this.workbook = null;
		this.options = null;
		this.strings = null;
		this.numFmts = null;
		this.fonts = null;
		this.fills = null;
		this.borders = null;
		this.cellXfs = null;
		this.xfByStyle = null;
	}

	@Override
	public void dispose() {
		reset();
	}

	private static void putPart(ZipOutput zip, String name, String xml) throws Exception {
		// The declaration is prepended here, so callers pass only the root element; text is
		// encoded as UTF-8 to match the declaration.
		byte[] data = ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n" + xml).getBytes(StandardCharsets.UTF_8);
		zip.createEntry(name);
		zip.write(data, 0, data.length);
		zip.closeEntry();
	}

	/** The main content type of the workbook part for the format saved. */
	private String mainContentType() {
		// Format 6 and any unlisted value take the default ordinary-workbook type.
		switch (this.format) {
		case 7:
			return "application/vnd.ms-excel.sheet.macroEnabled.main+xml";
		case 8:
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml";
		case 9:
			return "application/vnd.ms-excel.template.macroEnabled.main+xml";
		case 10:
			return "application/vnd.ms-excel.addin.macroEnabled.main+xml";
		default:
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
		}
	}

	/**
	 * Declares an override for each part process writes; the bin default is added only when the
	 * VBA part was actually copied.
	 */
	private String contentTypes(int count, boolean vba) {
		StringBuilder xml = new StringBuilder();
		xml.append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
		xml.append("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
		xml.append("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
		if (vba) {
			xml.append("<Default Extension=\"bin\" ContentType=\"application/vnd.ms-office.vbaProject\"/>");
		}
		xml.append("<Override PartName=\"/xl/workbook.xml\" ContentType=\"").append(mainContentType()).append("\"/>");
		for (int i = 0; i < count; i++) {
			xml.append("<Override PartName=\"/xl/worksheets/sheet").append(i + 1)
					.append(".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
		}
		xml.append("<Override PartName=\"/xl/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\"/>");
		xml.append("<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml\"/>");
		xml.append("</Types>");
		return xml.toString();
	}

	/**
	 * Sheets take rId1 to rId(count), matching the r:id values in workbookXml; with 3 sheets,
	 * styles is rId4, sharedStrings rId5 and the VBA project rId6.
	 */
	private String workbookRels(int count, boolean vba) {
		StringBuilder xml = new StringBuilder();
		xml.append("<Relationships xmlns=\"").append(PACKAGE_REL).append("\">");
		for (int i = 0; i < count; i++) {
			xml.append("<Relationship Id=\"rId").append(i + 1).append("\" Type=\"").append(REL)
					.append("/worksheet\" Target=\"worksheets/sheet").append(i + 1).append(".xml\"/>");
		}
		xml.append("<Relationship Id=\"rId").append(count + 1).append("\" Type=\"").append(REL).append("/styles\" Target=\"styles.xml\"/>");
		xml.append("<Relationship Id=\"rId").append(count + 2).append("\" Type=\"").append(REL).append("/sharedStrings\" Target=\"sharedStrings.xml\"/>");
		if (vba) {
			xml.append("<Relationship Id=\"rId").append(count + 3)
					.append("\" Type=\"http://schemas.microsoft.com/office/2006/relationships/vbaProject\" Target=\"vbaProject.bin\"/>");
		}
		xml.append("</Relationships>");
		return xml.toString();
	}

	/**
	 * Copies xl/vbaProject.bin of the package the workbook was loaded from, for the macro-enabled
	 * formats; false when there is none to keep.
	 */
	private boolean copyVbaProject(ZipOutput zip) throws Exception {
		// Only formats 7, 9 and 10 carry macros; the others never copy the VBA part.
		if (this.format != 7 && this.format != 9 && this.format != 10) {
			return false;
		}
		if (this.workbook.protection == null || this.workbook.protection.reader == null) {
			return false;
		}
		// The zip archive of the package the workbook was read from, reached through its
		// protection reader.
		ZipArchive archive = this.workbook.protection.reader.content;
		if (archive == null || archive.getEntry("xl/vbaProject.bin") == null) {
			return false;
		}
		// The bytes are written back unchanged under the same part name.
		byte[] data = archive.read("xl/vbaProject.bin");
		zip.createEntry("xl/vbaProject.bin");
		zip.write(data, 0, data.length);
		zip.closeEntry();
		return true;
	}

	private String workbookXml(Workbook3 sheets) {
		StringBuilder xml = new StringBuilder();
		xml.append("<workbook xmlns=\"").append(MAIN).append("\" xmlns:r=\"").append(REL).append("\">");
		// A negative active index is written as tab 0.
		xml.append("<bookViews><workbookView activeTab=\"").append(Math.max(0, sheets.getActiveSheetIndex())).append("\"/></bookViews>");
		xml.append("<sheets>");
		for (int i = 0; i < sheets.getCount(); i++) {
			Sheet sheet = sheets.get(i);
			// sheetId and r:id both follow list position, and the name is escaped for XML.
			xml.append("<sheet name=\"").append(SheetCellData.xml(sheet.getName())).append("\" sheetId=\"").append(i + 1).append('"');
			if (!sheet.isVisible()) {
				xml.append(" state=\"hidden\"");
			}
			xml.append(" r:id=\"rId").append(i + 1).append("\"/>");
		}
		xml.append("</sheets></workbook>");
		return xml.toString();
	}

	private String sharedStringsXml() {
		StringBuilder xml = new StringBuilder();
		xml.append("<sst xmlns=\"").append(MAIN).append("\" count=\"").append(this.stringRefs)
				.append("\" uniqueCount=\"").append(this.strings.size()).append("\">");
		for (String text : this.strings.keySet()) {
			// xml:space="preserve" keeps leading and trailing spaces of the text.
			xml.append("<si><t xml:space=\"preserve\">").append(SheetCellData.xml(text)).append("</t></si>");
		}
		xml.append("</sst>");
		return xml.toString();
	}

	/**
	 * Each call counts one reference; a text seen before returns its first index instead of adding
	 * a new entry.
	 */
	private int sharedString(String text) {
		this.stringRefs++;
		Integer index = this.strings.get(text);
		if (index == null) {
			index = this.strings.size();
			this.strings.put(text, index);
		}
		return index;
	}

	/**
	 * One worksheet: the columns with their own width or hidden, the rows with cells (a row's
	 * height when not the standard one, hidden rows), each cell's value, formula and format, and
	 * the merged areas.
	 */
	private String worksheetXml(Sheet sheet) {
		Worksheet cells = sheet.getCells();
		ArrayList<SheetCellData> data = SheetCellData.read(sheet);
		StringBuilder xml = new StringBuilder();
		xml.append("<worksheet xmlns=\"").append(MAIN).append("\" xmlns:r=\"").append(REL).append("\">");

		// Columns are scanned up to the larger of the sheet's own maximum and the highest data
		// column, but never past column 16384.
		int maxColumn = cells.getMaxColumn();
		for (SheetCellData cell : data) {
			maxColumn = Math.max(maxColumn, cell.column);
		}
		StringBuilder cols = new StringBuilder();
		for (int c = 0; c <= maxColumn && c < 16384; c++) {
			boolean hidden = cells.isColumnHidden(c);
			// A column is written only if it is hidden or has column info of its own; each gets
			// its own col element with min equal to max.
			boolean custom = cells.getColumnInfo(c) != null;
			if (!hidden && !custom) {
				continue;
			}
			cols.append("<col min=\"").append(c + 1).append("\" max=\"").append(c + 1).append('"');
			if (custom) {
				cols.append(" width=\"").append(cells.getColumnWidthChars(c)).append("\" customWidth=\"1\"");
			}
			if (hidden) {
				cols.append(" hidden=\"1\"");
			}
			cols.append("/>");
		}
		if (cols.length() > 0) {
			xml.append("<cols>").append(cols).append("</cols>");
		}

		xml.append("<sheetData>");
		double standard = cells.getRowHeightPoints();
		int i = 0;
		// Relies on data listing cells of one row next to each other; a row with no cells gets no
		// row element, so its height and hidden flag are not written.
		while (i < data.size()) {
			int row = data.get(i).row;
			xml.append("<row r=\"").append(row + 1).append('"');
			SheetRow cursor = cells.getRowRef(row);
			if (cursor != null) {
				double height = cursor.getHeight();
				// The height is written only if it is positive and differs from the standard by
				// more than 0.01; with a standard of 15, a height of 15.004 is skipped and 20
				// gives ht="20.0".
				if (height > 0 && Math.abs(height - standard) > 0.01) {
					xml.append(" ht=\"").append(height).append("\" customHeight=\"1\"");
				}
				if (cursor.isHidden()) {
					xml.append(" hidden=\"1\"");
				}
			}
			xml.append('>');
			// Advances the shared index i, so the outer loop resumes at the first cell of the next
			// row.
			for (; i < data.size() && data.get(i).row == row; i++) {
				appendCell(xml, sheet, data.get(i));
			}
			xml.append("</row>");
		}
		xml.append("</sheetData>");

		// A raw list; each item is cast to CellArea, and its corners are written as cell names
		// joined by a colon.
		ArrayList merged = cells.getMergedAreaList();
		if (merged != null && merged.size() > 0) {
			xml.append("<mergeCells count=\"").append(merged.size()).append("\">");
			for (Object item : merged) {
				CellArea area = (CellArea) item;
				xml.append("<mergeCell ref=\"").append(SheetCellData.cellName(area.firstRow, area.firstColumn)).append(':')
						.append(SheetCellData.cellName(area.lastRow, area.lastColumn)).append("\"/>");
			}
			xml.append("</mergeCells>");
		}
		xml.append("</worksheet>");
		return xml.toString();
	}

	private void appendCell(StringBuilder xml, Sheet sheet, SheetCellData cell) {
		xml.append("<c r=\"").append(SheetCellData.cellName(cell.row, cell.column)).append('"');
		int xf = xfFor(sheet, cell.styleIndex);
		if (xf > 0) {
			xml.append(" s=\"").append(xf).append('"');
		}
		Object value = cell.value;
		String type = null;
		String text = null;
		if (value instanceof Boolean) {
			type = "b";
			text = ((Boolean) value).booleanValue() ? "1" : "0";
		} else if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			// Whole numbers below 1e15 are written without a fraction: 42.0 gives "42", 2.5 gives
			// "2.5" and 1e15 gives "1.0E15".
			text = d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
		} else if (value != null && cell.error) {
			type = "e";
			text = value.toString();
		} else if (value != null) {
			// Text produced by a formula is stored inline as str; only constant text goes into the
			// shared strings.
			if (cell.formula != null) {
				type = "str";
				text = value.toString();
			} else {
				type = "s";
				text = Integer.toString(sharedString(value.toString()));
			}
		}
		if (type != null) {
			xml.append(" t=\"").append(type).append('"');
		}
		// A cell with neither value nor formula is still written, self-closing, so that its format
		// is kept.
		if (text == null && cell.formula == null) {
			xml.append("/>");
			return;
		}
		xml.append('>');
		if (cell.formula != null) {
			xml.append("<f>").append(SheetCellData.xml(cell.formula)).append("</f>");
		}
		if (text != null) {
			xml.append("<v>").append(SheetCellData.xml(text)).append("</v>");
		}
		xml.append("</c>");
	}

	/** The xf index of a workbook style, added to the styles tables on first use. */
	private int xfFor(Sheet sheet, int styleIndex) {
		// A negative index means no style of its own and maps to the default xf 0 without any
		// lookup.
		if (styleIndex < 0) {
			return 0;
		}
		Integer xf = this.xfByStyle.get(styleIndex);
		if (xf == null) {
			WorkbookCellStyle style = sheet.getWorkbook().getCellTable().getStyle(styleIndex);
			// Cached per style index, including a missing style that maps to 0, so addXf runs once
			// per style.
			xf = style == null ? 0 : addXf(style);
			this.xfByStyle.put(styleIndex, xf);
		}
		return xf;
	}

	private static int indexIn(LinkedHashMap<String, Integer> table, String entry) {
		Integer index = table.get(entry);
		if (index == null) {
			index = table.size();
			table.put(entry, index);
		}
		return index;
	}

	/**
	 * Type 2 writes an opaque rgb from the low 24 bits, for example 0x336699 gives "FF336699"; 3
	 * writes indexed and 4 writes theme, while null or any other type writes nothing, so the
	 * element is left out.
	 */
	private static String colorXml(String element, ColorDefinition color) {
		if (color == null) {
			return "";
		}
		switch (color.getType()) {
		case 2:
			return "<" + element + " rgb=\"FF" + String.format("%06X", color.getRgbValue() & 0xFFFFFF) + "\"/>";
		case 3:
			return "<" + element + " indexed=\"" + color.getRgbValue() + "\"/>";
		case 4:
			return "<" + element + " theme=\"" + color.getRgbValue() + "\"/>";
		default:
			return "";
		}
	}

	/** Adds the cell format of style (and its number format, font, fill and border). */
	private int addXf(WorkbookCellStyle style) {
		int numFmtId;
		String code = style.getFormat();
		if (code != null && code.length() > 0) {
			// Custom codes get ids from 164 upward in the order first met, the same offset
			// stylesXml uses; a code met again reuses its id.
			numFmtId = 164 + indexIn(this.numFmts, code);
		} else {
			// Without a code, the style's own format index is used, with a negative index clamped
			// to 0.
			numFmtId = Math.max(0, style.getFormatIndex());
		}

		ColorInfo font = style.getFont();
		StringBuilder f = new StringBuilder("<font>");
		if (font.isBold()) {
			f.append("<b/>");
		}
		if (font.isItalic()) {
			f.append("<i/>");
		}
		if (font.isStrikeout()) {
			f.append("<strike/>");
		}
		if (font.isUnderline()) {
			f.append("<u/>");
		}
		// A non-positive size is written as 11 and a missing name as Calibri, so every font
		// element has both.
		f.append("<sz val=\"").append(font.getFontSize() > 0 ? font.getFontSize() : 11.0D).append("\"/>");
		f.append(colorXml("color", font.getColor()));
		String name = font.getFontName();
		f.append("<name val=\"").append(SheetCellData.xml(name == null ? "Calibri" : name)).append("\"/>");
		f.append("</font>");
		int fontId = indexIn(this.fonts, f.toString());

		int pattern = style.getFillPattern();
		int fillId = 0;
		// Pattern 0 or an index outside the reader's PATTERNS table leaves fill 0; the same table
		// maps indices both ways, so a saved pattern reads back the same.
		if (pattern > 0 && pattern < PackagedWorkbookReader.PATTERNS.length) {
			fillId = indexIn(this.fills, "<fill><patternFill patternType=\"" + PackagedWorkbookReader.PATTERNS[pattern] + "\">"
					+ colorXml("fgColor", style.foregroundColor) + colorXml("bgColor", style.backgroundColor)
					+ "</patternFill></fill>");
		}

		StringBuilder b = new StringBuilder("<border>");
		SlotSet slots = style.getBorders();
		for (int e = 0; e < EDGES.length; e++) {
			// A missing slot counts as line style 0 and gives an empty edge element.
			Style line = slots.getSlotFor(EDGE_TYPES[e]);
			int lineStyle = line == null ? 0 : line.getValue();
			if (lineStyle > 0 && lineStyle < LINE_STYLES.length) {
				b.append('<').append(EDGES[e]).append(" style=\"").append(LINE_STYLES[lineStyle]).append("\">")
						.append(colorXml("color", line.color)).append("</").append(EDGES[e]).append('>');
			} else {
				b.append('<').append(EDGES[e]).append("/>");
			}
		}
		b.append("<diagonal/></border>");
		int borderId = indexIn(this.borders, b.toString());

		StringBuilder xf = new StringBuilder();
		// xfId 0 points to the single cellStyleXfs entry that stylesXml writes.
		xf.append("<xf numFmtId=\"").append(numFmtId).append("\" fontId=\"").append(fontId).append("\" fillId=\"").append(fillId)
				.append("\" borderId=\"").append(borderId).append("\" xfId=\"0\"");
		// the apply flags say which parts the cell format sets itself
		if (numFmtId != 0) {
			xf.append(" applyNumberFormat=\"1\"");
		}
		if (fontId != 0) {
			xf.append(" applyFont=\"1\"");
		}
		if (fillId != 0) {
			xf.append(" applyFill=\"1\"");
		}
		if (borderId != 0) {
			xf.append(" applyBorder=\"1\"");
		}
		StringBuilder alignment = new StringBuilder();
		int horizontal = style.getAlignment();
		// Horizontal 0 adds no attribute.
		if (horizontal > 0 && horizontal < PackagedWorkbookReader.HORIZONTAL.length) {
			alignment.append(" horizontal=\"").append(PackagedWorkbookReader.HORIZONTAL[horizontal]).append('"');
		}
		int vertical = style.getVerticalAlign();
		// Vertical value 2 and out-of-range values add no attribute.
		if (vertical != 2 && vertical >= 0 && vertical < PackagedWorkbookReader.VERTICAL.length) {
			alignment.append(" vertical=\"").append(PackagedWorkbookReader.VERTICAL[vertical]).append('"');
		}
		if (style.isWrapped()) {
			alignment.append(" wrapText=\"1\"");
		}
		if (style.isFitText()) {
			alignment.append(" shrinkToFit=\"1\"");
		}
		if (style.getIndent() > 0) {
			alignment.append(" indent=\"").append(style.getIndent()).append('"');
		}
		if (style.getRotation() != 0) {
			alignment.append(" textRotation=\"").append(style.getRotation()).append('"');
		}
		// A protection element is needed only when the cell is unlocked or hidden; locked and not
		// hidden adds none.
		boolean protection = !style.isLocked() || style.isHidden();
		if (alignment.length() > 0) {
			xf.append(" applyAlignment=\"1\"");
		}
		if (protection) {
			xf.append(" applyProtection=\"1\"");
		}
		if (alignment.length() == 0 && !protection) {
			xf.append("/>");
		} else {
			xf.append('>');
			if (alignment.length() > 0) {
				xf.append("<alignment").append(alignment).append("/>");
			}
			if (protection) {
				xf.append("<protection locked=\"").append(style.isLocked() ? 1 : 0).append("\" hidden=\"")
						.append(style.isHidden() ? 1 : 0).append("\"/>");
			}
			xf.append("</xf>");
		}
		// Identical xf XML returns the existing index, so equal formats are not written twice.
		return indexIn(this.cellXfs, xf.toString());
	}

	private String stylesXml() {
		StringBuilder xml = new StringBuilder();
		xml.append("<styleSheet xmlns=\"").append(MAIN).append("\">");
		// The numFmts element is left out when no style used a custom code.
		if (this.numFmts.size() > 0) {
			xml.append("<numFmts count=\"").append(this.numFmts.size()).append("\">");
			for (String code : this.numFmts.keySet()) {
				xml.append("<numFmt numFmtId=\"").append(164 + this.numFmts.get(code)).append("\" formatCode=\"")
						.append(SheetCellData.xml(code)).append("\"/>");
			}
			xml.append("</numFmts>");
		}
		appendTable(xml, "fonts", this.fonts);
		appendTable(xml, "fills", this.fills);
		appendTable(xml, "borders", this.borders);
		// One base format and the Normal cell style, which every written xf refers to through xfId
		// 0.
		xml.append("<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>");
		appendTable(xml, "cellXfs", this.cellXfs);
		xml.append("<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>");
		xml.append("</styleSheet>");
		return xml.toString();
	}

	/**
	 * Entries are written in insertion order, which is the same as their indices, so position
	 * matches the ids the cells and xfs use.
	 */
	private static void appendTable(StringBuilder xml, String name, LinkedHashMap<String, Integer> table) {
		xml.append('<').append(name).append(" count=\"").append(table.size()).append("\">");
		for (String entry : table.keySet()) {
			xml.append(entry);
		}
		xml.append("</").append(name).append('>');
	}
}
