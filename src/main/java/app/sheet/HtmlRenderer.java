/*
 * Builds the whole page in one StringBuilder and writes it to the stream once, as UTF-8 bytes. The
 * title is the workbook title; if that is null or empty it is the first sheet's name, or empty
 * when there are no sheets. appendSheet finds each visible sheet's last used row and column, turns
 * merged areas into spans on their top-left cell, and skips the cells those spans cover. style
 * turns a style index into inline CSS and caches it in css, which process rebuilds on each call.
 * After reset or dispose the workbook is null, so process cannot run.
 */
package app.sheet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Saves the workbook as one HTML page (format 12): each visible sheet as a heading with its name
 * and a table of its rows from the first to the last with cells, each cell's display text with
 * its font, fill and alignment as inline CSS, merged areas as column and row spans.
 */
class HtmlRenderer implements Renderer {

	/**
	 * Indexed by the style's alignment value; style only reads indexes 1 to 7, so the null at 0 is
	 * never used. For example, alignment 2 gives center.
	 */
	private static final String[] ALIGN = {null, "left", "center", "right", "left", "justify", "center", "center"};

	/**
	 * style skips index 2 (bottom) because the page's td rule already sets vertical-align:bottom.
	 */
	private static final String[] VERTICAL = {"top", "middle", "bottom", "middle", "middle"};

	private Workbook workbook;

	private SaveOptions options;

	/**
	 * Maps a style index to its CSS string; the right alignment for numbers is not stored here but
	 * added on each lookup.
	 */
	private HashMap<Integer, String> css;

