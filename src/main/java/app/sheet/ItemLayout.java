/*
 * Sizes a series legend, places it on the board and draws its markers and labels. measureSize and
 * measureContent compute the legend's size from per-item measurements in maxItemSize, measureLines
 * and countFittingLines. placeAnchored and placeRelative take that size, write the legend's
 * position into the group context's layoutBounds, and shrink both the remaining plot rectangle and
 * the board's legendBounds. layoutRows and layoutColumns read those layoutBounds and draw each
 * visible item through placeMarker or drawSeries. measureLines rebuilds group.children, which
 * fitsWidth reads, so it runs before any column test. The group's getSize() value picks the
 * placement.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.IntRect;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import geom2.Table;
import geom2.FloatPoint;
import geom2.ColorFill;
import app.sheet.BlobBuffer;
import app.sheet.UnitConverter;
import app.sheet.ShapePath;

import java.util.ArrayList;

/**
 * Lays out the items of a series legend.
 *
 * Items can arrange themselves in one or several columns,
 * or in a list, depending on available space and the 
 * series configuration.
 *
 */

final class ItemLayout
{



    /*
     * Maps a font size to the maximum line width of a legend marker.
     */

    private static int spanOf(PlotStyle style)
    {
        // The result grows with the font. Sizes up to 15 step through fixed values 1 to 8, and
        // drawSeries uses the result as the upper bound for a renderer's line width.
        float size = style.getFontSize();
        if (size <= 4.0f) return 1;
        if (size <= 6.0f) return 2;
        if (size <= 8.0f) return 3;
        if (size <= 9.0f) return 4;
        if (size <= 10.0f) return 5;
        if (size <= 12.0f) return 6;
        if (size <= 13.0f) return 7;
        if (size <= 15.0f) return 8;
        // Above 15 the cast truncates toward zero, so 20.0 gives 12 and 24.6 gives 16.6, then 16.
        return (int)(size - 8.0f);
    }





    /**
     * Static and not final, so any code in the package may change it, and the change then applies
     * to every later layout.
     */
    static int padding = 4;

    /**
     * Shared by every call of placeMarker. With 0.4, a marker 10 high gets radius 4 when its block
     * has no stroke width.
     */
    static float ratio = 0.4f;  // ratio of the marker radius to the item height






    /*
     * Maps an item number to a style level; -1 and mode 12
     * get fixed levels.
     */

    static int levelOf(Block source, int number)
    {
        // -1 is tested before the mode, so it wins even for a block in mode 12.
        if (number == -1) return 3;
        if (source.mode() == 12)  return 7;

        // For non-negative numbers the switch value runs from 2 to 10, so levels cycle with period
        // 9: number 0 gives 2, 8 gives 10 and 11 gives 4. A negative number other than -1 leaves a
        // negative remainder, matches no case and falls through to 1.
        switch((number % 9) + 2) {

            case 2:  return 2;
            case 3:  return 3;
            case 4:  return 4;
            case 5:  return 5;
            case 6:  return 6;
            case 7:  return 7;
            case 8:  return 8;
            case 9:  return 9;

            case 10: return 10;
        }

        return 1;
    }
    





    /*
     * Calculate the number of items that can be displayed vertically;
     * the total height of all visible items is returned in heights[0]
     */

    private static int countFittingLines(
        RenderContext context, 
        SeriesGroup group, 
        SizeF        maxDim,
        int          maxHeight,
        int[]        heights
    ) 
    throws Exception
    {
        // Only the board's waiting-for-input flag is taken from here, for laying out shape items.
        Board board = group.getContext().getContext(); 
        SizeF fontSize;
        // Measuring works on this copy, so any change made to it does not reach the caller's
        // maxDim.
        SizeF bounds = new SizeF(maxDim.getWidth(), maxDim.getHeight());
        
        
        int maxItems = 0;
        
        
        ItemList list = group.getDataItems();

        String text;
        // The icon size is added to every line as the spacing below its label.
        int lineHeight = group.getIconSize();   

        // heights[0] is an out-parameter. It is zeroed here and ends as the summed height of all
        // visible items, including those past maxHeight, because the loop never stops early.
        heights[0] = 0;
        
        for (int n = 0; n < list.getCount(); n++) {
        
            DataItem item = list.getItem(n);
            text = item.getText();
            
            // Hidden items add neither height nor count.
            if (item.isHidden())   continue;
        
            fontSize = measureStyled(context, text, list.getItem(n).getStyle(), bounds);

            // For shape items the plain text size is discarded. It is replaced by the size a
            // TextLayout computes in a box of the full bounds, starting from zero dimensions.
            if (item.isShape()) {
            
                Dimensions dimensions = new Dimensions();
                dimensions.setWidth(0);
                dimensions.setHeight(0);

                Rect markerBounds  = new Rect(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight());
                            
                TextLayout text3DLabel = new TextLayout(markerBounds, dimensions, item.getGeometry(), item.getStyle(), item.getLabelStyle());
                fontSize               = text3DLabel.layout(context, board.isWaitingForInput()).getSize();
            } 

            // Each line is rounded up to whole pixels after the icon gap is added; a label 13.2
            // high with icon size 6 adds 20.
            heights[0]  += ArrayUtil.ceilToInt(fontSize.getHeight()+ lineHeight);
            
            // An item counts only while the running total stays strictly below maxHeight. With
            // maxHeight 100 and lines of 30, the totals are 30, 60, 90 and 120, so three items
            // count and heights[0] ends at 120.
            if ((maxHeight-heights[0]) > 0)         maxItems++;
        }
        
        return maxItems;
    }








    /*
     * Joins the labels of a result and its parents, outermost first
     */
     
    static String joinLabels(Board board, FormulaResult point, boolean isDate)
    
    {
        // The innermost label comes first and each parent's label is put in front with one space,
        // so a point labelled B whose parent is labelled A yields "A B". Every level uses the same
        // isDate flag.
        String label = labelOf(board, point, isDate);


        while(point.getParent() != null) {          
            point = point.getParent();
            label = labelOf(board, point, isDate) + " " + label;
        }

        return label;
    }







    /*
     * Position the legend of the given block and shrink
     * the remaining plot area accordingly
     */

