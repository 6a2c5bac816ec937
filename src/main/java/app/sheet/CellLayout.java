/*
 * Lays out a two-row caption for one worksheet cell: the label "Cell:" beside the cell's text,
 * then "Comment:" beside the state's comment text, all rendered through TextFlowLayout into one
 * FillResult. The constructor derives the point and pixel metrics once. layoutSection then walks a
 * cursor from the origin and calls layoutText for each label and value. Each call leaves the run's
 * width and height in shared fields, which computeOrigin and the next cursor move read, so
 * alignMode and the cursor must be set before every call.
 */
package app.sheet;
import geom2.Bounds;
import geom2.AffineMatrix;

import docx.render.FillResult;
import docx.render.LayoutListener;
import java.util.ArrayList;

class CellLayout
{
    private float originX;
    private float originY;
    private CellState state;
    private Sheet sheet;
    private double[] scale;

    private static String cellLabel = "Cell:";
    private static String commentLabel = "Comment:";
    
    private ColorInfo colorInfo;
    private float dpi;
    private float sheetWidth;
    private float sheetHeight;
    private float lineHeight;
    private float cellWidth;
    private float maxWidth;
    private float maxHeight;

    private int mode = 0;
    /**
     * Set by layoutSection before each layoutText call; computeOrigin reads it and TextFlowLayout
     * receives it.
     */
    private int alignMode;
    private float cursorX;
    private float cursorY;
    /**
     * Width and height of the run laid out most recently; layoutSection moves the cursor by them.
     */
    private float textWidth;
    private float textHeight;
    private float widthPt;
    private float heightPt;
    
    private FillResult result;
    private LayoutListener listener;
    private float spacing;
    private double[] scaleFactors;
    /**
     * Zero until a layout reaches the comment row; getRowCount treats any value up to zero as not
     * yet computed.
     */
    private int rowCount = 0;

    CellLayout(float originX, float originY, CellState state,
        Sheet sheet, double[] scale,
        float maxWidth, float maxHeight,
        LayoutListener attrs, float spacing, double[] scaleFactors)
    {
        this.originX = originX;
        this.originY = originY;
        this.state = state;
        this.sheet = sheet;
        this.scale = scale;
        this.widthPt = maxWidth;
        this.heightPt = maxHeight;
        this.listener = attrs;
        this.spacing = spacing;
        this.scaleFactors = scaleFactors;
        // computeMetrics reads sheet, scale, widthPt and heightPt, so it must run after they are
        // assigned.
        this.computeMetrics();
    }

    /**
     * Places a block of the given size relative to the cursor so that it ends scale[1] above
     * cursorY plus textHeight. Example: cursorY 10, textHeight 40, height 30 and scale[1] 1 give
     * posY 19.
     */
    private Bounds computeOrigin(float width, float height)
    {
        float posY;
        float posX;
        
        if (this.mode != 0)
        {
            posY = cursorY + textHeight - height;
            posY -= (float)(scale[1] * 1d);
        }
        else
        {
            posY = cursorY + textHeight - height;
            posY -= (float)(scale[1] * 1d);
        }
        
        // 8 aligns to the end of the label column, 7 and others start at the cursor
        if (this.alignMode == 7)
        {
            posX = cursorX + (float)(scale[0] * 1d);
        }
        else if (this.alignMode == 8)
        {
            // Right-aligns within the label column, one unit in: cursorX 0, textWidth 60 and width
            // 45 give posX 14.
            posX = cursorX + (textWidth - width - 1);
        }
        else
        {
            posX = cursorX + (float)(scale[0] * 1d);
        }
        return new Bounds(
            posX,
            posY,
            width,
            height
        );
    }

    /**
     * Wraps the string in a single run styled with the sheet parameters, substitutes fonts where
     * needed, and flows it with a wrap width of sheetWidth times scale[1]. The item count goes
     * back through context[0]. textWidth becomes the given column width and textHeight becomes the
     * item count times lineHeight, both before computeOrigin reads them. The rendered block is
     * nested in a FillResult translated to the block's left and bottom edge.
     */
    private FillResult layoutText(String input, float width, float height, int[] context) throws Exception
    {
        TextRun run = new TextRun();
        run.text = input;
        run.style = colorInfo;
        ArrayList fragments = new ArrayList();
        BlobBuffer.add(fragments, run);
        this.resolveFragments(fragments);
        TextFlowLayout layout = new TextFlowLayout(
            fragments, height,
            this.sheetWidth * (float)this.scale[1],
            this.spacing, this.scale, this.alignMode, this.listener
        );
        context[0] = layout.getItemCount();
        this.textWidth = width;
        this.textHeight = this.lineHeight * layout.getItemCount();
        FillResult inner = new docx.render.FillResult();
        layout.render(inner);
        Bounds bounds = this.computeOrigin(
            layout.getWidth(), layout.getHeight()
        );
        FillResult rhs = new FillResult();
        rhs.setTransform(new AffineMatrix(
            1, 0, 0, 1,
            bounds.getX(), bounds.getBottom()
        ));
        rhs.append(inner);
        return rhs;
    }
    
