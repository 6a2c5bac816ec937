/*
 * Turns an object handle's fill into a paint Shape. A handle that uses a format has that format
 * build a renderer over a rectangle path; any other handle gets a solid ColorFill.
 */
package app.sheet;
import geom2.Path;

import app.util.ValueUtils;
import geom2.ColorFill;
import geom2.Shape;
import geom2.Rect;
import geom2.Bounds;

final class PageImages
{
    public static Shape createImage(ObjectHandle gm, Rect rect)
    throws Exception
    {
        return createImageWithOption(gm, rect, false);
    }

    /**
     * Each RGB channel is masked to 0-255, scaled by fgPercent and truncated, so red 200 at 0.5
     * gives 100. An empty or null foreground yields an empty color instead.
     */
    public static Shape createScaledImage(ObjectHandle mr, Rect bounds, float fgPercent)
    throws Exception
    {
        if (mr.usesFormat())
        {
        	Path p = new Path();                
        	p.addRect(bounds);                
        	return mr.getShapeFormat().createRenderer(p, false, fgPercent);
        }
        
        int fg = mr.getForegroundColor().getRed();
        fg &= 0x0ff;
        fg *= fgPercent;
        int rg = mr.getForegroundColor().getGreen();
        rg &= 0x0ff;
        rg *= fgPercent;
        int fb = mr.getForegroundColor().getBlue();
        fb &= 0x0ff;
        fb *= fgPercent;

        ArgbColor color = ArgbColor.fromRgb(fg, rg, fb);
        if (ValueUtils.isEmptyOrNull(mr.getForegroundColor()))
        	color = ArgbColor.empty();
        return new ColorFill(color);
    }

    public static Shape createImageWithOption(ObjectHandle gm, Rect rect, boolean invert)
    throws Exception
    {
        // The invert flag is passed on to the format's renderer, with full scale 1.
        if (gm.usesFormat())
        {
        	Path p = new Path();                
        	p.addRect(rect);                
        	return gm.getShapeFormat().createRenderer(p, invert, 1f);
        }
        // Inverting picks the background color instead of the foreground.
        return invert ? new ColorFill(gm.getBackgroundColor()) : new ColorFill(gm.getForegroundColor()); 
    }

    public static void renderTo(RenderContext context, Rect r, ObjectHandle gm)
	throws Exception
	{
		// Fill type 0 draws nothing. The paint is disposed even when drawing throws.
		if (gm.getFillType() == 0)
			return;
		Shape img = createImage(gm, r);
		try { context.drawImage(img, Bounds.fromRect(r));
		} finally { if (img != null) img.dispose(); }
	}
}
