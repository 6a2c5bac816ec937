/*
 * Wraps a Brush built from the constructor's context, value and flag, and keeps per-item state
 * around it: index, label, selection, rank, weight, priority and a stats list. Changing the index
 * clears the valid flag. computeSize measures the model's font through the widget's graphics
 * metrics. Teardown runs through release, which dispose and finalize both call and which acts only
 * once.
 */
package app.sheet;

import app.util.MathUtils;

/**
 * TrackedItem - represents a single item in a series.
 * Tracks metadata: index, label, selection state, rank, weight, and stats.
 */
class TrackedItem implements TrackedChartItem {

    private Brush model;
    private int index;
    private String label;
    private int weight;

    private boolean selected;
    private boolean hidden;
    private boolean locked;
    private int rank;
    private int priority;
    boolean valid;
    private TextFragmentList stats;
    private boolean disposed;

    /**
     * Constructor.
     */
    TrackedItem(ChartContext c, Object val, int flag) {
        // valid starts true and both model settings start at 0, while weight and rank start at 1.
        valid = true;
        hidden = false;
        locked = false;
        priority = 0;
        selected = false;
        disposed = false;
        model = new Brush(c, val, flag);
        index = 0;
        label = "";
        model.getFirstSetting().setValue(0);
        weight = 1;
        rank = 1;
        model.getSecondSetting().setValue(0);
        stats = new TextFragmentList();
    }

    @Override
    public Brush getModel() {
        return model;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        // Any index change marks the item not valid; nothing in this class sets valid back to
        // true.
        valid = false;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public ItemProvider getStats() {
        return stats;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    protected void release(boolean fromDispose) {
        // The disposed flag makes release run only once, so a finalize after dispose does nothing.
        if (!disposed) {
            // Only the dispose path frees the model; the finalizer passes false and leaves the
            // model alone.
            if (fromDispose && model != null)
                model.dispose();
            disposed = true;
        }
    }

    @Override
    public void dispose() {
        release(true);
        // This call sits outside the disposed guard, so it runs again on each repeated dispose.
        Registry.remove(this);
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    // ---- Accessors ----

    /** Returns the item rank. */
    public int getRank() {
        return rank;
    }

    /** Returns the underlying model. */
    Brush getBase() {
        return model;
    }

    /** Returns the priority. */
    public int getPriority() {
        return priority;
    }

    /** Returns true if the item has a non-null, non-empty label. */
    boolean hasLabel() {
        // A null label and an empty label both give false.
        return label == null ? false : label.length() > 0;
    }

    /** Returns the item weight. */
    public int getWeight() {
        return weight;
    }

    /** Computes the item size as 0.2 × scale factor, at least 2; 0 without a source. */
    int computeSize() {
        if (model.getFont() != null) {
            // A measure of 30 gives 6, while a measure of 5 gives 1 and is raised to the floor of
            // 2.
            int size = MathUtils.toInt(scaleFactor() * 0.2f);
            return size < 2 ? 2 : size;
        }
        return 0;
    }

    // ---- Helpers ----

    /** Measures the model's source through its owner's context. */
    float scaleFactor() {
        // Callers must check that the font is non-null first, as computeSize does.
        return MathUtils.toFloat(getBase().getWidget().getGraphics().getMetrics().measure(model.getFont()));
    }
}
