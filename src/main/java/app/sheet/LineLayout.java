package app.sheet;
import geom2.SizeF;

import docx.render.PointList;
import docx.render.SurrogateHelper;
import app.sheet.TextMetrics;
import java.util.ArrayList;

abstract class LineLayout extends TextLayoutBase {
	protected LineLayout(boolean flag, boolean[] flags, float first, float second, TextParagraph node, float third, double[] values) {
		super(flag, flags, first, second, node, third, values);
	}

	// Measures the run, appends it to the lines at position[0] and advances position[0] by its width.
	private void placeRun(TextRun run, float[] position)
			throws Exception {
		TextMetrics metrics = ContextHolder.getContextOrDefault().getMetrics(run.style.getFontName(), run.style.getStyleFlags(), false);
		float f1 = computeSpacing(run.style.getFontSize(), this.fontSize);
		float f2 = computeWidth(metrics, f1, run);
		if (this.runWidth < f2) {
			this.runWidth = f2;
		}
		String str;
		if ((run.style.isSubscript()) || (run.style.isSuperscript())) {
			str = run.text;
			f1 *= LayoutEngine.verticalScale;
		} else {
			str = run.text;
		}
		float f3 = computeLabelWidth(metrics, str, f1);
		BlobBuffer.addItem(this.lines, new LineItem(run, position[0], f3));
		position[0] += f3;
	}

	private static boolean isWideChar(int codePoint) {
		return ((codePoint >= 11904) && (codePoint <= 40959)) || ((codePoint >= 63744) && (codePoint <= 64255))
				|| ((codePoint >= 65280) && (codePoint <= 65519));
	}

