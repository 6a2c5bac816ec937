package gfx;

import app.sheet.FontFallbackMapper;
import app.sheet.PageItem;
import app.sheet.RenderListener;
import docx.render.FillResult;
import docx.render.LayoutListener;
import geom2.Graphics;

/**
 * The image device: draws a page item's laid-out drawing on a bitmap's Graphics, whose units are
 * pixels at 96 dpi (the caller scales them to the image's resolution).
 */
public class PageRenderer extends LayoutListener {
    public RenderListener listener;
    private int pages;

    public PageRenderer(FontFallbackMapper fonts) {
        super(fonts);
    }

    /** Page items are drawn on demand by drawPage; this only counts them. */
    @Override
    public void renderItem(PageItem item) throws Exception {
        ++this.pages;
    }

    public int getPageCount() {
        return this.pages;
    }

    /** Draws item on g: the page model is in points, g in 96 dpi pixels. */
    public void drawPage(PageItem item, Graphics g) throws Exception {
        FillResult content = item.getContent();
        if (content == null)
            return;
        android.graphics.Canvas canvas = g.getCanvas();
        canvas.save();
        canvas.scale(96f / 72f, 96f / 72f);
        new CanvasPainter(canvas).paint(content);
        canvas.restore();
    }
}
