package docx.render;

import app.sheet.ArgbColor;
import geom2.Shape;

/**
 * A pen as the page devices take it: width in points, colour (paintType 0) or a pattern brush,
 * dash style 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom; caps 0 flat,
 * 1 square, 2 round; joins 0 miter, 1 bevel, 2 round, 3 miter clipped.
 */
public class Pen implements Operation {
    public float width = 1f;
    public int paintType;
    public ArgbColor color = ArgbColor.fromArgbParts(255, 0, 0, 0);
    public Shape pattern;
    public int dashStyle;
    public int startCap;
    public int endCap;
    public int join;
    public int auxFlag;
    public float miterLimit = 10f;
    public float dashPhase;
    public float[] dashes;

    public Pen() {
    }

    /** The custom dash lengths, in line widths; null when none were given. */
    public float[] customDashes() {
        return this.dashes;
    }

    /**
     * The dash pattern in points (the style's lengths times the width, at least 1 point wide);
     * null for a solid line.
     */
    public float[] dashPattern() {
        float[] unit;
        switch (this.dashStyle) {
            case 1: unit = new float[]{3, 1}; break;
            case 2: unit = new float[]{1, 1}; break;
            case 3: unit = new float[]{3, 1, 1, 1}; break;
            case 4: unit = new float[]{3, 1, 1, 1, 1, 1}; break;
            case 5: unit = customDashes(); break;
            default: return null;
        }
        if (unit == null || unit.length == 0)
            return null;
        float w = Math.max(this.width, 1f);
        float[] out = new float[unit.length];
        for (int i = 0; i < unit.length; ++i)
            out[i] = Math.max(unit[i] * w, 0.01f);
        return out;
    }

    /**
     * Reads a metafile LOGPEN: style (low byte dash style 0-4, 5 = none), width as a point
     * (x used, y ignored) and a COLORREF.
     */
    public void read(FontDataReader reader) throws Exception {
        int style = reader.readShort() & 0xFFFF;
        int w = reader.readShort();
        reader.readShort();
        int red = reader.readByte() & 0xFF;
        int green = reader.readByte() & 0xFF;
        int blue = reader.readByte() & 0xFF;
        reader.readByte();
        applyStyle(style, w, red, green, blue);
    }

    /**
     * Reads an enhanced-metafile pen record's data: the object index, then the 32-bit LOGPEN
     * (style, width as a point whose x counts, COLORREF). Style bits as in read(FontDataReader).
     */
    public void read(EmfReader reader) throws Exception {
        reader.readUInt32();
        int style = reader.readInt32();
        int w = reader.readInt32();
        reader.readInt32();
        ArgbColor c = reader.readColor();
        applyStyle(style, w, c.getRed() & 0xFF, c.getGreen() & 0xFF, c.getBlue() & 0xFF);
    }

    /**
     * Reads an extended pen record's data: the object index, the offsets and sizes of a pattern
     * bitmap (skipped), then style, width, brush style, COLORREF, hatch and the custom dash
     * entries (style 7, user-defined, gives dash style 5).
     */
    public void readExtended(EmfReader reader) throws Exception {
        reader.readUInt32();
        for (int i = 0; i < 4; ++i)
            reader.readUInt32();
        int style = reader.readInt32();
        int w = reader.readInt32();
        reader.readInt32();
        ArgbColor c = reader.readColor();
        reader.readInt32();
        int count = reader.readInt32();
        applyStyle(style, w, c.getRed() & 0xFF, c.getGreen() & 0xFF, c.getBlue() & 0xFF);
        if ((style & 0x0F) == 7 && count > 0) {
            float[] entries = new float[count];
            for (int i = 0; i < count; ++i)
                entries[i] = reader.readInt32() / Math.max(this.width, 1f);
            this.dashes = entries;
            this.dashStyle = 5;
        }
    }

    /**
     * Applies a LOGPEN style word, width and colour: low nibble the dash style (5 = no line),
     * 0x0F00 the caps, 0xF000 the join.
     */
    private void applyStyle(int style, int w, int red, int green, int blue) {
        this.dashStyle = (style & 0x0F) <= 4 ? style & 0x0F : 0;
        this.width = (style & 0x0F) == 5 ? 0f : Math.max(w, 1);
        switch (style & 0x0F00) {
            case 0x0100:
                this.startCap = this.endCap = 1;
                break;
            case 0x0200:
                this.startCap = this.endCap = 0;
                break;
            default:
                this.startCap = this.endCap = 2;
                break;
        }
        switch (style & 0xF000) {
            case 0x1000:
                this.join = 1;
                break;
            case 0x2000:
                this.join = 0;
                break;
            default:
                this.join = 2;
                break;
        }
        this.color = ArgbColor.fromArgbParts((style & 0x0F) == 5 ? 0 : 255, red, green, blue);
    }

    /** A solid pen of the colour and width (in points). */
    public Pen(ArgbColor color, float width) {
        this.color = color;
        this.width = width;
    }
}
