package app.sheet;

import java.util.ArrayList;

/**
 * The text a LayoutEngine lays out (its context, a line's paragraph): the runs still waiting for
 * a line, which the lines take from the front, and the cell style they are laid out in.
 */
class TextParagraph {

	/** The page the text is laid out for, at the layout's units per inch. */
	static class Page {
		float dpi = LayoutEngine.unitsPerInch;
	}

	private final LayoutNode node;
	private final ArrayList runs = new ArrayList();
	private final Page page = new Page();
	private final float scale;
	/** Whether empty runs take a place on the line too. */
	boolean includeEmpty = false;

	TextParagraph(LayoutNode node, float width) {
		this.node = node;
		this.scale = width;
	}

	ArrayList getRuns() {
		return this.runs;
	}

	WorkbookCellStyle getStyle() {
		return this.node.getStyleRun();
	}

	/** Wide (CJK) characters may end a line anywhere. */
	boolean allowsCjkBreak() {
		return true;
	}

	Page getPage() {
		return this.page;
	}

	/** The width laid out in, in page pixels. */
	float getScale() {
		return this.scale;
	}

	int getRotation() {
		return getStyle() == null ? 0 : getStyle().getRotation();
	}

	boolean isVertical() {
		return getRotation() == 255;
	}

	boolean isRtl() {
		return getStyle() != null && getStyle().getTextDirection() == 2;
	}

	/** The indent in points: each level three widths of a digit of the style's font. */
	float getInset() {
		WorkbookCellStyle style = getStyle();
		if (style == null || style.getIndent() == 0)
			return 0.0F;
		return (float) SheetMetrics.indentWidth(style.getFontSize(), style.getIndent(), 1.0D) * 72.0F / LayoutEngine.unitsPerInch;
	}
}
