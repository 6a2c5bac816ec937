/*
 * Holds the fill and line colours of a chart element and paints paths with them. The state field
 * picks the mode: 0 paints nothing, 3, 4 and 5 hand painting to a lazily created ShapeFormat
 * delegate, and any other value paints fillColor, or lineColor when shouldUseBackground holds.
 * Before a paint is built, resolveThemeColor applies a theme default once, only in state 1, chosen
 * by the element kind and the board's theme index. Each paint creates a Shape, renders it through
 * the board's graphics and then releases it along the same path that created it. Most later
 * methods are alternative names that route into paint, paintTo or drawElement.
 */
package app.sheet;

import app.sheet.Registry;
import geom2.Bounds;
import geom2.ColorFill;
import geom2.Rect;
import geom2.Shape;
import app.sheet.ShapePath;

// 形状的填充色与线条色样式
class ShapeFillStyle implements StyleTarget, ShapeHost
{
	private Board board;
	private Object item;
	private ShapeFormat delegate;
	private int kind;
	private ColorDefinition fillRef;
	private ColorDefinition lineRef;
	/**
	 * Cleared by the first resolveThemeColor call that passes the state check, so the theme
	 * default is applied at most once. copyFrom carries this flag over.
	 */
	private boolean initPending = true;
	private ArgbColor fillColor;
	private ArgbColor lineColor;
	/**
	 * When set, applyColor stops updating styles that are not in state 1.
	 */
	private boolean locked = false;
	/**
	 * True until setFillOverride is called; after that, shouldUseBackground reads fillOverride
	 * instead of the owner format's reversed flag.
	 */
	boolean usesDefault;
	private boolean fillOverride;
	private boolean flipped = false;
	private boolean disposed = false;
	/**
	 * Starts at 1, so a new style picks up the theme default on first use.
	 */
	private int state;

	ShapeFillStyle(Board board, Object item, int kind)
	{
		this.board = board;
		this.item = item;
		this.kind = kind;
		fillColor = ArgbColor.empty();
		lineColor = ArgbColor.empty();
		fillOverride = false;
		usesDefault = true;
		state = 1;
	}

	@Override
	public ShapeFormat getHandle()
	{
		// Created on first request and shared with ensureDelegate, so both methods return the same
		// instance.
		if (delegate == null) delegate = new ShapeFormat(this);
		return delegate;
	}

	/**
	 * 创建绘制用的填充对象
	 */
	Shape createPaint(ShapePath pp) throws Exception
	{
		return createScaledPaint(pp, 1f);
	}

	/**
	 * 创建填充对象，纯色时颜色分量按系数缩放
	 */
	Shape createScaledPaint(ShapePath pp, float e) throws Exception
	{
		// Must run first, because in state 1 it may replace fillColor with the theme default that
		// the plain branch reads.
		resolveThemeColor();

		Shape sh;
		final boolean bft = shouldUseBackground();
		if (isExternal())
		{
			sh = ensureDelegate().createRenderer(pp, bft, e);
		}
		else
		{
			ArgbColor sc = fillColor;
			if (bft) sc = lineColor;
			
			// Only red, green and blue are multiplied by e, and alpha is kept. For example, e =
			// 0.5 turns red 200 into 100, and e = 1 leaves the colour unchanged.
			sh = new ColorFill(ArgbColor.fromArgbParts(sc.getAlpha() & 0xff, (int) ((sc.getRed() & 0xff) * e),
				(int) ((sc.getGreen() & 0xff) * e), (int) ((sc.getBlue() & 0xff) * e)));
		}
		return sh;
	}

	/**
	 * 填充路径
	 */
	void paint(ShapePath pp, float e) throws Exception
	{
		paintTo(pp, e, pp);
	}

	/**
	 * 按 tbt 创建填充对象并绘制到 bbt
	 */
	void paintTo(ShapePath bbt, float e, ShapePath tbt) throws Exception
	{
		// Nothing is painted in state 0 or when either path is null. The paint is built from tbt
		// but rendered into bbt, and it is released right after rendering.
		if (getCount() == 0 || bbt == null || tbt == null) return;
		final Shape sh = createScaledPaint(tbt, e);
		board.getGraphics().renderShape(sh, bbt);
		submitPaint(sh);
	}

	void drawWith(ShapePath ppp) throws Exception
	{
		paint(ppp, 1f);
	}

	/**
	 * 填充矩形区域
	 */
	void drawElement(Rect r) throws Exception
	{
		ShapePath ppp = new ShapePath();
		ppp.setRect(r);
		paint(ppp, 1f);
	}

