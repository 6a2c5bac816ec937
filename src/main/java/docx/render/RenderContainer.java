package docx.render;

import app.sheet.ByteBufferStream;
import app.sheet.FontFallbackMapper;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;

/**
 * An enhanced metafile ready to be played: its bytes, the part of the reference device its
 * picture frame covers (the frame in hundredths of a millimetre, turned into device units) and
 * the place and size it is drawn at.
 */
public class RenderContainer {
    private static final int EMF_SIGNATURE = 0x464D4520;

    private final byte[] data;
    private final Rect source;
    private final FloatPoint position;
    private final SizeF size;
    private final FontFallbackMapper fonts;

    private RenderContainer(byte[] data, Rect source, FloatPoint position, SizeF size, FontFallbackMapper fonts) {
        this.data = data;
        this.source = source;
        this.position = position;
        this.size = size;
        this.fonts = fonts;
    }

    /**
     * Reads the metafile's header record. Only enhanced metafiles are played; other data
     * throws.
     */
    public static RenderContainer create(PlacedPicture parameters, FontFallbackMapper fonts) throws Exception {
        byte[] data = parameters.getData();
        EmfReader reader = new EmfReader(new ByteBufferStream(data));
        int type = reader.readInt32();
        reader.readUInt32();
        Rect bounds = reader.readRect();
        Rect frame = reader.readRect();
        int signature = reader.readInt32();
        if (type != 1 || signature != EMF_SIGNATURE)
            throw new Exception("Not an enhanced metafile.");
        reader.skip(28);
        SizeF device = reader.readSize();
        SizeF millimeters = reader.readSize();
        Rect source = bounds;
        if (device.getWidth() > 0 && device.getHeight() > 0 && millimeters.getWidth() > 0
                && millimeters.getHeight() > 0 && frame.getWidth() > 0 && frame.getHeight() > 0) {
            float sx = device.getWidth() / (millimeters.getWidth() * 100f);
            float sy = device.getHeight() / (millimeters.getHeight() * 100f);
            source = Rect.fromLtrb(frame.getLeft() * sx, frame.getTop() * sy, frame.getRight() * sx, frame.getBottom() * sy);
        }
        return new RenderContainer(data, source, parameters.getPosition(), parameters.getSize(), fonts);
    }

    public byte[] getData() {
        return data;
    }

    /** The area of the reference device (logical units at the start) the picture shows. */
    public Rect getSource() {
        return source;
    }

    public FloatPoint getPosition() {
        return position;
    }

    public SizeF getSize() {
        return size;
    }

    FontFallbackMapper getFonts() {
        return fonts;
    }
}
