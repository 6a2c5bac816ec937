package app.sheet;

/**
 * What a copy between sheets carries along: its kind (2: rows), the source and target sheets,
 * the paste type and operation, and the indexes the copied items start from in each sheet.
 */
public class CopySupport {
    int kind;
    Sheet source;
    Sheet target;
    private int pasteType;
    private int operation;
    private int sourceIndex;
    private int targetIndex;

    CopySupport(int kind, Sheet source, Sheet target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    public int getPasteType() {
        return this.pasteType;
    }

    public void setPasteType(int pasteType) {
        this.pasteType = pasteType;
    }

    public int getOperation() {
        return this.operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    void setSourceIndex(int index) {
        this.sourceIndex = index;
    }

    // True when the copy goes into a sheet.
    boolean hasTarget() {
        return this.target != null;
    }

    void setTargetIndex(int index) {
        this.targetIndex = index;
    }
}