    static IntPoint placeAnchored(
        RenderContext     context,
        SeriesGroup       group,
        Block             source,
        IntRect           remaining[]
    )
    throws Exception 
    {
        // The board's centre bounds, scroller handle and legendBounds decide the position;
        // legendBounds is narrowed here as the plot shrinks.
        Board board = group.getContext().getContext(); 
        Table trailer;
    
        // multiple is false, so measureSize always measures afresh instead of returning the
        // group's stored size.
        trailer = measureSize(context, group, source, remaining[0], false);
    
        int gap    = ValueRanges.gap;
        int margin = ValueRanges.margin;
        
         
        /*
         * First find the space at the position
         * designated for the legend and assign
         * the remaining space to the plot.
         */
         
        float x = 0.0f;
        float y = 0.0f;

        
        
        group.getContext().layoutBounds.setSize(trailer);
        
        // A value matching no case leaves x and y at 0 and shrinks nothing, but the size and the
        // zero position are still stored below.
        switch (group.getSize()) {
        
            /*
             * Bottom
             */
             
            case 0:
            {
                // Centred across the board's full width rather than the centre bounds: board width
                // 800 and legend width 200 give x 300.
                x = (board.getWidth() - trailer.getWidth()) / 2.0f;
                // The legend sits one gap above the bottom of the centre bounds.
                y = board.getCenterBounds().getBottom() - gap - trailer.getHeight();
                
                // The plot loses the legend height plus one margin from its bottom; its top stays
                // where it was.
                remaining[0].setHeight(remaining[0].getHeight() - (trailer.getHeight()+margin));
                
                // legendBounds is cut to end at the same bottom as the shrunk plot.
                board.legendBounds.setHeight(remaining[0].getBottom() - board.legendBounds.getYPos());
                
                break;
            }
            
             /*
             * Top right
             */
             
            case 1:
            {
                // Right-aligned inside the centre bounds, one gap in from the right edge.
                x = board.getCenterBounds().getRight() - gap - trailer.getWidth();
                y = board.getCenterBounds().getYPos()  + gap;

                // When the scroller is visible, the legend moves below it by the scroller
                // element's height plus a margin.
                if (board.getScrollerHandle().isVisible())
                    y += board.getScrollerHandle().getElement().layoutBounds.getHeight() + margin;

                 // Only the plot width shrinks for this position; the plot height and legendBounds
                 // stay unchanged.
                 remaining[0].setWidth(remaining[0].getWidth() - (trailer.getWidth()+margin));
                 break;
            }
            

            /*
             * Left
             */
             
            case 2:
            {
                x = board.getCenterBounds().getXPos() + gap;
                // With a visible scroller that is not floating, the legend is centred in the
                // remaining height less one margin; otherwise it is centred in the whole board
                // height. The division is integer: remaining y 40, height 400, margin 10 and
                // legend 90 give 40 + 150 = 190.
                y = board.getScrollerHandle().isVisible()&& !board.getScrollerHandle().isFloating()? remaining[0].getYPos()+((remaining[0].getHeight()-margin-trailer.getHeight())/2): (board.getHeight()-trailer.getHeight())/2.0f;

                // The plot is pushed right past the legend and narrowed by the same amount, so its
                // right edge stays fixed.
                remaining[0].setXPos(remaining[0].getXPos() + trailer.getWidth()+margin);
                remaining[0].setWidth(remaining[0].getWidth() - (trailer.getWidth()+margin));
                
                // legendBounds is trimmed from the left only when the new plot edge, less the
                // margin, lies to its right. The width drops by the same amount the left edge
                // moves, so the right edge is kept.
                if(remaining[0].getXPos() - margin - board.legendBounds.getXPos() > 0){
                  board.legendBounds.setWidth(board.legendBounds.getWidth() - (remaining[0].getXPos()-margin-board.legendBounds.getXPos()));
                  board.legendBounds.setXPos(remaining[0].getXPos()-margin);
                }
                  
                break;
            }

            /*
            * Floating
            */
             
            case 3:
            {
                // Floating positions scale the stored relative values by the centre bounds over
                // 4000: relative x 1000 on a width of 800 gives 200.
                x = group.getContext().getRelativeX() * board.getCenterBounds().getWidth() / 4000f;
                y = group.getContext().getRelativeY() * board.getCenterBounds().getHeight() / 4000f;

                
                // This case stores the position itself and returns early, leaving the remaining
                // plot and legendBounds untouched.
                group.getContext().layoutBounds.setXPos((int)x);
                group.getContext().layoutBounds.setYPos((int)y);
                group.getContext().layoutBounds.setSize(trailer);
                
                return new IntPoint(group.getContext().layoutBounds.getXPos(), group.getContext().layoutBounds.getYPos());
            }
            
            /*
             * Right
             */
             
            case 4:
            {
                // Same x as the top right case, but centred vertically the same way as the left
                // case.
                x = board.getCenterBounds().getRight() - gap - trailer.getWidth();
                y = board.getScrollerHandle().isVisible()&& !board.getScrollerHandle().isFloating()? remaining[0].getYPos()+((remaining[0].getHeight()-margin-trailer.getHeight())/2): (board.getHeight()-trailer.getHeight())/2.0f;

                // Reducing the width keeps the plot's left edge, so the freed strip is on the
                // right; legendBounds then ends where the plot now ends.
                remaining[0].setWidth(remaining[0].getWidth() - (trailer.getWidth()+margin));
                board.legendBounds.setWidth(remaining[0].getRight() - board.legendBounds.getXPos());
                
                break;
            }
            
            /*
             * Top
             */
            
            case 5:
            {
               x = (board.getWidth() - trailer.getWidth()) / 2.0f;
               // Unlike the top right case, the scroller element's height and a margin are added
               // whether or not the scroller is visible.
               y = board.getCenterBounds().getYPos() + gap + board.getScrollerHandle().getElement().layoutBounds.getHeight() + margin;

               // The plot top moves down by the legend height plus a margin, and the height drops
               // by the same, so the bottom edge is kept.
               remaining[0].setYPos(remaining[0].getYPos() + trailer.getHeight() + margin);
               remaining[0].setHeight(remaining[0].getHeight() - (trailer.getHeight()+margin));
               
               // As in the left case, legendBounds loses only the part above the new plot top less
               // the margin.
               if(remaining[0].getYPos() - margin - board.legendBounds.getYPos()> 0){
                 board.legendBounds.setHeight(board.legendBounds.getHeight() - (remaining[0].getYPos()-margin-board.legendBounds.getYPos()));               
                 board.legendBounds.setYPos(remaining[0].getYPos()-margin);
               }  
                  
               break;
            }
        }
        
        
        // Coordinates are truncated to whole pixels. The returned point is read back from
        // layoutBounds, so it matches what the draw methods use.
        group.getContext().layoutBounds.setXPos((int)x);
        group.getContext().layoutBounds.setYPos((int)y);
        group.getContext().layoutBounds.setSize(trailer);

        return new IntPoint(group.getContext().layoutBounds.getXPos(), group.getContext().layoutBounds.getYPos());
    }









    /*
     * Position the legend within the timeline and shrink
     * the remaining plot area unless the group is expanded
     */

    static IntPoint placeRelative(
        RenderContext     context,
        SeriesGroup       group,
        IntRect           remaining[]
    )
    throws Exception 
    {

        // Sized with measureContent, which can also set the group's selected flag and its line
        // count.
        Table trailer = measureContent(context, group, remaining[0]);
        
        // Positions here are measured from the board's own width and height, not from its centre
        // bounds as in placeAnchored.
        int height = group.getContext().getContext().getHeight();
        int width  = group.getContext().getContext().getWidth();
        
        int gap = ValueRanges.gap;
        int margin = ValueRanges.margin;
        
        Board board = group.getContext().getContext();
        

        float x = 0;
        float y = 0;
        

         switch (group.getSize()) {
        
            /*
             * Bottom
             */
             
            case 0:
            {
                x = (width - trailer.getWidth()) / 2.0f;
                // Bottom legends sit one gap above the board's bottom edge.
                y = height - gap - trailer.getHeight();  
                
                // An expanded group keeps its position but takes no space from the plot or
                // legendBounds; the same test guards every non-floating case below.
                if (!group.isExpanded()) { 
                  remaining[0].setHeight(remaining[0].getHeight() - (trailer.getHeight()+margin));
                  board.legendBounds.setHeight(remaining[0].getBottom() - board.legendBounds.getYPos());
                }
                
                break;
            }
            
            /*
             * Top right
             */
             
            case 1:
            {

                // x is computed in integer arithmetic before it is stored as a float.
                x = (width - gap - trailer.getWidth()) ;  
                // This case tests the scroller's visibility; the top case below tests its element
                // height instead.
                y = group.getContext().getContext().getScrollerHandle().isVisible()? (gap + group.getContext().getContext().getScrollerHandle().getElement().layoutBounds.getHeight() + margin):gap ;
                            

                if (!group.isExpanded()) {
                  remaining[0].setWidth(remaining[0].getWidth() - (trailer.getWidth()+margin));
                
                  // The plot top is also pushed below the legend only when the plot is more than
                  // three legend heights tall: a remaining height of 400 with a legend of 100
                  // qualifies, and 300 does not.
                  if(remaining[0].getHeight() > (trailer.getHeight()*3)){
                   remaining[0].setYPos(remaining[0].getYPos() + (trailer.getHeight()+margin));
                   remaining[0].setHeight(remaining[0].getHeight() - (trailer.getHeight()+margin));
                  }
                }
                 
                break;
                
            }

            /*
             * Left
             */
             
            case 2:
            {

            	// A left legend sits one gap from the board's left edge.
            	x = gap;  
            	y = board.getScrollerHandle().isVisible()&& !board.getScrollerHandle().isFloating()? remaining[0].getYPos()+((remaining[0].getHeight()-margin-trailer.getHeight())/2): (height-trailer.getHeight())/2.0f;

            	if (!group.isExpanded()) {
            		remaining[0].setXPos(remaining[0].getXPos() + trailer.getWidth()+margin);
            		remaining[0].setWidth(remaining[0].getWidth() - (trailer.getWidth()+margin));

            		if(remaining[0].getXPos() - margin - board.legendBounds.getXPos() > 0){
            			board.legendBounds.setWidth(board.legendBounds.getWidth() - (remaining[0].getXPos()-margin-board.legendBounds.getXPos()));
            			board.legendBounds.setXPos(remaining[0].getXPos()-margin);
            		}
            	}

                break;
                
            }

            /*
             * Floating
             */
             
            case 3:
            {
                // Floating uses the context's absolute position, not the scaled relative values of
                // placeAnchored, and returns before the shared bookkeeping below.
                x = group.getContext().getPositionX();
                y = group.getContext().getPositionY();
                
                group.getContext().layoutBounds.setXPos((int)x);
                group.getContext().layoutBounds.setYPos((int)y);
                group.getContext().layoutBounds.setSize(trailer);
                
                return new IntPoint(group.getContext().layoutBounds.getXPos(), group.getContext().layoutBounds.getYPos());
            }
            

            /*
             * Right
             */
             
            case 4:
            {
                x = (width - gap - trailer.getWidth()) ;  
                y = board.getScrollerHandle().isVisible()&& !board.getScrollerHandle().isFloating()? remaining[0].getYPos()+((remaining[0].getHeight()-margin-trailer.getHeight())/2): (height-trailer.getHeight())/2.0f;
                
         	    if (!group.isExpanded()) {
                    remaining[0].setWidth(remaining[0].getWidth() -(trailer.getWidth()+margin));
                    board.legendBounds.setWidth(remaining[0].getRight() - board.legendBounds.getXPos());
                }
                break;
            }
            

            /*
             * Top
             */
             
            case 5:
            {
                x = (width - trailer.getWidth()) / 2.0f;
                // A non-zero scroller element height pushes the legend below the scroller,
                // whatever its visibility.
                y = group.getContext().getContext().getScrollerHandle().getElement().layoutBounds.getHeight() != 0?  gap + group.getContext().getContext().getScrollerHandle().getElement().layoutBounds.getHeight() + margin : gap;
              
             
                if (!group.isExpanded()) {
                    remaining[0].setYPos(remaining[0].getYPos() + trailer.getHeight() + margin);
                    remaining[0].setHeight(remaining[0].getHeight() - (trailer.getHeight()+margin));

                    if(remaining[0].getYPos() - margin - board.legendBounds.getYPos()> 0){
                     board.legendBounds.setHeight(board.legendBounds.getHeight() - (remaining[0].getYPos()-margin-board.legendBounds.getYPos()));               
                     board.legendBounds.setYPos(remaining[0].getYPos()-margin);
                    }
                }    
                 break;
            }
        }
        
        // Same truncation and read-back as in placeAnchored.
        group.getContext().layoutBounds.setXPos((int)x);
        group.getContext().layoutBounds.setYPos((int)y);
        group.getContext().layoutBounds.setSize(trailer);
        
        return new IntPoint(group.getContext().layoutBounds.getXPos(), group.getContext().layoutBounds.getYPos());
        
    }
    
    

    
    


