package docx.render;

import geom2.FloatPoint;
import geom2.SizeF;

/**
 * What a metafile is played with: where and at what size it is drawn, and its bytes.
 */
public class LambdaInfo {
    private final FloatPoint position;
    private final SizeF size;
    private final byte[] data;

    public LambdaInfo(FloatPoint position, SizeF size, byte[] data) {
        this.position = position;
        this.size = size;
        this.data = data;
    }

    public FloatPoint getPosition() {
        return position;
    }

    public SizeF getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }
}