	/**
	 * Finds where the current line has to break. Returns true if it breaks; runIndex and charIndex
	 * then hold the break position and lineSize the measured size of the line.
	 */
	private boolean breakLine(ColorInfo defaultStyle, float maxWidth, ArrayList runs,
			boolean keepLeading, boolean[] lineBreak, float maxHeight, int rotation, boolean stacked, int[] runIndex,
			int[] charIndex, SizeF[] lineSize, float[] offset)
			throws Exception {
		int i = 0;
		int j = -1;
		charIndex[0] = -1;
		runIndex[0] = -1;
		lineSize[0] = new SizeF();
		offset[0] = 0.0F;
		float f1;
		float f2;
		if (runs.size() > 0) {
			TextRun firstRun = (TextRun) runs.get(0);
			if (firstRun.style == null) {
				firstRun.style = defaultStyle;
			}
			f2 = computeSpacing(firstRun.style.getFontSize(), this.fontSize);
			f1 = measureText(firstRun.style.getFontName(), f2, firstRun.style.getStyleFlags());
		} else {
			f1 = 2.0F;
			f2 = 0.0F;
		}
		ColorInfo currentStyle = null;
		TextMetrics metrics = null;
		int k = -1;
		int m = -1;
		int n = -1;
		float f3 = 0.0F;
		float f4 = 0.0F;
		float f5 = 0.0F;
		while (i < runs.size()) {
			TextRun run = (TextRun) runs.get(i);
			if ((!stacked) && (i == 0) && (!keepLeading) && (!lineBreak[0])) {
				run.text = StringCodec.trimStart(run.text);
			}
			lineBreak[0] = false;
			runIndex[0] += 1;
			if (run.style == null) {
				run.style = defaultStyle;
			}
			if ((metrics == null) || (currentStyle == null) || (run.style != currentStyle)) {
				metrics = ContextHolder.getContextOrDefault().getMetrics(run.style.getFontName(), run.style.getStyleFlags(), false);
				f2 = computeSpacing(run.style.getFontSize(), this.fontSize);
				float f6 = computeHeight(metrics, run);
				if (f4 < f6) {
					f4 = f6;
				}
				currentStyle = run.style;
			}
			if (run.type == 16) {
				lineBreak[0] = true;
				if ((j >= 0) && (j == k)) {
					runIndex[0] = m;
					charIndex[0] = (n + 1);
					lineSize[0].setWidth(f3);
					lineSize[0].setHeight(f4);
					runs.remove(i);
				} else {
					lineSize[0].setWidth(1.0F);
					lineSize[0].setHeight(f4);
					charIndex[0] = 0;
				}
				return true;
			}
			run.text = StringCodec.replace(run.text, "\u0000", "");
			PointList[] codePoints = SurrogateHelper.getInstance().splitCodePoints(run.text);
			for (int i1 = 0; i1 < codePoints.length; i1++) {
				k++;
				int i2 = codePoints[i1].codePoint;
				float f7 = computeRowHeight(metrics, i2, f2);
				if ((run.style.isSuperscript()) || (run.style.isSubscript())) {
					f7 = computeRowHeight(metrics, i2, LayoutEngine.verticalScale * f2);
				}
				// Remember the last position where the line may be broken.
				if ((!stacked) && (isBreakChar(i2)) && (j < k) && (i1 < codePoints.length)) {
					m = runIndex[0];
					n = codePoints[i1].index;
					j = k;
					f3 = f5;
				}
				float f8;
				if ((rotation != 0) && (rotation != 255)) {
					if ((rotation == 90) || (rotation == -90)) {
						f8 = maxHeight;
					} else {
						double d1 = rotation / 180.0F * 3.141592653589793D;
						double d2 = Math.abs(maxHeight / Math.sin(d1) - f4 * this.spacings[1] / Math.tan(d1));
						f8 = (float) d2;
					}
				} else {
					f8 = maxWidth;
				}
				float f9 = f5 + f7;
				if (!(f9 - 1.0E-4F > f8 - f1) && ((!stacked) || (k <= 0))) {
					f5 = f9;
				} else {
					if ((i1 == 0)
							&& (((!this.paragraph.allowsCjkBreak()) && (isWideChar(i2))) || (isBreakChar(i2)) || (k < 1))) {
						runIndex[0] -= 1;
						if ((run.style.isSuperscript()) || (run.style.isSubscript())) {
							runIndex[0] -= 1;
						}
						if (runIndex[0] < 0) {
							if (i1 + 1 >= codePoints.length) {
								runIndex[0] = 0;
								charIndex[0] = ((TextRun) runs.get(runIndex[0])).text.length();
							} else {
								runIndex[0] = 0;
								charIndex[0] = codePoints[(i1 + 1)].index;
							}
							lineSize[0].setWidth(f5);
							lineSize[0].setHeight(f4);
							return true;
						}
						charIndex[0] = ((TextRun) runs.get(runIndex[0])).text.length();
						lineSize[0].setWidth(f5);
					} else if (j >= 0) {
						runIndex[0] = m;
						n++;
						charIndex[0] = n;
						lineSize[0].setWidth(f3);
					} else if (runIndex[0] > 0) {
						runIndex[0] -= 1;
						charIndex[0] = 2147483647;
						lineSize[0].setWidth(f5);
					} else {
						charIndex[0] = codePoints[i1].index;
						lineSize[0].setWidth(f5);
					}
					lineSize[0].setHeight(f4);
					return true;
				}
			}
			i++;
		}
		lineSize[0].setWidth(f5);
		lineSize[0].setHeight(f4);
		return false;
	}

	private static boolean isBreakChar(int codePoint) {
		return (codePoint == 45) || (codePoint == 32);
	}

