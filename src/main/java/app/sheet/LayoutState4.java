/*
 * Mutable layout record for a Workbook3 host. It holds a rectangle as doubles (x, y, height,
 * width), start and end indices, a count, a step, a dirty flag, an integer state and an optional
 * LayoutState5 peer. setProperties copies every field from another instance and gives this one its
 * own copy of the peer. The rounded getters round half up for positions, and for non-negative
 * sizes. A new instance starts in state 2, and setPosition switches it to 0.
 */
package app.sheet;

class LayoutState4 {

    double x;
    double y;
    double height;
    static double defaultHeight = 256.0;
    double width;
    static double defaultWidth = 1024.0;
    private int state;
    private boolean dirty;
    private int startIndex;
    private int endIndex;
    private int step;
    private int count;
    private LayoutState5 peer;
    private Workbook3 host;

    LayoutState4(Workbook3 host) {
        this.host = host;
        this.state = 2;
    }

    void setProperties(LayoutState4 other) {
        this.state = other.state;
        this.dirty = other.dirty;
        this.x = other.x;
        this.y = other.y;
        this.height = other.height;
        this.width = other.width;
        this.startIndex = other.startIndex;
        this.endIndex = other.endIndex;
        this.count = other.count;
        this.step = other.step;
        // The peer is copied into a fresh LayoutState5, not shared, so later changes to either
        // peer stay separate; when other has no peer, this instance keeps whatever peer it already
        // had.
        if (other.getPeer() != null) {
            this.setPeer(new LayoutState5());
            this.getPeer().copyFrom(other.getPeer());
        }
    }

    int getStepCount() {
        return this.step;
    }

    void setPeer(LayoutState5 peer) {
        this.peer = peer;
    }

    /**
     * Argument order is x, y, height, width, which is the same order getRect returns, so the third
     * argument is the height, not the width.
     */
    void setPosition(int n, int n2, int n3, int n4) {
        this.state = 0;
        this.y = n2;
        this.x = n;
        this.height = n3;
        this.width = n4;
    }

    double[] getRect() {
        return new double[]{this.x, this.y, this.height, this.width};
    }

    boolean isDirty() {
        return this.dirty;
    }

    void markDirty(boolean bl) {
        this.dirty = bl;
    }

    int getStartIndex() {
        return this.startIndex;
    }

    void setState(int n) {
        if (this.state == n) {
            return;
        }
        this.state = n;
    }

    int getState() {
        return this.state;
    }

    void setStartIndex(int n) {
        this.startIndex = n;
    }

    int getCount() {
        return this.count;
    }

    int getEndIndex() {
        return this.endIndex;
    }

    void setEndIndex(int n) {
        this.endIndex = n;
    }

    int getRoundedX() {
        // Adding 0.5 before truncating rounds 2.5 to 3; for negative values truncation moves
        // toward zero, so -2.7 gives -2.
        return (int)(this.getX() + 0.5);
    }

    int getRoundedY() {
        return (int)(this.getY() + 0.5);
    }

    int getRoundedWidth() {
        double d = this.getWidth();
        double d2 = this.getWidth();
        // Negative widths are truncated without the 0.5 offset, so -3.7 gives -3 while 3.5 gives
        // 4.
        if (d < 0.0) {
            return (int)d2;
        }
        return (int)(d2 + 0.5);
    }

    int getRoundedHeight() {
        double d = this.getHeight();
        double d2 = this.getHeight();
        if (d < 0.0) {
            return (int)d2;
        }
        return (int)(d2 + 0.5);
    }

    int getLineHeight() {
        // Reads the host settings on every call, so a change to the wide setting shows up at once.
        return this.isWide() ? 24 : 26;
    }

    boolean isWide() {
        return this.host.getSettings().isWide();
    }

    double getX() {
        return this.x;
    }

    double getY() {
        return this.y;
    }

    double getHeight() {
        return this.height;
    }

    double getWidth() {
        return this.width;
    }

    int getPeerKind() {
        // Without a peer the kind is reported as 2.
        if (this.getPeer() == null) {
            return 2;
        }
        return this.getPeer().kind;
    }

    LayoutState5 getPeer() {
        return this.peer;
    }

    void setY(double d) {
        this.y = d;
    }

    void setCount(int n) {
        this.count = n;
    }

    void setX(double d) {
        this.x = d;
    }

    void setHeight(double d) {
        this.height = d;
    }

    void setWidth(double d) {
        this.width = d;
    }

    void setStep(int n) {
        this.step = n;
    }

    /**
     * The int overloads only widen to double and delegate, so both forms store the same field.
     */
    void setX(int n) {
        this.setX((double)n);
    }

    void setY(int n) {
        this.setY((double)n);
    }

    void setHeight(int n) {
        this.setHeight((double)n);
    }

    void setWidth(int n) {
        this.setWidth((double)n);
    }
}
