package app.sheet;

import android.graphics.Paint;
import docx.render.FillResult;
import docx.render.FillShape;
import docx.render.Pen;
import geom2.Bounds;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.AffineMatrix;
import geom2.PlotStyle;
import geom2.Rect;
import gfx.TextBlock;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Splits sheets into printed pages. For each page it adds a PrintedPageLayout to states: sheetIndex is the
 * sheet index, partIndex the print area (part) index, rowIndex/columnIndex the first cell,
 * rowCount/columnCount the rows and columns, left/top/right/bottom the margins and bounds the
 * printable area in points, scaleX/scaleY the print scale. Its fillStyle is the page's drawing in
 * the vector page model (points, y down): cell fills, gridlines, cell text and borders, placed at
 * the margins and scaled. The scale of each sheet is also put into the exporter's pageTransforms.
 */
class LayoutBuilder {
    // Line widths in points by border line style code (see WorkbookCellStyle's line style names).
    private static final float[] LINE_WIDTHS = {0f, 0.75f, 1.5f, 0.75f, 0.75f, 2.25f, 0.5f, 0.25f, 1.5f, 0.75f, 1.5f, 0.75f, 1.5f, 1.5f};
    // Pen dash styles by border line style code: 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot.
    private static final int[] LINE_DASHES = {0, 0, 0, 1, 2, 0, 0, 2, 1, 3, 3, 4, 4, 3};
    // Room kept between a cell's edge and its text, in points.
    private static final float TEXT_PAD = 1.5f;

    ArrayList states = new ArrayList();
    docx.render.LayoutListener listener;
    private Workbook workbook;
    private DocumentExporter exporter;

    LayoutBuilder(Workbook workbook, DocumentExporter exporter) {
        this.workbook = workbook;
        this.exporter = exporter;
    }

    /**
     * Adds the pages of sheet: its print areas, or its used range when it has none. A sheet
     * with no cells, merged areas or shapes gives no page.
     */
    void addSheet(Sheet sheet, ImagePrintOptions options) throws Exception {
        Worksheet cells = sheet.getWorksheet();
        PageSetup setup = sheet.getPageSetup();
        WorksheetRange[] ranges = setup.findRangeRecords(false);
        CellArea[] areas;
        if (ranges != null && ranges.length > 0) {
            areas = new CellArea[ranges.length];
            for (int i = 0; i < ranges.length; ++i)
                areas[i] = ranges[i].getArea();
        } else {
            if (cells.getRowBound() < 0 && cells.getMergedAreaList().size() == 0 && sheet.getShapes().getCount() == 0)
                return;
            areas = new CellArea[]{cells.getMaxDisplayRange().getArea()};
            widenForText(cells, areas[0]);
        }
        double[] w = new double[]{8.267716535433072};
        double[] h = new double[]{11.692913385826772};
        PageSizer.applySize(setup, w, h);
        float pageWidth = (float) (w[0] * 72.0);
        float pageHeight = (float) (h[0] * 72.0);
        // Margins are kept in inches.
        float left = (float) (setup.getMarginLeft() * 72.0);
        float top = (float) (setup.getMarginTop() * 72.0);
        float right = (float) (setup.getMarginRight() * 72.0);
        float bottom = (float) (setup.getMarginBottom() * 72.0);
        float areaWidth = Math.max(pageWidth - left - right, 1f);
        float areaHeight = Math.max(pageHeight - top - bottom, 1f);

        float scale = this.pageScale(cells, setup, areas, areaWidth, areaHeight);
        ShapeParams params = new ShapeParams();
        params.percent = Math.round(scale * 100f);
        this.exporter.pageTransforms.put(sheet.getIndex(), params);

        for (int part = 0; part < areas.length; ++part) {
            CellArea area = areas[part];
            float[] widths = new float[area.lastColumn - area.firstColumn + 1];
            for (int c = area.firstColumn; c <= area.lastColumn; ++c)
                widths[c - area.firstColumn] = columnWidth(cells, c);
            float[] heights = new float[area.lastRow - area.firstRow + 1];
            for (int r = area.firstRow; r <= area.lastRow; ++r)
                heights[r - area.firstRow] = rowHeight(cells, r);
            int[] columnStarts = breaks(widths, areaWidth / scale);
            int[] rowStarts = breaks(heights, areaHeight / scale);
            // Page order 2 is over, then down; otherwise down, then over (Excel's default).
            boolean overThenDown = setup.getPageOrder() == 2;
            int across = columnStarts.length - 1;
            int down = rowStarts.length - 1;
            for (int n = 0; n < across * down; ++n) {
                int ci = overThenDown ? n % across : n / down;
                int ri = overThenDown ? n / across : n % down;
                PrintedPageLayout state = new PrintedPageLayout();
                state.sheetIndex = sheet.getIndex();
                state.partIndex = part;
                state.rowIndex = area.firstRow + rowStarts[ri];
                state.columnIndex = area.firstColumn + columnStarts[ci];
                state.rowCount = rowStarts[ri + 1] - rowStarts[ri];
                state.columnCount = columnStarts[ci + 1] - columnStarts[ci];
                state.scaleX = scale;
                state.scaleY = scale;
                state.left = left;
                state.top = top;
                state.right = right;
                state.bottom = bottom;
                state.bounds = new Rect(left, top, areaWidth, areaHeight);
                state.fillStyle = this.drawPage(sheet, cells, setup, state);
                this.states.add(state);
            }
        }
    }

