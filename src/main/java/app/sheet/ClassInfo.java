package app.sheet;

/**
 * A group node of the project stream (node kind 8): two ranges, a code and the child nodes
 * written after it (RevisionLogWriter.writeGroup, RevisionLogReader.readTable).
 */
class ClassInfo extends BaseNode {
    CellArea firstRange;
    CellArea secondRange;
    int code;
    BaseNodeList children;

    public int getKind() {
        return 8;
    }

    /**
     * Created on the first call with this node as owner; later calls return the same list.
     */
    BaseNodeList getEntries() {
        if (children == null) {
            children = new BaseNodeList(this);
        }
        return children;
    }
}
