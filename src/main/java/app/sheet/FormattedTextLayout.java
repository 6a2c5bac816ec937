/*
 * Lays out a format section's text once, inside the constructor. The characters come from the
 * given source, or from the parser when source is null. parseRun splits them into runs held in a
 * RunCollector, and the collected runs and output text go to emit. Values are scaled by plain
 * rounding, and splitAt returns the text unchanged.
 */
package app.sheet;

import app.util.MathUtils;
import app.sheet.ValueMath;

class FormattedTextLayout extends BaseTextLayout {
	public FormattedTextLayout(FormatSectionParser s, String source) {
		super(s);
		char[] text= source == null ? s.getText().toCharArray() : source.toCharArray();
		layoutText(text, 0, text.length);
	}

	private void layoutText(char[] text, int start, int len) {
		int position= 0;
		applyStyle(owner.getContext());

		// marks1 is emptied after the copy and then serves as the collector's text buffer.
		StringBuilder marks1= new StringBuilder(len - start);
		super.copyChars(text, start, len, marks1);
		char[] fixPositions= ValueMath.asString(marks1).toCharArray();
		marks1.setLength(0);
		int length= fixPositions.length;
		StringBuilder text1= new StringBuilder(length);
		RunCollector collector= new RunCollector(owner, marks1, text1);
		cursor.setIndex(-1);

		// parseRun must return a position past the one it was given, or the loop never ends.
		while (position < length)
			position= parseRun(fixPositions, position, length, collector);

		// Closes the single row in forward order with a source length of 0, so offsets stay plain
		// output positions.
		collector.finish(false, 0);

		emit(collector, ValueMath.asString(text1));
	}

	@Override
	protected double scaleValue(double value) {
		return MathUtils.round(value);
	}

	@Override
	protected char[] splitAt(char[] text, int[] runFlags, int[] xPositions) {
		return text;
	}
}