    /*
     * Size the legend. The draw method will later assign
     * specific positions within the bounds calculated here.
     */
    
    private static Table measureContent(RenderContext context, SeriesGroup group, IntRect bounds) 
    throws Exception
    {
    
        SizeF maxRemaining;
        SizeF numberSize;
        int minHeight, minWidth;
        
        // This is the marker size. When data items are disabled it falls back to the group width
        // by the text height.
        SizeF minSize =  maxChildrenSizeOrDefault(context, group);
        
        Board board = group.getContext().getContext(); 
        
        group.getContext(); 
        
        int marginX  = group.getMarginX();
        int spacing  = group.getHalfSpacing();
        int iconSize = group.getIconSize();
        
        board.getSpriteList();
        
        // The list's column count is used below as the number of entries, both for row widths and
        // for row counts.
        int columns = group.getDataItems().getColumnCount();
        
        /*
         * Top, bottom and hidden floating legends spread across the width;
         * the other positions stack the items vertically.
         */
        if ((group.getSize() == 5) || (group.getSize() == 0) || ((group.getSize() == 3) && !group.isVisible())) {

            // Horizontal legends may use 90% of the board width and half the legend height less
            // one gap. The legend height is halved by integer division before the gap is taken
            // off.
            maxRemaining = new SizeF(board.getWidth() * 0.9f,
                    board.getLegend().getHeight() / 2 - ValueRanges.gap);

            // The pane width is fixed before spacing and marker are subtracted. Column counts
            // therefore use the full 90% width, while labels are measured in the narrower area.
            int paneWidth = ArrayUtil.ceilToInt(maxRemaining.getWidth());
            maxRemaining.setWidth(maxRemaining.getWidth() - group.getHalfSpacing() * 2);
            maxRemaining.setWidth(maxRemaining.getWidth() - minSize.getWidth());
            numberSize = maxItemSize(context, group, maxRemaining);

            // A column holds one marker and the widest label, and cols is at least 1 so later
            // divisions never see zero. A pane of 720 with marker 20 and widest label 100 gives
            // colWidth 120 and 6 columns.
            int colWidth = ArrayUtil.ceilToInt(minSize.getWidth() + numberSize.getWidth());
            int cols = paneWidth / colWidth;
            if (cols == 0) {
                cols = 1;
            }
            
            // measureLines also refills group.children with per-item sizes.
            SizeF lineSize = measureLines(context, group, maxRemaining);
            
            float markerWidth = minSize.getWidth();
            float itemCount = columns;
            // This is the width of all entries side by side: one marker per entry plus the summed
            // label widths.
            int rowWidth = ArrayUtil.ceilToInt(markerWidth * itemCount + lineSize.getWidth());
            // Single-row case: every entry fits across the pane.
            if (rowWidth <= paneWidth) {

                // Each entry adds spacing and marginX on both sides. With labels enabled, it also
                // adds a third of the longest label's character count plus 3, and 2 more when a
                // series is visible. Three entries with spacing 2, marginX 4 and rowWidth 300 give
                // 336; a longest label of 12 characters then adds 3 × 7 = 21.
                int i = rowWidth + (spacing + marginX) * columns * 2;
                if (group.getDataItems().isEnabled()) {
                    i = i + columns * (longestLabelLength(context, group) / 3 + 3);

                    if (group.hasVisibleSeries()) {
                        i = i + 2;
                    }
                }

                // The selected flag marks the single-row layout; layoutRows and layoutColumns read
                // it when spreading spare width.
                group.setSelected(true);
                // The added width never pushes the legend past the pane width.
                minWidth = i <= paneWidth ? i : paneWidth;

                // One row tall: the tallest label plus a margin above and below.
                minHeight = ArrayUtil.ceilToInt(lineSize.getHeight() + marginX * 2);
                                
            } else {

                // Multi-row case: the width is every column plus one marginX and one spacing.
                minWidth = cols * colWidth + marginX + spacing;
                float colCount = cols;
                int rowHeight = ArrayUtil.ceilToInt(numberSize.getHeight()) + spacing;
                int border = marginX * 2;
                // Rows are the entry count over cols, rounded up. Ten entries in 3 columns with
                // rowHeight 20 and border 8 give 4 × 20 + 8 = 88.
                int fullHeight = ArrayUtil.ceilToInt(itemCount / colCount) * rowHeight + border;
                int maxHeight = board.getLegend().getHeight() / 2 - ValueRanges.gap;
                
                if (fullHeight > maxHeight) {
                    minHeight = 0;
                    int count = 0;

                    // The height grows one row of cols entries at a time, starting from the bare
                    // border. It stops once it passes maxHeight or all entries are counted; with
                    // rowHeight 20, border 8 and cols 3 it tries 8, 28, 48, 68 and so on.
                    while ((minHeight <= maxHeight) && (count <= columns)) {
                        minHeight = ArrayUtil.ceilToInt(count / colCount) * rowHeight + border;
                        count = count + cols;
                    }

                    // This applies only when the loop stopped on height before counting every
                    // entry. An overshoot is stepped back one row; otherwise the full height is
                    // used.
                    if ((count < columns) && (minHeight != maxHeight)) {
                        if (minHeight > maxHeight) {
                            minHeight = minHeight - rowHeight;
                        } else {
                            minHeight = fullHeight;
                        }
                    }

                } else {
                    minHeight = fullHeight;
                }

            }

            // Whichever branch ran, the height is capped at the legend height less one gap on each
            // side.
            if (minHeight > (board.getLegend().getHeight() - (ValueRanges.gap * 2))) {
                minHeight = board.getLegend().getHeight() - (ValueRanges.gap * 2);
            }

        } else {
            /*
             * Set the stretch to make most efficient use of vertical space
             */
            int maxHeight = (int) ((bounds.getHeight() + (ValueRanges.gap * 2)) * 0.9f);
            // Vertical legends start from a third of the board width and from 90% of the plot
            // height plus two gaps; a height of 400 with gap 5 gives maxHeight 369.
            minWidth = board.getWidth() / 3;
            
            // Labels are measured in the width left after marginX and the marker, floored to whole
            // pixels.
            maxRemaining = new SizeF(ArrayUtil.floorToInt(minWidth - marginX - minSize.getWidth()), maxHeight);

            numberSize = maxItemSize(context, group, maxRemaining);

            int fullWidth = ArrayUtil.ceilToInt(marginX + minSize.getWidth() + numberSize.getWidth());
            // Stacked height: each entry's slot is the tallest label plus the icon size.
            int fullHeight = ArrayUtil.ceilToInt(columns * (numberSize.getHeight() + iconSize));

            // The width only shrinks to fit the content; it never grows past a third of the board.
            if (fullWidth <= minWidth) {
                minWidth = fullWidth;
            }

            /*
             * If the containing graphic is not tall enough for
             * this legend, only the lines that fit are kept
             */
            if (fullHeight > maxHeight) {
                int[] heights = { 0 };
                int border = marginX * 2;
                // The usable height leaves out the top and bottom margins. The returned count is
                // stored on the group, where a fixed one-column layout reuses it as its row count.
                int lines = countFittingLines(context, group, maxRemaining, maxHeight - border, heights);
                group.setLineCount(lines);
                int usedHeight = heights[0] + border;
                // heights[0] holds the total of all visible entries, so the result is capped at
                // maxHeight.
                minHeight = usedHeight <= maxHeight ? usedHeight : maxHeight;
            } else {
                minHeight = fullHeight;
            }

        }
        
        return new Table(minWidth, minHeight);
    }
    
    
    
    
    
