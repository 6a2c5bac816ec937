/*
 * One laid-out line: its string, its offset (the layout's usedWidth when it was built), and
 * drawing positions computed on demand from the owning TextLayout's options, font metrics and
 * sizes. draw swaps and negates coordinates for vertical layouts.
 */
package app.text;

import android.graphics.Paint;

import shim.awt.Graphics2D;

import geom2.Bounds;

import docx.render.Typeface;

import geom2.PlotStyle;

public class TextLine {

	private TextLayout layout;
	private float offset;
	private final String text;
	private final PlotStyle style;
	private Typeface typeface;
	private Paint paint;

	public TextLine(TextLayout layout, float offset, String text, PlotStyle style) {
		this.layout = layout;
		this.offset = offset;
		this.text = text;
		this.style = style;
		this.paint = layout.getPaint();

	}

	public final float getOffset() {
		return offset;
	}

	public void draw(Graphics2D g, float x, float y) {
		if (layout.getOptions().isVertical()) {
			g.drawString4(text, y + getBaseline(), -(x + getAlignOffset()));
		} else {
			g.drawString4(text, x + getAlignOffset(), y + getBaseline());
		}

	}

	/**
	 * Text width plus the layout's ascent padding on both sides.
	 */
	public final float getPaddedWidth() {
		return measureWidth() + layout.getAscent() * 2;
	}

	/**
	 * Metric getters take absolute values from the layout's integer font metrics; on any
	 * exception, such as null metrics, they scale the style metric by scale over units per em.
	 */
	public final float getAscent() {
		try {
			return Math.abs(layout.getFontMetrics().ascent);
		} catch (Exception e) {
			return (float)style.getMetrics().getAscent(style.getStyleFlags()) * style.getScale() / style.getMetrics().getUnitsPerEm(style.getStyleFlags());
		}
	}

	public final float getDescent() {
		try {
			return Math.abs(layout.getFontMetrics().descent);
		} catch (Exception e) {
			return (float)style.getMetrics().getDescent(style.getStyleFlags()) * style.getScale() / style.getMetrics().getUnitsPerEm(style.getStyleFlags());
		}
	}

	public final float getLeading() {
		try {
			return Math.abs(layout.getFontMetrics().leading);
		} catch (Exception e) {
			return (float)style.getMetrics().getLeading(style.getStyleFlags()) * style.getScale() / style.getMetrics().getUnitsPerEm(style.getStyleFlags());
		}
	}

	/**
	 * The horizontal baseline is offset plus ascent; vertical lines are aligned across the width
	 * instead, with a positive infinite width counted as 0.
	 */
	public final float getBaseline() {
		if (layout.getOptions().isVertical()) {
			float w = layout.getWidth();
			if(Float.isInfinite(w) && w > 0) {
				 w = 0;
			}
			switch (layout.getOptions().getAlignment()) {
			case 1:
				return (w - measureWidth()) / 2;
			case 2:
				return w - measureWidth() - getExtraSpace();
			default:
				return getExtraSpace();
			}
		} else {
			return getOffset() + getAscent();
		}
	}

	/**
	 * Position along the line, measured against the layout's height: e.g. height 100 and text
	 * width 60 centred give 20. Reversed swaps the near and far sides.
	 */
	public final float getAlignOffset() {
		float w = layout.getHeight();
		if(Float.isInfinite(w) && w > 0) {
			 w = 0;
		}
		if (layout.getOptions().isVertical()) {
			if (layout.getOptions().isReversed()) {
				return w - getOffset() - getAscent();
			} else {
				return getOffset() + getLeading() + getDescent();
			}

		} else {
			switch (layout.getOptions().getAlignment()) {
			case 1 /* center */:
				return (w - measureWidth()) / 2;
			case 2 /* right */:
				if (layout.getOptions().isReversed()) {
					return getExtraSpace() / 2;
				} else {
					return w - measureWidth() - getExtraSpace() / 2;
				}
			default /* left */:
				if (layout.getOptions().isReversed()) {
					return w - measureWidth() - getExtraSpace() / 2;
	
				} else {
					return getExtraSpace() / 2;
				}
			}
		}
	}

	public final float measureWidth() {
		return Bounds.measure(paint, typeface, text, style.getFamily(), style.getLetterSpacing(), style.getStyleFlags());
	}
	
	/**
	 * Surplus added by scaleForFit, zero when bounded; alignment uses half of it as a margin.
	 */
	public float getExtraSpace() {
		return layout.scaleForFit(measureWidth()) - measureWidth();
	}

	public String getText() {
		return text;
	}

}
