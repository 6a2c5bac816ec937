package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the XML parts of an xlsx/xlsm/xltx/xltm/xlam package (left by FileLoader in
 * workbook.protection) into the workbook: the workbook part's sheet list, the shared strings,
 * the styles (number formats, fonts, fills, borders, cell formats) and each worksheet's columns,
 * rows, cells (values and formulas) and merged areas.
 */
class PackagedWorkbookReader extends StreamUtil {

	private static final String OFFICE_DOCUMENT = "/officeDocument";

	// ST_PatternType in the order of the fill pattern codes.
	static final String[] PATTERNS = {"none", "solid", "mediumGray", "darkGray", "lightGray",
			"darkHorizontal", "darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis",
			"lightHorizontal", "lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis",
			"gray125", "gray0625"};

	static final String[] HORIZONTAL = {"general", "left", "center", "right", "fill", "justify",
			"centerContinuous", "distributed"};

	static final String[] VERTICAL = {"top", "center", "bottom", "justify", "distributed"};

	ZipArchive archive;

	ArrayList<String> strings = new ArrayList<String>();

	private ParseContext parser;

	private CellValue cellState = new CellValue();

	private String sheetName;

	// The workbook view's active tab, selected once all sheets are there.
	private int pendingActive = -1;

	// A sheet's shared formulas by their si: the text, row and column of the cell that holds it.
	private HashMap<String, Object[]> sharedFormulas = new HashMap<String, Object[]>();

	// Set by calcPr's fullCalcOnLoad or a formula saved without its result: the workbook is
	// calculated once read, as spreadsheet programs do on opening it.
	private boolean calcOnLoad;

	PackagedWorkbookReader(Workbook workbook, CellStyle2 loadOptions) {
		super(workbook, loadOptions);
	}

	@Override
	void write() throws Exception {
		this.archive = this.workbook.protection.reader.content;
		String workbookPart = findTarget("", "_rels/.rels", OFFICE_DOCUMENT);
		if (workbookPart == null) {
			workbookPart = "xl/workbook.xml";
		}
		if (this.archive.getEntry(workbookPart) == null) {
			throw new LoadException(4, "The package has no workbook part.");
		}
		String folder = folderOf(workbookPart);
		HashMap<String, String[]> links = readRelationships(folder, relsOf(workbookPart));

		for (String[] link : links.values()) {
			if (link[1].endsWith("/sharedStrings")) {
				readSharedStrings(link[0]);
			}
		}
		for (String[] link : links.values()) {
			if (link[1].endsWith("/styles")) {
				readStyles(link[0]);
			}
		}

		Workbook3 sheets = this.workbook.getSheets();
		if (sheets.getCount() > 0) {
			sheets.clear();
		}
		TextStream reader = open(workbookPart);
		// Worksheets are read once every sheet is named, so formulas can refer to later sheets.
		ArrayList<Object[]> parts = new ArrayList<Object[]>();
		while (reader.read()) {
			if (reader.getNodeType() != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.equals("sheet")) {
				String[] link = links.get(reader.getAttribute("r:id"));
				Sheet sheet = sheets.createNamedSheet(reader.getAttribute("name"));
				String state = reader.getAttribute("state");
				if (state != null && !state.equals("visible")) {
					sheet.setVisible(false);
				}
				if (link != null && this.archive.getEntry(link[0]) != null) {
					parts.add(new Object[] {sheet, link[0]});
				}
			} else if (name.equals("definedName")) {
				// "_xlnm." marks the built-in names (Print_Area ...); localSheetId scopes a name to a sheet.
				String text = reader.getAttribute("name");
				String local = reader.getAttribute("localSheetId");
				boolean builtIn = text.startsWith("_xlnm.");
				int scope = local == null ? -1 : Integer.parseInt(local);
				text = builtIn ? text.substring(6) : text;
				String formula = readText(reader);
				sheets.getNames().setValue(scope, text, formula, builtIn);
				// Formulas calculate a name from its tokens, compiled as a cell's formula is.
				if (this.parser == null) {
					(this.parser = new ParseContext(this.workbook, 0, false)).init();
				}
				try {
					sheets.getNames().get(sheets.getNames().find(text, scope, false)).nameChunk.data = this.parser.compile(formula);
				} catch (CellShiftException e) {
					// As a cell's formula that does not parse: the name keeps its text, no tokens.
				}
			} else if (name.equals("workbookPr")) {
				this.workbook.getViewSettings().updateLinks = !"never".equals(reader.getAttribute("updateLinks"));
			} else if (name.equals("calcPr")) {
				this.calcOnLoad |= isTrue(reader.getAttribute("fullCalcOnLoad"));
			} else if (name.equals("workbookView")) {
				String active = reader.getAttribute("activeTab");
				if (active != null) {
					this.pendingActive = Integer.parseInt(active);
				}
			}
		}
		for (Object[] part : parts) {
			readWorksheet((Sheet) part[0], (String) part[1]);
		}
		if (this.pendingActive >= 0 && this.pendingActive < sheets.getCount()) {
			sheets.setActiveSheetIndex(this.pendingActive);
		}
		if (this.calcOnLoad) {
			this.workbook.recalculate(new CalcOptions());
		}
	}

