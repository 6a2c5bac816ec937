package app.sheet;

import java.util.ArrayList;

/**
 * The layout of a diagram: each node's box as parts of the whole diagram (x, y, width and height
 * from 0 to 1, as float[4]), which layout places in the frame the diagram is drawn in.
 */
class DiagramLayout {
    ArrayList nodes = new ArrayList();
    private int width;
    private int height;

    void setWidth(int width) {
        this.width = width;
    }

    void setHeight(int height) {
        this.height = height;
    }

    /**
     * The nodes' boxes in a frame of the set width and height, in the order of the nodes. A node
     * at (0.5, 0, 0.5, 0.25) in a 200 by 100 frame gets the box (100, 0, 100, 25).
     */
    DiagramResult layout() {
        DiagramResult result = new DiagramResult(this.width, this.height);
        for (int i = 0; i < this.nodes.size(); i++) {
            float[] node = (float[]) this.nodes.get(i);
            result.boxes.add(new geom2.Rect(node[0] * this.width, node[1] * this.height, node[2] * this.width, node[3] * this.height));
        }
        return result;
    }
}
