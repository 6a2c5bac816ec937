package docx.render;

import app.sheet.ArgbColor;

/** An image XObject of a rendering, named "Im" and its index in the resource dictionaries. */
public class XObject extends IndexedResource implements Drawable {
    private final ImageSource source;

    public XObject(RenderContext context, int index, ImageSource source) {
        super(context, ResourceNamer.prefix(2), index);
        this.source = source;
    }

    /** Writes the image into the content stream itself: BI, its entries, ID, the hex samples, EI. */
    public static void writeInline(ContentOutput output, ImageSource source) throws Exception {
        StringBuilder sb = new StringBuilder("BI /W ").append(source.getWidth()).append(" /H ").append(source.getHeight())
                .append(" /BPC ").append(source.getBitsPerPixel()).append(" /CS ");
        ArgbColor[] palette = source.getPalette();
        if (source.getKind() == ObjectContext.indexed() && palette != null) {
            sb.append("[/I /RGB ").append(palette.length - 1).append(" <");
            for (ArgbColor c : palette)
                sb.append(String.format("%02X%02X%02X", c.getRed() & 0xFF, c.getGreen() & 0xFF, c.getBlue() & 0xFF));
            sb.append(">]");
        } else {
            sb.append("/RGB");
        }
        sb.append(" /F ").append(source.getFilter() == null ? "/AHx" : "[/AHx " + source.getFilter() + "]").append(" ID ");
        for (byte b : source.getData())
            sb.append(String.format("%02X", b & 0xFF));
        output.write(sb.append("> EI").toString());
    }
}
