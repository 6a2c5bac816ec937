/*
 * A DrawingNode that carries padding, offset, extent and bound floats, a border flag and a private
 * bit set. hasFlag5 is true when any bit of the mask is set, and addFlag4 only ever ORs bits in.
 * copyFrom copies the bits and hasBorder but none of the floats, then delegates to the parent.
 */
package app.sheet;

class LayoutState3 extends DrawingNode
{
    float paddingLeft;
    float paddingRight;
    float paddingTop;
    float paddingBottom;
    float spacing;
    float offsetX;
    float offsetY;
    float extentX;
    float extentY;
    float minX;
    float minY;
    float maxX;
    boolean hasBorder;
    private int flags5;

    LayoutState3(Workbook workbook_, Element parent_, int objectType_)
    {
        super(workbook_, parent_, objectType_);
        this.hasBorder = false;
    }

    boolean hasFlag5( int index_)
    {
        return (index_ & this.flags5) != 0;
    }

    void addFlag4( int value_)
    {
        this.flags5 = value_ | this.flags5;
    }

    @Override
    void copyFrom(DrawingNode other_, CopyContext brush_)
    {
        LayoutState3 obj = (LayoutState3)other_;
        this.flags5 = obj.flags5;
        this.hasBorder = obj.hasBorder;
        super.copyFrom(other_, brush_);
    }
}
