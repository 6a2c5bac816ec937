/*
 * Measures and draws a data table laid out under a chart: a row of column headers, optional
 * grouped header levels, and one row per series with a name column on the left. measureHeight and
 * measureBlock size the header strip and the name column from the widest and tallest formatted
 * labels; measureList and measureLargestLabel supply the per-list maxima. measureHeight also
 * stores the header height on the ToolState through setCount, and drawTable reads it back with
 * getCount. drawTable places header text, then group labels through drawGroupLabels and
 * drawTickMarks. It then draws series keys, series names and centred cell values, shortening any
 * value that does not fit its cell.
 */
package app.sheet;

import app.sheet.ValueMath;
import java.util.ArrayList;
import java.util.List;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.Table;

final class TableRenderer
{

    /**
     * Returns the header strip height: one line gap lnh, the tallest category label, and for each
     * extra category level another lnh plus that level's tallest label.
     */
    static int measureHeight(RenderContext context, ToolState state, IntRect rect)
    {
        Board board= state.getHost();
        int length = 0;
        int charWidth = (int) context.loadFont("a", state.getGraphic()).getWidth();
        // The line gap scales the width of "a" by the text layer's alignment value over 300 in
        // integer arithmetic, so width 8 and value 150 give 4.
        int lnh = charWidth * state.getHost().getTopButton().getTextLayer().getAlignment() / 300;
        length += lnh;

        PlotStyle style = state.getGraphic();
        Board host = state.getHost();
        ArrayList<FormulaValue> runList = (ArrayList<FormulaValue>)host.getSpriteList().getCategories();
        ArrayList[] aList = host.getSpriteList().getCategoryLevels();

        // Each label is laid out in a cell one category wide and half the rect high; with no
        // categories the division is by zero and gives a non-finite float, which only the "123"
        // sample below then uses.
        float cellWidth = (float) rect.getWidth()/runList.size();
        float cellHeight = rect.getHeight()/2.0F;
        SizeF size = new SizeF(cellWidth,cellHeight);

        Table maxSize = new Table(0,0);
        // Width and height maxima are tracked separately, so they may come from different labels;
        // with no categories a fixed three-digit sample sets the size instead.
        if(runList.size()>0){
            for(int index=0; index<runList.size(); index++){
                FormulaValue vbi = runList.get(index);
                String val = NumberFormatter.format(board.getFormatSpec(), vbi.getValue(),
                        vbi.getLabel(), vbi.isEnabled(),board.isUnlocked());
                Table fs = TextRenderer.layoutText(context, val, 0,
                        style, size, 1,1, 0);
                if(fs.getWidth()> maxSize.getWidth()){
                    maxSize.setWidth(fs.getWidth());
                }
                if(fs.getHeight()>maxSize.getHeight()){
                    maxSize.setHeight(fs.getHeight());
                }
            }
        }else{
            maxSize = TextRenderer.layoutText(context, "123", 0,
                    style, size, 1,1, 0);
        }
        length += maxSize.getHeight();
        // Stored before the level rows are added, so the count covers only the gap and the first
        // label row, which is what drawTable uses as the column header height.
        state.setCount(length);
        int height = 0;
        // Levels count only when there are categories too; two levels with lnh 4 and tallest
        // labels 12 and 10 add 8 + 22 = 30.
        if(aList!=null && aList.length>0 && runList.size()>0){
            length += (lnh*aList.length);
            for(int i=0; i<aList.length; i++){
                Table fs = measureList(context,  aList[i], 0, state,size);
                height+=fs.getHeight();
            }
        }
        length += height;
        return length;
    }

    /**
     * Returns the largest width and the largest height among a list's formatted values, each
     * maximised on its own; an empty list gives 0 by 0.
     */
    static Table measureList(RenderContext context, List targetList, int ind, ToolState state, SizeF size){
        Board board= state.getHost();
        int heightTot = 0;
        int widthTot = 0;
        for(int i=0; i<targetList.size(); i++){
            FormulaValue bs = (FormulaValue)targetList.get(i);
            String val = NumberFormatter.format(board.getFormatSpec(), bs.getValue(), bs.getLabel(),
                    bs.isEnabled(), board.isUnlocked());
            Table fs = TextRenderer.layoutText(context, val, ind, state.getGraphic(),
                    size, 1,1, 0);
            if(fs.getWidth()>widthTot){
                widthTot = fs.getWidth();
            }

            if(fs.getHeight()>heightTot){
                heightTot = fs.getHeight();
            }
        }
        return new Table(widthTot, heightTot);
    }


     
 
