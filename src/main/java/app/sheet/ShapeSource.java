package app.sheet;

import geom.AffineTransform;
import geom.PathIterator;
import geom2.IntRect;
import geom2.Rect;

/**
 * The clip region of a render state: a rectangle, or, made without one, no limit at all. Its
 * outline is walked with getPathIterator (an unlimited region has no outline).
 */
public class ShapeSource {
    private Rect rect;

    public ShapeSource() {
    }

    public ShapeSource(Rect rect) {
        this.rect = rect == null ? null : new Rect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public ShapeSource(IntRect rect) {
        this.rect = rect == null ? null : new Rect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public ShapeSource copy() {
        return new ShapeSource(this.rect);
    }

    /** The four corners of the rectangle and a close, mapped by at when it is not null. */
    public PathIterator getPathIterator(final AffineTransform at) {
        final float[] corners = this.rect == null ? new float[0] : new float[]{
            this.rect.getLeft(), this.rect.getTop(), this.rect.getRight(), this.rect.getTop(),
            this.rect.getRight(), this.rect.getBottom(), this.rect.getLeft(), this.rect.getBottom()};
        if (at != null && corners.length > 0)
            at.transform(corners, 0, corners, 0, 4);
        return new PathIterator() {
            // 0 to 3 the corners, 4 the close; an empty region is done at once.
            private int index = corners.length == 0 ? 5 : 0;

            public int getWindingRule() {
                return 1;
            }

            public boolean isDone() {
                return this.index > 4;
            }

            public void next() {
                ++this.index;
            }

            public int currentSegment(float[] coords) {
                if (this.index == 4)
                    return 4;
                coords[0] = corners[this.index * 2];
                coords[1] = corners[this.index * 2 + 1];
                return this.index == 0 ? 0 : 1;
            }

            public int currentSegment(double[] coords) {
                if (this.index == 4)
                    return 4;
                coords[0] = corners[this.index * 2];
                coords[1] = corners[this.index * 2 + 1];
                return this.index == 0 ? 0 : 1;
            }
        };
    }

    /** The rectangle of the region; null when it has no limit. */
    public Rect getBounds() {
        return this.rect;
    }
}
