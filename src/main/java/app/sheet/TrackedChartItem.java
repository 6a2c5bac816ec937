package app.sheet;

/**
 * A tracked item of a chart (TrackedItem): its drawing model, index, label, rank, weight,
 * priority, selection, visibility and lock state, and the text fragments kept for it.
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
