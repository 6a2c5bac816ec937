package app.sheet;

import image.BufferedImage;

import java.util.ArrayList;

/**
 * The source image of an image operation and its parameters in order (OpRegistry.apply reads
 * them).
 */
class ImageOpChain {
    private BufferedImage source;
    private final ArrayList ops = new ArrayList();

    void setSource(BufferedImage source) {
        this.source = source;
    }

    BufferedImage getSource() {
        return source;
    }

    void addOp(Object op) {
        ops.add(op);
    }

    Object getOp(int index) {
        return index < ops.size() ? ops.get(index) : null;
    }
}