    /*
     * Calculate the optimum size of the legend canvas
     */
     
   
    static Table measureSize(
           RenderContext     context,
           SeriesGroup       group,
           Block             source,
           IntRect           remaining,
           boolean           multiple
    )
    throws Exception
    {

           SizeF maxRemaining;
           SizeF innerSize, numberSize;
           int minHeight, minWidth;
                
           // When the group is not fixed and multiple is set, the size stored on the context is
           // returned, truncated to int, and nothing is measured.
           if (!group.getContext().isFixed() && multiple) {
             { SizeF leg = group.getContext().getLeg(); return new Table((int) leg.getWidth(), (int) leg.getHeight()); }
           }
           
       
           // The board comes from the block here, whereas the other methods take it from the
           // group's context.
           Board board  = source.getContext(); 
           
           int count    = group.getDataItems().getColumnCount();
           int marginX  = group.getMarginX();
           int iconSize = group.getIconSize();
             
           // Every position except top and bottom, floating included, is sized as a vertical
           // stack.
           if ((group.getSize() != 5) && (group.getSize() != 0)) {
    
              innerSize = maxChildrenSizeOrDefault(context, group);
              
              // The height starts at 90% of the remaining height plus two gaps, and is lowered to
              // the content height when that fits.
              minHeight = (int) ((remaining.getHeight() + (ValueRanges.gap * 2)) * 0.9f);
              
              // The label area width is a third of the board (integer division), minus marginX and
              // the marker width, floored.
              int width = ArrayUtil.floorToInt(board.getWidth() / 3 - group.getMarginX() - innerSize.getWidth());
              maxRemaining = new SizeF(width, minHeight);
                    
              numberSize = maxItemSize(context, group, maxRemaining);
              
              // The cast truncates and 1 is added back: marginX 4, marker 20 and label 45.6 give
              // 69 + 1 = 70.
              minWidth = (int) (marginX + innerSize.getWidth() + numberSize.getWidth()) + 1;
              
              int minColHeight = (int) (count * (numberSize.getHeight() + iconSize)); // height of columns
              
              // The width is capped at the board width.
              if (minWidth > group.getContext().getContext().getWidth()) {
                   minWidth = group.getContext().getContext().getWidth();
              }
              
              if (minColHeight > minHeight) {
                    int itemsFit[] = { 0 };
                    int border = marginX * 2;
                    // As in measureContent, the border is kept out of the usable height and the
                    // fitting line count is stored on the group.
                    int lines = countFittingLines(context, group, maxRemaining, minHeight - border, itemsFit);
                    group.setLineCount(lines);
                    minColHeight = itemsFit[0] + border;
                    // The measured total replaces the 90% height only when it fits; otherwise the
                    // 90% height stays.
                    if (minColHeight <= minHeight) {
                        minHeight = minColHeight;
                    }
              } else {
                    minHeight = minColHeight;
              }
    
        } else {
    
             innerSize = maxChildrenSizeOrDefault(context, group);
             
             // Horizontal sizing follows measureContent's top and bottom branch, but truncates and
             // adds 1 instead of rounding up.
             maxRemaining = new SizeF(group.getContext().getContext().getWidth() * 0.9f,
                                      group.getContext().getContext().getLegend().getHeight() / 2 - ValueRanges.gap);

             int paneWidth = ArrayUtil.ceilToInt(maxRemaining.getWidth());

             maxRemaining.setWidth(maxRemaining.getWidth() - (group.getHalfSpacing() * 2));
             maxRemaining.setWidth(maxRemaining.getWidth() - innerSize.getWidth());
                   
             numberSize = maxItemSize(context, group, maxRemaining);
             int colWidth = (int) (innerSize.getWidth() + numberSize.getWidth()) + 1;
              
             int cols = paneWidth / colWidth;
             if (cols == 0) {
                   cols = 1;
             }

             SizeF labels = measureLines(context, group, maxRemaining);

             // All markers plus all summed label widths, truncated and then increased by 1.
             int rowWidth = (int) (innerSize.getWidth() * count + labels.getWidth()) + 1;    // proportion of row width occupied
             int height;
             if (rowWidth <= paneWidth) {
                   // A single row adds marginX on both sides of each entry and sets the selected
                   // flag.
                   minWidth = rowWidth + count * marginX * 2;
                   group.setSelected(true);
                   height = (int) labels.getHeight() + marginX * 2;
                                
             } else {
                   // Lines balance the entries: the row count comes from cols, then the column
                   // count is recomputed from the rows. Ten entries with cols 4 give 3 lines and 4
                   // columns, while 9 entries with cols 4 give 3 lines and only 3 columns, so that
                   // legend is narrower.
                   double itemCount = count;
                   int lines = ArrayUtil.ceilToInt(itemCount / cols);
                   minWidth = ArrayUtil.ceilToInt(itemCount / lines) * colWidth + marginX;
                   // Each line uses the tallest label height from measureLines, truncated.
                   height = lines * (int) labels.getHeight() + marginX * 2;
             }
              
             // The height is capped at the legend height less two gaps.
             int maxHeight = group.getContext().getContext().getLegend().getHeight() - (ValueRanges.gap * 2);
             minHeight = height > maxHeight ? maxHeight : height;
        }
        
        return new Table(minWidth, minHeight);

    }




    /*
     * Default size of a legend marker, taken from the widest
     * block label when there is one.
     */
    
    static SizeF measureText(RenderContext context, SeriesGroup group)
    {
    
        SizeF longestLabel;
        float defaultWidth, defaultHeight;                        
        
        // The board's block list; each block's label and running state feed the default.
        ChartData chart = group.getContext().getContext().getSpriteList(); 

        
        // The widest and tallest block label, each taken independently across all blocks.
        longestLabel = longestLabelSizeOf(context, group);
        

        boolean hasActiveProcs = hasVisibleItem(chart);
                                         
           
        // With no measurable block label, the width falls back to the group width unless some
        // block is enabled and running.
        if (longestLabel.getWidth() == 0) {
           if (hasActiveProcs)  defaultWidth = Defaults.defaultSize; 
           else                 defaultWidth = group.getWidth();
           defaultHeight = group.getTextHeight();
        }
        
        else {
        
           // With a label, the width is the label height times the default scale and the height is
           // the label height. In both branches, an enabled running block overrides the width with
           // the default size.
           defaultWidth = longestLabel.getHeight() * Defaults.defaultScale;   
           defaultHeight = longestLabel.getHeight();
           
           if (hasActiveProcs)     defaultWidth = Defaults.defaultSize;
        }
        
        
        return new SizeF(defaultWidth, defaultHeight);
    }
    
    


    /*
     *  Sum the widths and take the largest height of the
     *  visible items; each item's size is also recorded
     *  in group.children.
     */
    
    static SizeF measureLines(
        RenderContext  context, 
        SeriesGroup    group,
        SizeF          needed
    ) 
    {        
        ItemList list = group.getDataItems();
        
        
        SizeF fontSize;
        SizeF largest = new SizeF(0, 0);         
        
        int i;
        
         Board board = group.getContext().getContext(); 
        
         
        String text;
        int spacing = group.getHalfSpacing();
        
        // group.children is replaced, not appended to, on each call, so it holds one entry per
        // visible item in list order; fitsWidth relies on this.
        group.children = new ArrayList<>();
        
        for (i = 0; i < list.getCount(); i++) {
             
            text = list.getItem(i).getText();
            if(list.getItem(i).isHidden())   continue;

            // Each item is measured within the needed area, then widened by half-spacing on both
            // sides.
            fontSize = measureStyled(context, text, list.getItem(i).getStyle(), needed);
            fontSize.setWidth(fontSize.getWidth() + spacing * 2);

            // The stored size is copied before the small-font widening below, so children widths
            // exclude that extra.
            BlobBuffer.append(group.children, new SizeF(fontSize.getWidth(), fontSize.getHeight()));
            
            // In the default layout mode, fonts of size 10 or less get extra width per character.
            // Up to 6 adds length × spacing / 5, up to 8 adds length × spacing / 10, and up to 10
            // adds half a pixel per character; a 20-character label at size 6 with spacing 4 gains
            // 16.
            if(board.getLayoutCopy().getMode() == LayoutMode.getDefault())
            {
              if (list.getItem(i).getStyle().getFontSize() <= 10){
                 if (list.getItem(i).getStyle().getFontSize() <= 6) 
                   fontSize.setWidth(fontSize.getWidth() + (text.length() * spacing) / 5.0f);
                 else if (list.getItem(i).getStyle().getFontSize() <= 8) 
                   fontSize.setWidth(fontSize.getWidth() + (text.length() * spacing) / 10.0f);
                 
                 else if (list.getItem(i).getStyle().getFontSize() <= 10)  
                   fontSize.setWidth(fontSize.getWidth() + text.length() * 0.5f);
              }
            }  
            // Widths add up, as for a single row, while the height is the tallest item.
            largest.setWidth(largest.getWidth() + fontSize.getWidth());
            
            if (largest.getHeight()  < fontSize.getHeight() )
                largest.setHeight(fontSize.getHeight());
        }
        
        return largest;
    }







    /*
     * Centers a left or right legend vertically within the remaining area.
     */

    
    
    static void centerVertically(SeriesGroup group, IntRect remaining)
    {
        Table size;
        
        // Reads the size already stored in layoutBounds, so placement must have run before this.
        size = group.getContext().layoutBounds.getSize();

        int  height = remaining.getHeight();
        remaining.getWidth();
        
        switch (group.getSize()) {
        
            case 2: case 4:
                group.getContext().getContext().getScrollerHandle().isFloating();
                // Only left (2) and right (4) legends move. The new y is the remaining top plus
                // half the free height, by integer division: top 50, height 300 and legend 101
                // give 50 + 99 = 149.
                group.getContext().layoutBounds.setYPos(remaining.getYPos() + ((height - size.getHeight()) / 2));
        }
    }
    
    
    
    
    
