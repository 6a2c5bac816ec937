package docx.render;

import geom2.AffineMatrix;

/** Where a node is drawn: the transform from its space to its parent's. */
public class Placement {
    private final AffineMatrix matrix;

    public Placement(AffineMatrix matrix) {
        this.matrix = matrix;
    }

    public AffineMatrix getMatrix() {
        return matrix;
    }
}
