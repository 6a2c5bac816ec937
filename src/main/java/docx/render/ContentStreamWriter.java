/*
 * Writes page content operators for images, forms and stroked or filled paints. Colors, patterns,
 * line styles and dashes go through the shared GraphicsStateWriter into the ContentOutput. Images
 * and drawables are registered as resources and invoked with "Do". Every draw path brackets its
 * matrix change in saveState/restoreState, so one placement never leaks into later content. When
 * the flatten-transparency option is on, translucent solid colors are blended over opaque white,
 * and bitmaps are decoded with the same option. Each resource registered through the
 * ResourceRegistry is also marked used on the page through the ConditionEvaluator.
 */
package docx.render;

import app.sheet.ArgbColor;
import app.util.ArrayUtils;
import app.sheet.Lookup;
import app.util.MathUtils;
import app.text.StringBuilders;
import geom2.AffineMatrix;
import geom2.ArgbBitmap;
import geom2.BitmapLayer;
import geom2.Brush;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.ImageWriter;
import geom2.Shape;
import geom2.SizeF;
import geom2.Table;
import app.sheet.ByteBufferStream;

public class ContentStreamWriter
{
	/**
	 * Dash patterns for dashStyle 1 to 4 are in units of pen width, and style 0 has no dashes;
	 * applyDashOffset rescales the array it is given in place, so getDashArray passes it the
	 * result of ArrayUtils.copy rather than these arrays.
	 */
	private static float[] EMPTY_DASH_PATTERN = new float[0];
	
	private static float[] DASH_PATTERN_3_1 = new float[] { 3f, 1f };
	
	private static float[] DASH_PATTERN_1_1 = new float[] { 1f, 1f };
	
	private static float[] DASH_PATTERN_3_1_1_1 = new float[] { 3f, 1f, 1f, 1f };
	
	private static float[] DASH_PATTERN_3_1_1_1_1_1 = new float[] { 3f, 1f, 1f, 1f, 1f, 1f };
		
	/**
	 * Supplies the options, read for the flatten-transparency flag.
	 */
	private RenderContext context = null;
	
	/**
	 * Registers XObjects and patterns and hands back their resource names.
	 */
	private ResourceRegistry resources = null;
	
	/**
	 * Records which registered resources the current page uses.
	 */
	private ConditionEvaluator pageResources = null;

	private GraphicsStateWriter stream = null;
	
	private ContentOutput output = null;
	
	public ContentStreamWriter(RenderContext context, ResourceRegistry resources, ConditionEvaluator pageResources,
			GraphicsStateWriter stream, ContentOutput output)
	{
		this.context = context;
		this.resources = resources;
		this.pageResources = pageResources;
		this.stream = stream;
		this.output = output;
	}

	/**
	 * Composites top over bottom and ignores bottom's alpha, so the result is always opaque. For
	 * example, a top red of 0 at alpha 51 (opacity 0.2) over a bottom red of 255 gives 0*0.2 +
	 * 255*0.8 = 204.
	 */
	public static ArgbColor blendColors(ArgbColor topColor, ArgbColor bottomColor)
	{
		double opacity = (topColor.getAlpha() & 0xFF) / 255.0;

		double dummy = 1 - opacity;

		double r = (topColor.getRed() & 0xFF) * opacity + (bottomColor.getRed() & 0xFF) * dummy;
		double g = (topColor.getGreen() & 0xFF) * opacity + (bottomColor.getGreen() & 0xFF) * dummy;
		double b = (topColor.getBlue() & 0xFF) * opacity + (bottomColor.getBlue() & 0xFF) * dummy;

		// Round each channel.
		r = MathUtils.round(r);
		g = MathUtils.round(g);
		b = MathUtils.round(b);

		return ArgbColor.fromArgbParts(255, (int) r, (int) g, (int) b);
	}
	
	// When caps are drawn, dashes grow and gaps shrink by one unit; all lengths are scaled by the pen width.
	private static void applyDashOffset(Pen pen, float[] dashArray, boolean hasCaps)
	{
		float unit = Math.max(pen.width, 1f);

		for (int i = 0; i < dashArray.length; i++)
		{
			if (i % 2 == 0)
			{
				float f = dashArray[i];
				if (hasCaps)
				{
					f += 1;
				}

				dashArray[i] = f * unit;
			}
			else
			{
				float f = dashArray[i];
				if (hasCaps)
				{
					f -= 1;
				}

				dashArray[i] = f * unit;
			}
		}
	}

