package docx.render;

import geom2.Matrix2;

/** Where a node is drawn: the transform from its space to its parent's. */
public class Placement {
    private final Matrix2 matrix;

    public Placement(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public Matrix2 getMatrix() {
        return matrix;
    }
}
