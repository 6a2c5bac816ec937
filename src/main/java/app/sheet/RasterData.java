/*
 * Pairs a cell area with a byte array and keeps the two in step when the sheet shifts or the block
 * is copied. drawRegion and drawRegionInverted may shift the area through RegionOps before handing
 * the bytes to FormatDispatcher. drawAt and initFrom move the area while keeping its size.
 */
package app.sheet;

class RasterData
{
    private CellArea bounds;
    private byte[] pixels;

    RasterData()
    {
    }

    RasterData(CellArea bounds, byte[] pixels)
    {
        this.bounds = bounds;
        this.pixels = pixels;
    }

    CellArea getBounds()
    {
        return bounds;
    }

    void setBounds(CellArea bounds)
    {
        this.bounds = bounds;
    }

    void drawRegion(Sheet sheet, boolean shiftBounds, int from, int to,
                           int count, int start)
    {
        // A count of 0 returns before the area or the bytes are touched.
        if (count == 0)
            return;
        if (shiftBounds)
        {
            boolean[] changed = new boolean[]
                    {false};
            bounds = RegionOps.shift(bounds, start, count, changed);
        }
        // The whole byte array is passed, with pixels.length - 1 as its last index, so pixels must
        // be set before this call.
        FormatDispatcher.writeFrame(sheet, shiftBounds, start, count, from, to, -1,
                pixels.length - 1, pixels);
    }

    void drawAt(Sheet sheet, boolean adjust, CellArea source,
                       int row, int column)
    {
        // This moves the existing bounds object in place and keeps its size: source rows 3 to 5
        // placed at row 10 become rows 10 to 12.
        bounds.firstRow = row;
        bounds.firstColumn = column;
        bounds.lastRow = (row + (source.lastRow - source.firstRow));
        bounds.lastColumn = (column + (source.lastColumn - source.firstColumn));
        FormatDispatcher.writeSegment(sheet.getWorkbook(), row,
                row - source.firstRow, source.firstRow, column,
                column - source.firstColumn, source.firstColumn, pixels, -1,
                -1);
    }

    void initFrom(RasterData src, int srcRow, int srcColumn, int row,
                         int column, CopyContext ctx)
    {
        // The new bytes come from transformCode applied to the source bytes. The area keeps the
        // source's offset from srcRow and srcColumn: a source first row of 7, srcRow 5 and row 20
        // give a first row of 22, and the last row follows from the source height.
        pixels = ComponentState.transformCode(src.pixels,
                -1, src.bounds.firstRow,
                src.bounds.firstColumn, ctx);
        bounds = new CellArea();
        bounds.firstRow = (row
                + (src.bounds.firstRow - srcRow));
        bounds.firstColumn = (column
                + (src.bounds.firstColumn - srcColumn));
        bounds.lastRow = (bounds.firstRow
                + (src.bounds.lastRow
                - src.bounds.firstRow));
        bounds.lastColumn = (bounds.firstColumn
                + (src.bounds.lastColumn
                - src.bounds.firstColumn));
    }

    void setPixels(byte[] pixels)
    {
        this.pixels = pixels;
    }

    void drawRegionInverted(Sheet sheet, boolean shiftBounds, int from, int to,
                                   int count, int start)
    {
        if (count == 0)
            return;
        if (shiftBounds)
        {
            boolean[] changed = new boolean[]
                    {false};
            bounds = RegionOps.shiftDim(bounds, start, count, changed);
        }
        FormatDispatcher.writeFrameData(sheet, shiftBounds, start, count, from, to,
                -1, pixels.length - 1, pixels);
    }

    byte[] getPixels()
    {
        return pixels;
    }
}
