package app.sheet;

import docx.render.FillResult;
import docx.render.LayoutListener;
import geom2.AffineMatrix;
import java.util.ArrayList;

/**
 * One header or footer section (left, center or right) of a printed page. HeaderFooterTextParser
 * hands it the section's runs; layoutLines lays them out (TextFlowLayout) between the side
 * margins, aligned by position (7 left, 1 center, 8 right, as the text engine takes it), at the
 * header margin from the top (typeOffset 9, the header) or the footer margin from the bottom
 * (typeOffset 0), and adds the drawing to the page's drawing (the state's fillStyle).
 */
class HeaderFooterSection {
	final LayoutContext context;
	final Workbook workbook;
	private PrintedPageLayout state;
	private ShapeParams resources;
	private PageSetup setup;
	private int position;
	private int typeOffset;
	private double pageWidth;
	private double pageHeight;
	private LayoutListener styles;
	private ArrayList runs = new ArrayList();

	HeaderFooterSection(LayoutContext context, PrintedPageLayout state, ShapeParams resources, PageSetup setup, int position, int typeOffset, Workbook workbook, double pageWidth, double pageHeight, LayoutListener styles) {
		this.context = context;
		this.state = state;
		this.resources = resources;
		this.setup = setup;
		this.position = position;
		this.typeOffset = typeOffset;
		this.workbook = workbook;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.styles = styles;
	}

	/** Adds a run of text in the given font. */
	void addText(String text, ColorInfo style) {
		if (text.length() == 0)
			return;
		TextRun run = new TextRun();
		run.text = text;
		run.style = style;
		this.runs.add(run);
	}

	ArrayList getRuns() {
		return this.runs;
	}

	/** Lays the runs out and adds them to the page; nothing when there are none. */
	void layoutLines() throws Exception {
		if (this.runs.isEmpty() || this.state.fillStyle == null)
			return;
		// The print scale (percent) sizes the text like the cells; page sizes are in points.
		float scale = this.resources == null || this.resources.percent <= 0 ? 1f : this.resources.percent / 100f;
		float left = (float) this.state.left;
		float width = Math.max((float) (this.pageWidth - this.state.left - this.state.right), 1f);
		TextFlowLayout layout = new TextFlowLayout(this.runs, width / 72f * LayoutEngine.unitsPerInch, 0f, scale, new double[]{1.0, 1.0}, this.position, this.styles);
		FillResult text = new FillResult();
		layout.render(text);
		float x = left;
		if (this.position == 1)
			x = left + (width - layout.getWidth()) / 2f;
		else if (this.position == 8)
			x = left + width - layout.getWidth();
		float y = this.typeOffset != 0 ? (float) (this.setup.getMarginHeader() * 72.0)
				: (float) (this.pageHeight - this.setup.getMarginFooter() * 72.0) - layout.getHeight();
		// The page drawing is scaled and moved to the top left margin: undo that here.
		float sx = this.state.scaleX > 0 ? (float) this.state.scaleX : 1f;
		float sy = this.state.scaleY > 0 ? (float) this.state.scaleY : 1f;
		FillResult placed = new FillResult();
		placed.setTransform(new AffineMatrix(1f / sx, 0f, 0f, 1f / sy, (x - left) / sx, (y - (float) this.state.top) / sy));
		placed.append(text);
		this.state.fillStyle.add(placed);
	}
}
