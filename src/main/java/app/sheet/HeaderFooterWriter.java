/*
 * Lays out the header and footer text for one printed page. write first picks the page setup,
 * taking it from the first chart's sheet when the section is a chart sheet. It then runs
 * writeHeaderFooter twice, first with isEvenPage true and then false. That flag chooses between
 * the primary and alternate text getters and sets the type offset to 9 or 0. For each non-empty
 * left, centre or right part, a new HeaderFooterSection is created, the text is parsed into it,
 * and its lines are laid out. The cache map is shared by every parser this writer creates.
 */
package app.sheet;

import java.util.HashMap;
import docx.render.LayoutListener;

class HeaderFooterWriter {
	private PageSetup sheet;
	private Sheet section;
	private boolean isEvenPage;
	private HeaderFooterSection currentWriter;
	private HeaderFooterTextParser parser;
	private LayoutListener styles;
	private ShapeParams resources;
	private Workbook workbook;
	private HashMap cache;
	LayoutContext context;
	private double pageWidth;
	private double pageHeight;

	HeaderFooterWriter(Workbook workbook, LayoutContext context, double pageWidth, double pageHeight, LayoutListener styles, ShapeParams resources) {
		this.styles = styles;
		this.resources = resources;
		this.workbook = workbook;
		this.cache = new HashMap();
		this.context = context;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}

	private void writeHeaderFooter(int pageNumber, int totalPages, PrintedPageLayout state) throws Exception {
		String leftText = null;
		String centerText = null;
		String rightText = null;
		// Text sets are chosen by page: page 1 with isAutoPrint uses the Right getters, even pages
		// with isLandscape use the Left getters, and all others use Center. For example, page 4
		// with only isLandscape set uses the Left getters, while page 1 with both flags set uses
		// the Right getters.
		if(this.sheet.isAutoPrint() && pageNumber == 1) {
			if(this.isEvenPage) {
				leftText = this.sheet.getPrimaryRight(0);
				centerText = this.sheet.getPrimaryRight(1);
				rightText = this.sheet.getPrimaryRight(2);
			} else {
				leftText = this.sheet.getAlternateRight(0);
				centerText = this.sheet.getAlternateRight(1);
				rightText = this.sheet.getAlternateRight(2);
			}
		} else if(this.sheet.isLandscape() && pageNumber % 2 == 0) {
			if(this.isEvenPage) {
				leftText = this.sheet.getPrimaryLeft(0);
				centerText = this.sheet.getPrimaryLeft(1);
				rightText = this.sheet.getPrimaryLeft(2);
			} else {
				leftText = this.sheet.getAlternateLeft(0);
				centerText = this.sheet.getAlternateLeft(1);
				rightText = this.sheet.getAlternateLeft(2);
			}
		} else if(this.isEvenPage) {
			leftText = this.sheet.getPrimaryCenter(0);
			centerText = this.sheet.getPrimaryCenter(1);
			rightText = this.sheet.getPrimaryCenter(2);
		} else {
			leftText = this.sheet.getAlternateCenter(0);
			centerText = this.sheet.getAlternateCenter(1);
			rightText = this.sheet.getAlternateCenter(2);
		}

		// Null or empty parts are skipped; the position codes passed on are 7 for left, 1 for
		// centre and 8 for right.
		if(leftText != null && leftText.length() >= 1) {
			this.writeHeaderFooterText(leftText, 7, pageNumber, totalPages, state);
		}

		if(centerText != null && centerText.length() >= 1) {
			this.writeHeaderFooterText(centerText, 1, pageNumber, totalPages, state);
		}

		if(rightText != null && rightText.length() >= 1) {
			this.writeHeaderFooterText(rightText, 8, pageNumber, totalPages, state);
		}

	}

	private void writeHeaderFooterText(String text, int position, int pageNumber, int totalPages, PrintedPageLayout state) throws Exception {
		// The offset is 9 on the pass where isEvenPage is true and 0 otherwise, and the new
		// section receives it.
		int typeOffset = this.isEvenPage?9:0;
		this.currentWriter = new HeaderFooterSection(this.context, state, this.resources, this.sheet, position, typeOffset, this.workbook, this.pageWidth, this.pageHeight, this.styles);
		if(text != null) {
			this.parser = new HeaderFooterTextParser(this.currentWriter, this.workbook.getSheets().get(state.sheetIndex), this.cache, pageNumber, totalPages, this.pageWidth, this.pageHeight);
			// A parse result of -1 aborts the whole page with a CellShiftException carrying code
			// 19.
			if(this.parser.parse(new String[]{text}) == -1) {
				throw new CellShiftException(19, "Such header or footer is not supported yet!");
			}
		}

		this.currentWriter.layoutLines();
	}

	/**
	 * For chart sheets (type 2), the section must hold at least one chart, or get(0) fails.
	 */
	void write(Sheet section, int pageNumber, int totalPages, PrintedPageLayout state) throws Exception {
		this.section = section;
		this.sheet = section.getPageSetup();
		if(section.getSheetType() == 2) {
			this.sheet = this.section.getCharts().get(0).getSheet().getPageSetup();
		}

		// Each call runs both passes in a fixed order, and each pass builds fresh sections.
		this.isEvenPage = true;
		this.writeHeaderFooter(pageNumber, totalPages, state);
		this.isEvenPage = false;
		this.writeHeaderFooter(pageNumber, totalPages, state);
	}
}
