package docx.render;

import app.sheet.ArgbColor;

/**
 * A metafile brush: style 0 solid, 1 null (paints nothing), 2 hatched (hatch 0 horizontal,
 * 1 vertical, 2 forward diagonal, 3 backward diagonal, 4 cross, 5 diagonal cross) or 3 a
 * pattern bitmap (BMP bytes); the colour paints solid and hatch lines.
 */
public class MetafileBrush implements Operation {
    public int style;
    public ArgbColor color = ArgbColor.fromArgbParts(255, 255, 255, 255);
    public int hatch;
    public byte[] pattern;

    public MetafileBrush() {
    }

    MetafileBrush(int style, ArgbColor color) {
        this.style = style;
        this.color = color;
    }

    /** Reads a Windows metafile LOGBRUSH: 16-bit style, COLORREF, 16-bit hatch. */
    public void readIndirect(FontDataReader reader) throws Exception {
        this.style = reader.readWord();
        this.color = reader.readColor();
        this.hatch = reader.readWord();
        if (this.style > 3)
            this.style = 0;
    }

    /**
     * Reads a Windows metafile pattern brush: the bitmap's type, width, height, bytes per row,
     * planes and bits per pixel, a 4-byte bits pointer and 18 reserved bytes, then its rows.
     */
    public void readPattern(FontDataReader reader) throws Exception {
        reader.readWord();
        int width = reader.readWord();
        int height = reader.readWord();
        int rowBytes = reader.readWord();
        reader.readByte();
        int bitsPixel = reader.readByte() & 0xFF;
        reader.readBytes(22);
        this.style = 3;
        this.pattern = BitmapReader.fromRows(width, height, rowBytes, bitsPixel, reader.readBytes(rowBytes * height));
    }

    /** Reads the packed device-independent bitmap of a Windows metafile pattern brush. */
    public void readDibPattern(FontDataReader reader) throws Exception {
        this.style = 3;
        this.pattern = BitmapReader.readAll(reader.readBytes((int) (reader.getStream().length() - reader.getStream().getPosition())));
    }

    /** Reads a brush record's data: the object index, then LOGBRUSH (style, COLORREF, hatch). */
    public void readIndirect(EmfReader reader) throws Exception {
        reader.readUInt32();
        this.style = reader.readInt32();
        this.color = reader.readColor();
        this.hatch = reader.readInt32();
        if (this.style > 3)
            this.style = 0;
    }

    /**
     * Reads a pattern brush record's data: the object index, the colour usage, then the offsets
     * and sizes of the bitmap header and bits, counted from the record's start.
     */
    public void readDibPattern(EmfReader reader) throws Exception {
        long recordStart = reader.getStream().getPosition() - 8;
        reader.readUInt32();
        reader.readUInt32();
        long offBmi = reader.readUInt32();
        long cbBmi = reader.readUInt32();
        long offBits = reader.readUInt32();
        long cbBits = reader.readUInt32();
        this.style = 3;
        this.pattern = BitmapReader.readDib(reader, recordStart + offBmi, cbBmi, recordStart + offBits, cbBits);
    }

    boolean isNull() {
        return this.style == 1;
    }
}