	void drawShape(Rect r) throws Exception
	{
		drawElement(new Bounds(r.getXPos(), r.getYPos(), r.getWidth(), r.getHeight()));
	}

	void applyColor(ArgbColor c)
	{
		// In state 1 the given colour simply becomes the fill. In other states it is applied only
		// when the style is unlocked, and only to parts bound to a background scheme.
		if (state == 1)
		{
			setStyle(c);
		}
		else if (!isLocked())
		{
			applyTransform(c);
		}
	}

	/**
	 * 用给定颜色更新引用背景方案的颜色
	 */
	private void applyTransform(ArgbColor ba)
	{
		// State 2 replaces the fill only when its fill reference is a background scheme. State 5
		// re-resolves the frame's end colour from the parent and its start colour from the outline
		// when those are scheme-bound, and resets the frame if either changed. State 3 re-resolves
		// each gradient stop whose brush is a background scheme. Other states are left untouched.
		if (state == 2 && getFillRef() != null && getFillRef().isBackgroundScheme())
		{
			setStyle(ba);
		}
		else if (state == 5)
		{
			ArgbColor pco = ensureDelegate().getFrame().endColor();
			ArgbColor o = ensureDelegate().getFrame().startColor();

			boolean u = false;
			if (ensureDelegate().getParent() != null && ensureDelegate().getParent().isBackgroundScheme())
			{
				pco = PointRegistry.resolveColor(getWorkbook().getListener(), ba, ensureDelegate().getParent());
				u = true;
			}
			if (ensureDelegate().getOutline() != null && ensureDelegate().getOutline().isBackgroundScheme())
			{
				o = PointRegistry.resolveColor(getWorkbook().getListener(), ba, ensureDelegate().getOutline());
				u = true;
			}
			if (u) ensureDelegate().setFrame(o, pco, ensureDelegate().getFrame().getMode());
		}
		else if (state == 3)
		{
			final StopList ssl = ensureDelegate().lineFormat().getStops();
			for (int q = 0; q < ssl.getCount(); q++)
			{
				StopEntry sss = ssl.get(q);
				if (sss.getBrush() == null || !sss.getBrush().isBackgroundScheme()) continue;
				sss.setStyle(PointRegistry.resolveColor(getWorkbook().getListener(), ba, sss.getBrush()));
			}
		}
	}

