package app.sheet;

public class OutlineNode {
    private int level;
    private ChildList children;

    OutlineNode(int level) {
        this.level = level;
        this.children = new ChildList();
    }

    /**
     * Each child is copied into a new entry and appended, so children already present are kept.
     */
    void copyFrom(OutlineNode source) {
        this.level = source.level;
        for (OutlineEntry sourceChild : (Iterable<OutlineEntry>) source.children) {
            OutlineEntry childCopy = new OutlineEntry();
            childCopy.copyFrom(sourceChild);
            this.children.add(childCopy);
        }
    }

    public ChildList getChildren() {
        return this.children;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * The segment's command: the level under the name the geometry converters read.
     */
    public int getCommand() {
        return this.level;
    }

    public ChildList getPoints() {
        return this.children;
    }

    /** The segment's points as the spans EntryList2 measures the path by (x the end, y the start). */
    SpanList getSpans() {
        return new SpanList(this.children);
    }
}