    /**
     * Sizes the series name column: the width comes from the widest series label and the height
     * from the tallest, multiplied by the border count.
     */
    static Table measureBlock(RenderContext context, ToolState state) throws Exception {

        SizeF maxSize = measureLargestLabel(context, state);

        // Compute the width of the label area
        int length = 0;
        if (state.isVisible())
        {
            // With keys shown, the key width and padding are added, so key 12, widest label 50 and
            // padding 4 give 62 + 4 + 1 = 67.
            int toReFix = (int) (ItemLayout.measureText(context, state.getHost().getAnimator()).getWidth() + maxSize.getWidth());

            length = toReFix + ItemLayout.padding + 1;
        }
        else
        {
            length = (int) (maxSize.getWidth()) + 1;

            // With keys hidden and no label width, the padding is still reserved.
            if (maxSize.getWidth() == 0)
            {
                length += ItemLayout.padding;
            }
        }

        // Heights are rounded to the nearest pixel; when no series label has any height, the
        // height of "A" plus padding and one is used instead.
        int height = (maxSize.getHeight() == 0)
            ? 1 + (int) (context.loadFont("A", state.getGraphic()).getHeight() + 0.5) + ItemLayout.padding
            : 2 + (int) (maxSize.getHeight() + .5);

        // The width is capped first by the host index and then by the content pane width less two
        // margins, so the smaller cap wins.
        if (length > state.getHost().getIndex())
        {
            length = state.getHost().getIndex();
        }
        if (length > state.getHost().getContentPane().getPixelWidth() - 2 * ValueRanges.margin)
        {
            length = state.getHost().getContentPane().getPixelWidth()
                    - 2 * ValueRanges.margin;
        }

        return new Table(length, 
            height * state.getHost().getBorder().getCount());
    }


     /**
      * Steps from xPos by each child's span times scale, leftward when the axis is marked and
      * rightward otherwise, and draws a vertical segment from yPos to boxHeight at each new
      * position, so the first tick falls one span from the start.
      */
     private static void drawTickMarks(RenderContext g2d, ChartValueList chartModel,
            float xPos, float yPos, float boxHeight, boolean spread, AxisModel shapeModel, double scale)
    {
        for (int j = 0; j < chartModel.getCount(); j++)
        {
            float step = (float) (SpaceCalc.span((FormulaValue) chartModel.get2(j)) * scale);

            if (!shapeModel.isMarked())
            {
                xPos += step;
            }
            else
            {
                xPos -= step;
            }

            float xs2 = xPos;

            shapeModel.getContext().getFocusManager().getInput().drawSegment(xs2, yPos, xs2, boxHeight);
        }
    }

