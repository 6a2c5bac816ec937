package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import docx.render.DocumentNode;
import docx.render.FillResult;
import docx.render.LayoutListener;
import gfx.CanvasPainter;

/**
 * The metafile device: draws a page's laid-out drawing (in points) on a bitmap at the result's
 * scale and writes it into the metafile as one bitmap record; complete() closes the metafile.
 */
class MetafileRenderer extends LayoutListener {

    private int pages;
    private MetafileResult last;

    MetafileRenderer(FontFallbackMapper fonts) {
        super(fonts);
    }

    /** Page items are drawn on demand by renderTo; this only counts them. */
    @Override
    public void renderItem(PageItem item) throws Exception {
        ++this.pages;
    }

    int getPageCount() {
        return this.pages;
    }

    void renderTo(PageItem item, MetafileResult target) {
        draw(item.getContent(), target);
    }

    void renderTo(DocumentNode node, MetafileResult target) {
        draw(node.getContent(), target);
    }

    private void draw(FillResult content, MetafileResult target) {
        this.last = target;
        Bitmap bitmap = Bitmap.createBitmap(target.getPixelWidth(), target.getPixelHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Metafiles are read on a white page; the bitmap record has no transparency at 24 bits.
        canvas.drawColor(0xFFFFFFFF);
        if (content != null) {
            canvas.scale(target.getScaleX(), target.getScaleY());
            new CanvasPainter(canvas).paint(content);
        }
        target.drawBitmap(bitmap, 0, 0);
        bitmap.recycle();
    }

    /** Closes the metafile last drawn into, writing it to its output. */
    void complete() throws Exception {
        if (this.last != null) {
            this.last.close();
            this.last = null;
        }
    }

    @Override
    public void finish() throws Exception {
        complete();
    }
}
