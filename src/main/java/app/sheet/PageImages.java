package app.sheet;
import geom2.Path;

import app.util.ValueUtils;
import geom2.ColorFill;
import geom2.Paint;
import geom2.Rect;

final class PageImages
{
    public static Paint createImage(ObjectHandle gm, Rect rect)
    throws Exception
    {
        return createImageWithOption(gm, rect, false);
    }

    public static Paint createScaledImage(ObjectHandle mr, Rect bounds, float fgPercent)
    throws Exception
    {
        // A done handle paints through its handler over a rectangle path of the bounds.
        if (mr.isDone())
        {
        	Path p = new Path();                
        	p.addRect(bounds);                
        	return mr.getHandler().createPaint(p, false, fgPercent);
        }
        
        // Otherwise each channel is masked to 0..255, then scaled with truncation, so red 201 at
        // 0.5 gives 100.
        int fg = ValueUtils.red(mr.getPrimary());
        fg &= 0x0ff;
        fg *= fgPercent;
        int rg = ValueUtils.green(mr.getPrimary());
        rg &= 0x0ff;
        rg *= fgPercent;
        int fb = ValueUtils.blue(mr.getPrimary());
        fb &= 0x0ff;
        fb *= fgPercent;

        Color2 color = Color2.fromRgb(fg, rg, fb);
        // An empty primary color yields an empty color whatever the scaling.
        if (ValueUtils.isEmpty(mr.getPrimary()))
        	color = Color2.empty();
        return new ColorFill(color);
    }

    public static Paint createImageWithOption(ObjectHandle gm, Rect rect, boolean invert)
    throws Exception
    {
        if (gm.isDone())
        {
        	Path p = new Path();                
        	p.addRect(rect);                
        	return gm.getHandler().createPaint(p, invert, 1f);
        }
        // invert picks the secondary color over the primary.
        return invert ? new ColorFill(gm.getSecondary()) : new ColorFill(gm.getPrimary()); 
    }

    public static void renderTo(RenderContext context, Rect r, ObjectHandle gm)
	throws Exception
	{
		// A count of 0 draws nothing. The paint is disposed even when drawing throws.
		if (gm.getCount() == 0)
			return;
		Paint img = createImage(gm, r);
		try { context.drawImage(img, r);
		} finally { if (img != null) img.dispose(); }
	}
}
