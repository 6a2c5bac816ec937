/*
 * Reads binary records from a ReadSource through the inherited DataInput primitives and turns them
 * into strings, 16-bit points and sizes, rectangles, opaque RGB colours and counted point lists.
 * Each call advances the shared stream position, so calls must follow the order of the record's
 * fields.
 */
package docx.render;

import app.sheet.ReadSource;
import app.sheet.ArgbColor;
import app.sheet.Encodings;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;

public class FontDataReader extends app.sheet.DataInput
{

    public FontDataReader(ReadSource stream)
    {
        super(stream);
    }

    public String readNullTerminatedString(int length, Encodings encodings)
        throws Exception
    {
        // Reading stops at the first zero byte, which is consumed, while any bytes after it within
        // length stay unread. Only the i bytes before it are decoded, and trailing NULs are
        // trimmed from the decoded text.
        byte strbuf[] = new byte[length];
        int i;
        for(i = 0; i < length; i++)
        {
            byte value = super.readByte();
            if(value == 0)
                break;
            strbuf[i] = value;
        }

        return app.util.CharPadder.trimEnd(encodings.decode(strbuf, 0, i), '\0');
    }

    /** Reads length bytes of text in the code page of a font's character set (GDI numbers). */
    public String readString(int length, int charset) throws Exception
    {
        byte[] bytes = readBytes(length);
        String name;
        // Any charset number not listed, 0 included, falls back to windows-1252. Charset.forName
        // throws if the runtime lacks the named charset.
        switch (charset) {
            case 2: name = "ISO-8859-1"; break;
            case 128: name = "Shift_JIS"; break;
            case 129: name = "x-windows-949"; break;
            case 134: name = "GBK"; break;
            case 136: name = "Big5"; break;
            case 161: name = "windows-1253"; break;
            case 162: name = "windows-1254"; break;
            case 177: name = "windows-1255"; break;
            case 178: name = "windows-1256"; break;
            case 186: name = "windows-1257"; break;
            case 204: name = "windows-1251"; break;
            case 222: name = "x-windows-874"; break;
            case 238: name = "windows-1250"; break;
            default: name = "windows-1252"; break;
        }
        return new String(bytes, java.nio.charset.Charset.forName(name));
    }

    public FloatPoint readPoint()
        throws Exception
    {
        // Y is stored before X here, unlike readPoints, which reads X first.
        short y = super.readShort();
        short x = super.readShort();
        return new FloatPoint(x, y);
    }

    public int[] readIntArray(int length)
        throws Exception
    {
        // Each entry is a signed 16-bit value sign-extended to int, so 0xFFFF becomes -1.
        int array[] = new int[length];
        for(int i = 0; i < length; i++)
            array[i] = super.readShort();

        return array;
    }

    public SizeF readSize()
        throws Exception
    {
        // Height comes before width in the stream.
        short h = super.readShort();
        short w = super.readShort();
        return new SizeF(w, h);
    }

    public FloatPoint[] readPoints(int count)
        throws Exception
    {
        FloatPoint points[] = new FloatPoint[count];
        for(int i = 0; i < count; i++)
        {
            points[i] = new FloatPoint();
            points[i].setXCoord(super.readShort());
            points[i].setYCoord(super.readShort());
        }

        return points;
    }

    public Rect readRectangle()
        throws Exception
    {
        int rect[] = readIntArray(4);
        // The four shorts arrive in reverse: the last one read is passed first to fromLtrb, so the
        // stream order is bottom, right, top, left.
        return Rect.fromLtrb(rect[3], rect[2], rect[1], rect[0]);
    }

    public Rect readRectangleInt()
        throws Exception
    {
        int coords[] = readIntArray(4);
        // Same reversed order as readRectangle, but the values go to the Rect constructor, which
        // elsewhere in this code takes x, y, width and height.
        return new Rect(coords[3], coords[2], coords[1], coords[0]);
    }

    public ArgbColor readColor()
        throws Exception
    {
        // The bytes come as red, green, blue and a reserved fourth. The colour is always fully
        // opaque.
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        // reserved byte
        super.readByte();
        return ArgbColor.fromArgbParts(255, red, green, blue);
    }

    public FloatPoint[] readPointList()
        throws Exception
    {
        // The count is an unsigned 16-bit word, so up to 65535 points may follow it.
        return readPoints(super.readWord() & 0xffff);
    }

    public FloatPoint[][] readPointGroups()
        throws Exception
    {
        // The layout is a group count, then one 16-bit point count per group, then each group's
        // points in turn. Masking lets counts above 32767 read as positive.
        FloatPoint points[][] = new FloatPoint[super.readWord() & 0xffff][];
        int i = points.length & 0xffff;
        int count[] = readIntArray(i);
        for(int x = 0; x < i; x++)
            points[x] = readPoints(count[x] & 0xffff);

        return points;
    }
}
