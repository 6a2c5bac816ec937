package app.sheet;

/**
 * A tracked item of a chart (TrackedItem): its drawing model, index, label, rank, weight,
 * priority, selection, visibility and lock state, and the text fragments kept for it. The first
 * commit names this interface ChartItem, a name the chart-owned shape class already holds.
 */
interface TrackedChartItem {
    Brush getModel();

    void setIndex(int index);

    void setLabel(String label);

    void setSelected(boolean selected);

    String getLabel();

    void setWeight(int weight);

    void setHidden(boolean hidden);

    void setRank(int rank);

    void setLocked(boolean locked);

    boolean isSelected();

    ItemProvider getStats();

    void setPriority(int priority);

    void dispose();
}
