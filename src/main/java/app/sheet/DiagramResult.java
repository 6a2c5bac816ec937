package app.sheet;

import java.util.ArrayList;

/**
 * A diagram laid out in its frame: the frame's width and height and each node's box (geom2.Rect)
 * in it.
 */
class DiagramResult {
    final int width;
    final int height;
    final ArrayList boxes = new ArrayList();

    DiagramResult(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