	/**
	 * 首次使用时按主题确定默认填充色
	 */
	void resolveThemeColor()
	{
		if (state != 1) return;
		if (!initPending) return;
		// dk1 is the starting colour and each kind may replace it. Kinds that break out of the
		// switch store the result as an opaque fillColor; kinds that return early leave fillColor
		// as they set it.
		ArgbColor sc = board.getPreviewHelper().getPalette().getColor("dk1");
		switch (kind)
		{
			case 0:
				{
					if (board.getThemeIndex() <= 32) sc = board.getPreviewHelper().getPalette().getColor("bg1");
					else if (board.getThemeIndex() <= 40) sc = board.getPreviewHelper().getPalette().getColor("lt1");
				}
				break;
			case 1:
				{
					// Kind 1 takes the background colour unless the board is in preview mode or
					// its zoom factor is one of the listed values. In that case state drops to 0
					// and nothing is painted.
					boolean ic = (board.getZoomFactor() == 44 || board.getZoomFactor() == 45 || board.getZoomFactor() == 48 ||
						board.getZoomFactor() == 49 || board.getZoomFactor() == 47 || board.getZoomFactor() == 46 || board.getZoomFactor() == 35
						|| board.getZoomFactor() == 36);
					if (!board.isPreviewMode() && !ic)
					{
						applyBackground(true);
					}
					else state = 0;
				}
				// 这些情况不再覆盖填充色
				initPending = false;
				return;
			case 14:
				{
					// Theme indexes form blocks of eight. The first two in a block darken dk1, and
					// the other six pick accent1 to accent6 and darken it by a quarter; for
					// example, index 12 gives d = 2, so accent2 darkened by 0.25 becomes the fill.
					// The accent is held in fillColor only until it is overwritten with sc at the
					// end. Indexes above 48 keep the existing fill.
					if (board.getThemeIndex() == 1) sc = board.getPreviewHelper().getPalette().darken(sc, 0.25);
					else if (board.getThemeIndex() == 2) sc = board.getPreviewHelper().getPalette().darken(sc, 0.05);
					else if (board.getThemeIndex() <= 8)
					{
						final int d = board.getThemeIndex() - 2;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().darken(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 9) sc = board.getPreviewHelper().getPalette().darken(sc, 0.25);
					else if (board.getThemeIndex() == 10) sc = board.getPreviewHelper().getPalette().darken(sc, 0.05);
					else if (board.getThemeIndex() <= 16)
					{
						final int d = board.getThemeIndex() - 10;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().darken(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 17) sc = board.getPreviewHelper().getPalette().darken(sc, 0.25);
					else if (board.getThemeIndex() == 18) sc = board.getPreviewHelper().getPalette().darken(sc, 0.05);
					else if (board.getThemeIndex() <= 24)
					{
						final int d = board.getThemeIndex() - 18;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().darken(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 25) sc = board.getPreviewHelper().getPalette().darken(sc, 0.25);
					else if (board.getThemeIndex() == 26) sc = board.getPreviewHelper().getPalette().darken(sc, 0.05);
					else if (board.getThemeIndex() <= 32)
					{
						final int d = board.getThemeIndex() - 26;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().darken(fillColor, 0.25);
					}
					else if (board.getThemeIndex() <= 40) sc = board.getPreviewHelper().getPalette().getColor("lt1");
					else if (board.getThemeIndex() == 41) sc = board.getPreviewHelper().getPalette().darken(sc, 0.25);
					else if (board.getThemeIndex() == 42) sc = board.getPreviewHelper().getPalette().getColor("lt1");
					else if (board.getThemeIndex() <= 48)
					{
						final int d = board.getThemeIndex() - 42;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().darken(fillColor, 0.25);
					}
					else
					{
						initPending = false;
						return;
					}
				}
				break;
			case 15:
				{
					// Uses the same blocks as kind 14, but the dark shades use 0.85 and 0.95 and
					// the accents are lightened by a quarter. Here indexes 33 to 40 follow the
					// pattern too, and index 42 keeps dk1.
					if (board.getThemeIndex() == 1) sc = board.getPreviewHelper().getPalette().darken(sc, 0.85);
					else if (board.getThemeIndex() == 2) sc = board.getPreviewHelper().getPalette().darken(sc, 0.95);
					else if (board.getThemeIndex() <= 8)
					{
						final int d = board.getThemeIndex() - 2;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().lighten(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 9) sc = board.getPreviewHelper().getPalette().darken(sc, 0.85);
					else if (board.getThemeIndex() == 10) sc = board.getPreviewHelper().getPalette().darken(sc, 0.95);
					else if (board.getThemeIndex() <= 16)
					{
						final int d = board.getThemeIndex() - 10;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().lighten(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 17) sc = board.getPreviewHelper().getPalette().darken(sc, 0.85);
					else if (board.getThemeIndex() == 18) sc = board.getPreviewHelper().getPalette().darken(sc, 0.95);
					else if (board.getThemeIndex() <= 24)
					{
						final int d = board.getThemeIndex() - 18;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().lighten(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 25) sc = board.getPreviewHelper().getPalette().darken(sc, 0.85);
					else if (board.getThemeIndex() == 26) sc = board.getPreviewHelper().getPalette().darken(sc, 0.95);
					else if (board.getThemeIndex() <= 32)
					{
						final int d = board.getThemeIndex() - 26;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().lighten(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 33) sc = board.getPreviewHelper().getPalette().darken(sc, 0.85);
					else if (board.getThemeIndex() == 34) sc = board.getPreviewHelper().getPalette().darken(sc, 0.95);
					else if (board.getThemeIndex() <= 40)
					{
						final int d = board.getThemeIndex() - 34;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().lighten(fillColor, 0.25);
					}
					else if (board.getThemeIndex() == 41) sc = board.getPreviewHelper().getPalette().darken(sc, 0.85);
					else if (board.getThemeIndex() == 42)
					{
						// 保持 dk1
					}
					else if (board.getThemeIndex() <= 48)
					{
						final int d = board.getThemeIndex() - 42;
						fillColor = board.getPreviewHelper().getPalette().getColor("accent" + d);
						sc = board.getPreviewHelper().getPalette().lighten(fillColor, 0.25);
					}
					else
					{
						initPending = false;
						return;
					}
				}
				break;
			case 3:
			case 4:
				{
					// With isFill false, applyBackground returns early for theme indexes up to 32,
					// so kinds 3 and 4 only get a background above that.
					applyBackground(false);
				}
				initPending = false;
				return;
			default:
				// Any other kind keeps whatever fillColor already holds.
				initPending = false;
				return;
		}
		fillColor = sc;
		// Forces alpha to 255 so the default is opaque and hasTransparency reports false for it.
		fillColor = ArgbColor.withAlpha(255, fillColor);
		initPending = false;
	}

	/**
	 * 是否用线条色代替填充色绘制
	 */
	boolean shouldUseBackground()
	{
		// Only kind 7, whose item is a ShapeItem, can paint with lineColor. This needs a listed
		// owner type and the item's size check, plus either the explicit override once
		// setFillOverride was called or, before that, the owner format's reversed flag.
		if (kind == 7 && !usesDefault)
		{
			ShapeItem obb = (ShapeItem) item;
			return isSupportedType(obb.getOwner().getFormat().getTypeCode()) && isFillOverride() &&
				obb.isSmallerThanLimit();
		}
		else if (kind == 7 && usesDefault)
		{
			ShapeItem obb = (ShapeItem) item;
			return isSupportedType(obb.getOwner().getFormat().getTypeCode()) &&
				obb.getOwner().getFormat().isReversed() && obb.isSmallerThanLimit();
		}
		return false;
	}

	// 可使用替代色的类型
	private boolean isSupportedType(int f)
	{
		switch (f)
		{
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				return true;
		}
		return false;
	}

	// 释放填充对象
	private void submitPaint(Shape r)
	{
		// The release must match the creator: renderers made by the delegate go back to the
		// delegate, and plain ColorFill objects release themselves.
		if (isExternal()) delegate.releaseRenderer(r);
		else r.release();
	}

	// 按主题索引设置背景填充色
	private void applyBackground(boolean isFill)
	{
		ArgbColor constructor;
		// Up to index 32, only a fill request sets bg1. Indexes 33 and 34 darken dk1 by 0.2, and
		// 35 to 40 darken accent1 to accent6 by 0.2; for example, 37 uses accent3. Above 40, dk1
		// is darkened by 0.95.
		if (board.getThemeIndex() <= 32)
		{
			if (!isFill) return;
			constructor = board.getPreviewHelper().getPalette().getColor("bg1");
		}
		else if (board.getThemeIndex() <= 34)
		{
			fillColor = board.getPreviewHelper().getPalette().getColor("dk1");
			constructor = board.getPreviewHelper().getPalette().darken(fillColor, 0.2);
		}
		else if (board.getThemeIndex() <= 40)
		{
			fillColor = board.getPreviewHelper().getPalette().getColor("accent" + (board.getThemeIndex() - 34));
			constructor = board.getPreviewHelper().getPalette().darken(fillColor, 0.2);
		}
		else
		{
			constructor = board.getPreviewHelper().getPalette().getColor("dk1");
			constructor = board.getPreviewHelper().getPalette().darken(constructor, 0.95);
		}
		fillColor = constructor;
		fillColor = ArgbColor.withAlpha(255, fillColor);
	}

	ShapeFormat ensureDelegate()
	{
		if (delegate == null) delegate = new ShapeFormat(this);
		return delegate;
	}

	// 比较两个样式是否相同
	public boolean equivalentTo(ShapeFillStyle other)
	{
		// Two styles match when both are delegate-backed with matching delegates, or both are
		// plain with equal state and equal line and fill colours. In state 0 both colours are read
		// as the empty colour.
		if (isExternal() || other.isExternal())
		{
			if (isExternal() != other.isExternal()) return false;
			if (!ensureDelegate().isSameAs(other.ensureDelegate())) return false;
		}
		else
		{
			if (getCount() != other.getCount()) return false;
			if (!getLineColor().equals(other.getLineColor())) return false;
			if (!getFillColor().equals(other.getFillColor())) return false;
			return true;
		}
		return true;
	}

	boolean hasTransparency()
	{
		// Delegate fills never report transparency, state 0 counts as transparent, and a plain
		// fill counts as transparent at alpha 250 or below.
		if (isExternal()) return false;
		if (state == 0) return true;
		return ((fillColor.getAlpha() & 0xff) <= 250);
	}

	@Override
	public int getCount() { return state; }
	boolean isExternal()
	{
		return (state == 3 || state == 5 || state == 4);
	}
	Board getWorkbook() { return board; }

	@Override public void removePart(ColorDefinition n) { lineRef = n; }
	@Override public void dispose() { release(true); Registry.unregister(this); }
	@Override public void applyStyle(ArgbColor l) { lineColor = l; }
	@Override public void setStyle(ArgbColor c) { fillColor = c; }
	@Override public void setIndex(int x) { state = x; }
	public void setFillOverride(boolean q) { fillOverride = q; usesDefault = false; }
	public void setLocked(boolean q2) { locked = q2; }
	public void setFlipped(boolean q3) { flipped = q3; }
	@Override public void addPart(ColorDefinition x) { fillRef = x; }

	int getKind() { return kind; }
	public ArgbColor getFillColor() { if (state == 0) return ArgbColor.empty(); return fillColor; }
	public ArgbColor getLineColor() { if (state == 0) return ArgbColor.empty(); return lineColor; }
	public ColorDefinition getFillRef() { return fillRef; }
	public boolean isFillOverride() { return fillOverride; }
	public boolean isLocked() { return locked; }

	protected void release(boolean disposing)
	{
		// Runs only once. The delegate is disposed only on the dispose path, not when called from
		// finalize.
		if (disposed) return;
		if (disposing) { if (delegate != null) delegate.dispose(); }
		disposed = true;
	}

	@Override protected void finalize() throws Exception { release(false); }
	void copyFrom(ShapeFillStyle other)
	{
		// Copies every field except locked, flipped and disposed. The other delegate's content is
		// copied into this style's own delegate instead of sharing the object.
		board = other.board; kind = other.kind;
		fillColor = other.fillColor; lineColor = other.lineColor;
		if (other.delegate != null) ensureDelegate().copyFrom(other.delegate);
		state = other.state; fillOverride = other.fillOverride;
		usesDefault = other.usesDefault;
		item = other.item;
		fillRef = other.fillRef;
		lineRef = other.lineRef;
		initPending = other.initPending;
	}

	/*
	 * The names chart code calls the fill by (the element's drawing handler beside its line
	 * painter): each paints with this style's fill as paint/paintTo/drawElement above.
	 */

	/** Resolves the theme default before the fill is used. */
	void validate()
	{
		resolveThemeColor();
	}

	/** Whether anything is painted: state 0 paints nothing. */
	boolean isEnabled()
	{
		return getCount() != 0;
	}

	int getMode()
	{
		// Returns the same value as getCount, getStyle and getStyleCode.
		return getCount();
	}

	/** The style's state under the name a text label clears it by: 0 paints nothing. */
	void setAlpha(int state)
	{
		setIndex(state);
	}

	Shape createShape(ShapePath pp) throws Exception
	{
		return createPaint(pp);
	}

	void fill(ShapePath pp, float e) throws Exception
	{
		paint(pp, e);
	}

	void apply(ShapePath pp, float e) throws Exception
	{
		paint(pp, e);
	}

	void fillWithOutline(ShapePath area, float e, ShapePath outline) throws Exception
	{
		paintTo(area, e, outline);
	}

	void addShape(ShapePath pp) throws Exception
	{
		drawWith(pp);
	}

	void addOutline(ShapePath pp) throws Exception
	{
		drawWith(pp);
	}

	void fillPath(geom2.Path p) throws Exception
	{
		ShapePath pp = new ShapePath();
		// Wraps the geom2 path in a new ShapePath before filling it.
		pp.append(p, false);
		drawWith(pp);
	}

	void fillRect(Rect r) throws Exception
	{
		// Reads the position through getX and getY, whereas the drawShape overloads use getXPos
		// and getYPos.
		drawElement(new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
	}

	void setBounds(Rect r) throws Exception
	{
		fillRect(r);
	}

	void drawShape(geom2.IntRect r) throws Exception
	{
		drawElement(new Bounds(r.getXPos(), r.getYPos(), r.getWidth(), r.getHeight()));
	}

	boolean isSameDrawing(ShapeFillStyle other)
	{
		return equivalentTo(other);
	}

	/*
	 * StyleTarget's three flags, in the order this class declares them: the fill override, the
	 * lock and the flip.
	 */
	@Override public void setFlagA(boolean value) { setFillOverride(value); }
	@Override public void setFlagB(boolean value) { setLocked(value); }
	@Override public void setFlagC(boolean value) { setFlipped(value); }

	/**
	 * A picture fill (state 4) paints through its delegate's image painter.
	 */
	boolean hasPicture()
	{
		return getCount() == 4 && delegate != null;
	}

	/**
	 * The image painter of the picture fill: its image data and, loaded once, the image's size.
	 */
	PictureFill getPicture()
	{
		return ensureDelegate().getPainter();
	}

	/** Fills pp at full scale. */
	void fill(ShapePath pp) throws Exception
	{
		paint(pp, 1f);
	}

	/** The fill state (0 none), as the bubble markers read it. */
	int getStyle()
	{
		return state;
	}

	/** The fill's state (getCount) as ChartLayoutPass reads it: only a style in state 1 is copied into the chart. */
	int getStyleCode() { return state; }
}
