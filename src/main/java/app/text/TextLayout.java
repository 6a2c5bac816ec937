/*
 * Lays text out into TextLine objects one call at a time. nextLine cuts the text into segments
 * that run through each system line separator, and buildLine breaks the current segment into lines
 * with a LineBreaker, preferring breaks at spaces. start, segmentLength and segmentPos hold the
 * segment's index in the text, its length and how much of it is consumed, while usedWidth sums the
 * scaled height of the lines made so far. Callers call nextLine until it returns null, then may
 * ask getDrawOffset for alignment.
 */
package app.text;

import android.graphics.Paint;

import shim.awt.Graphics2D;

import app.sheet.ContextHolder;

import docx.render.Typeface;

import geom.AffineTransform;

import image.BufferedImage;

import geom2.Metrics;

import geom2.PaintState;

import geom2.PlotStyle;

import java.awt.font.TextAttribute;

import java.text.AttributedString;

import listeners.ChunkUtil;

import common.LineUtil;

import app.core.RenderLog;

public class TextLayout implements Cloneable {
	
	private static final AffineTransform QUARTER_TURN = AffineTransform.getRotateInstance(1.5707963267948966);
	
	private static String lineSeparator; 
	static {
		lineSeparator = System.lineSeparator();
		// a missing separator, or one ending in a newline, becomes a plain newline
		if(lineSeparator == null || lineSeparator.length() == 0 || lineSeparator.charAt(lineSeparator.length() - 1) == '\n') {
			lineSeparator = "\n";
		}
	}
	
	private final PlotStyle style;

	private final String text;
	
	private final PaintState options;

	private Paint paint;
	private Typeface typeface;
	private Paint.FontMetricsInt metrics;
	private Graphics2D renderer;

	private LineBreaker lineBreaker;
	
	private int start;
	private int segmentLength;
	private int segmentPos;
	
	/**
	 * Sum of scaled line heights; buildLine stops once it reaches getLimit, and getDrawOffset
	 * aligns against it.
	 */
	private float usedWidth;
	private int lineCount = 0;

	private final float height, width;
	private final float ascent;

	public TextLayout(String text, PlotStyle style, PaintState options, float height, float width, Graphics2D renderer) {
		this.options = options == null ? new PaintState() : options;
		this.style = style;

		this.text = text == null ? "" : text;
		
		Metrics g = style.getMetrics();
		// When unbounded, ascent is a padding scaled to font size, e.g. size 12, padding 100 and
		// 1000 units per em give 1.2; TextLine adds it on both sides of its padded width.
		if(!this.options.isBounded()) {
			this.ascent = style.getSize() * g.getPadding(style.getStyleFlags()) / g.getUnitsPerEm(style.getStyleFlags());
		} else {
			this.ascent = 0;
		}

		this.height = height;
		this.width = width;

		if (renderer == null) {
			renderer = (Graphics2D) new BufferedImage(1, 1, 1).createGraphics();
		}
		
		// A failure is logged and leaves paint or metrics null; TextLine's metric getters catch
		// the resulting exception and fall back to style metrics.
		try {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			style.applyTo(paint);
			metrics = paint.getFontMetricsInt();
		} catch(Exception e) {
			RenderLog.log(e);
		}
		
		try {
			this.typeface = ContextHolder.getContextOrDefault().resolve(style.getFamily(), style.getStyleFlags(), false);
		} catch(Exception e) {
			
		}
		 
		this.renderer = renderer;
		
	}

	private final TextLine buildLine() {
		// Once the limit is reached, start is advanced past the consumed part of the segment and
		// layout stops.
		if(usedWidth >= getLimit()) {
			start += segmentPos;
			return null;
		}
		// fit is the segment-relative index of a newline or of the first character that no longer
		// fits, measured against getHeight().
		int fit = lineBreaker.measureFit(paint, segmentPos, getHeight());
		
		String ln = null;
		// Break at a newline: trailing spaces before it are trimmed off the line, and a blank line
		// yields an empty string.
		if(start + fit < text.length() && text.charAt(start + fit) == '\n') {
			if(fit < segmentLength) {
				int end = fit;
				while(end >= segmentPos && LineUtil.isSpace(text, start + end)) {
					end--;
				}
				if(end > segmentPos) {
					fit = end + 1;
				}
			}
			ln = fit > segmentPos ? lineBreaker.slice(segmentPos, fit) : "";

			// Spaces after the break are skipped so the next line starts on a non-space.
			while (true) {
				segmentPos = fit;
				if(segmentPos < segmentLength && LineUtil.isSpace(text, start + segmentPos)) {
					fit = segmentPos + 1;
				} else {
					break;
				}
			}
		} else {
			if(fit <= 0) {
				return null;
			}
			// Backs up to the last space so words stay whole; e.g. for "ab cd" with fit 4, end
			// stops at 2 and fit becomes 3, giving "ab ". With no space after segmentPos the hard
			// break at fit is kept.
			if(fit < segmentLength) {
				int end = fit;
				while(end >= segmentPos && !LineUtil.isSpace(text, start + end)) {
					end--;
				}
				if(end > segmentPos) {
					fit = end + 1;
				}
			}
			
			if (fit <= segmentPos) {
				return null;
			}

			ln = lineBreaker.slice(segmentPos, fit);
			
			while (true) {
				segmentPos = fit;
				if(segmentPos < segmentLength && LineUtil.isSpace(text, start + segmentPos)) {
					fit = segmentPos + 1;
				} else {
					break;
				}
			}
		}

		TextLine line =  new TextLine(this, usedWidth, ln, style);
		lineCount++;
		
		float sp = line.getAscent() + line.getDescent();
		
		if(lineCount == 1) {
			sp += line.getLeading();
			sp = scaleWidth(sp);
		} else {
			sp = scaleWidth(sp);
		}
		
		// With whole lines only, a line that would overflow the width is dropped, except the first one.
		if(options != null && options.isWholeLinesOnly() && usedWidth > 0 && usedWidth + sp > width) {
			return null; 
		}
		usedWidth += sp;
		return line;
	}
	
