/*
 * Bundles layout values into open fields and has no methods of its own, so callers read and set
 * them in any order, and each field keeps its Java default until assigned.
 */
package app.sheet;

import geom2.Rect;
import docx.render.FillResult;
import java.util.ArrayList;

/**
 * Mutable layout holder with no invariants enforced; fillStyle starts null.
 */
class PrintedPageLayout {
    public RenderContext graphicsCtx;
    int rowIndex;
    int columnIndex;
    int rowCount;
    int columnCount;
    double minValue;
    double maxValue;
    double scaleX;
    double scaleY;
    ArrayList entries;
    Rect bounds;
    double left;
    double top;
    double right;
    double bottom;
    FillResult fillStyle = null;

    public int sheetIndex;

    public int partIndex;
}