   static void placeMarker(RenderContext context, Rect bounds, Block source, int index)
   throws Exception 
   {
       
      
       source.mode();
       // The segment at index styles the marker; when the children have no segment there, the
       // block's owner is used instead.
       ShapeItem owner = source.getChildren().segmentAt(index);
       if(owner==null)
        owner =    source.getOwner();
        
       
       if (source.isCrouching()) {
          
           // Crouching blocks draw a square whose side is the context's marker bounds height,
           // starting at the left of bounds and centred vertically.
           float h = source.getContext().getMarkerBounds().getHeight();
           
           
           Rect shape = new Rect(bounds.getLeft(), bounds.getTop() + (bounds.getHeight() - h) / 2.0F, h, h);


           ShapePath path = new ShapePath();
           path.setRect(shape);
           
           // The same path is registered with the drawing handler and then drawn through the text
           // handler.
           owner.getDrawingHandler().addShape(path);
           owner.getTextHandler().drawPath(path);
           
   
       } else {
       
          
           if (!source.isRunning()) {
               
               // When not running, the rect is square with side equal to the bounds width (h takes
               // the width too), centred on the vertical middle of bounds.
               float w = bounds.getWidth();
               float h = bounds.getWidth();
               
            
               Rect solid_element = new Rect(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F - (h / 2.0F), w, h);
               // The rect is normalized before it is stored as the drawing handler's bounds and
               // drawn.
               solid_element = ArrayUtil.normalize(solid_element);
               owner.getDrawingHandler().setBounds(solid_element);
               owner.getTextHandler().drawRect(solid_element);
               
               
           } else {
       
          
               // Running blocks draw a horizontal segment through the vertical middle of bounds
               // when the context is enabled, then set a round fill when the owner's fill handler
               // is enabled.
               if(source.getContext().isEnabled())
               owner.getTextHandler().drawSegment(bounds.getLeft(), bounds.getTop() + bounds.getHeight()/2.0F, bounds.getLeft() +bounds.getWidth(),  bounds.getTop() + bounds.getHeight()/2.0F);        
               if(owner.getFillHandler().isEnabled()){
                 float x = bounds.getLeft() + bounds.getWidth()/2.0F;
                 float y = bounds.getTop() + bounds.getHeight()/2;
                 float h = bounds.getHeight();
                 float r;
                   
                 // With no stroke, the radius is height × ratio, and a stroke up to that size is
                 // itself the radius. A larger stroke scales height × ratio by 1 plus its share of
                 // the legend height, capped at 1. With height 10: stroke 0 gives 4, stroke 3
                 // gives 3, and stroke 6 with legend height 200 gives 4 × 1.03 = 4.12.
                 if (source.getGraphics().getStrokeWidth() == 0) {
                       r =  h * ratio;
                     } else {
                       if (source.getGraphics().getStrokeWidth() <= (bounds.getHeight() * ratio)) {
                         r = source.getGraphics().getStrokeWidth();
                       } else {
                         float percent =  source.getGraphics().getStrokeWidth() / source.getContext().getLegend().getHeight();

                         if ( percent > 1 ) {
                           percent = 1.0f;
                         }
                         r =  bounds.getHeight() * ratio * (percent + 1);
                       }
                     }
                   
                 // The fill handler gets the centre of bounds and the chosen radius.
                 owner.getFillHandler().setCenter(x, y, r);
                  
               }
          }
        }
   }
  
   
   static void drawSeries(RenderContext context, SeriesGroup group, Rect bounds, DataItem item)
      throws Exception{
       
   	float h;
     int level;
   
     // The size-style font sets the limit: a renderer wider than spanOf's value is narrowed to it.
     level = spanOf(item.getSizeStyle());
     float y,x;
      
     // Kind 2 draws only a horizontal line across bounds at its vertical middle, using the item
     // block's body renderer. Kinds other than 1 and 2 draw nothing.
     if (item.getKind() == 2)   
     {
    		x = bounds.getLeft(); 
            float startY = bounds.getTop() + bounds.getHeight() / 2.0F;
            float x2 = bounds.getRight(); 
            float y2 = bounds.getTop() + bounds.getHeight() / 2.0F;
            
            FloatPoint point1 = new FloatPoint(x, startY);
            FloatPoint point2 = new FloatPoint(x2, y2);
            
    	LineRenderer renderer = item.getBlock().getBody();
    	
    	if(renderer.getLineWidth() > level) renderer.getStroke().setWidth(level);
    				
    	renderer.drawLine(point1,point2);
     }				
     else if (item.getKind() == 1) {
		
    	Block source = item.getBlock();
        
        LineRenderer renderer = source.getBody();
     
        if(renderer.getLineWidth() > level) renderer.getStroke().setWidth(level);
        
    	if (source.isCrouching()) {
    		 // Crouching kind-1 items draw a square whose side is the group width, at the left of
    		 // bounds and centred vertically. The path is added to the block's shape fill style
    		 // and then drawn by the renderer.
    		 h = (float) group.getWidth();
    		
    		
            
              Rect center_box = new Rect(bounds.getLeft(), bounds.getTop() + (bounds.getHeight() - h) / 2.0F, h, h);


              ShapePath path = new ShapePath();
              path.setRect(center_box);

              source.getShapeFillStyle().addShape(path);

             
              renderer.drawPath(path);
         
              
              
     	} else {
    	   if (source.isRunning()){
           
               // Running blocks draw the middle segment only when the renderer is enabled.
               if(renderer.isEnabled())
            	   renderer.drawSegment(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F, 
            			   		  bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() / 2.0F);

                              
                 
               // For any shape type other than 1, a centre point is set. Here y holds the
               // horizontal centre and x the vertical one, and they are passed in that order.
               if (source.getGraphics().getShapeType() != 1) {
            	  
                    y = bounds.getLeft() + bounds.getWidth()/2.0F;
                   	x = bounds.getTop() + bounds.getHeight()/2.0F;
                   	
            		 // The radius is the stroke width when it is non-zero and at most height ×
            		 // defaultScale; otherwise it is height × defaultScale.
            		 h = (source.getGraphics().getStrokeWidth() == 0 || !(source.getGraphics().getStrokeWidth() <= (bounds.getHeight() * Defaults.defaultScale)))?  
            				  bounds.getHeight() * Defaults.defaultScale :
            				  source.getGraphics().getStrokeWidth();

            		source.getGraphics().setCenter(y,x, h);
                 
               }  
              
    	   } else {
	           // Non-running blocks get a rect as wide as bounds and as tall as the group width,
	           // centred on the vertical middle, then normalized and drawn.
	           h = bounds.getWidth();
	           float w = (float) group.getWidth();
	           
	          
	           Rect solid_element = new Rect(bounds.getLeft(), 
	        		   bounds.getTop() + bounds.getHeight() / 2.0F - (w / 2.0F), h, w);
	           solid_element = ArrayUtil.normalize(solid_element);
	           source.getShapeFillStyle().setBounds(solid_element);
	           renderer.drawRect(solid_element);
                  
    	   } 
    	   
           
     }
     }
   }
   
 
   static private boolean fitsWidth(SeriesGroup group, int width, int columns, float spacing) {
     // The first pass finds the widest child, truncated to an int.
     float maxWidth = 0;

     for (int index = 0; index < group.children.size(); index++) {

         SizeF child = (SizeF) group.children.get(index);
         int childWidth = (int) child.getWidth();

         if (childWidth > maxWidth)
             maxWidth = childWidth;
     }

     // The second pass walks the children in rows of columns entries. Each cell adds spacing;
     // every slot but the last adds the widest child, and the last slot adds its own width.
     // Children 50, 30 and 40 with 2 columns, spacing 10 and width 100 give rows of 100 and 10 +
     // 50 = 60, so they fit; any row over width fails, and an empty list fits.
     for (int start = 0; start < group.children.size(); start += columns) {

         float sum = 0;

         for (int i = 0; i < columns && (start + i) < group.children.size(); i++) {

             sum += spacing;

             if (i < columns - 1)
                 sum += maxWidth;
             else
                 sum += ((SizeF) group.children.get(start + i)).getWidth();
         }

         if (sum > width)
             return false;
     }

     return true;
 }
   
   





  
    