	void layoutLines()
			throws Exception {
		ArrayList runs = this.paragraph.getRuns();
		ColorInfo defaultStyle = this.paragraph.getStyle().getColorInfo();
		boolean stacked = this.paragraph.getStyle().getRotation() == 255;
		boolean broken;
		float width;
		if (LayoutEngine.isWrapped(this.paragraph.getStyle())) {
			int[] runIndex = { -1 };
			int[] charIndex = { -1 };
			SizeF[] lineSize = { this.size };
			float[] offset = { 0.0F };
			broken = breakLine(defaultStyle, this.availableWidth, runs, this.keepLeading, this.breakFlags, this.availableHeight, this.paragraph.getStyle()
					.getRotation(), stacked, runIndex, charIndex, lineSize, offset);

			int j = runIndex[0];
			int n = charIndex[0];
			this.size = lineSize[0];
			if (broken && (n >= 0) && (j >= 0)) {
				width = 0.0F;
				for (int k = 0; k < j; k++) {
					TextRun run = (TextRun) runs.get(0);
					if ((run.text != null) && (run.text.length() > 0)) {
						float[] position = new float[] { width };
						placeRun(run, position);
						width = position[0];
					}
					runs.remove(0);
				}
				if (runs.size() > 0) {
					TextRun run = (TextRun) runs.get(0);
					if ((run.text != null) && (run.text.length() > 0)) {
						TextRun head = new TextRun();
						if (n == 2147483647) {
							run.text = StringCodec.trimEnd(run.text);
							float[] position = new float[] { width };
							placeRun(run, position);
							width = position[0];
							runs.remove(0);
						} else {
							// Split the run at the break: the head goes on this line, the rest stays queued.
							head.text = run.text.substring(0, n + 0);
							run.text = run.text.substring(n);
							run.text = StringCodec.trimStart(run.text);
							head.style = run.style;
							head.text = StringCodec.trimEnd(head.text);

							if (run.text.length() == 0) {
								runs.remove(run);
							}
							if (head.text.length() != 0) {
								float[] position = new float[] { width };
								placeRun(head, position);
								width = position[0];
							}
						}
					} else {
						runs.remove(0);
					}
				}
				if (runs.size() > 0) {
					TextRun run = (TextRun) runs.get(0);
					if ((!this.breakFlags[0]) && (run.type == 16)) {
						runs.remove(0);
					}
				}
			} else {
				int i2 = 0;
				width = 0.0F;
				while (i2 < runs.size()) {
					TextRun run = (TextRun) runs.get(i2);
					if (((run.text != null) && (run.text.length() > 0)) || (this.paragraph.includeEmpty)) {
						if (run.style == null) {
							run.style = defaultStyle;
						}
						float[] position = new float[] { width };
						placeRun(run, position);
						width = position[0];
					}
					i2++;
				}
				BlobBuffer.removeRange(runs, 0, runs.size());
			}
		} else {
			TextMetrics metrics = null;
			ColorInfo currentStyle = null;
			width = 0.0F;
			int j = 0;
			while (j < runs.size()) {
				TextRun run = (TextRun) runs.get(j);
				if (run.style == null) {
					run.style = defaultStyle;
				}
				if ((metrics == null) || (currentStyle == null) || (run.style != currentStyle)) {
					metrics = ContextHolder.getContextOrDefault().getMetrics(run.style.getFontName(), run.style.getStyleFlags(), false);
					float f2 = computeHeight(metrics, run);
					if (this.size.getHeight() < f2) {
						this.size.setHeight(f2);
					}
					currentStyle = run.style;
				}
				if ((!StringCodec.isBlank(run.text)) || (this.paragraph.includeEmpty)) {
					run.text = StringCodec.replace(run.text, "\u0000", "");
					float[] position = new float[] { width };
					placeRun(run, position);
					width = position[0];
				}
				j++;
			}
			BlobBuffer.removeRange(runs, 0, runs.size());
			broken = false;
		}
		this.totalHeight = this.size.getHeight() * 72.0F / TextLayoutBase.scale * (float) this.spacings[1];
		this.totalWidth = width;
		if ((this.lines.size() == 0) && (!this.breakFlags[0]) && broken && (!stacked)) {
			this.totalHeight = 0.0F;
		}
		this.endsWithBreak = this.breakFlags[0];
	}
}
