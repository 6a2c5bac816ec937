package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

class LayoutCache {
    
    private LayoutOwner owner;
    
    /**
     * Constructor.
     * 
     * @param o owner of this cache
     */
    LayoutCache(LayoutOwner o) {
        this.owner = o;
        this.metrics = o.getMetrics();
    }

    /**
     * @return True, if the first index is 0, there are children or more than one column is spanned.
     */
    boolean isSimple() {
        return this.firstIndex == 0 || this.children != null
                || this.length > 1;
    }

    /**
     * Indicates if the text element is empty.
     * 
     * @return True, if there is no text element or it holds no text.
     */
    boolean isEmptyText() {
        if (this.textRun == null) {
            return true;
        }
        String t = this.textRun.getText();
        // A positive length counts as not empty even when the text string is empty.
        return this.textRun.getLength() <= 0
                && (t == null || t.length() == 0);
    }

    int firstIndex = 0;
    int count = 1;
    /**
     * Number of columns summed up for the width.
     */
    int length = 1;
    boolean visible = true;
    int index = -1;
    CellText textRun = null;
    Formula fill = null;
    boolean bold = false;
    boolean italic = false;
    boolean underline = false;
    boolean strike = false;
    int level = -1;
    ArrayList children = null;
    Cell shape;
    HashMap valueMap;
    Style startNode = null;
    Style endNode = null;
    private MetricsSource metrics = null;
    /**
     * Cached result of getStartIndex(); negative until computed.
     */
    private int cachedIndex = -1;
    
    /**
     * Cached width; negative until computed.
     */
    private double width = -1;
    
    /**
     * Cached inner width; negative until computed.
     */
    private double innerWidth = -1;
    
    String label = null;
    
    /**
     * Sums the widths of length columns starting at the owner's first index, not this.firstIndex;
     * columns of 60 and 40 give 100.
     */
    private void computeWidth() {
        width = 0;
        int end = owner.getFirstIndex() + this.length;
        for (int i = owner.getFirstIndex(); i < end; i ++) {
            width += metrics.getContext().getColumnWidthPixel(i);
        }
    }

    boolean hasFill() {
        return fill != null || label != null;
    }
    
    private int computeMargins() {
        SlotSet slots = shape.getStyle().getSlotSet();
        // The values of slots 4 and 8 are each converted to points before adding.
        int left = slots.getSlotFor(4).getValue();
        int right = slots.getSlotFor(8).getValue();
        return UnitConverter.toPoints(left) + UnitConverter.toPoints(right);
    }
    
    double getWidth() {
        // getWidth and getInnerWidth keep separate caches, so the +1 and the margin subtraction
        // are never mixed in one stored width.
        if (width < 0) {
            computeWidth();
            if (shape != null) {
                if (computeMargins() > 0) {
                    // A positive margin adds just 1, not the margin itself.
                    width ++;
                }
            }
        }
        return width;
    }
    
    double getInnerWidth() {
        if (innerWidth < 0) {
            double outer = width;
            computeWidth();
            innerWidth = width;
            width = outer;
            if (shape != null) {
                int margins = computeMargins();
                innerWidth -= UnitConverter.convertByDpi(margins, 96);
            }
        }
        return innerWidth;
    }
    
    int getStartIndex() {
        // Computed once; later changes to firstIndex or count are not reflected, and a negative
        // result is recomputed on every call.
        if (cachedIndex < 0) {
            cachedIndex = metrics.countRange(this.firstIndex, this.firstIndex + this.count);
        }
        return cachedIndex;
    }
    
}