     static void drawTable(RenderContext g2d, ToolState targetModel, int xPos, int yPos,
            int       boxWidth, boolean includeHidden, boolean includeEmpty)
            throws Exception
    {
        // Nothing is drawn unless the host is fullscreen and its overlay scroll is enabled.
        if(!targetModel.getHost().isFullscreen() || !targetModel.getHost().getOverlayScroll().isEnabled()){
            return;
        }
        int charWidth = (int) g2d.loadFont("a", targetModel.getGraphic()).getWidth();

        int lnh = charWidth * targetModel.getHost().getTopButton().getTextLayer().getAlignment() / 300;
        Board host = targetModel.getHost();
        boolean useScale = false;
        // In preview, a graphics count other than 4 switches mode 4 off and sets useScale; only
        // then is the clip cleared at the end.
        if(host.getContentPane().getPreviewHelper().isActive()){
            if(host.getGraphics().getCount()!=4){
                host.getGraphics().getCanvasInfo();
                host.getGraphics().setMode(4, false);
                useScale = true;
            }
        }
        host.getZoomFactor();
        boolean isOk = host.getTopButton().isMarked();

        Table tableSize = targetModel.getState();

        // Height of the table: the header area plus the label rows
        int rowheight = targetModel.getIndex() + tableSize.getHeight();

        SizeF blankLineSize = ItemLayout.measureText(g2d, host.getAnimator());
        ArrayList rows = targetModel.getListeners().collectSeries(true,includeHidden,includeEmpty);
        IntRect tableBox = new IntRect(xPos, yPos, boxWidth, rowheight);
        // The labels box starts tableSize width to the left of the table and spans both parts,
        // beginning below the header height given by getIndex.
        IntRect labelsBox = new IntRect(xPos - tableSize.getWidth(), targetModel.getIndex() + yPos, tableSize.getWidth()
                + boxWidth, tableSize.getHeight());

        if(targetModel.isHovered()){
            targetModel.getInput().drawRect(tableBox);
            targetModel.getInput().drawRect(labelsBox);
        }

        // Rows share the labels box height equally; with no rows the value is non-finite, but no
        // loop that uses it runs.
        float gapHeight = (float) tableSize.getHeight() / rows.size();
        // Separators are drawn only between rows, starting above the second row.
        if(targetModel.isPressed()){
            for (int i = 1; i < rows.size(); i++)
            {
                float xs1 = labelsBox.getLeft();
                float ys = labelsBox.getTop() + i * gapHeight;
                float xs2 = labelsBox.getRight();

                targetModel.getInput().drawSegment(xs1, ys, xs2, ys);
            }
        }
        int colCount = host.getSpriteList().getColumnCount();
        PlotStyle comp = targetModel.getGraphic();
        Shape fill = new ColorFill(targetModel.getColor());
        // Columns share the box width equally, so width 300 over 5 columns gives 60.
        float lFixed = (float) boxWidth / colCount;
        AxisModel shape = host.getTopButton();
        ChartValueList itemList = host.getSpriteList().getItems();
        ArrayList tblHeader = host.getSpriteList().getCategories();

        ArrayList[] additionalHeaderList = host.getSpriteList().getCategoryLevels();
        TextStyle2 textLayer = shape.getTextLayer();

        for (int c = 0; c < colCount; c++) // col
        {
            // Divider line between the column headers
            if(targetModel.isActive()){
                float xs1 = xPos + c * lFixed;
                float ys = tableBox.getTop();
                float yd = ys + targetModel.getCount();
                targetModel.getInput().drawSegment(xs1, ys, xs1, yd);
            }

            // A reversed axis reads the columns from the end
            int index;
            if (isOk)
            {
                index = colCount - c - 1;
            }
            else
            {
                index = c;
            }

            String tblVal;
            // Plain item values head the columns only when there are no category levels; otherwise
            // category entries are used, and a column past both lists gets a blank header.
            if (index < itemList.getCount() &&
                host.getSpriteList().getCategoryLevels()==null)
            {
                FormulaResult titb = itemList.get2(index);
                tblVal = NumberFormatter.format(host.getFormatSpec(), titb.getValue(), titb.getLabel(),
                        titb.isEnabled(), host.isUnlocked());
            }
            else if (index < tblHeader.size())
            {
                FormulaValue tltb = (FormulaValue) tblHeader.get(index);
                tblVal = NumberFormatter.format(host.getFormatSpec(), tltb.getValue(),
                        tltb.getLabel(), tltb.isEnabled(), host.isUnlocked());
            }
            else
            {
                tblVal = "";
            }

            // Header text sits below the line gap and fills the rest of the header height read
            // from getCount.
            Rect valuesBBox = new Rect(xPos + c * lFixed,
                                       yPos + lnh,
                                       lFixed, targetModel.getCount() - lnh);
            PaintState attr = new PaintState(PaintState.defaults());
            attr.setHorizontalAlign(0);
            attr.setVerticalAlign(1);

            g2d.drawStyledText(tblVal, comp, fill, valuesBBox, attr);
        }

        // Group labels need both category levels and categories.
        if (additionalHeaderList != null && additionalHeaderList.length > 0 && host.getSpriteList().getCategories().size() > 0) {
            shape = host.getTopButton();
            float y = lnh;
            FormulaValue tltb = (FormulaValue) additionalHeaderList[0].get(0);
            String hVal = NumberFormatter.format(host.getFormatSpec(), tltb.getValue(),
                    tltb.getLabel(), tltb.isEnabled(), host.isUnlocked());

            TextRenderer.layoutText(shape.getContext().getGraphics(), hVal, 0, comp, new SizeF(boxWidth, targetModel.getIndex()), 1, 1, textLayer.getKind());
            float sign = yPos;
            float ys = labelsBox.getTop();

            // A reversed axis starts the group labels at the right edge, and drawGroupLabels then
            // steps leftward.
            float startX = !isOk ? tableBox.getLeft() : tableBox.getRight();

            // Arguments land by position: startX becomes drawGroupLabels' sign (the horizontal
            // start), lnh its boxHeight, lFixed its scale, and this method's sign (yPos) its xPos,
            // which it uses as a vertical coordinate.
            drawGroupLabels(g2d, additionalHeaderList, startX, ys, y, false, shape, lFixed, targetModel, 1, sign, tableBox, false);
        }

        // Render the content of the table as values
        // with each row
        for (int r = 0; r < rows.size(); r++)
        {
            DataItem column = (DataItem) rows.get(r);
            Block listModel = column.getBlock();

            // Each row starts at its share of the labels box; zp below is the row's vertical
            // centre, used to centre both the name and the cell values.
            float yRowPos = labelsBox.getTop() + r * gapHeight;
            float mPos = 0;

            if (targetModel.isVisible())
            {
                // Draw the key for the series
                Rect seriesBox = new Rect(labelsBox.getLeft() +
                         ItemLayout.padding, yRowPos, blankLineSize.getWidth(), gapHeight);

                ItemLayout.drawSeries(g2d, host.getAnimator(), seriesBox, column);

                // With keys shown, the series name moves right by the key width plus padding.
                mPos = blankLineSize.getWidth() + ItemLayout.padding;
            }

            String rName = listModel.label();
            SizeF tickSize = g2d.loadFont(rName, comp);

            float zp = yRowPos + gapHeight / 2;

            g2d.drawString(rName, comp, fill, new FloatPoint(xPos - tableSize.getWidth() + mPos, zp - tickSize.getHeight() / 2));
            // Draw the cell values for the row
            for (int c = 0; c < colCount; c++) // col
            {
                // Divider line between the cells of the row
                if(targetModel.isActive()){
                    // Dividers go only between cells, never after the last column.
                    if (c < colCount - 1)
                    {
                        float xs = xPos + (c + 1) * lFixed;
                        targetModel.getInput().drawSegment(xs, yRowPos, xs, yRowPos + gapHeight);
                    }
                }

                // Do not draw values for empty items
                if (c > listModel.getChildren().getCount()-1)
                {
                    continue;
                }

                // A reversed axis reads the cells from the end
                int cellIndex;
                if (isOk)
                {
                    // The reversed index counts from the row's own child count, not from colCount,
                    // so a short row reads its last cells first.
                    cellIndex = listModel.getChildren().getCount() - c - 1;
                }
                else
                {
                    cellIndex = c;
                }

                ShapeItem item = listModel.getChildren().segmentAt(cellIndex);
                // Empty cells and cells whose default value reads as #N/A are left blank.
                if (item.isEmpty() || (item.getDefaultValue()!=null && ValueMath.toText(item.getDefaultValue()).equals("#N/A")))
                {
                    continue;
                }


                String tVal = item.getFormatCode();
                boolean enabled = item.getFormatFlag();
                String valueString = NumberFormatter.format(host.getFormatSpec(), item.getValue(),
                        tVal, enabled ,host.isUnlocked());
               SizeF vS = g2d.loadFont(valueString, comp);

                float drawPos = xPos + c * lFixed;

                // Shorten the value until it fits into the cell
                float diffW = (lFixed - lnh);
                // A value wider than the cell less lnh loses one character at a time, and a
                // trailing point goes with it: 123.45 becomes 123.4, then 123. is trimmed to 123.
                // An empty string ends the loop.
                while(diffW<vS.getWidth()){
                    if(valueString.length()<=0){
                        break;
                    }
                    valueString = valueString.substring(0,valueString.length()+0-1);
                    if(valueString.length() > 0 && valueString.charAt(valueString.length()-1) == '.'){
                        valueString = valueString.substring(0,valueString.length()+0-1);
                    }
                    vS = g2d.loadFont(valueString, comp);
                }
                // The value is centred in its cell, so text 20 wide in a 60-wide cell starting at
                // 300 is drawn at 320.
                float zero  = drawPos + (lFixed/2 - vS.getWidth()/2);

                drawPos = zero;
                float ys = zp - vS.getHeight() / 2;

                float zd = vS.getWidth();

                g2d.drawStyledString(valueString, comp, fill, new FloatPoint(drawPos, ys), new PaintState(PaintState.defaults()));
            }
        }
        // The fill made for this call is released after all text is drawn.
        fill.dispose();
        if(host.getContentPane().getPreviewHelper().isActive() && useScale){
            host.getGraphics().setClip(null);
        }
    }

