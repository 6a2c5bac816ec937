/*
 * A shape of kind 19 with a line text body that can list the other shapes it encloses.
 * findOverlappingShapes compares each top-level shape's bounds with this one's, in cell terms for
 * anchor types 1 and 2 and in position terms for type 0, and switches anchor modes only for a
 * moment to read them.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

public class ShapeNeighbors extends Shape {
    ShapeNeighbors(ElementList elements) {
        super(elements, 19, elements);
        this.textBody = new LineDocument(elements.getDocuments(), this);
    }

    // collects the shapes lying entirely inside this shape's area
    ArrayList findOverlappingShapes() {
        ArrayList arrayList = new ArrayList();
        int anchorType = getAnchorType();
        // The cell bounds are read under anchor mode 2, and the original mode is restored right
        // after, so callers see no change; each candidate gets the same save, switch and restore.
        setAnchorMode(2);
        int firstRow = getUpperLeftRow();
        int top = getTop();
        int firstColumn = getUpperLeftColumn();
        int topPixel = getTopPixel();
        int topBoundary = getTopBoundary();
        int anchorBottom = getAnchorBottom();
        int leftBoundary = getLeftBoundary();
        int rightBoundary = getRightBoundary();
        setAnchorMode(anchorType);
        Iterator it = getShapes().iterator();
        int i = -1;
        int i2 = -1;
        int i3 = -1;
        int i4 = -1;
        while (it.hasNext()) {
            Shape shape = (Shape) it.next();
            // This shape and child shapes are skipped, because children of an enclosed group are
            // added together with the group.
            if (shape == this || shape.isChild()) {
                continue;
            }
            boolean z = false;
            int anchorType2 = shape.getAnchorType();
            // Anchor types other than 0, 1 and 2 never match.
            if (anchorType2 != 0) {
                if (anchorType2 == 1 || anchorType2 == 2) {
                    int firstRow2 = shape.getUpperLeftRow();
                    int top2 = shape.getTop();
                    int firstColumn2 = shape.getUpperLeftColumn();
                    int topPixel2 = shape.getTopPixel();
                    // Start corners compare the row first and then the offset within it, so a
                    // candidate qualifies when it starts at or after this shape in both directions
                    // and, below, ends at or before it.
                    if ((firstRow2 > firstRow || firstRow2 == firstRow && top2 >= top) && (firstColumn2 > firstColumn || firstColumn2 == firstColumn && topPixel2 >= topPixel)) {
                        int anchorType3 = shape.getAnchorType();
                        shape.setAnchorMode(2);
                        int topBoundary2 = shape.getTopBoundary();
                        int anchorBottom2 = shape.getAnchorBottom();
                        int leftBoundary2 = shape.getLeftBoundary();
                        int rightBoundary2 = shape.getRightBoundary();
                        if ((topBoundary2 < topBoundary || topBoundary2 == topBoundary && anchorBottom2 <= anchorBottom) && (leftBoundary2 < leftBoundary || leftBoundary2 == leftBoundary && rightBoundary2 <= rightBoundary)) {
                            z = true;
                        }
                        shape.setAnchorMode(anchorType3);
                    }
                }
            } else {
                // The value -1 marks this shape's position bounds as not yet read; they are
                // fetched once, at the first type-0 candidate, under the restored anchor mode.
                if (i4 == -1) {
                    i4 = getLeft();
                    i = getLeftPixel();
                    i3 = getWidth() + i;
                    i2 = i4 + getHeight();
                }
                int left = shape.getLeft();
                int leftPixel = shape.getLeftPixel();
                int width = leftPixel + shape.getWidth();
                int height = left + shape.getHeight();
                if (left >= i4 && height <= i2 && leftPixel >= i && width <= i3) {
                    z = true;
                }
            }
            if (z) {
                BlobBuffer.append(arrayList, shape);
                if (shape.isGroup()) {
                    BlobBuffer.addAll(arrayList, ((ContainerRecord) shape).getChildArray());
                }
            }
        }
        return arrayList;
    }

    /**
     * Copies the other shape's state into this one through the base-class copy.
     */
    void paintOverlap(ShapeNeighbors other, CopyContext context) throws Exception {
        super.copyFrom(other, context);
    }

    public boolean isClickable() {
        return isSetFlag();
    }
}