   static void layoutRows(
           RenderContext  context, 
           SeriesGroup    group, 
           Block          source
    ) 
    throws Exception
    {

    	
    	// The context's layout state is reset before anything is measured or drawn.
    	group.getContext().resetLayout();
    	
    	group.getDataItems();
        // The list's column count serves as the number of entries for widths and rows.
        int columns = group.getDataItems().getColumnCount();
    	 
        Board board = group.getContext().getContext();
         
        group.getContext().getTitle();

        // Text in grid cells may wrap up to a third of the board height.
        float maxLineHeight = board.getHeight() / 3.0f;   
    	 
        SizeF markerSize = maxChildrenSizeOrDefault(context, group);
        int shift = group.getMarginX();
        int indent = group.getHalfSpacing();
        float topOffset = group.getTopOffset();
        group.getLeftOffset();
        
        // The canvas is the rectangle written into layoutBounds by placeAnchored or placeRelative,
        // and its size drives all spacing below.
        IntRect canvas = group.getContext().layoutBounds;

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        SizeF rowAreas = SizeF.zero();
        SizeF lineSize = SizeF.zero();
        // Measuring against the full board also refreshes group.children for fitsWidth.
        SizeF totalSize = measureLines(context, group, new SizeF(board.getWidth(), board.getHeight()));

        float markerWidth = markerSize.getWidth();
        float itemCount = columns;
        int totalWidth = (int)(markerWidth * itemCount + totalSize.getWidth());     // proportion of row width occupied
        // half is the canvas width less one left margin.
        int half = canvasWidth - shift;
        // extraShift starts at 1 and is cleared unless the selected single-row case keeps it,
        // which adds a second margin at the start.
        int extraShift = 1;
        
        float rowGap;
        int textLines;
        int itemWidth;
        float cellWidth;
        int singleRow;
        
        if (totalWidth <= half) {
            // Single row: the spare width is shared among entries. Canvas 500, shift 10, total 390
            // and 4 entries give 25 each.
            cellWidth = (half - totalWidth) / itemCount;
            float textHeight = group.getTextHeight();
            float lines = 1;
            // With one line, the row gap is the canvas height less one text height.
            rowGap = (canvasHeight - textHeight * lines) / lines;
            
            // When each share exceeds the entry count and the group is selected, spare width is
            // recomputed with margins on both sides: (500 − 20 − 390) / 4 = 22.5.
            if ((cellWidth > itemCount) && group.isSelected()) {
                cellWidth = (canvasWidth - (shift * 2) - totalWidth) / itemCount;
            } else {
                extraShift = 0;
            }
            textLines = 1;
            itemWidth = 0;
            singleRow = 1;
        } else {
            /*
             * Determine the number of columns and rows from the
             * widest item; every item is then drawn in a cell.
             */
            int width = half - (int) markerSize.getWidth();
            // Grid: labels are measured in the width left after the marker, up to a third of the
            // board in height.
            lineSize = new SizeF(width, maxLineHeight);

            rowAreas = maxItemSize(context, group, lineSize);
            itemWidth = (int) (markerSize.getWidth() + rowAreas.getWidth());
            // Columns are how many widest items fit in half, with a minimum of one.
            int cols = ArrayUtil.floorToInt((float) half / itemWidth);

            if (cols < 1) {
                cols = 1;
            }
            
            int rows;
            // A fixed group with one column reuses the line count stored during sizing; otherwise
            // rows are entries over columns, rounded up.
            if(group.getContext().isFixed() && group.getLineCount() > 0 && cols == 1)
            	rows = group.getLineCount();
            else
                rows = ArrayUtil.ceilToInt(itemCount / cols);
            
            /*
             * If the rows don't fit vertically, try one more column
             */
            if(!group.getContext().isFixed()) {
                float rowHeight = rowAreas.getHeight();
                float rowCount = rows;
                // When rows would overlap (negative gap) and there are more entries than columns,
                // one more column is tried. fitsWidth checks it with the marker width as per-cell
                // spacing, and it is kept only if every row fits.
                if (cols < columns && (canvasHeight - rowHeight * rowCount) / rowCount < 0.0f) {
                    int increment = cols + 1;
                             
                    if (fitsWidth(group, half, increment, markerSize.getWidth())) {                       
                       rows = ArrayUtil.ceilToInt(itemCount / increment);
                       cols = increment;
                    }                    
                }             
            }
           
            // columns takes cols when there is a single row, when there are no more columns than
            // rows, or when balancing does not reduce the count. Otherwise the assignment inside
            // the test leaves the balanced count: 10 entries in 6 columns and 2 rows become 5 per
            // row.
            if (rows <= 1 || cols <= rows || (columns = (int) Math.ceil(itemCount / rows)) >= cols) {
                columns = cols;
            }
            
            float height = canvasHeight;
            // Rows may exceed the fitting count by 15% of it: a canvas of 200 with rows of 20
            // gives 10 fitting rows and a limit of floor(10 + 1.5) = 11. A canvas shorter than one
            // row still keeps one row.
            int fitRows = ArrayUtil.floorToInt(height / rowAreas.getHeight());
            int maxRows = ArrayUtil.floorToInt(height / rowAreas.getHeight() + fitRows * 0.15f);
            if (maxRows == 0) {
                rows = 1;
            } else if (rows > maxRows) {
                rows = maxRows;
            }
            
            // Spare width per column, clamped to zero below. rowGap is the spare height per row
            // and may be negative.
            cellWidth = (float) (half - itemWidth * columns) / columns;
            float rowHeight = rowAreas.getHeight();
            float rowCount = rows;
            rowGap = (height - rowHeight * rowCount) / rowCount;
            // Lines of text per cell: row height over text height, rounded up.
            textLines = ArrayUtil.ceilToInt(rowAreas.getHeight() / group.getTextHeight());
            extraShift = 0;
            singleRow = 0;
        }

        if (cellWidth < 0) {
            cellWidth = 0;	
        }
        
        // The computed gap replaces the group's top offset when cells hold more than one line, or
        // when the gap is not smaller than the offset.
        if (textLines > 1 || !(rowGap < topOffset)) {
            topOffset = rowGap;
        }

        float left = group.getContext().layoutBounds.getXPos();
        float top = group.getContext().layoutBounds.getYPos();
        float shiftWidth = shift;
        float start = left + shiftWidth;
        float halfCell = cellWidth / 2.0f;
        // Drawing starts one margin in, or two in the selected single-row case, plus half a spare
        // cell; y starts half the top offset below the canvas top.
        float x = (extraShift != 0 ? start + shiftWidth : start) + halfCell;
        float y = top + topOffset / 2.0f;

        context.getCanvasInfo();
        context.getBounds();
        context.drawPolygon(group.getContext().layoutBounds.toRect());
        
    PaintState reference;
    // A fresh paint state built from the defaults is shared by every text drawn in the loop.
    reference = new PaintState(PaintState.defaultState());
    for (int i = 0; i < group.getDataItems().getCount(); i++) {
         DataItem nextItem = group.getDataItems().getItem(i);
         if ((nextItem.isHidden())) {
          continue;
         }
         // Drawing stops once the start point has passed the canvas bottom, and the items after it
         // are not drawn.
         if (y > group.getContext().layoutBounds.getBottom()) break;
             
         // The marker is styled by the block segment at the item's own index, not at its list
         // position.
         placeMarker(context, new Rect(x, y, markerSize.getWidth(), markerSize.getHeight()), source, nextItem.getIndex());
             
         String text = nextItem.getText();
         float indentWidth = indent;
         FloatPoint coord = new FloatPoint(x + markerSize.getWidth() + indentWidth, y);
			
            if (singleRow != 0) {
                // Single row: the text is drawn at the point, then measured to find how far x
                // advances.
                context.drawTextAt(text, nextItem.getStyle(), new ColorFill(nextItem.getColor()), coord.getXCoord(), coord.getYCoord(), reference);
                
                // The measuring box is the canvas size, raised to the text height plus 1 when it
                // is shorter, so a thin canvas still measures a full line.
                Table reference_box = group.getContext().layoutBounds.getSize();
                
                if(reference_box.getHeight() < group.getTextHeight())
                	reference_box.setHeight(ArrayUtil.ceilToInt(group.getTextHeight() + 1.0f));
                
                SizeF textSize = measureWithin(context, text, nextItem.getStyle(), reference_box);
                // The advance is marker plus text plus indent on both sides, plus the small-font
                // allowance of measureLines for sizes up to 8, then the spare cell width.
                float next = x + (markerSize.getWidth() + textSize.getWidth() + indent * 2);
                
                if (board.getLayoutCopy().getMode() == LayoutMode.getDefault() && nextItem.getStyle().getFontSize() <= 8) {
                    if (nextItem.getStyle().getFontSize() <= 6)
                        next += text.length() / 5.0f * indentWidth;
                    else if (nextItem.getStyle().getFontSize() <= 8)
                        next += text.length() / 10.0f * indentWidth;
                }

                x = next + cellWidth;
            } else {
                // Grid cells draw their text into a box the size of the measuring area, rounded
                // up.
                float boxWidth = ArrayUtil.ceilToInt(lineSize.getWidth());
                float boxHeight = ArrayUtil.ceilToInt(lineSize.getHeight());
                Rect box = new Rect(coord.getXCoord(), coord.getYCoord(), boxWidth, boxHeight);
                context.drawStyledText(text, nextItem.getStyle(), new ColorFill(nextItem.getColor()), box, reference);
                x = x + itemWidth + cellWidth;

                // A new row starts after each multiple of columns list positions; i advances over
                // hidden items too.
                if (((i + 1) % columns) == 0) {
                    x = group.getContext().layoutBounds.getXPos() + shift + halfCell;
                    y = y + rowAreas.getHeight() + topOffset;
                }
                // The loop also stops when the middle of the next row would pass the canvas
                // bottom.
                if (rowAreas.getHeight() / 2.0f + y > group.getContext().layoutBounds.getBottom()) break;
            }
          }

       
        context.setClip(null);
    }
   
   
   