	HtmlRenderer(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		// A fresh cache on each call, so CSS built for an earlier save is not reused.
		this.css = new HashMap<Integer, String>();
		Workbook3 sheets = this.workbook.getSheets();
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\r\n<html>\r\n<head>\r\n<meta charset=\"UTF-8\">\r\n<title>");
		String title = this.workbook.getTitle();
		html.append(html(title == null || title.length() == 0 ? (sheets.getCount() > 0 ? sheets.get(0).getName() : "") : title));
		html.append("</title>\r\n<style>table{border-collapse:collapse}td{padding:1px 3px;vertical-align:bottom}</style>\r\n</head>\r\n<body>\r\n");
		for (int i = 0; i < sheets.getCount(); i++) {
			Sheet sheet = sheets.get(i);
			if (sheet.isVisible()) {
				appendSheet(html, sheet);
			}
		}
		html.append("</body>\r\n</html>\r\n");
		byte[] data = html.toString().getBytes(StandardCharsets.UTF_8);
		stream.write(data, 0, data.length);
	}

	/** Text with the HTML special characters escaped and line breaks as br. */
	private static String html(String text) {
		// Escaping runs first so the inserted br tags are not escaped. CRLF is replaced before LF
		// so that the pair becomes a single br with no stray carriage return.
		return SheetCellData.xml(text).replace("\r\n", "<br>").replace("\n", "<br>");
	}

	private String style(Sheet sheet, int styleIndex, Object value) {
		String cached = this.css.get(styleIndex);
		if (cached == null) {
			StringBuilder out = new StringBuilder();
			WorkbookCellStyle style = SheetCellData.styleOf(sheet, styleIndex);
			if (style != null) {
				ColorInfo font = style.getFont();
				if (font.getFontName() != null) {
					// Single quotes are removed because the CSS wraps the name in single quotes.
					out.append("font-family:'").append(SheetCellData.xml(font.getFontName().replace("'", ""))).append("';");
				}
				if (font.getFontSize() > 0) {
					out.append("font-size:").append(font.getFontSize()).append("pt;");
				}
				if (font.isBold()) {
					out.append("font-weight:bold;");
				}
				if (font.isItalic()) {
					out.append("font-style:italic;");
				}
				if (font.isUnderline() || font.isStrikeout()) {
					// Both flags give "underline line-through;", while underline alone leaves
					// "underline ;" with a trailing space, which CSS accepts.
					out.append("text-decoration:").append(font.isUnderline() ? "underline " : "").append(font.isStrikeout() ? "line-through" : "").append(';');
				}
				String color = SheetCellData.htmlColor(font.getColor(), this.workbook);
				if (color != null) {
					out.append("color:").append(color).append(';');
				}
				// A background is written only when the pattern is above 0, so a style with
				// pattern 0 gets no background.
				if (style.getFillPattern() > 0) {
					String fill = SheetCellData.htmlColor(style.foregroundColor, this.workbook);
					if (fill != null) {
						out.append("background-color:").append(fill).append(';');
					}
				}
				int align = style.getAlignment();
				if (align > 0 && align < ALIGN.length) {
					out.append("text-align:").append(ALIGN[align]).append(';');
				}
				int vertical = style.getVerticalAlign();
				if (vertical >= 0 && vertical < VERTICAL.length && vertical != 2) {
					out.append("vertical-align:").append(VERTICAL[vertical]).append(';');
				}
				if (!style.isWrapped()) {
					out.append("white-space:nowrap;");
				}
			}
			cached = out.toString();
			this.css.put(styleIndex, cached);
		}
		// numbers stand to the right when the format sets no alignment
		if (value instanceof Number && !cached.contains("text-align")) {
			return cached + "text-align:right;";
		}
		return cached;
	}

	private void appendSheet(StringBuilder html, Sheet sheet) {
		Worksheet cells = sheet.getCells();
		ArrayList<SheetCellData> data = SheetCellData.read(sheet);
		html.append("<h2>").append(html(sheet.getName())).append("</h2>\r\n<table>\r\n");
		// Both stay -1 for a sheet without cells; the loops below then write no rows and the table
		// is empty.
		int lastColumn = -1;
		int lastRow = -1;
		for (SheetCellData cell : data) {
			lastColumn = Math.max(lastColumn, cell.column);
			lastRow = Math.max(lastRow, cell.row);
		}
		// Keys pack the row above the low 16 bits and the column below, so they stay distinct only
		// while columns are below 65536.
		HashMap<Long, int[]> spans = new HashMap<Long, int[]>();
		HashSet<Long> covered = new HashSet<Long>();
		ArrayList merged = cells.getMergedAreaList();
		if (merged != null) {
			for (Object item : merged) {
				CellArea area = (CellArea) item;
				// Areas that start past the used range are dropped, and the rest are clipped to
				// it. For example, rows 2 to 10 with lastRow 5 give rowspan 4.
				if (area.firstRow > lastRow || area.firstColumn > lastColumn) {
					continue;
				}
				int lastR = Math.min(area.lastRow, lastRow);
				int lastC = Math.min(area.lastColumn, lastColumn);
				spans.put(((long) area.firstRow << 16) | area.firstColumn, new int[] {lastC - area.firstColumn + 1, lastR - area.firstRow + 1});
				for (int r = area.firstRow; r <= lastR; r++) {
					for (int c = area.firstColumn; c <= lastC; c++) {
						// The top-left cell is left out so that its td is still written, carrying
						// the spans.
						if (r != area.firstRow || c != area.firstColumn) {
							covered.add(((long) r << 16) | c);
						}
					}
				}
			}
		}
		HashMap<Long, SheetCellData> byCell = new HashMap<Long, SheetCellData>();
		for (SheetCellData cell : data) {
			byCell.put(((long) cell.row << 16) | cell.column, cell);
		}
		// Rows without any cell data still get a tr with an empty td for each column up to
		// lastColumn.
		for (int r = 0; r <= lastRow; r++) {
			SheetRow cursor = cells.getRowRef(r);
			if (cursor != null && cursor.isHidden()) {
				continue;
			}
			html.append("<tr>");
			for (int c = 0; c <= lastColumn; c++) {
				long key = ((long) r << 16) | c;
				// A covered cell writes no td, because the spanning td of its area takes its
				// place.
				if (covered.contains(key)) {
					continue;
				}
				SheetCellData cell = byCell.get(key);
				html.append("<td");
				int[] span = spans.get(key);
				if (span != null) {
					if (span[0] > 1) {
						html.append(" colspan=\"").append(span[0]).append('"');
					}
					if (span[1] > 1) {
						html.append(" rowspan=\"").append(span[1]).append('"');
					}
				}
				if (cell != null) {
					String css = style(sheet, cell.styleIndex, cell.value);
					if (css.length() > 0) {
						html.append(" style=\"").append(css).append('"');
					}
				}
				html.append('>');
				// The text is written only when the value is non-null; a styled cell with no value
				// gets an empty td with its style.
				if (cell != null && cell.value != null) {
					html.append(html(cell.text));
				}
				html.append("</td>");
			}
			html.append("</tr>\r\n");
		}
		html.append("</table>\r\n");
	}

	@Override
	public void reset() {
		// Drops the references; css stays null until the next process call creates it again.
		this.workbook = null;
		this.options = null;
		this.css = null;
	}

	@Override
	public void dispose() {
		reset();
	}
}
