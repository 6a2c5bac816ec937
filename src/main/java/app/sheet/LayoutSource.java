package app.sheet;

/**
 * Implementations must also be Encodable, so every layout source can be written out.
 */
interface LayoutSource extends Encodable {
    /** The frame the source is drawn in (a legend's TextElement2, a data table's Brush). */
    Object getOutline();

    /** The source's entries (a legend's DataItems, a data table's cells). */
    ListBase getFill();

    void setBold(boolean bold);

    void setVisible(boolean visible);

    void setOutlineLevel(int level);
}