   static void layoutColumns(
           RenderContext  context, 
           SeriesGroup    group, 
           boolean        hasDraw,
           Block          item
    )  
    throws Exception
    {
    	
    	group.getContext().resetLayout();
    	
    	ItemList list = group.getDataItems();
        // Here the entry count is the full list size, hidden items included.
        int columns = list.getCount();
    	 
        Board board = group.getContext().getContext();
         
        group.getContext().getTitle();

        float maxLineHeight = board.getHeight() / 3.0f;   
    	 
        SizeF markerSize = maxChildrenSizeOrDefault(context, group);
        int shift = group.getMarginX();
        int indent = group.getHalfSpacing();
        float topOffset = group.getTopOffset();
        group.getLeftOffset();

        int canvasWidth = group.getContext().layoutBounds.getWidth();
        int canvasHeight = group.getContext().layoutBounds.getHeight();
        
        // The usable width is capped at the board's maximum width or its default.
        if(canvasWidth > group.getContext().getContext().getMaxWidthOrDefault()) 
        	canvasWidth = group.getContext().getContext().getMaxWidthOrDefault();

        SizeF rowAreas = SizeF.zero();
        SizeF lineSize = SizeF.zero();
        SizeF totalSize = measureLines(context, group, new SizeF(board.getWidth(), board.getHeight()));

        float markerWidth = markerSize.getWidth();
        float itemCount = columns;
        int totalWidth = (int)(markerWidth * itemCount + totalSize.getWidth());     // proportion of row width occupied
        int half = canvasWidth - shift;
        int textLines = 1;
        
        float rowGap;
        int extraShift;
        float cellWidth;
        int singleRow;
        int itemWidth;
        
        if (totalWidth <= half) {
            cellWidth = (half - totalWidth) / itemCount;
            float textHeight = group.getTextHeight();
            float lines = 1;
            rowGap = (canvasHeight - textHeight * lines) / lines;
            
            if ((cellWidth > itemCount) && group.isSelected()) {
                cellWidth = (canvasWidth - (shift * 2) - totalWidth) / itemCount;
                extraShift = 1;
            } else {
                extraShift = 0;
            }
            // With two or more entries in one row, the whole canvas's spare width is spread over
            // one gap more than there are entries. Canvas 500, total 380 and 3 entries give gaps
            // of 30, and the first entry starts one gap in.
            if(columns >= 2)
            cellWidth = (float) (canvasWidth - totalWidth) / (columns+1);
            singleRow = 1;
            itemWidth = 0;
        } else {
            /*
             * Determine the number of columns and rows from the
             * widest item; every item is then drawn in a cell.
             */
            int width = half - (int) markerSize.getWidth() - indent;
            // Unlike layoutRows, the label width also leaves out one indent.
            lineSize = new SizeF(width, maxLineHeight);

            rowAreas = maxItemSize(context, group, lineSize);
            itemWidth = (int) (markerSize.getWidth() + rowAreas.getWidth());
            int cols = ArrayUtil.floorToInt((float) half / itemWidth);

            if (cols < 1) {
                cols = 1;
            }
            
            int rows;
            if(group.getContext().isFixed() && group.getLineCount() > 0 && cols == 1)
            	rows = group.getLineCount();
            else
                rows = ArrayUtil.ceilToInt(itemCount / cols);
            
            /*
             * If the rows don't fit vertically, try one more column
             */
            if (!group.getContext().isFixed()) {
                float rowHeight = rowAreas.getHeight();
                float rowCount = rows;
                // If rows overflow, one more column is tried. When fitsWidth accepts it and one
                // row then holds every entry, the single-row drawing path is used; otherwise the
                // grid is used.
                if (cols < columns && (canvasHeight - rowHeight * rowCount) / rowCount < 0.0f) {
                    columns = cols + 1;
                    if (fitsWidth(group, half, columns, markerSize.getWidth())) {
                        rows = ArrayUtil.ceilToInt(itemCount / columns);
                        if (rows == 1) {
                            singleRow = 1;
                        } else {
                            singleRow = 0;
                        }
                    } else {
                        columns = cols;
                        singleRow = 0;
                    }
                } else {
                    columns = cols;
                    singleRow = 0;
                }
            } else {
                columns = cols;
                singleRow = 0;
            }
           
            // With several rows and more columns than rows, columns drop to the balanced count: 7
            // entries over 2 rows in 5 columns become 4.
            if (rows > 1 && columns > rows) {
                int count = (int) Math.ceil(itemCount / rows);
                if (count < columns) {
                    columns = count;
                }
            }
            
            float height = canvasHeight;
            // fitRows rounds to the nearest whole row, and the 15% allowance is used when it is
            // larger: a canvas of 200 with rows of 20 gives 10, then floor(10 + 1.5) = 11.
            int fitRows = ArrayUtil.floorToInt(height / rowAreas.getHeight() + 0.5f);
            int maxRows = ArrayUtil.floorToInt(height / rowAreas.getHeight() + fitRows * 0.15f);
            if (maxRows >= fitRows) {
                fitRows = maxRows;
            }
            if (fitRows == 0) {
                rows = 1;
            } else if (rows > fitRows) {
                rows = fitRows;
            }
            
            cellWidth = (float) (half - itemWidth * columns) / columns;
            float rowHeight = rowAreas.getHeight();
            float rowCount = rows;
            rowGap = (height - rowHeight * rowCount) / rowCount;
            
            // If rows overlap by more than a quarter of the text height, one row is dropped and
            // the gap recomputed. Canvas 110, row 30 and 4 rows give a gap of −2.5; with text
            // height 8 the limit is −2, so the result is 3 rows with a gap of 6.67.
            if (rows > 1 && rowGap < -group.getTextHeight() / 4.0f) {
                rows--;
                float reducedCount = rows;
                rowGap = (height - rowHeight * reducedCount) / reducedCount;
            }
            
            textLines = ArrayUtil.ceilToInt(rowAreas.getHeight() / group.getTextHeight());
            extraShift = 0;
        }

        if (cellWidth < 0) {
            cellWidth = 0;	
        }
        
        if (textLines > 1 || !(rowGap < topOffset)) {
            topOffset = rowGap;
        }

        float left = group.getContext().layoutBounds.getXPos();
        float top = group.getContext().layoutBounds.getYPos();
        float x;
        // In the spread single row, drawing starts one full gap after the margin; otherwise it
        // starts as in layoutRows.
        if (singleRow != 0 && columns >= 2) {
            x = left + shift + cellWidth;
        } else {
            float shiftWidth = shift;
            float start = left + shiftWidth;
            x = (extraShift != 0 ? start + shiftWidth : start) + cellWidth / 2.0f;
        }
            
        float y;
        // Positive offsets start half a pixel higher. Otherwise half a pixel is taken off only
        // when the first line would pass the board height.
        if (topOffset > 0f) {
            y = top + (topOffset / 2.0f - 0.5f);
        } else {
            y = top + topOffset / 2.0f;
            if (group.getTextHeight() + y > board.getHeight()) {
                y = y - 0.5f;
            }
        }

        context.getCanvasInfo();
        context.getBounds();
        context.drawPolygon(group.getContext().layoutBounds.toRect());
        
    PaintState reference;
    reference = new PaintState(PaintState.defaultState());
    for (int i = 0; i < list.getCount(); i++) {
         DataItem nextItem = list.getItem(i);
         if (nextItem.isHidden()) {
          continue;
         }
         if (y > group.getContext().layoutBounds.getBottom()) break;
         
         // drawSeries styles the marker from the item itself rather than from a block segment.
         drawSeries(context, group, new Rect(x, y, markerSize.getWidth(), markerSize.getHeight()), nextItem);
             
         String text = nextItem.getText();
         float indentWidth = indent;
         FloatPoint coord2 = new FloatPoint(markerSize.getWidth() + x + indentWidth, y);
            // For shadowed or glowing items, the label's y is recomputed from font metrics.
            boolean areEffects = nextItem.getEffect().isShadowed() || nextItem.getEffect().isGlowing();
            if(areEffects) {
                
               PlotStyle font = nextItem.getSizeStyle();
               
               float fontHeightPx = (float) Math.ceil(context.getState().measureHeight(font));
               // Metrics are in font units and are converted to pixels by the pixel height over
               // units per em: ascent 800 at 1000 units per em and 20 px gives 16.
               float baselineToTop = font.getMetrics().getAscent(font.getFontStyle()) * fontHeightPx / font.getMetrics().getUnitsPerEm(font.getFontStyle());
            
               font.getMetrics().getLeading(font.getFontStyle());
               font.getMetrics().getDescent(font.getFontStyle());
            
               float drawHeight = font.getMetrics().getLineSpacing(font.getFontStyle()) * fontHeightPx / font.getMetrics().getUnitsPerEm(font.getFontStyle());
            
               // The start is the baseline of the size-style font: its line box is centred on the
               // pixel height and its ascent added.
               float ascent = coord2.getYCoord() - (drawHeight - fontHeightPx) / 2.0f + baselineToTop;
            
                 font = nextItem.getStyle();
                 float labelHeightPx = (float) Math.ceil(context.getState().measureHeight(font));
            
                 font.getMetrics().getLeading(font.getFontStyle());
                 font.getMetrics().getDescent(font.getFontStyle());
            
                 baselineToTop = labelHeightPx * font.getMetrics().getAscent(font.getFontStyle()) / font.getMetrics().getUnitsPerEm(font.getFontStyle());
            
                 font.getMetrics().getLineSpacing(font.getFontStyle());
                 font.getMetrics().getDescent(font.getFontStyle());
            
                 // The label font's ascent is then subtracted, with one more pixel and the shadow
                 // offset taken as a percentage of the size-style pixel height; offset 10 at 20 px
                 // moves the label up 2.
                 ascent = ascent - baselineToTop - 1 - (float) (nextItem.getEffect().getShadowOffset() / 100.0 * fontHeightPx);
            
                 coord2.setYCoord(ascent);
            }
        
            if (singleRow != 0) {
                
                if(nextItem.isShape()){
                  
                  Dimensions dimensions = new Dimensions();
                  dimensions.setWidth(0);
                  dimensions.setHeight(0);

                  // Shapes in a single row are laid out without a size limit, with
                  // Integer.MAX_VALUE for both sides.
                  Rect markerBounds  = new Rect(coord2.getXCoord(), coord2.getYCoord(), (float)Integer.MAX_VALUE, (float)Integer.MAX_VALUE);
                              
                  TextLayout text3DLabel = new TextLayout(markerBounds, dimensions, nextItem.getGeometry(), nextItem.getStyle(), nextItem.getLabelStyle());
                  text3DLabel.draw(context,board.isWaitingForInput());
                
                }else
                  context.drawTextAt(nextItem.getText(), nextItem.getStyle(), new ColorFill(nextItem.getColor()), coord2.getXCoord(), coord2.getYCoord(), reference);
                
                Table reference_box = group.getContext().layoutBounds.getSize();
                
                if(reference_box.getHeight() < group.getTextHeight())
                	reference_box.setHeight(ArrayUtil.ceilToInt(group.getTextHeight() + 1.0f));
                
                SizeF textSize = measureWithin(context, text, nextItem.getStyle(), reference_box);
                float next = x + (markerSize.getWidth() + textSize.getWidth() + indent * 2);
                
                if (board.getLayoutCopy().getMode() == LayoutMode.getDefault() && nextItem.getStyle().getFontSize() <= 8) {
                    if (nextItem.getStyle().getFontSize() <= 6)
                        next += text.length() / 5.0f * indentWidth;
                    else if (nextItem.getStyle().getFontSize() <= 8)
                        next += text.length() / 10.0f * indentWidth;
                }

                x = next + cellWidth;
            } else {
                // Grid text uses the measuring area's height unrounded, unlike layoutRows.
                float boxWidth = ArrayUtil.ceilToInt(lineSize.getWidth());
                float boxHeight = lineSize.getHeight();
                Rect box = new Rect(coord2.getXCoord(), coord2.getYCoord(), boxWidth, boxHeight);
                
                if (nextItem.isShape()) {
                  Dimensions dimensions = new Dimensions();
                  dimensions.setWidth(0);
                  dimensions.setHeight(0);
                  
                  TextLayout text3DLabel = new TextLayout(box, dimensions, nextItem.getGeometry(), nextItem.getStyle(), nextItem.getLabelStyle());
                  text3DLabel.draw(context, board.isWaitingForInput());
                } else
                  context.drawStyledText(nextItem.getText(), nextItem.getStyle(), new ColorFill(nextItem.getColor()), box, reference);
                
                x = x + itemWidth + cellWidth;

                // Rows wrap after each multiple of columns list positions, hidden items included
                // in the count.
                if (((i + 1) % columns) == 0) {
                    x = group.getContext().layoutBounds.getXPos() + shift + cellWidth / 2.0f;
                    y = y + rowAreas.getHeight() + topOffset;
                }
                if (rowAreas.getHeight() / 2.0f + y > group.getContext().layoutBounds.getBottom()) break;
            }
          }

        context.setClip(null);
    }

    
    
