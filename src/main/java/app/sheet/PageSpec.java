package app.sheet;

import java.util.ArrayList;

/**
 * A slicer laid out for drawing: its size and margin in points, the caption and its style, the
 * body the items fill (columns and the gutter between them), and one entry per item.
 */
class PageSpec {
    float width;
    float height;
    float margin;
    WorkbookCellStyle style;
    boolean showCaption;
    String caption;
    WorkbookCellStyle captionStyle;
    float bodyWidth;
    float bodyHeight;
    int columns;
    float gutter;
    ArrayList entries = new ArrayList();
}
