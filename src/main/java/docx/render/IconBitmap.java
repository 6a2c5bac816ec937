package docx.render;

import app.sheet.ByteBufferStream;
import geom2.ArgbBitmap;
import geom2.BitmapLayer;
import geom2.FloatPoint;
import geom2.ImageWriter;
import geom2.AffineMatrix;
import geom2.Rect;
import geom2.SizeF;

/**
 * An image of the vector page model: an encoded picture (PNG) shown in a box, as the rectangle of
 * its pixels filled with the decoded bitmap and scaled and moved onto the box.
 */
public class IconBitmap extends FillShape {
    private IconBitmap(Rect pixels) {
        super(pixels);
    }

    public static IconBitmap create(FloatPoint origin, SizeF size, ByteBufferStream encoded) throws Exception {
        encoded.setPosition(0);
        ImageWriter image = ImageWriter.open(encoded);
        IconBitmap shape = new IconBitmap(new Rect(0, 0, image.getWidth(), image.getHeight()));
        shape.setFill(new BitmapLayer(new ArgbBitmap(image.getBitmap())));
        AffineMatrix m = new AffineMatrix();
        m.translate(origin.getXCoord(), origin.getYCoord());
        m.scale(size.getWidth() / image.getWidth(), size.getHeight() / image.getHeight());
        shape.setTransform(m);
        return shape;
    }
}