	@Override
	void dispose() {
		this.strings = null;
		this.parser = null;
	}

	TextStream open(String part) throws Exception {
		TextStream reader = new TextStream(new ByteBufferStream(this.archive.read(part)));
		reader.setReadOnly(true);
		return reader;
	}

	static String folderOf(String part) {
		int slash = part.lastIndexOf('/');
		return slash < 0 ? "" : part.substring(0, slash + 1);
	}

	static String relsOf(String part) {
		return folderOf(part) + "_rels/" + part.substring(part.lastIndexOf('/') + 1) + ".rels";
	}

	/**
	 * A relationship target against the folder of its source part: "/xl/a.xml" is from the root,
	 * "../b.xml" climbs one folder.
	 */
	private static String resolve(String folder, String target) {
		if (target.startsWith("/")) {
			return target.substring(1);
		}
		String path = folder + target;
		ArrayList<String> parts = new ArrayList<String>();
		for (String part : path.split("/")) {
			if (part.equals("..")) {
				if (!parts.isEmpty()) {
					parts.remove(parts.size() - 1);
				}
			} else if (part.length() > 0 && !part.equals(".")) {
				parts.add(part);
			}
		}
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (builder.length() > 0) {
				builder.append('/');
			}
			builder.append(part);
		}
		return builder.toString();
	}

	/**
	 * The relationships of a part by id: each the target part's path and the relationship type.
	 * External targets are left out.
	 */
	HashMap<String, String[]> readRelationships(String folder, String relsPart) throws Exception {
		HashMap<String, String[]> links = new HashMap<String, String[]>();
		if (this.archive.getEntry(relsPart) == null) {
			return links;
		}
		TextStream reader = open(relsPart);
		while (reader.read()) {
			if (reader.getNodeType() == TextStream.ELEMENT && reader.getLocalName().equals("Relationship")) {
				if ("External".equals(reader.getAttribute("TargetMode"))) {
					continue;
				}
				String type = reader.getAttribute("Type");
				links.put(reader.getAttribute("Id"), new String[] {resolve(folder, reader.getAttribute("Target")), type == null ? "" : type});
			}
		}
		return links;
	}

	String findTarget(String folder, String relsPart, String typeEnd) throws Exception {
		for (String[] link : readRelationships(folder, relsPart).values()) {
			if (link[1].endsWith(typeEnd)) {
				return link[0];
			}
		}
		return null;
	}

	/**
	 * The text inside the element the reader stands on, up to its end tag; the reader is left on
	 * that end tag.
	 */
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

	/**
	 * Each string item is the text of its t elements (plain, or one per rich text run); the
	 * phonetic runs (rPh) are left out.
	 */
	private void readSharedStrings(String part) throws Exception {
		if (this.archive.getEntry(part) == null) {
			return;
		}
		TextStream reader = open(part);
		StringBuilder item = null;
		boolean phonetic = false;
		while (reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.ELEMENT) {
				String name = reader.getLocalName();
				if (name.equals("si")) {
					item = new StringBuilder();
					if (reader.isEmptyElement()) {
						this.strings.add("");
						item = null;
					}
				} else if (name.equals("rPh")) {
					phonetic = !reader.isEmptyElement();
				} else if (name.equals("t") && item != null && !phonetic) {
					item.append(readText(reader));
				}
			} else if (type == TextStream.END_ELEMENT) {
				String name = reader.getLocalName();
				if (name.equals("rPh")) {
					phonetic = false;
				} else if (name.equals("si") && item != null) {
					this.strings.add(item.toString());
					item = null;
				}
			}
		}
	}

	private static int indexOf(String[] names, String name, int fallback) {
		if (name != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(name)) {
					return i;
				}
			}
		}
		return fallback;
	}

	private static boolean isTrue(String value) {
		return value != null && (value.equals("1") || value.equals("true"));
	}

	/**
	 * A colour element's type and value for WorkbookCellStyle (2 = ARGB, 3 = palette index, 4 = theme
	 * index) and its tint;
	 * null when it names neither.
	 */
	private static Object[] readColor(TextStream reader) throws Exception {
		String rgb = reader.getAttribute("rgb");
		String theme = reader.getAttribute("theme");
		String tint = reader.getAttribute("tint");
		double t = tint == null ? 0.0D : Double.parseDouble(tint);
		if (rgb != null) {
			int argb = (int) Long.parseLong(rgb, 16);
			if (rgb.length() <= 6) {
				argb |= 0xFF000000;
			}
			return new Object[] {2, argb, t};
		}
		if (theme != null) {
			return new Object[] {4, Integer.parseInt(theme), t};
		}
		String indexed = reader.getAttribute("indexed");
		if (indexed != null) {
			return new Object[] {3, Integer.parseInt(indexed), t};
		}
		return null;
	}

	/** One font, fill or border of the styles part, as read. */
	private static class StylePart {
		String name;
		double size;
		boolean bold;
		boolean italic;
		boolean strike;
		String underline;
		Object[] color;
		int pattern;
		Object[] foreground;
		Object[] background;
		String[] lines = new String[6];
		Object[][] lineColors = new Object[6][];
	}

	/**
	 * The styles part: custom number formats, fonts, fills, borders, and the cell formats (xf)
	 * made of them. Each cell format becomes a workbook style; options maps the file's index to
	 * it.
	 */
	private void readStyles(String part) throws Exception {
		if (this.archive.getEntry(part) == null) {
			return;
		}
		HashMap<Integer, String> formats = new HashMap<Integer, String>();
		ArrayList<StylePart> fonts = new ArrayList<StylePart>();
		ArrayList<StylePart> fills = new ArrayList<StylePart>();
		ArrayList<StylePart> borders = new ArrayList<StylePart>();
		ArrayList<WorkbookCellStyle> cellFormats = new ArrayList<WorkbookCellStyle>();
		Workbook3 sheets = this.workbook.getSheets();
		TextStream reader = open(part);
		String section = "";
		StylePart current = null;
		int edge = -1;
		boolean inPatternFill = false;
		WorkbookCellStyle style = null;
		while (reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				String name = reader.getLocalName();
				if (name.equals("fonts") || name.equals("fills") || name.equals("borders") || name.equals("cellXfs")) {
					section = "";
				} else if (name.equals("patternFill")) {
					inPatternFill = false;
				} else if (name.equals("xf")) {
					style = null;
				}
				edge = name.equals("left") || name.equals("right") || name.equals("top") || name.equals("bottom") ? -1 : edge;
				continue;
			}
			if (type != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.equals("numFmt")) {
				formats.put(Integer.parseInt(reader.getAttribute("numFmtId")), reader.getAttribute("formatCode"));
			} else if (name.equals("fonts") || name.equals("fills") || name.equals("borders") || name.equals("cellXfs")) {
				section = reader.isEmptyElement() ? "" : name;
			} else if (name.equals("font") && section.equals("fonts")) {
				current = new StylePart();
				fonts.add(current);
			} else if (name.equals("fill") && section.equals("fills")) {
				current = new StylePart();
				fills.add(current);
			} else if (name.equals("border") && section.equals("borders")) {
				current = new StylePart();
				borders.add(current);
			} else if (section.equals("fonts") && current != null) {
				String val = reader.getAttribute("val");
				if (name.equals("name")) {
					current.name = val;
				} else if (name.equals("sz")) {
					current.size = Double.parseDouble(val);
				} else if (name.equals("b")) {
					current.bold = val == null || isTrue(val);
				} else if (name.equals("i")) {
					current.italic = val == null || isTrue(val);
				} else if (name.equals("strike")) {
					current.strike = val == null || isTrue(val);
				} else if (name.equals("u")) {
					current.underline = val == null ? "single" : val;
				} else if (name.equals("color")) {
					current.color = readColor(reader);
				}
			} else if (section.equals("fills") && current != null) {
				if (name.equals("patternFill")) {
					current.pattern = indexOf(PATTERNS, reader.getAttribute("patternType"), 0);
					inPatternFill = !reader.isEmptyElement();
				} else if (inPatternFill && name.equals("fgColor")) {
					current.foreground = readColor(reader);
				} else if (inPatternFill && name.equals("bgColor")) {
					current.background = readColor(reader);
				}
			} else if (section.equals("borders") && current != null) {
				// edge codes of WorkbookCellStyle.setBorder: 0 bottom, 3 left, 4 right, 5 top
				int code = name.equals("bottom") ? 0 : name.equals("left") || name.equals("start") ? 3
						: name.equals("right") || name.equals("end") ? 4 : name.equals("top") ? 5 : -1;
				if (code >= 0) {
					current.lines[code] = reader.getAttribute("style");
					edge = reader.isEmptyElement() ? -1 : code;
				} else if (name.equals("color") && edge >= 0) {
					current.lineColors[edge] = readColor(reader);
				}
			} else if (section.equals("cellXfs") && name.equals("xf")) {
				style = new WorkbookCellStyle(sheets);
				String numFmt = reader.getAttribute("numFmtId");
				if (numFmt != null) {
					int id = Integer.parseInt(numFmt);
					if (formats.containsKey(id)) {
						style.setFormat(formats.get(id));
					} else {
						style.setFormatIndex(id);
					}
				}
				String fontId = reader.getAttribute("fontId");
				if (fontId != null && Integer.parseInt(fontId) < fonts.size()) {
					applyFont(style, fonts.get(Integer.parseInt(fontId)));
				}
				String fillId = reader.getAttribute("fillId");
				if (fillId != null && Integer.parseInt(fillId) < fills.size()) {
					applyFill(style, fills.get(Integer.parseInt(fillId)));
				}
				String borderId = reader.getAttribute("borderId");
				if (borderId != null && Integer.parseInt(borderId) < borders.size()) {
					applyBorder(style, borders.get(Integer.parseInt(borderId)));
				}
				cellFormats.add(style);
				if (reader.isEmptyElement()) {
					style = null;
				}
			} else if (style != null && name.equals("alignment")) {
				String horizontal = reader.getAttribute("horizontal");
				if (horizontal != null) {
					style.setAlignment(indexOf(HORIZONTAL, horizontal, 0));
				}
				String vertical = reader.getAttribute("vertical");
				if (vertical != null) {
					style.setVerticalAlign(indexOf(VERTICAL, vertical, 2));
				}
				if (isTrue(reader.getAttribute("wrapText"))) {
					style.setWrapped(true);
				}
				if (isTrue(reader.getAttribute("shrinkToFit"))) {
					style.setShrinkToFit(true);
				}
				String indent = reader.getAttribute("indent");
				if (indent != null) {
					style.setIndent(Integer.parseInt(indent));
				}
				String rotation = reader.getAttribute("textRotation");
				if (rotation != null) {
					style.setRotation(Integer.parseInt(rotation));
				}
			} else if (style != null && name.equals("protection")) {
				String locked = reader.getAttribute("locked");
				if (locked != null) {
					style.setLocked(isTrue(locked));
				}
				String hidden = reader.getAttribute("hidden");
				if (hidden != null) {
					style.setHidden(isTrue(hidden));
				}
			}
		}
		this.options.reserve(cellFormats.size());
		for (int i = 0; i < cellFormats.size(); i++) {
			this.options.setRecordIndex(i, sheets.importStyle(cellFormats.get(i)));
		}
	}

	private static void applyFont(WorkbookCellStyle style, StylePart font) {
		ColorInfo info = style.getFontInfo();
		if (font.name != null) {
			info.setFontName(font.name);
		}
		if (font.size > 0) {
			info.setFontSize(font.size);
		}
		info.setBold(font.bold);
		info.setItalic(font.italic);
		info.setStrikeout(font.strike);
		if (font.underline != null && !font.underline.equals("none")) {
			info.setUnderline(true);
		}
		if (font.color != null) {
			style.setAttribute(0, (Integer) font.color[0], (Integer) font.color[1], (Double) font.color[2]);
		}
	}

	private static void applyFill(WorkbookCellStyle style, StylePart fill) {
		if (fill.pattern == 0) {
			return;
		}
		style.setFillPattern(fill.pattern);
		if (fill.foreground != null) {
			style.setAttribute(1, (Integer) fill.foreground[0], (Integer) fill.foreground[1], (Double) fill.foreground[2]);
		}
		if (fill.background != null) {
			style.setAttribute(2, (Integer) fill.background[0], (Integer) fill.background[1], (Double) fill.background[2]);
		}
	}

	private static void applyBorder(WorkbookCellStyle style, StylePart border) {
		for (int code = 0; code < border.lines.length; code++) {
			String line = border.lines[code];
			if (line == null || line.equals("none")) {
				continue;
			}
			Object[] color = border.lineColors[code];
			if (color == null) {
				style.setBorder(code, line, 2, 0xFF000000, 0.0D);
			} else {
				style.setBorder(code, line, (Integer) color[0], (Integer) color[1], (Double) color[2]);
			}
		}
	}

	/**
	 * One worksheet part: column widths, rows (height, hidden), cells and merged areas.
	 */
	private void readWorksheet(Sheet sheet, String part) throws Exception {
		Worksheet cells = sheet.getCells();
		this.sheetName = sheet.getName();
		this.sharedFormulas.clear();
		TextStream reader = open(part);
		int rowIndex = -1;
		int column = -1;
		String cellType = null;
		String value = null;
		String formula = null;
		int styleIndex = -1;
		boolean inCell = false;
		int[] row = new int[1];
		int[] col = new int[1];
		String drawing = null;
		ConditionalFormatting formatting = null;
		ArrayValue rule = null;
		ArrayList<ConditionalFormatValue> points = new ArrayList<ConditionalFormatValue>();
		ArrayList<ColorDefinition> colors = new ArrayList<ColorDefinition>();
		while (reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				if (inCell && reader.getLocalName().equals("c")) {
					storeCell(cells, rowIndex, column, cellType, value, formula, styleIndex);
					inCell = false;
				} else if (rule != null && reader.getLocalName().equals("cfRule")) {
					setScale(rule, points, colors);
					rule = null;
				}
				continue;
			}
			if (type != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.equals("col")) {
				int min = Integer.parseInt(reader.getAttribute("min")) - 1;
				int max = Integer.parseInt(reader.getAttribute("max")) - 1;
				String width = reader.getAttribute("width");
				boolean hidden = isTrue(reader.getAttribute("hidden"));
				for (int c = min; c <= max && c < 16384; c++) {
					if (width != null && isTrue(reader.getAttribute("customWidth"))) {
						cells.setColumnWidth(c, Double.parseDouble(width));
					}
					if (hidden) {
						cells.hideColumn(c);
					}
				}
			} else if (name.equals("sheetFormatPr")) {
				String height = reader.getAttribute("defaultRowHeight");
				if (height != null) {
					cells.setDefaultRowHeight(Double.parseDouble(height));
				}
			} else if (name.equals("row")) {
				String r = reader.getAttribute("r");
				rowIndex = r == null ? rowIndex + 1 : Integer.parseInt(r) - 1;
				column = -1;
				String height = reader.getAttribute("ht");
				if (height != null && isTrue(reader.getAttribute("customHeight"))) {
					cells.setRowHeight(rowIndex, Double.parseDouble(height));
				}
				if (isTrue(reader.getAttribute("hidden"))) {
					cells.hideRow(rowIndex);
				}
			} else if (name.equals("c")) {
				String r = reader.getAttribute("r");
				if (r == null) {
					column++;
				} else {
					AddressParser.parseCell(r, row, col);
					rowIndex = row[0];
					column = col[0];
				}
				cellType = reader.getAttribute("t");
				String s = reader.getAttribute("s");
				styleIndex = s == null ? -1 : Integer.parseInt(s);
				value = null;
				formula = null;
				if (reader.isEmptyElement()) {
					storeCell(cells, rowIndex, column, cellType, null, null, styleIndex);
				} else {
					inCell = true;
				}
			} else if (inCell && name.equals("v")) {
				value = readText(reader);
			} else if (inCell && name.equals("f")) {
				String shared = "shared".equals(reader.getAttribute("t")) ? reader.getAttribute("si") : null;
				formula = readText(reader);
				if (shared != null && formula.length() > 0) {
					// The first cell of a shared formula: the others take it shifted to their place.
					this.sharedFormulas.put(shared, new Object[] {formula, Integer.valueOf(rowIndex), Integer.valueOf(column)});
				} else if (shared != null && this.sharedFormulas.containsKey(shared)) {
					formula = shiftShared(this.sharedFormulas.get(shared), rowIndex, column);
				}
			} else if (inCell && name.equals("is")) {
				value = readInlineString(reader);
			} else if (name.equals("mergeCell")) {
				CellArea area = CellArea.parse(reader.getAttribute("ref"));
				cells.mergedAreas.addArea(area);
			} else if (name.equals("pageMargins")) {
				// Margins in inches, as the page setup keeps them.
				PageSetup setup = sheet.getPageSetup();
				setup.setMarginLeft(Double.parseDouble(reader.getAttribute("left")));
				setup.setMarginRight(Double.parseDouble(reader.getAttribute("right")));
				setup.setMarginTop(Double.parseDouble(reader.getAttribute("top")));
				setup.setMarginBottom(Double.parseDouble(reader.getAttribute("bottom")));
			} else if (name.equals("pageSetup") && "landscape".equals(reader.getAttribute("orientation"))) {
				// 1 is portrait, 0 landscape (a setup record's fPortrait).
				sheet.getPageSetup().setOrientation(0);
			} else if (name.equals("drawing")) {
				drawing = reader.getAttribute("r:id");
			} else if (name.equals("conditionalFormatting")) {
				// An extension list's formatting (x14) names its ranges in an element: not read.
				String sqref = reader.getAttribute("sqref");
				formatting = sqref == null ? null : new ConditionalFormatting(sheet.getConditionalFormats());
				for (int i = 0; sqref != null && i < sqref.split(" ").length; i++) {
					formatting.addRange(CellArea.parse(sqref.split(" ")[i]));
				}
				if (formatting != null) {
					sheet.getConditionalFormats().addConditional(formatting);
				}
			} else if (name.equals("cfRule") && formatting != null) {
				// Colour scales (rule type 2) and data bars (3); other rules are not read.
				int kind = "colorScale".equals(reader.getAttribute("type")) ? 2 : "dataBar".equals(reader.getAttribute("type")) ? 3 : -1;
				rule = kind < 0 ? null : formatting.getRule(formatting.addNewRule(kind));
				points.clear();
				colors.clear();
			} else if (name.equals("cfvo") && rule != null) {
				// The engine's point types: 2 the lowest value, 1 the highest, 4 percent, 5 percentile, 0 a number.
				String kind = reader.getAttribute("type");
				ConditionalFormatValue point = new ConditionalFormatValue(rule, "min".equals(kind) ? 2 : "max".equals(kind) ? 1 : "percent".equals(kind) ? 4 : "percentile".equals(kind) ? 5 : 0, null);
				if (reader.getAttribute("val") != null && point.getType() != 1 && point.getType() != 2) {
					point.setFormula(reader.getAttribute("val"));
				}
				points.add(point);
			} else if (name.equals("color") && rule != null) {
				Object[] color = readColor(reader);
				ColorDefinition spec = new ColorDefinition(false);
				if (color != null) {
					spec.setRgb((Integer) color[0], (Integer) color[1]);
				}
				colors.add(spec);
			}
		}
		String[] link = drawing == null ? null : readRelationships(folderOf(part), relsOf(part)).get(drawing);
		if (link != null && this.archive.getEntry(link[0]) != null) {
			readDrawing(sheet, link[0]);
		}
	}

	/**
	 * Gives a read colour-scale or data-bar rule its points and colours. A scale's first point and
	 * colour are its low end, kept as maxRule and lowColor (as SheetRecordWriter writes them back).
	 */
	private static void setScale(ArrayValue rule, ArrayList<ConditionalFormatValue> points, ArrayList<ColorDefinition> colors) {
		int last = points.size() - 1;
		if (last < 1 || colors.size() != points.size() && rule.getType() == 2 || colors.isEmpty()) {
			return;
		}
		if (rule.getType() == 3) {
			rule.getDataBar().startRule = points.get(0);
			rule.getDataBar().endRule = points.get(last);
			rule.getDataBar().getColor().copyFrom(colors.get(0));
			return;
		}
		ColorScale scale = rule.getColorScale();
		scale.maxRule = points.get(0);
		scale.minRule = points.get(last);
		scale.midRule = last == 2 ? points.get(1) : null;
		scale.setLowColor(colors.get(0));
		scale.setMidColor(colors.get(last == 2 ? 1 : 0));
		scale.setHighColor(colors.get(last));
	}

	/**
	 * Reads a sheet's drawing part: each anchored graphic frame that holds a chart (c:chart r:id)
	 * becomes a chart of the sheet, placed at its anchor's top-left cell (an absolute anchor: its
	 * pos) and sized to its span (one-cell and absolute anchors: their ext).
	 */
	private void readDrawing(Sheet sheet, String part) throws Exception {
		HashMap<String, String[]> links = readRelationships(folderOf(part), relsOf(part));
		TextStream reader = open(part);
		// from and to: column, column offset, row, row offset; then pos x, y and ext cx, cy (in EMU)
		int[][] anchor = new int[3][4];
		int corner = -1;
		while (reader.read()) {
			if (reader.getNodeType() != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.endsWith("Anchor")) {
				anchor = new int[3][4];
			} else if ((name.equals("pos") || name.equals("ext")) && reader.getNamespaceURI().endsWith("spreadsheetDrawing")) {
				// the anchor's own, not the a:ext of a frame's transform
				int at = name.equals("pos") ? 0 : 2;
				anchor[2][at] = Integer.parseInt(reader.getAttribute(at == 0 ? "x" : "cx"));
				anchor[2][at + 1] = Integer.parseInt(reader.getAttribute(at == 0 ? "y" : "cy"));
			} else if (name.equals("from") || name.equals("to")) {
				corner = name.equals("from") ? 0 : 1;
			} else if (corner >= 0 && (name.equals("col") || name.equals("colOff") || name.equals("row") || name.equals("rowOff"))) {
				int field = name.equals("col") ? 0 : name.equals("colOff") ? 1 : name.equals("row") ? 2 : 3;
				anchor[corner][field] = Integer.parseInt(readText(reader).trim());
			} else if (name.equals("chart")) {
				String[] target = links.get(reader.getAttribute("r:id"));
				if (target != null && this.archive.getEntry(target[0]) != null) {
					readChart(sheet, target[0], anchor);
				}
			}
		}
	}

	/**
	 * Reads a chart part into a chart of the sheet: its type (clustered columns 14, pie 44), the
	 * series with their name, category and value formulas and solid fill colours, and the title.
	 */
	private void readChart(Sheet sheet, String part, int[][] anchor) throws Exception {
		Workbook3 sheets = this.workbook.getSheets();
		// 9525 EMU make a pixel
		int index = sheet.getCharts().createChart(14, anchor[0][2], anchor[0][0], anchor[0][3] / 9525, anchor[0][1] / 9525, 1, 1);
		Chart chart = sheet.getCharts().get(index);
		SharedFormula shape = chart.getChartShape();
		int width = ShiftCalculator.getWidthBetweenColumns(shape, anchor[0][0], anchor[0][1] / 9525, anchor[1][0], anchor[1][1] / 9525);
		int height = ShiftCalculator.getHeightBetweenRows(shape, anchor[0][2], anchor[0][3] / 9525, anchor[1][2], anchor[1][3] / 9525);
		if (anchor[2][2] > 0) {
			// one-cell and absolute anchors: the size is ext; an absolute one's place is pos from A1
			int[] column = ShiftCalculator.advanceColumnsInt(shape, anchor[0][0], anchor[0][1] / 9525, anchor[2][0] / 9525);
			int[] row = ShiftCalculator.advanceRowsInt(shape, anchor[0][2], anchor[0][3] / 9525, anchor[2][1] / 9525);
			anchor[0] = new int[]{column[0], column[1] * 9525, row[0], row[1] * 9525};
			width = anchor[2][2] / 9525;
			height = anchor[2][3] / 9525;
		}
		shape.applyPlacement(anchor[0][2], anchor[0][3] / 9525, anchor[0][0], anchor[0][1] / 9525, height, width);
		TextStream reader = open(part);
		ArrayList<String> path = new ArrayList<String>();
		Series series = null;
		StringBuilder title = null;
		while (reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.END_ELEMENT) {
				String name = path.remove(path.size() - 1);
				if (name.equals("title") && title != null && path.size() == 2) {
					chart.getOrCreateTitle().setText(title.toString());
					title = null;
				} else if (name.equals("ser")) {
					series = null;
				}
				continue;
			}
			if (type != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			String parent = path.isEmpty() ? "" : path.get(path.size() - 1);
			if (name.equals("title") && parent.equals("chart")) {
				title = new StringBuilder();
			} else if (name.equals("t") && title != null) {
				title.append(readText(reader));
				continue;
			} else if (name.equals("pieChart") || name.equals("pie3DChart")) {
				chart.setChartSubtype(44);
			} else if (name.equals("doughnutChart")) {
				chart.setChartSubtype(35);
			} else if (name.equals("barChart") || name.equals("lineChart") || name.equals("areaChart")) {
				// columns 14, lines 37, areas 0; horizontal bars (barDir bar) 6; stacked +1, percent stacked +2
				chart.setChartSubtype(name.equals("barChart") ? 14 : name.equals("lineChart") ? 37 : 0);
			} else if (name.equals("barDir") && "bar".equals(reader.getAttribute("val")) && series == null) {
				chart.setChartSubtype(chart.getChartSubtype() - 8);
			} else if (name.equals("grouping") && series == null && parent.endsWith("Chart")) {
				String grouping = reader.getAttribute("val");
				chart.setChartSubtype(chart.getChartSubtype() + ("stacked".equals(grouping) ? 1 : "percentStacked".equals(grouping) ? 2 : 0));
			} else if (name.equals("smooth") && series != null) {
				series.setSmoothed(!"0".equals(reader.getAttribute("val")));
			} else if (name.equals("ser")) {
				series = new Series(sheets, chart.getSeriesList(), chart.getSeriesList().getCount());
				chart.getSeriesList().addSeries(series);
				series.resetChartGroup(chart.getChartSubtype());
			} else if (name.equals("f") && series != null && path.size() >= 3) {
				String formula = "=" + readText(reader);
				String owner = path.get(path.size() - 2);
				if (owner.equals("tx")) {
					series.setNameText(formula);
				} else if (owner.equals("cat")) {
					series.setCategoryText(formula);
				} else if (owner.equals("val")) {
					series.setValueText(formula);
				}
				continue;
			} else if (name.equals("v") && series != null && parent.equals("tx")) {
				// A series name given as text, not as a reference: a string constant.
				series.setNameText("=\"" + readText(reader).replace("\"", "\"\"") + "\"");
				continue;
			} else if ((name.equals("srgbClr") || name.equals("schemeClr")) && series != null && parent.equals("solidFill")
					&& (path.size() >= 3 && path.get(path.size() - 2).equals("spPr") && path.get(path.size() - 3).equals("ser")
					|| chart.getChartSubtype() >= 37 && chart.getChartSubtype() <= 42 && path.size() >= 4 && path.get(path.size() - 2).equals("ln")
					&& path.get(path.size() - 3).equals("spPr") && path.get(path.size() - 4).equals("ser"))) {
				// A line series' colour is that of its line (spPr/ln).
				// A scheme colour accentN is the theme's colour 3 + N (PaletteSource's order).
				String value = reader.getAttribute("val");
				if (name.equals("srgbClr")) {
					series.getDataStyle().setForeColor(ArgbColor.fromArgb(0xFF000000 | Integer.parseInt(value, 16)));
				} else if (value.startsWith("accent")) {
					series.getDataStyle().setForeColor(chart.getEffectiveLayout().getRgb(3 + Integer.parseInt(value.substring(6))));
				}
			}
			if (!reader.isEmptyElement()) {
				path.add(name);
			}
		}
	}

	/** The text of an inline string (is): its t elements, phonetic runs left out. */
	private static String readInlineString(TextStream reader) throws Exception {
		StringBuilder text = new StringBuilder();
		if (reader.isEmptyElement()) {
			return "";
		}
		int depth = 1;
		boolean phonetic = false;
		while (depth > 0 && reader.read()) {
			int type = reader.getNodeType();
			if (type == TextStream.ELEMENT) {
				String name = reader.getLocalName();
				if (name.equals("rPh")) {
					phonetic = !reader.isEmptyElement();
					if (phonetic) {
						depth++;
					}
				} else if (name.equals("t")) {
					if (!phonetic) {
						text.append(readText(reader));
					} else {
						readText(reader);
					}
				} else if (!reader.isEmptyElement()) {
					depth++;
				}
			} else if (type == TextStream.END_ELEMENT) {
				if (reader.getLocalName().equals("rPh")) {
					phonetic = false;
				}
				depth--;
			}
		}
		return text.toString();
	}

	/**
	 * Stores one cell by its type: s a shared string index, str/inlineStr text, b a boolean, e an
	 * error, anything else a number. A formula is compiled and stored over the value.
	 */
	private void storeCell(Worksheet cells, int rowIndex, int column, String cellType, String value, String formula, int styleIndex) throws Exception {
		if (value == null && formula == null && styleIndex < 0) {
			return;
		}
		Cell cell = cells.getCell(rowIndex, column);
		if (value != null) {
			if (cellType == null || cellType.equals("n")) {
				if (value.length() > 0) {
					cell.setValue(Double.valueOf(value));
				}
			} else if (cellType.equals("s")) {
				int index = Integer.parseInt(value.trim());
				cell.setValue(index < this.strings.size() ? this.strings.get(index) : "");
			} else if (cellType.equals("b")) {
				cell.setValue(Boolean.valueOf(isTrue(value.trim())));
			} else if (cellType.equals("e")) {
				cell.setValue(ErrorValue.fromString(value.trim()));
			} else {
				cell.setValue(value);
			}
		}
		if (formula != null && formula.length() > 0) {
			this.calcOnLoad |= value == null;
			storeFormula(cells, cell, formula);
		}
		if (styleIndex >= 0) {
			cell.setStyleIndex(this.options.resolveColor(styleIndex));
		}
	}

	/**
	 * The text of a shared formula (text, row, column of its first cell) at row, column: its
	 * relative references compiled as offsets from the first cell, read back at this one.
	 */
	private String shiftShared(Object[] shared, int row, int column) {
		if (this.parser == null) {
			(this.parser = new ParseContext(this.workbook, 0, false)).init();
		}
		this.parser.sheetName = this.sheetName;
		this.parser.baseRow = (Integer) shared[1];
		this.parser.baseCol = (Integer) shared[2];
		this.parser.relative = true;
		try {
			byte[] tokens = this.parser.compile((String) shared[0]);
			return tokens == null ? null : this.parser.toFormulaText(row, column, tokens, 0, 0, false, false);
		} catch (CellShiftException e) {
			return null;
		} finally {
			this.parser.relative = false;
		}
	}

	/**
	 * Compiles the formula text into tokens and stores them in the cell's row record, as the text
	 * loader does for '=' cells.
	 */
	private void storeFormula(Worksheet cells, Cell cell, String text) throws Exception {
		CellSheet row = cell.row.row;
		int column = cell.getColumn();
		int targetIndex = row.findCell(column, -1);
		// The value read with the formula is its last result (text as a String, not a table entry).
		CellValue result = cell.value.type == 4 ? cell.value.evaluate() : new CellValue(cell.value);
		this.cellState.reset(column);
		if (targetIndex < 0) {
			targetIndex = -targetIndex - 1;
			row.storeCell(targetIndex, this.cellState);
		}
		if (this.parser == null) {
			(this.parser = new ParseContext(cells.getWorkbook(), 0, false)).init();
		}
		this.parser.sheetName = this.sheetName;
		this.parser.row = cell.getRow();
		this.parser.column = (short) column;
		byte[] tokens;
		try {
			tokens = this.parser.compile(text);
		} catch (CellShiftException e) {
			// A formula that does not parse is left out as one that compiles to nothing: the
			// cell keeps the value stored with it.
			tokens = null;
		}
		if (tokens != null) {
			Model.storeFormula(cells, row, targetIndex, this.cellState, tokens);
			CellUtil.setValue(this.cellState, result.type, result.value);
		}
	}
}
