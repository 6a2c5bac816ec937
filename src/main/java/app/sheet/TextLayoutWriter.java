/*
 * Lays out text as stacked lines and renders them as positioned text blocks. fillLines keeps
 * building lines until the context has no runs left. render walks each line's items and adds them
 * to a FillResult: centred horizontally, stacked by item spacing, with a single rotatable
 * character turned 90 degrees when the style rotation is 255.
 */
package app.sheet;
import geom2.AffineMatrix;

import java.util.Iterator;
import geom2.FloatPoint;
import docx.render.FillResult;
import geom2.PlotStyle;
import gfx.TextBlock;

class TextLayoutWriter extends StackedLayout
{
	/**
	 * render uses this to scale each run's font size against the base size.
	 */
	protected float measureWidth(double length, float availableWidth)
	{
		return LayoutEngine.scaleSize(length, availableWidth);
	}

	TextLayoutWriter(LayoutNode options, float w, float top, float scale, double[] defaultFormat)
	{
		super(options, w, top, scale, defaultFormat);
	}

	@Override
	protected void fillLines(double[] defaultFormat) throws Exception
	{
		// The loop ends only when LineBuilder.build removes runs from the context; if a build
		// consumes none, it never ends.
		while (this.context.getRuns().size() > 0)
		{
			// Only the first line gets true. The inset is converted from points to layout units
			// (unitsPerInch / 72) and subtracted from the baseline.
			LineBuilder hl = new LineBuilder(this.lines.size() == 0, this.layoutInfo, this.width, this.baseline -
				this.context.getInset() * LayoutEngine.unitsPerInch / 72.0F, this.context, this.baseSize, defaultFormat);

			hl.layoutMode = this.layoutMode;

			hl.build();

			BlobBuffer.add(this.lines, hl);
		}
	}

	/**
	 * Returns null unless rotation is 255 and the text is one rotatable character. The block is
	 * then moved up by the ascent and placed under a translate-then-rotate transform. Example:
	 * origin (100, 50), ascent 8, width 20, advance 10 gives translation (95, 43).
	 */
	private FillResult rotateVerticalText(TextLayoutBase block, LineItem line, TextBlock workingText)
	{
		FillResult lm = null;
		String text = workingText.getText();

		if ((this.context.getStyle().getRotation() == 255) && (text.length() == 1) && (LayoutEngine.isRotatable(text.charAt(0))))
		{
			float x1 = workingText.getOrigin().getXCoord();
			float y1 = workingText.getOrigin().getYCoord() + line.ascent;
			float w = line.width;
			float h = line.advance;
			lm = new FillResult();
			lm.setTransform(new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, x1 - (w - h) / 2.0F, y1 - w / 2.0F - h / 2.0F));

			lm.getTransform().rotateAround(90.0F, new FloatPoint(0.0F, 0.0F));

			workingText.translate(new FloatPoint(0.0F, -line.ascent));

			lm.add(workingText);
		}

		return lm;
	}

	@Override
	void render(FillResult lm) throws Exception
	{
		// Kept across items and blocks, and recomputed only at a kind-1 run.
		float spaceBefore = 0.0F;

		for (int t = 0; t < this.lines.size(); t++)
		{
			TextLayoutBase block = (TextLayoutBase)this.lines.get(t);
			Iterator localIterator = block.lines.iterator();
			int lineIndex = 0;
			while (localIterator.hasNext())
			{
				LineItem line = (LineItem)localIterator.next();

				if (line == null)
				{
					continue;
				}
				TextRun piece = line.run;

				if (piece.kind == 1)
				{
					// The baseline in points minus the cursor, clamped at 0; the cursor is then
					// moved down to the baseline.
					spaceBefore = this.baseline / LayoutEngine.unitsPerInch * 72.0F - this.cursor;

					if (spaceBefore < 0.0F)
					{
						spaceBefore = 0.0F;
					}

					if (this.cursor < this.baseline / LayoutEngine.unitsPerInch * 72.0F)
					{
						this.cursor = (this.baseline / LayoutEngine.unitsPerInch * 72.0F);
					}
				}

				// Alpha is forced to opaque whatever the style's color value holds.
				ArgbColor c = ArgbColor.fromArgb(0xFF000000 | piece.style.getColorValue());

				int glyphIndex = line.run.style.getFlags();

				// This changes the run's own text, so the replacement persists after rendering.
				piece.text = piece.text.replace('\r', ' ');

				String text = line.run.text;

				// Empty text is skipped without advancing lineIndex.
				if (text.length() == 0)
				{
					continue;
				}

				// Floor of 0.1 so a zero or negative scaled size still yields a usable font.
				float fontSize = Math.max(0.1F, measureWidth(line.run.style.getFontSize(), this.baseSize));

				if ((line.run.style.isSuperscript()) || (line.run.style.isSubscript()))
				{
					fontSize *= LayoutEngine.verticalScale;
				}

				PlotStyle overlay = new PlotStyle(line.run.style.getFontName(), fontSize, glyphIndex);

				// x centres the item: startX + (totalWidth - advance) / 2; y stacks items by
				// itemSpacing below the top plus leading and spaceBefore.
				TextBlock workingText = new TextBlock(overlay, c, new FloatPoint(block.startX +
					(block.totalWidth - line.advance) / 2.0F, block.top + line.leading +
					spaceBefore + lineIndex * block.itemSpacing - line.ascent), text, line.run.style.isBold(), line.run.style.isItalic());

				FillResult lm2 = rotateVerticalText(block, line, workingText);

				// Kind-4 runs are not added but still advance lineIndex, so they keep their
				// vertical slot.
				if (line.run.kind != 4)
				{
					if (lm2 != null)
					{
						lm.add(lm2);
					}
					else
					{
						lm.add(workingText);
					}

				}

				lineIndex++;
			}
		}
	}
}
