package app.sheet;

/**
 * Implementations must also be Encodable, so every layout source can be written out.
 */
interface LayoutSource extends Encodable {
    DrawingSettings getOutline();

    TileLookup getFill();

    void setBold(boolean bold);

    void setVisible(boolean visible);

    void setOutlineLevel(int level);
}
