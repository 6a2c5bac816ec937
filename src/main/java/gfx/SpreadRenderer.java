/*
 * Turns the laid-out drawing of a page item into SVG markup. renderItem only counts items.
 * renderSpread builds one whole document in a StringBuilder and walks the item's group tree with
 * group. group hands shapes to shape, nested groups back to itself and text blocks to text, and
 * the bytes are written to the stream at the end. The clips counter lives on the instance, so each
 * clip path gets an id not used earlier by this renderer. Drawing coordinates are in points and
 * are written unscaled.
 */
package gfx;

import app.sheet.CellArea;
import app.sheet.ArgbColor;
import app.sheet.FontFallbackMapper;
import app.sheet.PageItem;
import app.sheet.ReadSource;
import app.sheet.RenderListener;
import docx.render.FillResult;
import docx.render.FillShape;
import docx.render.LayoutListener;
import docx.render.Pen;
import docx.render.Subpath;
import geom2.ColorFill;
import geom2.GradientFill;
import geom2.AffineMatrix;
import geom2.PlotStyle;
import geom2.Shape;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The SVG device: renderSpread writes one page item, on its own, as an SVG document the size of
 * its paper in points showing the item's laid-out drawing (paths, fills, strokes, clips, text).
 * The renderer is made once and writes each page asked for to the stream given with it.
 */
public class SpreadRenderer extends LayoutListener {
    public RenderListener listener;
    private int pages;
    /**
     * Number of clip paths written so far by this renderer. It is never reset, so clip ids stay
     * distinct across every document this instance writes.
     */
    private int clips;

    public SpreadRenderer(FontFallbackMapper fonts, Object settings) {
        super(fonts);
    }

    /** Page items are written on demand by renderSpread; this only counts them. */
    @Override
    public void renderItem(PageItem item) throws Exception {
        ++this.pages;
    }

    /**
     * Counts every item passed to renderItem, whether or not renderSpread was asked to write it.
     */
    public int getPageCount() {
        return this.pages;
    }

    /** Writes the item to stream as an SVG document; range, the cells it shows, is in its drawing. */
    public void renderSpread(PageItem item, ReadSource stream, CellArea range) throws Exception {
        // Paper size in points, 72 per inch. It is used for both width/height and the viewBox, so
        // one drawing unit is one point; an 8.5 by 11 inch item gives 612 by 792.
        float width = (float) (item.getWidthInches() * 72.0);
        float height = (float) (item.getHeightInches() * 72.0);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" width=\"").append(num(width)).append("pt\" height=\"")
                .append(num(height)).append("pt\" viewBox=\"0 0 ").append(num(width)).append(' ').append(num(height)).append("\">\n");
        FillResult content = item.getContent();
        // An item without content still yields a valid, empty SVG document.
        if (content != null)
            group(sb, content);
        sb.append("</svg>\n");
        // The document is built fully in memory and written in one call, encoded as UTF-8 to match
        // the XML declaration.
        stream.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String num(float v) {
        return docx.render.PdfNumbers.format(v);
    }

    /**
     * Returns a transform attribute with its leading space, or nothing for a missing or identity
     * matrix. The six elements go in SVG's a b c d e f order, where x' = a x + c y + e and y' = b
     * x + d y + f.
     */
    private static String matrix(AffineMatrix transform) {
        if (transform == null || transform.isIdentity())
            return "";
        float[] e = transform.getElements();
        return " transform=\"matrix(" + num(e[0]) + ' ' + num(e[1]) + ' ' + num(e[2]) + ' ' + num(e[3]) + ' ' + num(e[4]) + ' '
                + num(e[5]) + ")\"";
    }

    /**
     * Only the colour channels go here; alpha is written as a separate opacity attribute.
     */
    private static String rgb(ArgbColor c) {
        return String.format(Locale.ROOT, "#%02x%02x%02x", c.getRed() & 255, c.getGreen() & 255, c.getBlue() & 255);
    }

    /**
     * Returns nothing for a fully opaque colour, since SVG opacity defaults to 1. Alpha 128 gives
     * 128 / 255, about 0.502.
     */
    private static String opacity(String name, ArgbColor c) {
        int alpha = c.getAlpha() & 255;
        return alpha == 255 ? "" : " " + name + "=\"" + num(alpha / 255f) + "\"";
    }

