/*
 * Prepares one sheet for page export in its constructor, records the page count, then exports
 * pages on request and reports the zoom used. renderPage refuses indices below the options' page
 * index. getZoom prefers a transform the exporter stored for this sheet and otherwise derives the
 * zoom from the page setup.
 */
package app.sheet;

import java.util.ArrayList;

public class SheetPageRenderer {

    private Workbook document;
    private Sheet context;
    private ImagePrintOptions options;
    private DocumentExporter engine;
    private ArrayList<Integer> pages;
    private int pageCount = 0;

    public SheetPageRenderer(Sheet context, ImagePrintOptions options) throws Exception {
        document = context.getWorkbook().getOwner();
        this.context = context;
        this.options = options;
        // For save format 13 the flags are overwritten before the exporter reads the options.
        if (options.getSaveFormat() == 13) {
            this.options.setFlags(139273);
        }
        engine = new DocumentExporter(document);
        // With font fallback on, the font source comes from the workbook's active sheet, not
        // necessarily this sheet; otherwise null is passed.
        gfx.PageRenderer textMeasurer = new gfx.PageRenderer(
                new FontFallbackMapper(options.isFontFallback() ? document.getSheets().get(document.getSheets().getActiveSheetIndex()).getFontSource() : null,
                        options.getDefaultFont()));
        engine.graphics = textMeasurer;
        engine.prepareSinglePage(context, this.options);
        // The page count stays 0 when preparation produced no render items.
        if (engine.renderItems != null) {
            pageCount = engine.renderItems.size();
        }

        pages = new ArrayList<Integer>();

    }

    private void checkPageIndex(int pageIndex) {
        // With an options page index of 2, a pageIndex of 1 throws, while 2 and above pass.
        if (pageIndex < options.getPageIndex()) {
            throw new IllegalArgumentException("Index of to be rendered page must be not less than page index set in ImageOrPrintOptions: " + options.getPageIndex());
        }
    }

    void renderPage(int pageIndex, ReadSource stream) throws Exception {
        checkPageIndex(pageIndex);
        engine.exportPage(pageIndex, options, stream); 
    }

    public int getPageCount() {
         return pageCount;
    }

    public double getZoom() {
       if (engine.pageTransforms.containsKey(context.getIndex())) {
            ShapeParams s = (ShapeParams) engine.pageTransforms.get(context.getIndex());
            return s.getPercent();
        }

        PageSetup ps = context.getPageSetup();
        // The page-setup zoom applies when scaling is default or both fit counts are 0, so a zoom
        // of 75 gives 0.75; any other fit-to-pages setup reports 1.
        if (ps.isScaleDefault() || ps.getPagesWide() == 0 && ps.getPagesTall() == 0) {
            return ps.getZoom() / 100.f;
        } else {
            return 1;
        }
    }

}
