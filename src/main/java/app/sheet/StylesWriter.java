package app.sheet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the named cell styles of an OpenDocument spreadsheet (styles.xml) into the workbook: each
 * table-cell style becomes a workbook style, found again by its name through the context's
 * codeByName. The helpers read one style:style element and are shared with the content reader for
 * the automatic styles.
 */
class StylesWriter {
	private ResourceManager context;

	StylesWriter(ResourceManager context) {
		this.context = context;
	}

	void write(ZipArchive document) throws Exception {
		Workbook3 book = this.context.document.getSheets();
		HashMap styles = readNamed(document, book, this.context.defaultName);
		for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			this.context.codeByName.put(entry.getKey(), Integer.valueOf(book.importStyle((WorkbookCellStyle) entry.getValue())));
		}
	}

	/**
	 * The default and named cell styles of the package's styles.xml by name (the default one under
	 * defaultName), in document order; empty when the package has no styles part.
	 */
	static HashMap readNamed(ZipArchive document, Workbook3 book, String defaultName) throws Exception {
		HashMap styles = new LinkedHashMap();
		TextStream reader = StreamFactory.openStreamWithMode(document, "styles.xml", true);
		if (reader == null) {
			return styles;
		}
		while (reader.read()) {
			if (reader.getNodeType() != TextStream.ELEMENT) {
				continue;
			}
			String name = reader.getLocalName();
			if (name.equals("default-style") && "table-cell".equals(reader.getAttribute("style:family"))) {
				styles.put(defaultName, readStyle(reader, book, null, styles));
			} else if (name.equals("style") && "table-cell".equals(reader.getAttribute("style:family"))) {
				String styleName = reader.getAttribute("style:name");
				WorkbookCellStyle style = readStyle(reader, book, reader.getAttribute("style:parent-style-name"), styles);
				if (styleName != null) {
					styles.put(styleName, style);
				}
			}
		}
		return styles;
	}

	/**
	 * Reads the style element the reader is on into a new style that starts as a copy of its
	 * parent (by name in styles, else the default style): text, cell and paragraph properties.
	 */
	static WorkbookCellStyle readStyle(TextStream reader, Workbook3 book, String parent, HashMap styles) throws Exception {
		WorkbookCellStyle style = new WorkbookCellStyle(book);
		WorkbookCellStyle base = (WorkbookCellStyle) styles.get(parent != null ? parent : "Default");
		if (base != null) {
			style.copyFrom(base);
		}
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
			if (name.equals("text-properties")) {
				applyText(reader, style);
			} else if (name.equals("table-cell-properties")) {
				applyCell(reader, style);
			} else if (name.equals("paragraph-properties")) {
				String align = reader.getAttribute("fo:text-align");
				if (align != null) {
					style.setAlignment(align.equals("center") ? 2 : align.equals("end") || align.equals("right") ? 3
							: align.equals("justify") ? 5 : 1);
				}
			}
			if (!reader.isEmptyElement()) {
				depth++;
			}
		}
		return style;
	}

	private static void applyText(TextStream reader, WorkbookCellStyle style) throws Exception {
		ColorInfo font = style.getFontInfo();
		String value = reader.getAttribute("style:font-name");
		if (value != null) {
			font.setFontName(value);
		}
		value = reader.getAttribute("fo:font-size");
		if (value != null && value.endsWith("pt")) {
			font.setFontSize(Double.parseDouble(value.substring(0, value.length() - 2)));
		}
		value = reader.getAttribute("fo:font-weight");
		if (value != null) {
			font.setBold(value.equals("bold") || (Character.isDigit(value.charAt(0)) && Integer.parseInt(value) >= 600));
		}
		value = reader.getAttribute("fo:font-style");
		if (value != null) {
			font.setItalic(value.equals("italic") || value.equals("oblique"));
		}
		value = reader.getAttribute("style:text-underline-style");
		if (value != null) {
			font.setUnderline(!value.equals("none"));
		}
		value = reader.getAttribute("style:text-line-through-style");
		if (value != null) {
			font.setStrikeout(!value.equals("none"));
		}
		int color = parseColor(reader.getAttribute("fo:color"));
		if (color != 0) {
			style.setAttribute(0, 2, color, 0.0D);
		}
	}

	private static void applyCell(TextStream reader, WorkbookCellStyle style) throws Exception {
		int color = parseColor(reader.getAttribute("fo:background-color"));
		if (color != 0) {
			style.setFillPattern(1);
			style.setAttribute(1, 2, color, 0.0D);
		}
		String all = reader.getAttribute("fo:border");
		String[] sides = {"fo:border-bottom", "fo:border-left", "fo:border-right", "fo:border-top"};
		int[] codes = {0, 3, 4, 5};
		for (int i = 0; i < sides.length; i++) {
			String border = reader.getAttribute(sides[i]);
			applyBorder(style, codes[i], border != null ? border : all);
		}
		String wrap = reader.getAttribute("fo:wrap-option");
		if (wrap != null) {
			style.setWrapped(wrap.equals("wrap"));
		}
		if ("true".equals(reader.getAttribute("style:shrink-to-fit"))) {
			style.setShrinkToFit(true);
		}
		String vertical = reader.getAttribute("style:vertical-align");
		if (vertical != null) {
			style.setVerticalAlign(vertical.equals("top") ? 0 : vertical.equals("middle") ? 1 : 2);
		}
		String angle = reader.getAttribute("style:rotation-angle");
		if (angle != null && angle.length() > 0 && Character.isDigit(angle.charAt(0))) {
			style.setRotation((int) Double.parseDouble(angle.replaceAll("[^0-9.]", "")));
		}
	}

	/**
	 * A border given as "width style color" (0.74pt solid #000000): thin up to 1pt, medium up to
	 * 2.5pt, thick above; double and dotted/dashed lines keep their kind.
	 */
	private static void applyBorder(WorkbookCellStyle style, int code, String border) {
		if (border == null || border.equals("none")) {
			return;
		}
		String[] parts = border.trim().split("\\s+");
		double width = 1.0;
		String line = "thin";
		int color = 0xFF000000;
		for (String part : parts) {
			if (part.endsWith("pt") || part.endsWith("cm") || part.endsWith("mm") || part.endsWith("in")) {
				width = toPoints(part);
			} else if (part.startsWith("#")) {
				color = parseColor(part);
			} else if (part.equals("none") || part.equals("hidden")) {
				return;
			} else {
				line = part;
			}
		}
		String kind;
		if (line.equals("double")) {
			kind = "double";
		} else if (line.equals("dotted")) {
			kind = "dotted";
		} else if (line.equals("dashed")) {
			kind = width > 1.0 ? "mediumDashed" : "dashed";
		} else {
			kind = width > 2.5 ? "thick" : width > 1.0 ? "medium" : "thin";
		}
		style.setBorder(code, kind, 2, color, 0.0D);
	}

	/** A length in points from pt, cm, mm or in. */
	static double toPoints(String length) {
		double value = Double.parseDouble(length.substring(0, length.length() - 2));
		if (length.endsWith("cm")) {
			return value * 72.0 / 2.54;
		}
		if (length.endsWith("mm")) {
			return value * 72.0 / 25.4;
		}
		if (length.endsWith("in")) {
			return value * 72.0;
		}
		return value;
	}

	/** #rrggbb as an opaque ARGB value; 0 for none, transparent or anything else. */
	static int parseColor(String value) {
		if (value == null || value.length() != 7 || value.charAt(0) != '#') {
			return 0;
		}
		return 0xFF000000 | Integer.parseInt(value.substring(1), 16);
	}
}
