package docx.render;

import app.sheet.ArgbColor;

/**
 * A metafile palette (the object a palette record makes): its colours in order.
 */
public class Image {
    public ArgbColor[] entries = new ArgbColor[0];

    public Image() {
    }

    /**
     * Reads a palette record's data: the object index, then LOGPALETTE (version, entry count,
     * and per entry red, green, blue and a flags byte).
     */
    public void read(EmfReader reader) throws Exception {
        reader.readUInt32();
        reader.readUInt16();
        int count = reader.readUInt16();
        ArgbColor[] colors = new ArgbColor[count];
        for (int i = 0; i < count; i++) {
            int red = reader.readByte() & 0xFF;
            int green = reader.readByte() & 0xFF;
            int blue = reader.readByte() & 0xFF;
            reader.readByte();
            colors[i] = ArgbColor.fromArgbParts(255, red, green, blue);
        }
        this.entries = colors;
    }
}
