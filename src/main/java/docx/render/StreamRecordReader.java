/*
 * Adds readers for geometry and colour records on top of DataInput, built from its int, short and
 * byte reads. Every counted array goes through initialCapacity and grownCapacity. A negative count
 * therefore throws before anything is read, and a large count allocates at most 1024 slots up
 * front, growing as elements arrive. The returned array's length always equals the count. Point
 * lists read all per-list counts first, then each list's points in order.
 */
package docx.render;

import app.sheet.ArgbColor;
import app.sheet.Encodings;
import app.util.CharPadder;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;
import geom2.AffineMatrix;
import app.sheet.DataInput;
import app.sheet.ReadSource;

import java.util.Arrays;

// Reads record element types such as points, sizes, rectangles, matrices and colors from a stream.
public class StreamRecordReader extends DataInput
{
    public StreamRecordReader(ReadSource stream)
    {
        super(stream);
    }

    public FloatPoint[][] readPointLists() throws Exception
    {
        // The total that follows is read only to advance the stream; the per-list counts decide
        // how many points are read.
        int lists = super.readInt();
        int total = super.readInt();
        // A negative list count throws here, before the outer array is allocated.
        int[] counts = readInts(lists);
        FloatPoint[][] result = new FloatPoint[lists][];
        for (int index = 0; index < lists; index++)
        {
            result[index] = readPointArray(counts[index]);
        }
        return result;
    }

    public FloatPoint[][] readShortPointLists() throws Exception
    {
        int lists = super.readInt();
        int total = super.readInt();
        int[] counts = readInts(lists);
        FloatPoint[][] result = new FloatPoint[lists][];
        for (int list = 0; list < lists; list++)
        {
            result[list] = readShortPointArray(counts[list]);
        }
        return result;
    }

    public AffineMatrix readMatrix() throws Exception
    {
        float m11 = readFloat();
        float m12 = readFloat();
        float m21 = readFloat();
        float m22 = readFloat();
        float offsetX = readFloat();
        float offsetY = readFloat();
        return new AffineMatrix(m11, m12, m21, m22, offsetX, offsetY);
    }

    public int[] readIntArray() throws Exception
    {
        int count = super.readInt();
        return readInts(count);
    }

    public int[] readInts(int amount) throws Exception
    {
        int[] out = new int[initialCapacity(amount)];
        for (int index = 0; index < amount; index++)
        {
            // The array grows only when it is full.
            if (index == out.length)
            {
                out = Arrays.copyOf(out, grownCapacity(out.length, amount));
            }
            out[index] = super.readInt();
        }
        return out;
    }

    private static int initialCapacity(int count) throws Exception
    {
        if (count < 0)
        {
            throw new Exception("Invalid element count.");
        }
        // Caps the first allocation at 1024 so a corrupt count cannot allocate a huge array before
        // any data is read. A count of zero gives an empty array and reads nothing.
        return Math.min(count, 1024);
    }

    private static int grownCapacity(int current, int count)
    {
        // Doubles the size but never beyond count, computed in long so the doubling cannot
        // overflow; for count 3000 the sizes go 1024, 2048, 3000.
        return (int)Math.min((long)count, 2L * current);
    }

    public String readString(int len) throws Exception
    {
        // len counts two-byte units, so 5 reads 10 bytes, and trailing NUL characters are removed
        // after decoding.
        int byteLen = len * 2;
        byte[] data = super.readBytes(byteLen);
        String value = Encodings.unicode().decode(data, 0, byteLen);
        return CharPadder.trimEnd(value, (char)0);
    }

    public FloatPoint readPoint() throws Exception
    {
        // Coordinates are read as ints and widened to float.
        int x = super.readInt();
        int y = super.readInt();
        return new FloatPoint(x, y);
    }

    public SizeF readSize() throws Exception
    {
        int w = super.readInt();
        int h = super.readInt();
        return new SizeF(w, h);
    }

    public FloatPoint[] readPointArray(int count) throws Exception
    {
        FloatPoint[] result = new FloatPoint[initialCapacity(count)];
        for (int index = 0; index < count; index++)
        {
            if (index == result.length)
            {
                result = Arrays.copyOf(result, grownCapacity(result.length, count));
            }
            result[index] = new FloatPoint();
            result[index].setXCoord(super.readInt());
            result[index].setYCoord(super.readInt());
        }
        return result;
    }

    public Rect readRect() throws Exception
    {
        int[] data = readInts(4);
        return Rect.of(data[0], data[1], data[2], data[3]);
    }

    public FloatPoint[] readShortPointArray(int count) throws Exception
    {
        FloatPoint[] result = new FloatPoint[initialCapacity(count)];
        for (int index = 0; index < count; index++)
        {
            if (index == result.length)
            {
                result = Arrays.copyOf(result, grownCapacity(result.length, count));
            }
            result[index] = new FloatPoint();
            // Same layout as readPointArray, except that each coordinate is a 16-bit short.
            result[index].setXCoord(super.readShort());
            result[index].setYCoord(super.readShort());
        }
        return result;
    }

    public ArgbColor readColor() throws Exception
    {
        // The bytes are red, green, blue and one ignored byte. Alpha is always 255, and & 0xFF
        // maps the signed bytes to 0 to 255.
        int r = super.readByte();
        int g = super.readByte();
        int b = super.readByte();
        super.readByte();
        return ArgbColor.fromArgbParts(255, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    public int[] readByteInts(int count) throws Exception
    {
        int[] out = new int[initialCapacity(count)];
        for (int index = 0; index < count; index++)
        {
            if (index == out.length)
            {
                out = Arrays.copyOf(out, grownCapacity(out.length, count));
            }
            // Masked so that byte 0xFF gives 255, not -1.
            out[index] = super.readByte() & 0xFF;
        }
        return out;
    }

    public FloatPoint[] readPointArrayCounted() throws Exception
    {
        // Reads its own count first, then the points.
        return readPointArray(super.readInt());
    }

    public FloatPoint[] readShortPointArrayCounted() throws Exception
    {
        return readShortPointArray(super.readInt());
    }
}
