/*
 * Holds the settings of one chart series as plain fields with accessors. Apart from the legend,
 * each getter returns its field as stored and each setter stores its argument without checks. The
 * legend is the only derived value: getLegend builds it on first use from the data model set at
 * that moment, then keeps returning that same object.
 */
package app.sheet;

import java.util.HashMap;

class ChartSeries {
    private String seriesName;
    String caption;
    private double gapSize;
    private String axisLabel;
    /**
     * Read only when the legend is first built, so setting a new model afterwards does not change
     * a legend already cached.
     */
    private Workbook3 dataModel;
    /**
     * Package-visible, so code in this package can assign a legend directly; getLegend then
     * returns it and never builds one.
     */
    ColorInfo legend;
    private int seriesIndex;
    private boolean visible;
    private double maxValue;
    private String tooltip;
    private boolean selected;
    private boolean hovered;
    private String name = null;
    String color = null;
    String description = null;
    private boolean enabled = false;
    private boolean locked = false;
    private boolean dirty = false;
    private String hint = null;
    private int count = 0;
    private String title = null;
    /**
     * Non-zero defaults: depth 6, padding 8, threshold -1 and active true. A new series reports
     * these until the matching setter runs.
     */
    private int depth = 6;
    private boolean animated = false;
    private boolean active = true;
    private double threshold = -1.00D;
    /**
     * Untyped map exposed only through package access; its keys and values are not checked here.
     */
    HashMap attributes = new HashMap();
    private int padding = 8;

    String getName() {
        return name;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    int getDepth() {
        return depth;
    }

    void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    String getAxisLabel() {
        return axisLabel;
    }

    ColorInfo getLegend() {
        // created lazily from the data model
        if (legend == null) {
            // Call setDataModel before the first getLegend: the model present at this moment, even
            // null, goes into the cached legend.
            legend = new ColorInfo(dataModel, Integer.valueOf(1), false);
        }

        return legend;
    }

    boolean isAnimated() {
        return animated;
    }

    boolean isActive() {
        return active;
    }

    int getSeriesIndex() {
        return seriesIndex;
    }

    double getThreshold() {
        return threshold;
    }

    boolean isVisible() {
        return visible;
    }

    double getGapSize() {
        return gapSize;
    }

    double getMaxValue() {
        return maxValue;
    }

    int getPadding() {
        return padding;
    }

    String getTooltip() {
        return tooltip;
    }

    boolean isSelected() {
        return selected;
    }

    boolean isHovered() {
        return hovered;
    }

    String getSeriesName() {
        return seriesName;
    }

    void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    void setCount(int count) {
        this.count = count;
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    void setDataModel(Workbook3 dataModel) {
        this.dataModel = dataModel;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setGapSize(double gapSize) {
        this.gapSize = gapSize;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }

    boolean isLocked() {
        return locked;
    }

    void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    void setName(String name) {
        this.name = name;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    boolean isDirty() {
        return dirty;
    }

    String getHint() {
        return hint;
    }

    void setPadding(int padding) {
        this.padding = padding;
    }

    void setAxisLabel(String axisLabel) {
        this.axisLabel = axisLabel;
    }

    void setAnimated(boolean animated) {
        this.animated = animated;
    }

    int getCount() {
        return count;
    }

    void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    String getTitle() {
        return title;
    }

    void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }
}
