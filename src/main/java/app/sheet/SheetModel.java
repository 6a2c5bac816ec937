package app.sheet;

import java.util.HashMap;

/**
 * A cell's style as its conditional formats leave it: a is the cell's own style record, b the
 * style the formats give it, c the formats' evaluators by kind ("ColorScaledStyle" holds the
 * colour scale's ColorScaleEvaluator).
 */
class SheetModel {
    WorkbookCellStyle a;
    WorkbookCellStyle b;
    HashMap c;
}