    /**
     * The print scale: the page setup's zoom, or with fit-to-pages the largest scale (at most 1)
     * that fits the areas into pagesWide by pagesTall pages (0 leaves that direction free).
     */
    private float pageScale(Worksheet cells, PageSetup setup, CellArea[] areas, float areaWidth, float areaHeight) {
        if (setup.isScaleDefault())
            return setup.getZoom() > 0 ? setup.getZoom() / 100f : 1f;
        float scale = 1f;
        for (CellArea area : areas) {
            float width = 0f;
            for (int c = area.firstColumn; c <= area.lastColumn; ++c)
                width += columnWidth(cells, c);
            float height = 0f;
            for (int r = area.firstRow; r <= area.lastRow; ++r)
                height += rowHeight(cells, r);
            if (setup.getPagesWide() > 0 && width > 0f)
                scale = Math.min(scale, areaWidth * setup.getPagesWide() / width);
            if (setup.getPagesTall() > 0 && height > 0f)
                scale = Math.min(scale, areaHeight * setup.getPagesTall() / height);
        }
        return Math.max(scale, 0.1f);
    }

    // Worksheet's getRowHeight(i) reads the column metrics (column i's width in inches, see
    // GridCostMap.minAt), and getRowHeightPixelsAt the row heights in screen pixels.
    private static float columnWidth(Worksheet cells, int column) {
        return cells.isColumnHidden(column) ? 0f : (float) (cells.getRowHeight(column) * 72.0);
    }

    private static float rowHeight(Worksheet cells, int row) {
        return cells.getRowHeightPixelsAt(row) * 72f / UnitConverter.getScreenDpi();
    }

    /**
     * The first index of each run of sizes that fits into limit, then sizes.length. A size larger
     * than limit gets a run of its own.
     */
    private static int[] breaks(float[] sizes, float limit) {
        ArrayList starts = new ArrayList();
        starts.add(0);
        float used = 0f;
        for (int i = 0; i < sizes.length; ++i) {
            if (used > 0f && used + sizes[i] > limit) {
                starts.add(i);
                used = 0f;
            }
            used += sizes[i];
        }
        starts.add(sizes.length);
        int[] out = new int[starts.size()];
        for (int i = 0; i < out.length; ++i)
            out[i] = (Integer) starts.get(i);
        return out;
    }

    /** Left edge of column, relative to the page's first column (negative before it). */
    private static float columnX(Worksheet cells, PrintedPageLayout state, int column) {
        float x = 0f;
        for (int c = state.columnIndex; c < column; ++c)
            x += columnWidth(cells, c);
        for (int c = column; c < state.columnIndex; ++c)
            x -= columnWidth(cells, c);
        return x;
    }

