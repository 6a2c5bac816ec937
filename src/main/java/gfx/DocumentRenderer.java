package gfx;

import app.sheet.FontFallbackMapper;
import app.sheet.PageItem;
import app.sheet.PageOutput;
import docx.render.FillResult;
import docx.render.LayoutListener;

/**
 * The PDF device: each page item becomes a PDF page the size of its paper showing the item's
 * laid-out drawing. The file goes out through the PageOutput page by page (PdfPageWriter does
 * the PDF); finish ends it with the document information from the metadata.
 */
public class DocumentRenderer extends LayoutListener {
    /** The page style of the export (print quality, colour mode); kept for the page items. */
    public Object style;

    private final PdfPageWriter writer;
    private final DocumentMetadata metadata;
    private final int firstIndex;
    private int itemIndex;

    public DocumentRenderer(FontFallbackMapper fonts, PageOutput output, DocumentMetadata metadata, int firstIndex) {
        super(fonts);
        this.metadata = metadata;
        this.firstIndex = firstIndex;
        this.writer = new PdfPageWriter(output);
    }

    /** The PDF being written: its bookmarks, destination names and scale. */
    public PdfPageWriter getContext() {
        return this.writer;
    }

    public int getPageCount() {
        return this.writer.getPageCount();
    }

    /** Writes the item as the next page; items before firstIndex are skipped. */
    @Override
    public void renderItem(PageItem item) throws Exception {
        if (this.itemIndex++ < this.firstIndex)
            return;
        FillResult content = item.getContent();
        if (this.skipEmpty && (content == null || content.getCount() == 0))
            return;
        this.writer.addPage((float) (item.getWidthInches() * 72.0), (float) (item.getHeightInches() * 72.0), content);
    }

    @Override
    public void finish() throws Exception {
        this.writer.finish(this.metadata);
    }
}