   private static boolean hasVisibleItem(ChartData chart) {
    
    // True as soon as one block is both enabled in its context and running; an empty block list
    // gives false.
    boolean hasActiveProcs = false;
    
    for (int i = 0; i < chart.getCount(); i++) {
      Block source = chart.getBlock(i);
           if (source.getContext().isEnabled()) {
               if (source.isRunning()) {
              
                   hasActiveProcs = true;
              
                   break;
              
                }
           }
      }
        return hasActiveProcs;
     }
    
    
    
    
    
    static boolean isSimpleChart(Board board)
    {
        int i, mode;
        ContourGroup segments;
        Block           source;
        

        
        // Zoom factors 77 and 76 make the chart simple before anything else is checked.
        if (board.getZoomFactor() == 77 || board.getZoomFactor() == 76)       return true;
        
        // Only a board with exactly one block can be simple.
        if (board.getSpriteList().getCount() != 1)                  return false;
        
        source = board.getSpriteList().getBlock(0);
        mode   = source.mode();

        int procs[] = {
            14,16,17,20,18,19,15,6,8,11,9,7,37,39,42,43,38,41,40,
            60,61,62,63,64,57,59,58,
            12,13,
            28,30,31,33,32,34,29,21,23,22,24,26,25,27,
            50,52,53,55,54,56,51
        };

        // The mode must be one of the 50 listed values; i reaching 50 means no match.
        for (i = 0; i < 50; i++) if (mode == procs[i]) break;
        if (i == 50) return false;

        segments = source.getChildren();
        
        // An active block counts as simple even without segments.
        if (source.isActive() )                 return true;
        
          
        /*
         * A chart without segments, or whose segments all share
         * the same style, is not simple.
         */
          
        if (segments.getCount() <= 0)           return false;
       
        if (allSameStyle(segments))             return false;
           
        return true;
    }
    
    
    
    
    private static boolean allSameStyle(ContourGroup segments)
    {
        int i;
        
        // Each segment is compared with the first on drawing, text and fill, and the first
        // mismatch returns false. Zero or one segment therefore counts as all the same.
        for (i = 1; i < segments.getCount(); i++) {
            
            if(segments.segmentAt(0).getDrawingHandler().isSameDrawing(segments.segmentAt(i).getDrawingHandler())
               && segments.segmentAt(0).getTextHandler().isSameText(segments.segmentAt(i).getTextHandler())
               && segments.segmentAt(0).getFillHandler().isSameFill(segments.segmentAt(i).getFillHandler())
            ) 
            { 
                continue;
            }
            
            return false;
        
        } 
            
        return true;
    }
    
    
    
    static int longestLabelLength(
      RenderContext  context, 
      SeriesGroup    group
    )
   {
   
       group.getContext().getContext(); 
       
       ItemList   list = group.getDataItems();
       
       int i, maxLength, length;
       
       String text;

       
       maxLength = 0;
       // Counts characters, not pixels, and only of visible items; the result is 0 when none is
       // visible.
       for(i=0; i<list.getCount(); i++) {
            DataItem item = list.getItem(i);
            text = item.getText(); 
            if (item.isHidden())   continue; 
            length = text.length();
            if (length > maxLength)       maxLength = length;       
       }

       return maxLength;
   }
   
   
   
private static SizeF longestLabelSizeOf(RenderContext context, SeriesGroup group) {

    SizeF maxLine = new SizeF(0, 0);
    SizeF lineSize;

    Block source;

    ChartData chart = group.getContext().getContext().getSpriteList();
    
    // Width and height maxima are kept separately, so they may come from different blocks. An
    // empty block list gives 0 by 0, which measureText treats as having no label.
    for (int i = 0; i < chart.getCount(); i++) {

        source = chart.getBlock(i);
        lineSize = context.loadFont(source.label(), group.getContext().getStyle());

        if (maxLine.getWidth() < lineSize.getWidth())
            maxLine.setWidth(lineSize.getWidth());
        if (maxLine.getHeight() < lineSize.getHeight())
            maxLine.setHeight(lineSize.getHeight());
    }

    return maxLine;
}
 
 
 
    

    static SizeF maxChildrenSizeOrDefault(RenderContext context, SeriesGroup group)
    {
        // Disabled items fall back to the group width by its text height; the sizing and layout
        // methods use this as the marker cell size.
        if(!group.getDataItems().isEnabled())
         return new SizeF(group.getWidth(), group.getTextHeight());
        
        return group.getLabelSize();
    }

 
 
    /*
     * Largest width and height of the visible item labels
     */

    static SizeF maxItemSize(
       RenderContext group,
       SeriesGroup   title,
       SizeF  width2
   )
   throws Exception
   {     
       // Here group is the render context, title the legend group and width2 the measuring area,
       // which is copied into bounds.
       Board      board = title.getContext().getContext();
       SizeF      bounds = new SizeF(width2.getWidth(), width2.getHeight());
       ItemList   list = title.getDataItems();
       
       int        i;
       String     text;
       SizeF       contentArea;
       SizeF      maxDim;
         
       maxDim = new SizeF(0, 0); 
       int spacing = title.getHalfSpacing();
       
       for (i = 0; i < list.getCount(); i++) {
       
           DataItem item = list.getItem(i);
           text = item.getText();
           if(item.isHidden())   continue;
           
           // Shape items are sized by a TextLayout in a box of the area; other items are measured
           // with measureStyled in the same area.
           if (item.isShape()) {
           
               Dimensions dimensions = new Dimensions();
               dimensions.setWidth(0);
               dimensions.setHeight(0);

               Rect markerBounds  = new Rect(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight());
                           
               TextLayout text3DLabel = new TextLayout(markerBounds, dimensions, item.getGeometry(), item.getStyle(), item.getLabelStyle());
               contentArea                = text3DLabel.layout(group, board.isWaitingForInput()).getSize();
           } 
           else
               contentArea = measureStyled(group, text, item.getStyle(), bounds);
        
            // Adds the same half-spacing padding and small-font allowance as measureLines.
            contentArea.setWidth(contentArea.getWidth() + spacing * 2 );
              
            if(board.getLayoutCopy().getMode() == LayoutMode.getDefault())
            {
            if (list.getItem(i).getStyle().getFontSize() <= 10){
               if (list.getItem(i).getStyle().getFontSize() <= 6) 
                  contentArea.setWidth(contentArea.getWidth() + (text.length() * spacing) / 5.0f);
               else if (list.getItem(i).getStyle().getFontSize() <= 8) 
                  contentArea.setWidth(contentArea.getWidth() + (text.length() * spacing) / 10.0f);
            
               else if (list.getItem(i).getStyle().getFontSize() <= 10)  
                contentArea.setWidth(contentArea.getWidth() + text.length() * 0.5f);
            }
            }
            
           // Width and height maxima are independent and may come from different items; with no
           // visible items the result is 0 by 0.
           if (maxDim.getWidth() < contentArea.getWidth())      maxDim.setWidth(contentArea.getWidth());
           if (maxDim.getHeight() < contentArea.getHeight())     maxDim.setHeight(contentArea.getHeight());

       }
       
       return maxDim;
   }


    
 
    /*
     * Formats a single result label as a date or a value
     */
    
   
    
    private static String labelOf(Board board, FormulaResult point, boolean isDate)
    {
        String label;
        
        label = point.getLabel();
    
        // The point's own date flag chooses the branch; the isDate argument is only passed on to
        // the conversion and the formatter.
        if (point.isDate()) {
        
            DateValue  calDate;
            
            // The value passes through UnitConverter.toSerial before ErrorUtil.fromDouble builds
            // the date value.
            calDate = ErrorUtil.fromDouble(UnitConverter.toSerial(point.getValue()), isDate);
            
            return FormatUtil.formatDateOrNumber(board.getFormatSpec(), calDate, label, isDate);
        } else {
            return FormatUtil.formatValue(board.getFormatSpec(), point.getValue(), label);
        }
    }

    


    /*
     * The size of a text drawn in the given font within the given area, with the default paint
     * state.
     */
    static SizeF measureStyled(RenderContext context, String text, PlotStyle style, SizeF area)
    {
        // A new paint state copied from the defaults is built for every measurement.
        return context.measureString(text, style, area, new PaintState(PaintState.getDefault()));
    }

    static SizeF measureWithin(RenderContext context, String text, PlotStyle style, Table box)
    {
        // The table's width and height become the measuring area.
        return measureStyled(context, text, style, new SizeF(box.getWidth(), box.getHeight()));
    }

    /*
     * The default size of a legend marker, as SeriesGroup asks for it: measureText.
     */
    static SizeF fixedSize(RenderContext context, SeriesGroup group) throws Exception
    {
        return measureText(context, group);
    }
}
