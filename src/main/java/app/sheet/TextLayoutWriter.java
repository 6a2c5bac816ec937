package app.sheet;
import geom2.Matrix2;

import java.util.Iterator;
import geom2.FloatPoint;
import docx.render.FillResult;
import docx.render.TextMetrics;
import docx.render.TextItem;

class TextLayoutWriter extends StackedLayout
{
	protected float measureWidth(double length, float availableWidth)
	{
		return LayoutEngine.scaleSize(length, availableWidth);
	}

	TextLayoutWriter(LayoutNode options, float w, float top, float scale, double[] defaultFormat)
	{
		super(options, w, top, scale, defaultFormat);
	}

	@Override
	protected void buildLines(double[] defaultFormat) throws Exception
	{
		// Ends only because each block's layout() consumes pending runs. A block that consumes
		// none would loop forever.
		while (this.context.getPendingRuns().size() > 0)
		{
			// Spacing is in points and top is in resolution units. At resolution 96, 12 pt of
			// spacing moves top up by 16.
			LineBlockLayout hl = new LineBlockLayout(this.items.size() == 0, this.options, this.parent, this.top -
				this.context.getSpacing() * LayoutEngine.resolution / 72.0F, this.context, this.scale, defaultFormat);

			hl.defaults = this.defaults;

			hl.layout();

			BlobBuffer.add(this.items, hl);
		}
	}

	/**
	 * Returns null unless the orientation is 255 and the text is one rotatable character. The
	 * caller then draws the item unrotated.
	 */
	private FillResult rotateVerticalText(TextLayoutBase block, LineItem line, TextItem workingText)
	{
		FillResult lm = null;
		String text = workingText.getText();

		if ((this.context.getStyle().getOrientation() == 255) && (text.length() == 1) && (TextChars.isRotatable(text.charAt(0))))
		{
			float x1 = workingText.getPosition().getX();
			float y1 = workingText.getPosition().getY() + line.ascent;
			float w = line.extent;
			float h = line.advance;
			lm = new FillResult();
			// The offset centres the glyph box before the 90-degree turn about the origin.
			lm.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, x1 - (w - h) / 2.0F, y1 - w / 2.0F - h / 2.0F));

			lm.getTransform().rotate(90.0F, new FloatPoint(0.0F, 0.0F));

			workingText.translate(new FloatPoint(0.0F, -line.ascent));

			lm.add(workingText);
		}

		return lm;
	}

	@Override
	void render(FillResult lm) throws Exception
	{
		float spaceBefore = 0.0F;

		for (int t = 0; t < this.items.size(); t++)
		{
			TextLayoutBase block = (TextLayoutBase)this.items.get(t);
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

				// A kind 1 run resets spaceBefore to the gap between top (in points) and the
				// cursor, never below 0. The value carries over to the following lines.
				if (piece.kind == 1)
				{
					spaceBefore = this.top / LayoutEngine.resolution * 72.0F - this.cursor;

					if (spaceBefore < 0.0F)
					{
						spaceBefore = 0.0F;
					}

					if (this.cursor < this.top / LayoutEngine.resolution * 72.0F)
					{
						this.cursor = (this.top / LayoutEngine.resolution * 72.0F);
					}
				}

				Color2 c = Color2.fromArgb(piece.style.getColor().toArgb());

				int glyphIndex = line.run.style.getGlyphIndex();

				// This changes the run itself, so later reads see spaces instead of carriage
				// returns.
				piece.text = piece.text.replace('\r', ' ');

				String text = line.run.text;

				// Empty text is skipped before lineIndex advances, so it takes no line slot.
				if (text.length() == 0)
				{
					continue;
				}

				float fontSize = Math.max(0.1F, measureWidth(line.run.style.getFontSize(), this.scale));

				if ((line.run.style.isSuperscript()) || (line.run.style.isSubscript()))
				{
					fontSize *= LayoutEngine.scriptScale;
				}

				TextMetrics overlay = TextMetrics.create(line.run.style.getFontName(), fontSize, glyphIndex);

				TextItem workingText = new TextItem(overlay, c, new FloatPoint(block.x +
					(block.width - line.advance) / 2.0F, block.y + line.offset +
					spaceBefore + lineIndex * block.lineHeight - line.ascent), text, line.run.style.isSubscript(), line.run.style.isSuperscript());

				FillResult lm2 = rotateVerticalText(block, line, workingText);

				workingText.tag = line.run.style.getTag();

				// Kind 4 runs are laid out and advance lineIndex but are not drawn.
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
