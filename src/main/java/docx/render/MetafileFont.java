package docx.render;

/**
 * A metafile font (LOGFONTW): height in logical units (negative for the character height,
 * positive for the cell height), width, escapement in tenths of a degree, weight, italic,
 * underline, strike-out, charset and the face name.
 */
public class MetafileFont implements Operation {
    public int height;
    public int width;
    public int escapement;
    public int weight = 400;
    public boolean italic;
    public boolean underline;
    public boolean strikeout;
    public int charset;
    public String faceName = "";

    public MetafileFont() {
    }

    /**
     * Reads a Windows metafile LOGFONT: 16-bit height, width, escapement, orientation and weight,
     * the italic, underline, strike-out and charset bytes, four precision bytes, then the face name
     * (at most 32 bytes, ended by a zero).
     */
    public void read(FontDataReader reader) throws Exception {
        this.height = reader.readShort();
        this.width = reader.readShort();
        this.escapement = reader.readShort();
        reader.readShort();
        this.weight = reader.readShort();
        this.italic = reader.readByte() != 0;
        this.underline = reader.readByte() != 0;
        this.strikeout = reader.readByte() != 0;
        this.charset = reader.readByte() & 0xFF;
        reader.readBytes(4);
        long left = reader.getStream().length() - reader.getStream().getPosition();
        this.faceName = reader.readNullTerminatedString((int) Math.min(32, left), app.sheet.Encodings.latin1());
    }

    /** Reads a font record's data: the object index, then the LOGFONTW. */
    public void read(EmfReader reader) throws Exception {
        reader.readUInt32();
        this.height = reader.readInt32();
        this.width = reader.readInt32();
        this.escapement = reader.readInt32();
        reader.readInt32();
        this.weight = reader.readInt32();
        this.italic = reader.readByte() != 0;
        this.underline = reader.readByte() != 0;
        this.strikeout = reader.readByte() != 0;
        this.charset = reader.readByte() & 0xFF;
        reader.skip(4);
        String name = reader.readString(32);
        int end = name.indexOf('\0');
        this.faceName = end >= 0 ? name.substring(0, end) : name;
    }

    /** The size the glyphs are drawn at: the character height (cell heights lose a tenth). */
    float getEmSize() {
        float h = Math.abs((float) this.height);
        if (h == 0)
            return 12f;
        return this.height < 0 ? h : h * 0.9f;
    }
}