    /**
     * Draws each category level as a row of labels centred on their spans, with separators at the
     * span edges and tick marks for each label's children; levels stack upward from yPos, or
     * downward when spread is set.
     */
    private static void drawGroupLabels(RenderContext g2d, ArrayList[] targetList, float sign,
                                        float yPos, float boxHeight, boolean spread, AxisModel shapeModel,
                                        double scale, ToolState targetModel, int textMode, float xPos, IntRect boxRect, boolean mirrored){
        Board board= targetModel.getHost();
        // Labels are measured in cells one scale wide and half the box high, and each level uses
        // its own widest and tallest label for every entry.
        SizeF cellSize = new SizeF((float)scale, boxRect.getHeight()/2.0F);
        for(int i=0; i<targetList.length; i++){
            List targetI = targetList[i];
            Table size = measureList(g2d, targetI, 0,
                    targetModel, cellSize);
            // Every level restarts at the same horizontal start.
            float sXposition = sign;
            for(int index=0; index<targetI.size(); index++){
                FormulaValue bs = (FormulaValue)targetI.get(index);
                String tV = NumberFormatter.format(board.getFormatSpec(), bs.getValue(), bs.getLabel(),
                        bs.isEnabled(), board.isUnlocked());
                // A label's width is its span times scale: span 2 at scale 30 from start 100
                // centres the label at 130 and moves the start to 160, or to 70 and 40 when the
                // axis is marked.
                float lS = (float)(SpaceCalc.span(bs)* scale);
                float xS;

                if(!shapeModel.isMarked()){
                    xS = lS/2 + sXposition;
                }else{
                    xS = sXposition - lS/2;
                }

                float dxp1 = xS - size.getWidth()/2;
                // Without spread the label sits above yPos.
                float yS = spread ? yPos : yPos - size.getHeight();
                // Render the text on the canvas
                TextRenderer.drawText(g2d, new Rect(dxp1,yS,size.getWidth(),size.getHeight()),
                        tV , 0, targetModel.getGraphic(),
                        targetModel.getColor(), 1, 1, textMode, 0);

                // Separators and ticks are drawn only while the focus manager's input reports
                // visible; each separator runs at the start edge between xPos and yPos.
                if(shapeModel.getContext().getFocusManager().getInput().isVisible()) {
                    targetModel.getInput().drawSegment(sXposition, xPos, sXposition, yPos);
                }

                if(shapeModel.getContext().getFocusManager().getInput().isVisible()){
                    float depth = boxHeight + size.getHeight();
                    float tickEnd = spread ? depth + yPos : yPos - depth;
                    drawTickMarks(g2d, bs.getStyle(), sXposition, xPos, tickEnd, spread, shapeModel, scale);
                }

                if(!shapeModel.isMarked()){
                    sXposition += lS;
                }else{
                    sXposition -= lS;
                }
            }
            // A closing separator marks the far edge of the last span.
            if(shapeModel.getContext().getFocusManager().getInput().isVisible()) {
                targetModel.getInput().drawSegment(sXposition, xPos, sXposition, yPos);
            }

            // The next level moves by boxHeight plus this level's label height.
            float step = boxHeight + size.getHeight();
            if(spread){
                yPos += step;
            }else{
                yPos -= step;
            }
        }
    }



    /**
     * Returns maximum size of series labels.
     * 
     * @param g2d
     *            the graphics used to measure max text size
     * @param targetModel
     *            the state whose host provides the series
     * @return SizeF the maximum size of the series labels
     */
    private static SizeF measureLargestLabel(RenderContext g2d, ToolState targetModel)
    {
        ChartData chartModel = targetModel.getHost().getSpriteList();
        SizeF maxSize = new SizeF(0, 0);

        // Width and height maxima are taken separately over all series labels; with no series the
        // result stays 0 by 0, which measureBlock treats as the no-label case.
        for (int i = 0; i < chartModel.getCount(); i++)
        {
            SizeF size = g2d.loadFont(chartModel.getBlock(i).label(), targetModel.getGraphic());

            if (maxSize.getWidth() < size.getWidth())
            {
                maxSize.setWidth(size.getWidth());
            }

            if (maxSize.getHeight() < size.getHeight())
            {
                maxSize.setHeight(size.getHeight());
            }
        }

        return maxSize;
    }
}
