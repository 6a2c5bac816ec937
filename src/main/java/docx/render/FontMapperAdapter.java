package docx.render;

import app.sheet.FontFallbackMapper;
import app.sheet.PageItem;

/**
 * A listener that only lends its font provider to page layout (text is measured with its fonts);
 * the pages handed to it are not drawn anywhere.
 */
public class FontMapperAdapter extends LayoutListener {

    public FontMapperAdapter(FontFallbackMapper provider) {
        super(provider);
    }

    @Override
    public void renderItem(PageItem item) throws Exception {
    }
}
