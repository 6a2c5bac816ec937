package app.sheet;

/**
 * One xf entry of the saved style table (cellStyleXfs or cellXfs): the ids of its number format,
 * font, fill and border, its alignment and protection, and which of them it applies.
 */
class CellXf {
    WorkbookCellStyle style;
    boolean cellXf;
    short numberFormatId;
    boolean applyNumberFormat;
    short fontId;
    boolean applyFont;
    short fillId;
    boolean applyFill;
    short borderId;
    boolean applyBorder;
    XfAlignment alignment;
    boolean applyAlignment;
    Flags flags;
    boolean applyFlags;
    short styleId;
    int styleIndex;
    short parentXfId;
    int index;
}
