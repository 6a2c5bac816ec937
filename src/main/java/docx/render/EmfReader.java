/*
 * Wraps a DataInput stream and turns enhanced metafile record fields into geometry, color,
 * transform and text values for the code that parses records. Each method reads its fields in
 * stored order and moves the stream forward, so calls must follow the record layout exactly, since
 * nothing seeks back. Point lists come as a 32-bit count followed by the points. Poly-lists come
 * as a header of counts followed by every list's points. The 16-bit variants read 4 bytes per
 * point instead of 8.
 */
package docx.render;

import app.sheet.ArgbColor;
import app.sheet.DataInput;
import app.sheet.ReadSource;
import geom2.FloatPoint;
import geom2.AffineMatrix;
import geom2.Rect;
import geom2.SizeF;

/**
 * Reads the data of enhanced metafile records: 32-bit points, sizes and rectangles (x before y,
 * left-top-right-bottom), the 16-bit point lists of the *16 records, transforms and UTF-16 text.
 */
public class EmfReader extends DataInput
{

    public EmfReader(ReadSource stream)
    {
        super(stream);
    }

    public short readInt16()
        throws Exception
    {
        return super.readShort();
    }

    public void skip(int count)
        throws Exception
    {
        // The bytes are read and dropped only to move the stream forward by count.
        super.readBytes(count);
    }

    public FloatPoint readPoint()
        throws Exception
    {
        int x = super.readInt32();
        int y = super.readInt32();
        // The 32-bit integers become float coordinates unchanged; no scaling happens here.
        return new FloatPoint(x, y);
    }

    public SizeF readSize()
        throws Exception
    {
        int cx = super.readInt32();
        int cy = super.readInt32();
        return new SizeF(cx, cy);
    }

    public Rect readRect()
        throws Exception
    {
        int left = super.readInt32();
        int top = super.readInt32();
        int right = super.readInt32();
        int bottom = super.readInt32();
        return Rect.fromLtrb(left, top, right, bottom);
    }

    public ArgbColor readColor()
        throws Exception
    {
        // The & 0xff turns each signed byte into 0..255, so a stored 0xC8 gives 200 rather than
        // -56.
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        // reserved byte
        super.readByte();
        // Alpha is always 255, so every color read here is opaque.
        return ArgbColor.fromArgbParts(255, red, green, blue);
    }

    // eM11, eM12, eM21, eM22, eDx, eDy
    public AffineMatrix readMatrix()
        throws Exception
    {
        float m11 = super.readFloat();
        float m12 = super.readFloat();
        float m21 = super.readFloat();
        float m22 = super.readFloat();
        float dx = super.readFloat();
        float dy = super.readFloat();
        return new AffineMatrix(m11, m12, m21, m22, dx, dy);
    }

    // length is in characters, two bytes each
    public String readString(int length)
        throws Exception
    {
        // Each UTF-16LE unit is two bytes, so length 3 reads 6 bytes; nothing is trimmed, so a
        // terminating zero counted in length stays in the string.
        byte[] bytes = super.readBytes(length * 2);
        return new String(bytes, "UTF-16LE");
    }

    public FloatPoint[] readPointList()
        throws Exception
    {
        return readPoints(super.readInt32(), false);
    }

    public FloatPoint[] readPointList16()
        throws Exception
    {
        return readPoints(super.readInt32(), true);
    }

    public FloatPoint[][] readPolyPointLists()
        throws Exception
    {
        return readPolyPoints(false);
    }

    public FloatPoint[][] readPolyPointLists16()
        throws Exception
    {
        return readPolyPoints(true);
    }

    public FloatPoint[] readPoints(int count)
        throws Exception
    {
        return readPoints(count, false);
    }

    public FloatPoint[] readPoints16(int count)
        throws Exception
    {
        return readPoints(count, true);
    }

    public int[] readUnsignedBytes(int count)
        throws Exception
    {
        int[] values = new int[count];
        for(int i = 0; i < count; i++)
            values[i] = super.readByte() & 0xff;

        return values;
    }

    // number of lists, total point count, the count of each list, then all points
    private FloatPoint[][] readPolyPoints(boolean shortPoints)
        throws Exception
    {
        int lists = super.readInt32();
        // The total point count is read only to step past it; the per-list counts decide how much
        // is read. Example: lists 2, total 5, counts 3 and 2, then 3 points and 2 points.
        super.readInt32();
        int[] counts = new int[lists];
        for(int i = 0; i < lists; i++)
            counts[i] = super.readInt32();

        FloatPoint[][] points = new FloatPoint[lists][];
        for(int i = 0; i < lists; i++)
            points[i] = readPoints(counts[i], shortPoints);

        return points;
    }

    private FloatPoint[] readPoints(int count, boolean shortPoints)
        throws Exception
    {
        FloatPoint[] points = new FloatPoint[count];
        for(int i = 0; i < count; i++)
        {
            if(shortPoints)
                points[i] = new FloatPoint(super.readShort(), super.readShort());
            else
                points[i] = new FloatPoint(super.readInt32(), super.readInt32());
        }

        return points;
    }
}