    /**
     * Escapes the characters special in XML text and attributes. Every control character except
     * tab is dropped, since XML 1.0 forbids most of them, so newlines and carriage returns vanish
     * and the text stays on one line.
     */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '<')
                sb.append("&lt;");
            else if (c == '>')
                sb.append("&gt;");
            else if (c == '&')
                sb.append("&amp;");
            else if (c == '"')
                sb.append("&quot;");
            else if (c >= 32 || c == '\t')
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Turns each subpath's figure commands into absolute M, L, C and Z path data. Each command
     * ends with a space, which the final trim removes; a shape with no figures gives an empty
     * string.
     */
    private static String pathData(FillShape shape) {
        final StringBuilder d = new StringBuilder();
        Subpath.FigureSink sink = new Subpath.FigureSink() {
            public void moveTo(float x, float y) {
                d.append('M').append(num(x)).append(' ').append(num(y)).append(' ');
            }

            public void lineTo(float x, float y) {
                d.append('L').append(num(x)).append(' ').append(num(y)).append(' ');
            }

            public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                d.append('C').append(num(x1)).append(' ').append(num(y1)).append(' ').append(num(x2)).append(' ').append(num(y2))
                        .append(' ').append(num(x3)).append(' ').append(num(y3)).append(' ');
            }

            public void close() {
                d.append("Z ");
            }
        };
        for (Object s : shape.getSubpaths())
            ((Subpath) s).emit(sink);
        return d.toString().trim();
    }

    /**
     * Writes one group as a g element. The group's transform is only written when its count is
     * nonzero, so an empty group drops it.
     */
    private void group(StringBuilder sb, FillResult group) {
        sb.append("<g").append(group.getCount() == 0 ? "" : matrix(group.getTransform()));
        FillShape clip = group.getClip();
        if (clip != null) {
            // The clipPath is declared inside the outer g, so it shares that g's transform with
            // the children, and an inner g applies it. That is why two g elements are closed at
            // the end.
            String id = "c" + (++this.clips);
            // Fill rule 0 becomes evenodd; any other value leaves SVG's default nonzero rule.
            sb.append(">\n<clipPath id=\"").append(id).append("\"><path d=\"").append(pathData(clip)).append('"')
                    .append(matrix(clip.getTransform())).append(clip.getFillRule() == 0 ? " clip-rule=\"evenodd\"" : "")
                    .append("/></clipPath>\n<g clip-path=\"url(#").append(id).append(")\"");
        }
        sb.append(">\n");
        // Children are written in list order, so later ones paint over earlier ones; objects of
        // any other type are skipped.
        for (Object child : group.getChildren()) {
            if (child instanceof FillShape)
                shape(sb, (FillShape) child);
            else if (child instanceof FillResult)
                group(sb, (FillResult) child);
            else if (child instanceof TextBlock)
                text(sb, (TextBlock) child);
        }
        sb.append(clip != null ? "</g>\n</g>\n" : "</g>\n");
    }

    /**
     * Reduces a paint to one colour: a solid fill gives its colour, a gradient an averaged colour,
     * and any other paint null, which shape treats as no fill.
     */
    private static ArgbColor fillColor(Shape paint) {
        if (paint instanceof ColorFill)
            return ((ColorFill) paint).getColor();
        if (paint instanceof GradientFill) {
            // A gradient is drawn in the mean of its colours.
            ArgbColor[] stops = ((GradientFill) paint).getStopColors();
            if (stops == null || stops.length == 0)
                return null;
            int a = 0, r = 0, g = 0, b = 0;
            for (ArgbColor c : stops) {
                a += c.getAlpha() & 255;
                r += c.getRed() & 255;
                g += c.getGreen() & 255;
                b += c.getBlue() & 255;
            }
            // Integer division truncates: two stops, opaque red and fully transparent black, give
            // alpha 127 and red 127.
            int n = stops.length;
            return ArgbColor.fromArgbParts(a / n, r / n, g / n, b / n);
        }
        return null;
    }

    /**
     * Writes one path element, or nothing when the shape has no subpaths or has neither a visible
     * fill nor a visible stroke; a colour with alpha 0 counts as no paint.
     */
    private static void shape(StringBuilder sb, FillShape shape) {
        if (shape.getSubpaths().isEmpty())
            return;
        ArgbColor fill = shape.getPaint() == null ? null : fillColor(shape.getPaint());
        if (fill != null && (fill.getAlpha() & 255) == 0)
            fill = null;
        Pen pen = shape.getStroke();
        ArgbColor line = null;
        // A negative pen width means no stroke, while width 0 still counts. When the pen's paint
        // type is nonzero and its pattern is a solid fill, that fill's colour is used instead of
        // the pen's own colour.
        if (pen != null && pen.width >= 0) {
            line = pen.paintType != 0 && pen.pattern instanceof ColorFill ? ((ColorFill) pen.pattern).getColor() : pen.color;
            if (line != null && (line.getAlpha() & 255) == 0)
                line = null;
        }
        if (fill == null && line == null)
            return;
        sb.append("<path d=\"").append(pathData(shape)).append('"').append(matrix(shape.getTransform()));
        if (fill == null) {
            // SVG fills a path in black when fill is left out, so a stroke-only shape must say
            // none.
            sb.append(" fill=\"none\"");
        } else {
            sb.append(" fill=\"").append(rgb(fill)).append('"').append(opacity("fill-opacity", fill));
            if (shape.getFillRule() == 0)
                sb.append(" fill-rule=\"evenodd\"");
        }
        if (line != null) {
            sb.append(" stroke=\"").append(rgb(line)).append('"').append(opacity("stroke-opacity", line))
                    .append(" stroke-width=\"").append(num(pen.width)).append('"');
            // Only the start cap is read: 1 is square, 2 round, anything else butt. Joins map 1 to
            // bevel, 2 to round and anything else to miter.
            sb.append(" stroke-linecap=\"").append(pen.startCap == 1 ? "square" : pen.startCap == 2 ? "round" : "butt").append('"');
            sb.append(" stroke-linejoin=\"").append(pen.join == 1 ? "bevel" : pen.join == 2 ? "round" : "miter").append('"');
            float[] dashes = pen.dashPattern();
            // Dash lengths and phase are written as they are, since SVG measures them in the same
            // user units as the path; a null pattern means a solid line.
            if (dashes != null) {
                sb.append(" stroke-dasharray=\"");
                for (int i = 0; i < dashes.length; ++i)
                    sb.append(i == 0 ? "" : " ").append(num(dashes[i]));
                sb.append('"');
                if (pen.dashPhase != 0)
                    sb.append(" stroke-dashoffset=\"").append(num(pen.dashPhase)).append('"');
            }
        }
        sb.append("/>\n");
    }

    /**
     * Skips null or empty text; with no style the font is sans-serif at size 10. An Android Paint
     * set up from the style measures the text width, and block.startX turns that width into the
     * start x; y is the origin's y. A missing colour means opaque black.
     */
    private static void text(StringBuilder sb, TextBlock block) {
        String text = block.getText();
        if (text == null || text.length() == 0)
            return;
        PlotStyle style = block.getFont();
        float size = style == null ? 10f : style.getSize();
        android.graphics.Paint paint = new android.graphics.Paint();
        if (style != null)
            style.applyTo(paint);
        paint.setTextSize(size);
        float x = block.startX(paint.measureText(text));
        float y = block.getOrigin().getYCoord();
        ArgbColor color = block.getColor() == null ? ArgbColor.fromArgbParts(255, 0, 0, 0) : block.getColor();
        sb.append("<text x=\"").append(num(x)).append("\" y=\"").append(num(y)).append("\" font-family=\"")
                .append(escape(style == null || style.getName() == null ? "sans-serif" : style.getName())).append("\" font-size=\"")
                .append(num(size)).append('"');
        if (block.isBold())
            sb.append(" font-weight=\"bold\"");
        if (block.isItalic())
            sb.append(" font-style=\"italic\"");
        // xml:space preserve keeps runs of spaces that SVG text would otherwise collapse.
        sb.append(" fill=\"").append(rgb(color)).append('"').append(opacity("fill-opacity", color))
                .append(" xml:space=\"preserve\">").append(escape(text)).append("</text>\n");
    }
}