	/**
	 * Picks the unit pattern for the pen's dashStyle, or the pen's own dashes for style 5, and
	 * scales it through applyDashOffset. Any style outside 0 to 5 throws.
	 */
	public static float[] getDashArray(Pen pen, boolean hasCaps) throws Exception
	{
		float[] dashes = null;

		switch (pen.dashStyle)
		{
		case 0:
			dashes = EMPTY_DASH_PATTERN;
			break;
		case 1:
			dashes = DASH_PATTERN_3_1;
			break;
		case 2:
			dashes = DASH_PATTERN_1_1;
			break;
		case 3:
			dashes = DASH_PATTERN_3_1_1_1;
			break;
		case 4:
			dashes = DASH_PATTERN_3_1_1_1_1_1;
			break;
		case 5:
			dashes = pen.customDashes();
			break;
		default:
			throw new Exception("Unknown dash style.");
		}

		dashes = ArrayUtils.copy(dashes);
		dashes = Lookup.find(dashes, float[].class);

		applyDashOffset(pen, dashes, hasCaps);

		return dashes;
	}


	/**
	 * Maps pen cap 1 to 2 and 2 to 1; the start cap wins when it maps, and the end cap is
	 * consulted only otherwise, with 0 when neither does.
	 */
	private static int getLineCapStyle(Pen pen)
	{
		switch (pen.startCap)
		{
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			break;
		}

		switch (pen.endCap)
		{
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Maps join 1 to 2 and 2 to 1; every other join, including 3, yields 0.
	 */
	private static int getLineJoinStyle(Pen pen)
	{
		switch (pen.join)
		{
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			break;
		}

		return 0;
	}


	private static int getAuxFlag(Pen pen)
	{
		switch (pen.auxFlag)
		{
		case 2:
			return 1;
		default:
			break;
		}

		return 0;
	}

	/**
	 * The bitmap is wrapped in a FrameDecoder that gets the flatten option, then placed like any
	 * cached form.
	 */
	public void drawImage(ArgbBitmap image, FloatPoint position, SizeF pageSize, long cacheId) throws Exception
	{
		FrameDecoder frame = new FrameDecoder(image, this.context.getOptions().isFlattenTransparency());
		drawFormWithCache(frame, position, pageSize, cacheId);
	}

	/**
	 * The flag picks the stroking operators (uppercase SCN) when true and the non-stroking ones
	 * when false. A paint that is neither a ColorFill, a Brush nor a BitmapLayer writes nothing.
	 */
	public void writeColor(Shape paint, boolean brush) throws Exception
	{
		ColorFill solid = Lookup.find(paint, ColorFill.class);

		if (solid != null)
		{
			ArgbColor color = solid.getColor();

			if ((this.context.getOptions().isFlattenTransparency()) && ((color.getAlpha() & 0xFF) < 255))
			{
				ArgbColor topColor = color;
				ArgbColor bottomColor = ArgbColor.fromArgbParts(255, 255, 255, 255);

				topColor = blendColors(topColor, bottomColor);
				color = topColor;
			}

			this.stream.setColor(color, brush, this.output);
		}
		else
		{
			Brush vectorPaint = Lookup.find(paint, Brush.class);
			BitmapLayer bitmapPaint = Lookup.find(paint, BitmapLayer.class);

			if ((vectorPaint != null) || (bitmapPaint != null))
			{
				// Other paints become a pattern resource, which must be marked used before its
				// name is written after the pattern color space.
				PatternResource pattern = this.resources.registerPattern(paint);
				this.pageResources.markPatternUsed(pattern);
				this.stream.setPattern(ObjectContext.fillKind(), brush, this.output);
				this.output.write(StringBuilders
					.join((new StringBuilder(32)).append("/").append(pattern.getName()).append(' ')
							   .append((brush) ? "SCN" : "scn")));
			}
		}
	}

	public void drawForm(ImageSource source, FloatPoint position, SizeF pageSize) throws Exception
	{
		this.stream.saveState(this.output);

		// Maps the unit square onto the target box with y flipped: for x=10, y=20, w=100, h=50,
		// (0,0) goes to (10,70) and (1,1) to (110,20).
		AffineMatrix matrix = new AffineMatrix(pageSize.getWidth(), 0f, 0f, -pageSize.getHeight(), position.getXCoord(),
				position.getYCoord() + pageSize.getHeight());

		this.stream.concatMatrix(matrix, this.output);

		// Non-inline sources and those of the default kind go through the registry as named
		// XObjects; the rest are written inline in the stream.
		if ((!source.isInline()) || (source.getKind() == ObjectContext.defaultKind()))
		{
			XObject xobject = this.resources.register(source);
			this.pageResources.markUsed(xobject);
			this.output.write("/" + xobject.getName() + " Do");
		}
		else
		{
			XObject.writeInline(this.output, source);
		}

		this.stream.restoreState(this.output);
	}

	/**
	 * Same as drawForm, except that registration uses cacheId.
	 */
	public void drawFormWithCache(ImageSource source, FloatPoint position, SizeF pageSize, long cacheId)
			throws Exception
	{
		this.stream.saveState(this.output);

		AffineMatrix matrix = new AffineMatrix(pageSize.getWidth(), 0f, 0f, -pageSize.getHeight(), position.getXCoord(),
				position.getYCoord() + pageSize.getHeight());

		this.stream.concatMatrix(matrix, this.output);

		if ((!source.isInline()) || (source.getKind() == ObjectContext.defaultKind()))
		{
			XObject xobject = this.resources.registerWithId(source, cacheId);
			this.pageResources.markUsed(xobject);
			this.output.write("/" + xobject.getName() + " Do");
		}
		else
		{
			XObject.writeInline(this.output, source);
		}

		this.stream.restoreState(this.output);
	}

	public void drawElement(Drawable drawable, FloatPoint position, SizeF pageSize) throws Exception
	{
		this.stream.saveState(this.output);

		AffineMatrix matrix = null;
		
		// Annotation appearances keep the identity matrix, so position and pageSize are not used
		// for them.
		if (drawable instanceof AnnotationAppearance)
		{
			matrix = new AffineMatrix(1f, 0f, 0f, 1f, 0f, 0f);
		}
		else
		{
			matrix = new AffineMatrix(pageSize.getWidth(), 0f, 0f, -pageSize.getHeight(), position.getXCoord(),
					position.getYCoord() + pageSize.getHeight());
		}
		
		this.stream.concatMatrix(matrix, this.output);

		this.pageResources.markUsed(drawable);
		this.output.write("/" + drawable.getName() + " Do");

		this.stream.restoreState(this.output);
	}

	/**
	 * Sets stroke color or pattern, width, cap, join and dashes for a pen. A paintType of 0 uses
	 * the pen's solid color, with flattening applied as in writeColor; other types route
	 * pen.pattern through writeColor as a stroke.
	 */
	public void applyStyle(Pen pen) throws Exception
	{
		switch (pen.paintType)
		{
		case 0:
			ArgbColor color = pen.color;
			if ((this.context.getOptions().isFlattenTransparency()) && ((color.getAlpha() & 0xFF) < 255))
			{
				ArgbColor topColor = color;
				ArgbColor bottomColor = ArgbColor.fromArgbParts(255, 255, 255, 255);

				topColor = blendColors(topColor, bottomColor);
				color = topColor;
			}

			this.stream.setColor(color, true, this.output);
			break;
		default:
			writeColor(pen.pattern, true);
			break;
		}

		// Negative widths are clamped to 0.
		this.stream.setLineWidth((pen.width < 0f) ? 0f : pen.width, this.output);

		int cap = getLineCapStyle(pen);
		this.stream.setLineCap(cap, this.output);

		int join = getLineJoinStyle(pen);
		this.stream.setLineJoin(join, this.output);

		// Join 3 falls to style 0 in getLineJoinStyle, and only that join also writes the pen's
		// miter limit.
		if (pen.join == 3)
		{
			this.stream.setMiterLimit(pen.miterLimit, this.output);
		}

		int auxFlag = getAuxFlag(pen);

		if (pen.dashStyle != 0)
		{
			// Dashed lines with no cap take the aux flag as their cap, so hasCaps below is true
			// whenever either value is nonzero.
			if (cap == 0)
			{
				this.stream.setLineCap(auxFlag, this.output);
				cap = auxFlag;
			}

			// Custom style 5 with null or empty dashes writes no dash pattern.
			if (pen.dashStyle != 5 || (pen.customDashes() != null && pen.customDashes().length > 0))
			{
				boolean hasCaps = (cap != 0) || (auxFlag != 0);
				float[] dashArray = getDashArray(pen, hasCaps);
				this.stream.setDashPattern(dashArray, pen.dashPhase, this.output);
			}
		}
	}

	public void drawEncodedImage(byte[] content, FloatPoint position, SizeF pageSize, long cacheId) throws Exception
	{
		Table objectSize;
		
		// The bytes are opened only to read the image size; the reader is released and the stream
		// closed in finally blocks before the encoded content is drawn as a cached form.
		ByteBufferStream stm = new ByteBufferStream(content);

		try
		{
			ImageWriter ctx = ImageWriter.open(stm);
			try
			{
				objectSize = ctx.getSize();
			}
			finally
			{
				ctx.release();
			}
		}
		finally
		{
			stm.close();
		}

		EncodedImage descriptor = new EncodedImage(content, objectSize);
		drawFormWithCache(descriptor, position, pageSize, cacheId);
	}

}
