/*
 * Holds page layout values, with defaults set in the instance initializer, and copies them onto a
 * PageSetup in applyTo. updateSpacing turns widthValue and heightValue into the paper size code
 * kept in precision. That code stays 9 until updateSpacing runs, so updateSpacing has to be called
 * before applyTo for those sizes to take effect. Each side margin and the header and footer are a
 * base plus an offset.
 */
package app.sheet;

class LayoutSettings {
    String label;
    boolean flipped;
    boolean autoFit;
    double baseX;
    double baseY;
    double cellWidth;
    double cellHeight;
    double offsetX1;
    double offsetY1;
    double offsetX2;
    double offsetY2;
    int sortIndex;
    boolean useDefaultIndex;
    int colCount;
    boolean useDiameter;
    double diameter;
    double insetX;
    double insetY;
    int alignment;
    boolean italic;
    int mode;
    int precision = 9;
    boolean locked;
    boolean readOnly;
    boolean wrapText;
    double widthValue;
    double heightValue;
    {
        this.mode = 1;
        this.baseX = 0.7874d;
        this.baseY = 0.7874d;
        this.cellWidth = 0.7874d;
        this.cellHeight = 0.7874d;
        this.offsetX1 = 0.2953d;
        this.offsetY1 = 0.2953d;
        this.offsetX2 = 0.0984d;
        this.offsetY2 = 0.0984d;
        this.sortIndex = -1;
        this.useDefaultIndex = true;
        this.useDiameter = true;
        this.diameter = 100.0d;
        this.insetX = 0.0d;
        this.insetY = 0.0d;
        this.alignment = 0;
    }

    void updateSpacing() {
        double a;
        double b;
        // Mode 0 swaps the arguments: with widthValue 8 and heightValue 11, mode 0 calls
        // fromDimensions(11, 8) and mode 1 calls fromDimensions(8, 11).
        if (this.mode == 0) {
            a = this.heightValue;
        } else {
            a = this.widthValue;
        }
        if (this.mode == 0) {
            b = this.widthValue;
        } else {
            b = this.heightValue;
        }
        this.precision = PaperSizes.fromDimensions(a, b);
    }

    void applyTo(PageSetup pageSetup) {
        // Zoom and pages-per-side are exclusive: useDiameter defaults to true, giving zoom 100.
        // Otherwise insetY and insetX are truncated to pages tall and wide.
        if (this.useDiameter) {
            pageSetup.setZoom((int) this.diameter);
        } else {
            pageSetup.setPagesTallChecked((int) this.insetY);
            pageSetup.setPagesWideChecked((int) this.insetX);
        }
        pageSetup.setPaperSizeCode(this.precision);
        pageSetup.setOrientation(this.mode);
        pageSetup.setScaleFactor(this.alignment);
        pageSetup.setFitToPage(this.autoFit);
        pageSetup.setPrintHeadings(this.italic);
        pageSetup.setMarginTop(this.cellWidth);
        pageSetup.setMarginBottom(this.cellHeight);
        // With the defaults, the right and left margins are 0.7874 + 0.0984 = 0.8858 and the
        // header and footer 0.7874 + 0.2953 = 1.0827.
        pageSetup.setMarginRight(this.baseX + this.offsetX2);
        pageSetup.setMarginLeft(this.baseY + this.offsetY2);
        pageSetup.setMarginHeader(this.baseX + this.offsetX1);
        pageSetup.setMarginFooter(this.baseY + this.offsetY1);
        pageSetup.setPrintComments(this.wrapText);
        // sortIndex, default -1, reaches setPaperSize only when useDefaultIndex is cleared, and it
        // is set after setPaperSizeCode.
        if (!this.useDefaultIndex) {
            pageSetup.setPaperSize(this.sortIndex);
        }
        // flipped gives page order 0 and unflipped gives 1.
        pageSetup.setPageOrder(!this.flipped ? 1 : 0);
        pageSetup.setPrintNotes(this.readOnly);
        pageSetup.setPrintRecords(this.locked);
    }
}
