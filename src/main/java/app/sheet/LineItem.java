package app.sheet;

/**
 * A run placed on a text line: leading is where it starts along the line, width its length
 * there (points); advance and ascent are its width across and its font's ascent.
 */
class LineItem {
	TextRun run;
	float leading;
	float width;
	float advance;
	float ascent;

	LineItem(TextRun run, float leading, float width) {
		this.run = run;
		this.leading = leading;
		this.width = width;
		this.advance = width;
	}
}