    private static float rowY(Worksheet cells, PrintedPageLayout state, int row) {
        float y = 0f;
        for (int r = state.rowIndex; r < row; ++r)
            y += rowHeight(cells, r);
        for (int r = row; r < state.rowIndex; ++r)
            y -= rowHeight(cells, r);
        return y;
    }

    private FillResult drawPage(Sheet sheet, Worksheet cells, PageSetup setup, PrintedPageLayout state) throws Exception {
        int rows = state.rowCount;
        int columns = state.columnCount;
        float[] xs = new float[columns + 1];
        for (int c = 0; c < columns; ++c)
            xs[c + 1] = xs[c] + columnWidth(cells, state.columnIndex + c);
        float[] ys = new float[rows + 1];
        for (int r = 0; r < rows; ++r)
            ys[r + 1] = ys[r] + rowHeight(cells, state.rowIndex + r);
        int lastRow = state.rowIndex + rows - 1;
        int lastColumn = state.columnIndex + columns - 1;

        // Merged areas that reach this page, by each of their cells on it.
        HashMap merged = new HashMap();
        ArrayList mergedOnPage = new ArrayList();
        for (Object o : cells.getMergedAreaList()) {
            CellArea m = (CellArea) o;
            if (m.lastRow < state.rowIndex || m.firstRow > lastRow || m.lastColumn < state.columnIndex || m.firstColumn > lastColumn)
                continue;
            mergedOnPage.add(m);
            for (int r = Math.max(m.firstRow, state.rowIndex); r <= Math.min(m.lastRow, lastRow); ++r)
                for (int c = Math.max(m.firstColumn, state.columnIndex); c <= Math.min(m.lastColumn, lastColumn); ++c)
                    merged.put(Cell.computeKey(0, r, c), m);
        }

        FillResult page = new FillResult();
        page.setTransform(new AffineMatrix((float) state.scaleX, 0f, 0f, (float) state.scaleY, (float) state.left, (float) state.top));
        page.setShape(FillShape.rectangle(new Rect(0f, 0f, xs[columns], ys[rows])));

        // Fills: a merged area is filled once, in the style of its first cell.
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                int row = state.rowIndex + r;
                int column = state.columnIndex + c;
                if (merged.get(Cell.computeKey(0, row, column)) != null)
                    continue;
                this.fillCell(page, cells.getCellStyle(row, column), new Rect(xs[c], ys[r], xs[c + 1] - xs[c], ys[r + 1] - ys[r]));
            }
        }
        for (Object o : mergedOnPage) {
            CellArea m = (CellArea) o;
            this.fillCell(page, cells.getCellStyle(m.firstRow, m.firstColumn), areaRect(cells, state, m));
        }

        this.conditionalFormats(page, sheet, state, xs, ys);

        // Gridlines, left out inside merged areas.
        if (setup.getPrintGridlines()) {
            Pen grid = new Pen();
            grid.width = 0.25f;
            grid.color = ArgbColor.fromArgbParts(255, 192, 192, 192);
            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < columns; ++c) {
                    int row = state.rowIndex + r;
                    int column = state.columnIndex + c;
                    Object area = merged.get(Cell.computeKey(0, row, column));
                    if (area == null || area != merged.get(Cell.computeKey(0, row, column + 1)))
                        line(page, grid, xs[c + 1], ys[r], xs[c + 1], ys[r + 1]);
                    if (area == null || area != merged.get(Cell.computeKey(0, row + 1, column)))
                        line(page, grid, xs[c], ys[r + 1], xs[c + 1], ys[r + 1]);
                }
            }
            line(page, grid, 0f, 0f, xs[columns], 0f);
            line(page, grid, 0f, 0f, 0f, ys[rows]);
        }

        // Text: merged areas show their first cell's value over the whole area.
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                int row = state.rowIndex + r;
                int column = state.columnIndex + c;
                if (merged.get(Cell.computeKey(0, row, column)) != null)
                    continue;
                Cell cell = cells.getCellNoCreate(row, column);
                if (cell == null || cell.isBlank())
                    continue;
                Rect box = new Rect(xs[c], ys[r], xs[c + 1] - xs[c], ys[r + 1] - ys[r]);
                this.drawText(page, cell, cells.getCellStyle(row, column), box, this.overflow(cells, state, row, column, xs, merged));
            }
        }
        for (Object o : mergedOnPage) {
            CellArea m = (CellArea) o;
            Cell cell = cells.getCellNoCreate(m.firstRow, m.firstColumn);
            if (cell == null || cell.isBlank())
                continue;
            Rect box = areaRect(cells, state, m);
            this.drawText(page, cell, cells.getCellStyle(m.firstRow, m.firstColumn), box, new float[]{box.getLeft(), box.getRight()});
        }

        // Borders last, over fills and text.
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < columns; ++c) {
                int row = state.rowIndex + r;
                int column = state.columnIndex + c;
                WorkbookCellStyle style = cells.getCellStyle(row, column);
                if (style == null || style.getBorders() == null)
                    continue;
                SlotSet borders = style.getBorders();
                this.border(page, borders.getSlotFor(1), xs[c], ys[r], xs[c], ys[r + 1]);
                this.border(page, borders.getSlotFor(2), xs[c + 1], ys[r], xs[c + 1], ys[r + 1]);
                this.border(page, borders.getSlotFor(4), xs[c], ys[r], xs[c + 1], ys[r]);
                this.border(page, borders.getSlotFor(8), xs[c], ys[r + 1], xs[c + 1], ys[r + 1]);
            }
        }

        // Charts over the cells at their shapes' places (pixels), on each page they reach.
        float scale = 72f / UnitConverter.getScreenDpi();
        for (int i = 0; i < sheet.getCharts().getCount(); ++i) {
            SharedFormula shape = sheet.getCharts().get(i).getChartShape();
            float x = shape.getX() * scale + columnX(cells, state, 0);
            float y = shape.getY() * scale + rowY(cells, state, 0);
            if (x >= xs[columns] || y >= ys[rows] || x + shape.getWidth() * scale <= 0f || y + shape.getHeight() * scale <= 0f)
                continue;
            // The chart's drawing is in points already (DefaultFlattener.scaleValue): it only moves.
            FillResult chart = sheet.getCharts().get(i).measure();
            chart.setTransform(new AffineMatrix(1f, 0f, 0f, 1f, x, y));
            page.add(chart);
        }
        return page;
    }

    private static Rect areaRect(Worksheet cells, PrintedPageLayout state, CellArea m) {
        float x = columnX(cells, state, m.firstColumn);
        float y = rowY(cells, state, m.firstRow);
        return new Rect(x, y, columnX(cells, state, m.lastColumn + 1) - x, rowY(cells, state, m.lastRow + 1) - y);
    }

    /**
     * The left and right x the text of a cell may take: text that is not wrapped runs on over
     * empty neighbours on the page (to the right when aligned left, to the left when aligned
     * right, both ways when centred).
     */
    private float[] overflow(Worksheet cells, PrintedPageLayout state, int row, int column, float[] xs, HashMap merged) {
        int c = column - state.columnIndex;
        float[] span = new float[]{xs[c], xs[c + 1]};
        WorkbookCellStyle style = cells.getCellStyle(row, column);
        if (style != null && style.isWrapped())
            return span;
        int align = horizontalAlign(style, cells.getCellNoCreate(row, column));
        if (align != 1) {
            for (int n = c + 1; n < xs.length - 1; ++n) {
                if (!isFree(cells, row, state.columnIndex + n, merged))
                    break;
                span[1] = xs[n + 1];
            }
        }
        if (align != 0) {
            for (int n = c - 1; n >= 0; --n) {
                if (!isFree(cells, row, state.columnIndex + n, merged))
                    break;
                span[0] = xs[n];
            }
        }
        return span;
    }

    /**
     * Widens a used range to the columns that the text of each row's last cell runs on over (not
     * wrapped, not a number, not aligned right), as overflow lets it run over empty neighbours;
     * else the page ends at that cell's column and cuts its text there.
     */
    private static void widenForText(Worksheet cells, CellArea area) {
        int last = area.lastColumn;
        for (int row = area.firstRow; row <= area.lastRow; ++row) {
            int column = last;
            while (column >= area.firstColumn && isFree(cells, row, column, new HashMap()))
                --column;
            Cell cell = column < area.firstColumn ? null : cells.getCellNoCreate(row, column);
            WorkbookCellStyle style = cell == null ? null : cells.getCellStyle(row, column);
            if (cell == null || cell.getValue() instanceof Number || style != null && style.isWrapped() || isMerged(cells, row, column))
                continue;
            int align = horizontalAlign(style, cell);
            if (align == 1 || cell.getDisplayText() == null)
                continue;
            Paint paint = new Paint();
            plotFor(style == null ? null : style.getFont()).applyTo(paint);
            float needed = paint.measureText(cell.getDisplayText()) + 2 * TEXT_PAD;
            float width = columnWidth(cells, column);
            if (align == 2)
                needed = (width + needed) / 2f;
            while (width < needed && column < 16383)
                width += columnWidth(cells, ++column);
            area.lastColumn = Math.max(area.lastColumn, column);
        }
    }

    private static boolean isMerged(Worksheet cells, int row, int column) {
        for (Object o : cells.getMergedAreaList()) {
            CellArea m = (CellArea) o;
            if (row >= m.firstRow && row <= m.lastRow && column >= m.firstColumn && column <= m.lastColumn)
                return true;
        }
        return false;
    }

    /** The cell font's face, size (11 points by default) and bold, italic, underline, strikeout flags. */
    private static PlotStyle plotFor(ColorInfo font) {
        String name = font == null || font.getFontName() == null ? "Calibri" : font.getFontName();
        float size = font == null || font.getSize() <= 0 ? 11f : (float) font.getSize();
        int flags = (font != null && font.isBold() ? 1 : 0) | (font != null && font.isItalic() ? 2 : 0) | (font != null && font.isUnderline() ? 4 : 0) | (font != null && font.isStrikeout() ? 8 : 0);
        return new PlotStyle(name, size, flags);
    }

    private static boolean isFree(Worksheet cells, int row, int column, HashMap merged) {
        if (merged.get(Cell.computeKey(0, row, column)) != null)
            return false;
        Cell cell = cells.getCellNoCreate(row, column);
        return cell == null || cell.isBlank();
    }

    /**
     * The sheet's colour scales (a cell's colour, ColorScaleEvaluator) and data bars over the cell fills,
     * each cell valued against the rule's ranges (ShapeFormulaBase's points).
     */
    private void conditionalFormats(FillResult page, Sheet sheet, PrintedPageLayout state, float[] xs, float[] ys) throws Exception {
        CellEvaluator evaluator = null;
        for (Object f : sheet.getConditionalFormats()) {
            ConditionalFormatting formatting = (ConditionalFormatting) f;
            for (int i = 0; i < formatting.getRuleCount(); ++i) {
                ArrayValue rule = formatting.getRule(i);
                if (rule.getType() != 2 && rule.getType() != 3)
                    continue;
                for (Object o : formatting.ranges) {
                    CellArea area = (CellArea) o;
                    for (int row = Math.max(area.firstRow, state.rowIndex); row <= Math.min(area.lastRow, state.rowIndex + state.rowCount - 1); ++row) {
                        for (int column = Math.max(area.firstColumn, state.columnIndex); column <= Math.min(area.lastColumn, state.columnIndex + state.columnCount - 1); ++column) {
                            if (evaluator == null)
                                evaluator = new CellEvaluator(sheet, 3, new CalcOptions());
                            evaluator.row = row;
                            evaluator.column = (short) column;
                            int r = row - state.rowIndex;
                            int c = column - state.columnIndex;
                            Rect box = new Rect(xs[c], ys[r], xs[c + 1] - xs[c], ys[r + 1] - ys[r]);
                            ColorScaleEvaluator cell = new ColorScaleEvaluator(rule.getType() == 2 ? rule.getColorScale() : null, evaluator, null, formatting.ranges);
                            FillResult fill = rule.getType() == 2 ? cell.computeFill(Bounds.fromRect(box), null, 0, 0) : null;
                            if (fill != null)
                                page.add(fill);
                            if (rule.getType() == 3)
                                this.dataBar(page, rule.getDataBar(), cell, evaluator, box);
                        }
                    }
                }
            }
        }
    }

    // A bar from the cell's left edge, its length between the rule's shortest and longest share of
    // the cell as the value lies between the bar's two points.
    private void dataBar(FillResult page, DataBarFormat bar, ColorScaleEvaluator cell, CellEvaluator evaluator, Rect box) {
        cell.loadCell(evaluator);
        if (cell.fill.getKind() != 3 || box.getWidth() <= 2f || box.getHeight() <= 2f)
            return;
        double low = cell.resolvePoint(bar.startRule, evaluator).getValue();
        double high = cell.resolvePoint(bar.endRule, evaluator).getValue();
        double value = ((NumericValue) cell.fill).getValue();
        double ratio = high == low ? 1.0 : Math.max(0.0, Math.min(1.0, (value - low) / (high - low)));
        float width = (float) (box.getWidth() * (bar.minLength + (bar.maxLength - bar.minLength) * ratio) / 100.0);
        FillShape shape = FillShape.rectangle(new Rect(box.getLeft() + 1f, box.getTop() + 1f, width, box.getHeight() - 2f));
        shape.setColorFill(new ColorFill(bar.getColor().resolve(this.workbook)));
        page.add(shape);
    }

    private void fillCell(FillResult page, WorkbookCellStyle style, Rect box) {
        if (style == null || style.getFillPattern() == 0 || box.getWidth() <= 0f || box.getHeight() <= 0f)
            return;
        ArgbColor color = style.foregroundColor.resolve(this.workbook);
        if (color == null || (color.getAlpha() & 255) == 0)
            return;
        FillShape shape = FillShape.rectangle(box);
        shape.setColorFill(new ColorFill(color));
        page.add(shape);
    }

    private void border(FillResult page, Style border, float x1, float y1, float x2, float y2) {
        if (border == null || border.getValue() <= 0 || border.getValue() >= LINE_WIDTHS.length)
            return;
        int code = border.getValue();
        Pen pen = new Pen();
        pen.width = LINE_WIDTHS[code];
        pen.dashStyle = LINE_DASHES[code];
        ArgbColor color = border.color.resolve(this.workbook);
        pen.color = color == null || (color.getAlpha() & 255) == 0 ? ArgbColor.fromArgbParts(255, 0, 0, 0) : color;
        if (code == 6) {
            // double: two thin lines 1.5 points apart
            float dx = x1 == x2 ? 0.75f : 0f;
            float dy = y1 == y2 ? 0.75f : 0f;
            line(page, pen, x1 - dx, y1 - dy, x2 - dx, y2 - dy);
            line(page, pen, x1 + dx, y1 + dy, x2 + dx, y2 + dy);
            return;
        }
        line(page, pen, x1, y1, x2, y2);
    }

    private static void line(FillResult page, Pen pen, float x1, float y1, float x2, float y2) {
        FillShape shape = FillShape.line(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
        shape.setStroke(pen);
        page.add(shape);
    }

    /**
     * 0 left, 1 right, 2 centre. Style codes: 1 centre, 2 centre across, 7 left, 8 right; others
     * (general) put numbers right, logical and error values in the centre and text left.
     */
    private static int horizontalAlign(WorkbookCellStyle style, Cell cell) {
        int code = style == null ? 5 : style.getAlignment();
        if (code == 1 || code == 2)
            return 2;
        if (code == 7 || code == 4 || code == 6 || code == 3)
            return 0;
        if (code == 8)
            return 1;
        Object value = cell == null ? null : cell.getValue();
        if (value instanceof Number)
            return 1;
        if (value instanceof Boolean || (cell != null && cell.getValueType() == 3))
            return 2;
        return 0;
    }

    /**
     * Draws the cell's shown text in box with its font, colour and alignment, clipped to the span
     * [span[0], span[1]] across and the box down. Wrapped text is broken into lines by the text layout.
     */
    private void drawText(FillResult page, Cell cell, WorkbookCellStyle style, Rect box, float[] span) throws Exception {
        String text = cell.getDisplayText();
        if (text == null || text.length() == 0 || box.getWidth() <= 0f || box.getHeight() <= 0f)
            return;
        ColorInfo font = style == null ? null : style.getFont();
        float size = font == null || font.getSize() <= 0 ? 11f : (float) font.getSize();
        boolean bold = font != null && font.isBold();
        boolean italic = font != null && font.isItalic();
        PlotStyle plot = plotFor(font);
        ArgbColor color = font == null ? null : font.getColor().resolve(this.workbook);
        if (color == null || (color.getAlpha() & 255) == 0)
            color = ArgbColor.fromArgbParts(255, 0, 0, 0);

        Paint paint = new Paint();
        plot.applyTo(paint);
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float ascent = -metrics.ascent;
        float lineHeight = ascent + metrics.descent;

        ArrayList lines = new ArrayList();
        if (style != null && style.isWrapped()) {
            // The text layout breaks the lines: at line feeds, spaces and hyphens within the cell's
            // width (less its margin), a word longer than the width within it.
            TextRun run = new TextRun();
            run.text = text;
            ArrayList runs = new ArrayList();
            runs.add(run);
            LayoutEngine.prepare(runs, false);
            LayoutNode node = new LayoutNode();
            node.setStyleRun(style);
            node.setChildren(runs);
            LayoutEngine layout = RendererFactory.createRenderer(node, box.getWidth() * LayoutEngine.unitsPerInch / 72f,
                    box.getHeight() * LayoutEngine.unitsPerInch / 72f, 1f, new double[] {1, 1}, null, false);
            for (int i = 0; i < layout.lines.size(); i++) {
                String line = "";
                for (Object item : ((TextLayoutBase) layout.lines.get(i)).lines)
                    line += ((LineItem) item).run.text;
                lines.add(line);
            }
        } else if (cell.getValue() instanceof Number && paint.measureText(text) > box.getWidth() - 2 * TEXT_PAD) {
            // a number does not run over its neighbours: a cell too narrow for it shows #s
            String marks = "";
            while (paint.measureText(marks + "#") <= box.getWidth() - 2 * TEXT_PAD)
                marks += "#";
            lines.add(marks);
        } else {
            lines.add(text.replace('\n', ' '));
        }

        int align = horizontalAlign(style, cell);
        float textHeight = lineHeight * lines.size();
        // Vertical codes: 0 top, 1 centre, otherwise bottom.
        int vertical = style == null ? 2 : style.getVerticalAlign();
        float y;
        if (vertical == 0)
            y = box.getTop() + 1f;
        else if (vertical == 1)
            y = box.getTop() + (box.getHeight() - textHeight) / 2f;
        else
            y = box.getBottom() - textHeight - 1f;

        FillResult clip = new FillResult();
        clip.setShape(FillShape.rectangle(new Rect(span[0], box.getTop(), span[1] - span[0], box.getHeight())));
        float indent = style == null ? 0f : style.getIndent() * 9f;
        for (int i = 0; i < lines.size(); ++i) {
            float baseline = y + ascent + i * lineHeight;
            FloatPoint origin = new FloatPoint(box.getLeft() + TEXT_PAD + (align == 0 ? indent : 0f), baseline);
            TextBlock block = new TextBlock(plot, color, origin, (String) lines.get(i), bold, italic);
            block.alignment = align;
            block.setOffset(box.getRight() - TEXT_PAD - (align == 1 ? indent : 0f));
            clip.add(block);
        }
        page.add(clip);
    }
}