	/**
	 * Widens a measured width when unbounded; e.g. width 100 at font size 10 gives 102.8 + 4.63 =
	 * 107.43, and TextLine takes the 7.43 surplus as extra space.
	 */
	public float scaleForFit(float w) {
		if(options.isBounded()) {
			return w;
		} else {
			return w * 1.028F + getFontSize() * 0.463F;
		}
	}
	
    public Paint getPaint() {
		return paint;
	}
	
	public float scaleWidth(float w) {
		if(options.isBounded()) {
			return w;
		} else {
			return w * 1.08864F;
		}
	}

	public Graphics2D getRenderer() {
		return renderer;
	}

	public Paint.FontMetricsInt getFontMetrics() {
        return metrics;
    }

    public final float getLimit() {
		if(!options.isVertical()) {
			return getWidth();
		} else {
			return getHeight();
		}
	}

	public final float getHeight() {
		return height;
	}

	public final float getWidth() {
		return width;
	}

	public final PaintState getOptions() {
		return options;
	}
	
	public final float getAscent() {
		return ascent;
	}
	
	public final int getStart() {
		return start;
	}

	public final float getUsedWidth() {
		return usedWidth;
	}

	public float getFontSize() {
		return style.getSize();
	}
	
	public final AffineTransform getRotation() {
		return getOptions().isVertical() ? QUARTER_TURN : new AffineTransform();
	}

	public TextLine nextLine() {
		// Continues the current segment unless it is used up or the layout is single-line, so in
		// single-line mode each segment yields only its first line; segmentLength starts at 0, so
		// the first call begins at index 0.
		if (segmentPos < segmentLength && !options.isSingleLine()) {
			return buildLine();
		}
			
		start += segmentLength;
		
		if(start >= text.length()) {
			return null;
		}
		
		int newline = text.indexOf(lineSeparator, start);
		
		String line;
		if (newline >= 0) {
			// The segment keeps its separator, or runs to the end of the text when none is left.
			line = text.substring(start, start + (newline - start + lineSeparator.length()));
		} else {
			line = text.substring(start);
		}

		segmentLength = line.length();
		segmentPos = 0;
		
		AttributedString str = new AttributedString(line);
		str.addAttribute(TextAttribute.FONT, style.getFont());
		if((style.getStyleFlags() & 4) != 0) {
			str.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		if((style.getStyleFlags() & 8) != 0) {
			str.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		
		lineBreaker = new LineBreaker(line, this.typeface, style);
		
		return  buildLine();
	}

	public AffineTransform getDrawOffset() {
		// Near alignment (0) gives no offset; centred (1) takes half the leftover space.
		if (options.getLineAlignment() == 0) {
			return null;
		}
		
		float limit = getLimit();
		if ( Float.isNaN(limit) || Float.isInfinite(limit) ) {
			limit = 0;
		}
		
		// E.g. limit 100 and usedWidth 40 centred give 30; other non-zero alignments shift by the
		// full 60, but vertical reversed layouts get none. A non-finite limit counts as 0, so the
		// shift becomes minus usedWidth, halved when centred.
		float ext = limit - getUsedWidth();
		if (limit > 0 && ext <= 0) {
			return null; 
		}

		if (options.getLineAlignment() == 1) {
			ext /= 2;
		} else if (options.isVertical() && options.isReversed() ) {
			return null;
		}
		
		return options.isVertical() ? AffineTransform.getTranslateInstance(ext, 0) : AffineTransform.getTranslateInstance(0, ext);
	}


}
