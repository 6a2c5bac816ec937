package docx.render;

import app.sheet.FontFallbackMapper;
import app.sheet.PageItem;

/**
 * An output device for laid-out pages (PDF, images, metafiles): it takes the pages one by one,
 * resolves font names through its provider, and is finished once at the end.
 */
public abstract class LayoutListener {
    protected FontFallbackMapper provider;
    protected boolean skipEmpty;

    protected LayoutListener() {
    }

    protected LayoutListener(FontFallbackMapper provider) {
        this.provider = provider;
    }

    public FontFallbackMapper getProvider() {
        return this.provider;
    }

    /** When set, a page with nothing on it is left out. */
    public void setSkipEmpty(boolean skipEmpty) {
        this.skipEmpty = skipEmpty;
    }

    public abstract void renderItem(PageItem item) throws Exception;

    /** Marks the start of a new section (a new sheet or print area). */
    public void nextPage() throws Exception {
    }

    public void finish() throws Exception {
    }
}
