package app.sheet;

import java.text.BreakIterator;
import java.util.ArrayList;

import docx.render.FillResult;
import docx.render.LayoutListener;

/**
 * The text-layout base of TextLineLayout, StackedLayout and FontCorrectedPainter: lays a
 * LayoutNode's runs out in lines. Holds the word breaking that TextLayout cuts its segments with.
 * run() trims the node's trailing runs, fills lines (LineBuilder) until the runs are used up,
 * measures and places them; render then adds the text blocks to a FillResult. Widths are in
 * units (unitsPerInch to the inch), line sizes and positions in points.
 */
abstract class LayoutEngine {

	/** Resolution the font offsets are given for. */
	static float dpi = 96.0F;
	/** Layout units per inch of width and height. */
	static float unitsPerInch = 96.0F;
	/** Font size factor of superscript and subscript text. */
	static float verticalScale = 0.6F;

	LayoutNode node;
	TextParagraph context;
	/** The laid-out lines (LineLayout), in order. */
	ArrayList lines = new ArrayList();
	/** Available width and height (units), font size factor, and the x/y scale factors. */
	float width;
	float baseline;
	float baseSize;
	double[] sizes;
	/** The laid-out size in points: the widest line and the lines' heights together. */
	float usedWidth;
	float usedHeight;
	/** The widest line across and the lines' length together, as StackedLayout measures them. */
	float total;
	float cursor;
	/** Horizontal alignment (the node's track index) and vertical alignment (its group index). */
	int align;
	int mode;
	int rotation;
	boolean rightToLeft;
	/** Shared by the lines: [0] tells that the last line ended at a line break. */
	boolean[] layoutInfo = new boolean[1];
	int layoutMode;
	float yOffset;
	LayoutListener listener;

	LayoutEngine(LayoutNode node, float width, float height, float baseSize, double[] sizes) {
		this.node = node;
		this.width = width;
		this.baseline = height;
		this.baseSize = baseSize;
		this.sizes = sizes;
		this.context = new TextParagraph(node, width);
		this.align = node.getTrackIndex();
		this.mode = node.getGroupIndex();
		this.rotation = context.getRotation();
		this.rightToLeft = context.isRtl();
	}

	/** Lays the node's runs out. */
	void run() throws Exception {
		trimTrailingItems(node);
		context.getRuns().clear();
		if (node.getChildren() != null)
			context.getRuns().addAll(node.getChildren());
		fillLines(sizes);
		measureItems();
		layoutItems(node);
	}

	/** Adds the laid-out text to result. */
	abstract void render(FillResult result) throws Exception;

	/** Builds lines until the context's runs are used up. */
	protected abstract void fillLines(double[] sizes) throws Exception;

	protected void trimTrailingItems(LayoutNode node) {
	}

	/** The widest line and the heights of all lines. */
	protected void measureItems() {
		for (int i = 0; i < lines.size(); i++) {
			TextLayoutBase line = (TextLayoutBase) lines.get(i);
			if (usedWidth < line.totalWidth)
				usedWidth = line.totalWidth;
			usedHeight += line.totalHeight;
		}
	}

	/**
	 * Places the lines top down: top is the line's bottom edge, startX its start by the alignment
	 * (1 centre, 8 end, 3 and 6 spread the items over the width), descent and baseline from the
	 * font of its first run.
	 */
	protected void layoutItems(LayoutNode node) throws Exception {
		float y = 0.0F;
		float full = width / unitsPerInch * 72.0F;
		for (int i = 0; i < lines.size(); i++) {
			TextLayoutBase line = (TextLayoutBase) lines.get(i);
			y += line.totalHeight;
			line.top = y;
			if (align == 8)
				line.startX = usedWidth - line.totalWidth;
			else if (align == 1)
				line.startX = (usedWidth - line.totalWidth) / 2.0F;
			else
				line.startX = 0.0F;
			boolean last = i == lines.size() - 1 || line.endsWithBreak;
			if ((align == 6 || (align == 3 && !last)) && line.lines.size() > 1 && full > line.totalWidth)
				line.itemSpacing = (full - line.totalWidth) / (line.lines.size() - 1);
			if (line.lines.size() > 0) {
				TextRun run = ((LineItem) line.lines.get(0)).run;
				TextMetrics metrics = TextMetrics.of(run.style.getFontName(), scaleSize(run.style.getFontSize(), baseSize), "|", run.style.getStyleFlags());
				line.descent = metrics.getDescent();
				line.baseline = metrics.getAscent();
			}
		}
	}

	/** A font size in points at the size factor. */
	static float scaleSize(double size, float base) {
		return (float) (size * base);
	}

	/** Pixels at dpi in points. */
	static float pixelsFor(float dpi, float pixels) {
		return pixels * 72.0F / dpi;
	}

	/** Whether the style's text breaks into lines: wrapped, or stacked one character a line. */
	static boolean isWrapped(WorkbookCellStyle style) {
		return style != null && (style.isWrapped() || style.getRotation() == 255);
	}

	/** Characters that vertical text turns by 90 degrees: brackets, dashes and long marks. */
	static boolean isRotatable(char c) {
		return "()[]{}<>-\u2013\u2014\u2026~\u30FC\u3008\u3009\u300A\u300B\u300C\u300D\u300E\u300F\u3010\u3011\uFF08\uFF09\uFF3B\uFF3D\uFF5B\uFF5D\uFF5E".indexOf(c) >= 0;
	}

	/** Cuts the runs at their line feeds, with a line-break run (type 16) at each. */
	static void prepare(ArrayList runs, boolean keepFeeds) {
		for (int i = 0; i < runs.size(); i++) {
			TextRun run = (TextRun) runs.get(i);
			int at = run.text == null ? -1 : run.text.indexOf('\n');
			if (at < 0 || run.type == 16)
				continue;
			TextRun rest = new TextRun();
			rest.text = run.text.substring(at + 1);
			rest.style = run.style;
			rest.kind = run.kind;
			TextRun feed = new TextRun();
			feed.text = keepFeeds ? "\n" : "";
			feed.style = run.style;
			feed.type = 16;
			run.text = run.text.substring(0, at);
			runs.add(i + 1, feed);
			runs.add(i + 2, rest);
		}
	}

	/** The text cut at the places a line may break (BreakIterator's line breaks), in order. */
	static ArrayList breakWords(String text) {
		ArrayList words = new ArrayList();
		if (text == null || text.length() == 0) {
			return words;
		}
		BreakIterator breaks = BreakIterator.getLineInstance();
		breaks.setText(text);
		int start = breaks.first();
		for (int end = breaks.next(); end != BreakIterator.DONE; start = end, end = breaks.next()) {
			words.add(text.substring(start, end));
		}
		return words;
	}
}