    /**
     * Runs whose font covers their text are left as they are; any other run gets a copy of its
     * style with a family found by the provider. If the provider finds none, the loop stops and
     * FontFallback handles the whole list, including runs already changed.
     */
    private void resolveFragments(ArrayList<TextRun> runs) throws Exception
    {
        boolean result = false;
        for (TextRun run: runs)
        {
            if (ContextHolder.getContextOrDefault().isAvailable(
                run.style.getFontName(), run.style.getCharset(),
                run.text, false))
            {
                continue;
            }
            ColorInfo appearance = new ColorInfo(
                sheet.getBook(),
                null, false
            );
            appearance.inherit(run.style, null);
            String family = listener.getProvider().findFont(run.style.getFontName(),
                run.style.getCharset(),
                false, run.text
            );
            if (family == null)
            {
                result = true;
                break;
            }
            appearance.setFontFamily(family);
            run.style = appearance;
        }
        if (result)
        {
            FontFallback.applyFallbacks(runs,
                sheet.getBook(), false,
                this.listener.getProvider()
            );
        }
    }

    private void computeMetrics()
    {
        colorInfo = sheet.getBook().getSheetParams();
        this.dpi = UnitConverter.getDpi();
        // Integer division: default width 8 and padding 5 give ((64 + 5) / 8 + 1) * 8 = 72.
        int rowHeight = (sheet.getBook().getDefaultWidth() * 8
            + ColumnWidthUtil.padding) / 8 + 1;
        rowHeight *= 8;
        sheetWidth = ((int)sheet.getBook().maxRgb / 20.0f)
            * dpi / 72f;
        sheetHeight = rowHeight;
        // Converts the pixel width back to points and scales it; at 96 dpi a sheetWidth of 96
        // gives 72 times scale[1].
        lineHeight = sheetWidth / dpi * 72
            * (float)scale[1];
        cellWidth = sheetHeight / dpi * 72
            * (float)scale[0];
        // Points to pixels: 72 pt at 96 dpi gives 96.
        maxWidth = widthPt / 72 * dpi;
        maxHeight = heightPt / 72 * dpi;
    }

    FillResult layoutAll() throws Exception
    {
        return layoutSection(2);
    }

    /**
     * Section 0 lays out only the cell row, 1 only the comment row and 2 both; any other value
     * returns an empty result. Each call starts a fresh result and resets the cursor to the
     * origin.
     */
    FillResult layoutSection(int section) throws Exception
    {
        result = new FillResult();
        textWidth = 0;
        textHeight = 0;
        int count = 0;
        cursorX = originX;
        cursorY = originY;
        
        // draw cell label
        if (section == 0 || section == 2)
        {
            this.alignMode = 8;
            int[] context = new int[] { count };
            FillResult r1 = layoutText(
                cellLabel, cellWidth, sheetHeight * (float)scale[0]
                + 100, context);
            count = context[0];
            result.append(r1);
            cursorX += textWidth;
            String text = sheet.getWorksheet().getCell(
                state.getRow(),
                state.getColumn()
            ).getText();
            this.alignMode = 7;
            context[0] = count;
            // The value takes the rest of the width beside the label column.
            r1 = layoutText(
                text, widthPt - cellWidth,
                maxWidth - sheetHeight * (float)scale[0],
                context
            );
            count = context[0];
            result.append(r1);
            if (section == 0)
            {
                return result;
            }
        }
        if (!(section == 1 || section == 2))
        {
            return result;
        }
        cursorX = originX;
        // With section 1, textHeight is still 0, so the comment row starts at originY; with
        // section 2, it drops by the height of the cell text.
        cursorY += textHeight;
        this.alignMode = 8;
        int[] context = new int[] { count };
        // This local shadows the field; the pieces are appended to this.result.
        FillResult result = layoutText(
            commentLabel,
            cellWidth, sheetHeight
            * (float)scale[0] + 100,
            context
        );
        count = context[0];
        this.result.append(result);
        cursorX += textWidth;
        this.alignMode = 7;
        context[0] = count;
        result = layoutText(
            state.getCommentText(),
            widthPt - cellWidth,
            maxWidth
            - sheetHeight * (float)scale[0],
            context
        );
        count = context[0];
        this.result.append(result);
        // Counts only the comment text's items, because each layoutText call overwrites count.
        rowCount = count + 1;
        return this.result;
    }

    /**
     * Takes effect at the next layoutSection call, which resets the cursor from the origin.
     */
    void setBounds(Point origin)
    {
        originX = origin.getXCoord();
        originY = origin.getYCoord();
    }

    /**
     * Runs a full layout when no count is cached, replacing the stored result as a side effect.
     */
    int getRowCount() throws Exception
    {
        if (rowCount <= 0)
        {
            layoutAll();
        }
        return rowCount;
    }

    int getLastRow() throws Exception
    {
        return this.getRowCount() - 1;
    }
}
