/*
 * Models a group shape that holds child shapes, a second property bag and a stored integer.
 * addChild attaches a child by setting its parent, marking its flags changed and appending it.
 * computeSize adds up a byte size over the tree, recursing into children that report isRoot.
 * getChildBounds reads the children's anchors. After clearChildren the list is null: getChildArray
 * then returns null, and computeSize and getChildBounds treat the group as having no children.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import java.util.ArrayList;

public class ContainerRecord extends Shape {
    private ArrayList children = new ArrayList();
    private int length;
    private PropertyBag properties2;

    ContainerRecord(ElementList elms) {
        super(elms, 0, elms);
        // Type 513 is set in the flag set of every container at construction.
        this.getProperties().getFlagSet().setType(513);
        this.properties2 = new PropertyBag();
    }

    void initializeFormat(int index) {
        // Only stores the value; getLength returns it unchanged and does not compute any length.
        this.length = index;
    }

    PropertyBag getProperties2() {
        return this.properties2;
    }

    void copyFrom(ContainerRecord src, CopyContext context) throws Exception {
        super.copyFrom(src, context);
        // Makes a new bag and copies the source's second bag into it only when the source has one;
        // otherwise the bag built by the constructor stays.
        if (src.properties2 != null) {
            this.properties2 = new PropertyBag();
            this.properties2.copyFrom(src.properties2);
        }

    }

    void addChild(Shape child) {
        child.setParent(this);
        child.getProperties().getFlagSet().setChanged(true);
        BlobBuffer.append(this.children, child);
    }

    void setProperties(PropertyBag pg) {
        this.properties2 = pg;
    }

    int getLength() {
        return this.length;
    }

    int computeSize() {
        // Starts from the baseline minus 8. A container that is not a root returns just that. A
        // root adds each child: a nested root adds 8 plus its own computeSize, and any other child
        // adds its baseline. For example, a baseline of 24 with a leaf child of baseline 10 and a
        // childless root child of baseline 16 gives 16 + 10 + (8 + 8) = 42.
        int len = this.getBaseline() - 8;
        if (!this.isRoot()) {
            return len;
        } else {
            if (this.children != null && this.children.size() != 0) {
                for (Object item : this.children) {
                    Shape t = (Shape) item;
                    if (t.isRoot()) {
                        // A child that reports isRoot must be a ContainerRecord, or this cast
                        // throws.
                        ContainerRecord child = (ContainerRecord)t;
                        len += 8 + child.computeSize();
                    } else {
                        len += t.getBaseline();
                    }
                }
            }

            return len;
        }
    }

    ArrayList getChildren() {
        return this.children;
    }

    void clearChildren() {
        this.children = null;
    }

    public Shape[] getChildArray() {
        if (this.children == null) {
            return null;
        } else {
            // Builds a new array on each call, so changing the returned array does not change the
            // child list.
            Shape[] shapes = new Shape[this.children.size()];

            for(int i = 0; i < this.children.size(); ++i) {
                shapes[i] = (Shape)this.children.get(i);
            }

            return shapes;
        }
    }

    /**
     * The children's coordinate space: the rectangle enclosing the children's anchors, whose
     * left/top are positions and right/bottom extents in group units. Empty without children.
     */
    IntRect getChildBounds() {
        IntRect bounds = new IntRect();
        if (this.children == null || this.children.size() == 0) {
            return bounds;
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Object item : this.children) {
            ShapeAnchor anchor = ((Shape) item).getAnchor();
            left = Math.min(left, anchor.getLeft());
            top = Math.min(top, anchor.getTop());
            // The anchor's right and bottom are added to its left and top as extents. For example,
            // children at (10,20) size 30x40 and at (0,50) size 5x5 give left 0, top 20, width 40
            // and height 70.
            right = Math.max(right, anchor.getLeft() + anchor.getRight());
            bottom = Math.max(bottom, anchor.getTop() + anchor.getBottom());
        }
        bounds.left = left;
        bounds.top = top;
        bounds.width = right - left;
        bounds.height = bottom - top;
        return bounds;
    }

    /**
     * Whether the group is flipped vertically; a child's own vertical flip combines with it
     * (DrawnShape).
     */
    boolean isFlipped() {
        return this.isFlippedVertical();
    }
}
