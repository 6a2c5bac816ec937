package docx.render;

import geom2.FloatPoint;
import geom2.SizeF;

/**
 * What a metafile is played with: where and at what size it is drawn, and its bytes.
 */
public class PlacedPicture {
    private final FloatPoint position;
    private final SizeF size;
    private final byte[] data;

    public PlacedPicture(FloatPoint position, SizeF size, byte[] data) {
        this.position = position;
        this.size = size;
        this.data = data;
    }

    /** The picture in the whole of the stream, drawn at position and size. */
    public static PlacedPicture fromStream(FloatPoint position, SizeF size, app.sheet.ReadSource stream) throws Exception {
        return new PlacedPicture(position, size, stream.toByteArray());
    }

    public FloatPoint getPosition() {
        return position;
    }

    public SizeF getSize() {
        return size;
    }

    /** 0 for no data, 5 for a JPEG picture (whose bytes a PDF takes as they are), else 1. */
    public int getKind() {
        if (data == null || data.length == 0)
            return 0;
        return data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 ? 5 : 1;
    }

    /** The id a picture is cached under: the same bytes give the same id. */
    public long getId() {
        return java.util.Arrays.hashCode(data);
    }

    public byte[] getData() {
        return data;
    }
}
