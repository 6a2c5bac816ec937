/*
 * Writes page items as an XPS package, a ZIP archive of XML parts, to the output stream of the
 * given source. Each renderItem call after the first firstIndex items turns one item into a
 * FixedPage part, numbered from 1, and records its size. finish then writes the parts that list
 * those pages, plus the package relationships and content types, and ends the archive. So
 * renderItem must be called for every item and then finish once; later finish calls do nothing.
 * group, shape and text draw much as in the SVG device, but a canvas around each page scales
 * points to XPS's 1/96 inch units.
 */
package gfx;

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

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The XPS device: each page item becomes a fixed page of an XPS package the size of its paper,
 * showing the item's laid-out drawing (paths, fills, strokes, clips; text as the outlines of its
 * glyphs). Items before firstIndex are skipped; finish writes the document, the sequence, the
 * package relationships and content types, and ends the package.
 */
public class StreamRenderer extends LayoutListener {
    private static final String NS = "http://schemas.microsoft.com/xps/2005/06";

    public RenderListener listener;
    private final OutputStream out;
    private final ZipOutputStream zip;
    private final int firstIndex;
    /**
     * Counts every item seen, skipped ones included, so firstIndex is compared with the item's
     * position in the whole run.
     */
    private int itemIndex;
    // Width and height of each written page, in XPS units (1/96 inch).
    private final ArrayList pageSizes = new ArrayList();
    /**
     * Set by the first finish so the package is ended only once.
     */
    private boolean finished;

    public StreamRenderer(FontFallbackMapper fonts, ReadSource stream) throws Exception {
        this(fonts, stream, 0);
    }

    public StreamRenderer(FontFallbackMapper fonts, ReadSource stream, int firstIndex) throws Exception {
        super(fonts);
        this.out = stream.asOutputStream();
        // Every part goes into this archive, which wraps the source's output stream; finishing the
        // archive does not close that stream.
        this.zip = new ZipOutputStream(this.out);
        this.firstIndex = firstIndex;
    }

    public int getPageCount() {
        return this.pageSizes.size();
    }

    @Override
    public void renderItem(PageItem item) throws Exception {
        // Post-increment: with firstIndex 2, items 0 and 1 are skipped and item 2 becomes the
        // first page.
        if (this.itemIndex++ < this.firstIndex)
            return;
        FillResult content = item.getContent();
        // When the inherited skipEmpty flag is set, items with no content or a zero count produce
        // no page and take no page number.
        if (this.skipEmpty && (content == null || content.getCount() == 0))
            return;
        // An 8.5 by 11 inch item gives 816 by 1056 units.
        float width = (float) (item.getWidthInches() * 96.0);
        float height = (float) (item.getHeightInches() * 96.0);
        this.pageSizes.add(new float[]{width, height});
        // The canvas scales the drawing by 96 / 72, about 1.333, so a 612 point width fills the
        // 816 unit page.
        StringBuilder sb = new StringBuilder("<FixedPage xmlns=\"").append(NS).append("\" Width=\"").append(num(width))
                .append("\" Height=\"").append(num(height)).append("\" xml:lang=\"und\">\n");
        // The page model is in points; XPS pages in 1/96 inch.
        sb.append("<Canvas RenderTransform=\"").append(num(96f / 72f)).append(",0,0,").append(num(96f / 72f)).append(",0,0\">\n");
        if (content != null)
            group(sb, content);
        sb.append("</Canvas>\n</FixedPage>\n");
        // The part name uses the page count just updated, so pages are 1.fpage, 2.fpage and so on,
        // the same numbers finish puts in the fixed document.
        entry("Documents/1/Pages/" + this.pageSizes.size() + ".fpage", sb);
    }

    @Override
    public void finish() throws Exception {
        // Without this guard a second call would write duplicate parts into an archive that is
        // already finished.
        if (this.finished)
            return;
        this.finished = true;
        // Lists every written page in order with its size; a run with no pages gives a fixed
        // document with no PageContent.
        StringBuilder doc = new StringBuilder("<FixedDocument xmlns=\"").append(NS).append("\">\n");
        for (int i = 0; i < this.pageSizes.size(); ++i) {
            float[] size = (float[]) this.pageSizes.get(i);
            doc.append("<PageContent Source=\"/Documents/1/Pages/").append(i + 1).append(".fpage\" Width=\"").append(num(size[0]))
                    .append("\" Height=\"").append(num(size[1])).append("\"/>\n");
        }
        doc.append("</FixedDocument>\n");
        entry("Documents/1/FixedDoc.fdoc", doc);
        // The sequence refers to the single fixed document.
        entry("FixedDocSeq.fdseq", new StringBuilder("<FixedDocumentSequence xmlns=\"").append(NS)
                .append("\">\n<DocumentReference Source=\"/Documents/1/FixedDoc.fdoc\"/>\n</FixedDocumentSequence>\n"));
        // The package relationship marks the sequence as the root of the fixed representation.
        entry("_rels/.rels", new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">\n")
                .append("<Relationship Id=\"R0\" Type=\"http://schemas.microsoft.com/xps/2005/06/fixedrepresentation\" Target=\"/FixedDocSeq.fdseq\"/>\n")
                .append("</Relationships>\n"));
        // Content types are declared per extension, and these cover every part written, so no
        // per-part overrides are needed.
        entry("[Content_Types].xml", new StringBuilder("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">\n")
                .append("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>\n")
                .append("<Default Extension=\"fdseq\" ContentType=\"application/vnd.ms-package.xps-fixeddocumentsequence+xml\"/>\n")
                .append("<Default Extension=\"fdoc\" ContentType=\"application/vnd.ms-package.xps-fixeddocument+xml\"/>\n")
                .append("<Default Extension=\"fpage\" ContentType=\"application/vnd.ms-package.xps-fixedpage+xml\"/>\n")
                .append("</Types>\n"));
        // zip.finish writes the archive's central directory; the underlying stream is flushed but
        // left open for its owner.
        this.zip.finish();
        this.out.flush();
    }

    /**
     * Writes one complete part: the entry is opened, given an XML declaration and the UTF-8
     * markup, and closed before the next one starts.
     */
    private void entry(String name, StringBuilder xml) throws Exception {
        this.zip.putNextEntry(new ZipEntry(name));
        this.zip.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
        this.zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        this.zip.closeEntry();
    }

    private static String num(float v) {
        return docx.render.PdfNumbers.format(v);
    }

    /**
     * The same six elements as a comma-separated RenderTransform attribute; empty for a missing or
     * identity matrix.
     */
    private static String matrix(AffineMatrix transform) {
        if (transform == null || transform.isIdentity())
            return "";
        float[] e = transform.getElements();
        return " RenderTransform=\"" + num(e[0]) + ',' + num(e[1]) + ',' + num(e[2]) + ',' + num(e[3]) + ',' + num(e[4]) + ','
                + num(e[5]) + "\"";
    }

    /**
     * XPS carries alpha inside the colour as #AARRGGBB, so no opacity attribute is needed; red at
     * alpha 128 is #80FF0000.
     */
    private static String argb(ArgbColor c) {
        return String.format(Locale.ROOT, "#%02X%02X%02X%02X", c.getAlpha() & 255, c.getRed() & 255, c.getGreen() & 255, c.getBlue() & 255);
    }

    /** Path markup of the shape's figures, each point mapped by transform when it is given. */
    private static String pathData(FillShape shape, AffineMatrix transform) {
        // In XPS path markup F 0 selects even-odd fill and F 1 nonzero, so fill rule 0 is even-odd
        // as in the SVG device.
        final StringBuilder d = new StringBuilder(shape.getFillRule() == 0 ? "F 0" : "F 1");
        // Points are mapped only when a transform is passed. group passes the clip's own transform
        // because the Clip attribute string has nowhere else to carry it; shape passes null and
        // uses a RenderTransform attribute.
        final float[] e = transform == null || transform.isIdentity() ? null : transform.getElements();
        Subpath.FigureSink sink = new Subpath.FigureSink() {
            private void point(float x, float y) {
                if (e != null) {
                    // The new x is held in tx so that y is computed from the original x. With
                    // elements 2 0 0 2 10 0, the point 1,1 becomes 12,2.
                    float tx = e[0] * x + e[2] * y + e[4];
                    y = e[1] * x + e[3] * y + e[5];
                    x = tx;
                }
                d.append(' ').append(num(x)).append(',').append(num(y));
            }

            public void moveTo(float x, float y) {
                d.append(" M");
                point(x, y);
            }

            public void lineTo(float x, float y) {
                d.append(" L");
                point(x, y);
            }

            public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                d.append(" C");
                point(x1, y1);
                point(x2, y2);
                point(x3, y3);
            }

            public void close() {
                d.append(" Z");
            }
        };
        for (Object s : shape.getSubpaths())
            ((Subpath) s).emit(sink);
        return d.toString();
    }

    /**
     * Each group becomes a Canvas whose clip is a Clip attribute on that same Canvas, so no extra
     * nesting is needed; children of other types are skipped.
     */
    private static void group(StringBuilder sb, FillResult group) {
        sb.append("<Canvas").append(group.getCount() == 0 ? "" : matrix(group.getTransform()));
        FillShape clip = group.getClip();
        if (clip != null)
            sb.append(" Clip=\"").append(pathData(clip, clip.getTransform())).append('"');
        sb.append(">\n");
        for (Object child : group.getChildren()) {
            if (child instanceof FillShape)
                shape(sb, (FillShape) child);
            else if (child instanceof FillResult)
                group(sb, (FillResult) child);
            else if (child instanceof TextBlock)
                text(sb, (TextBlock) child);
        }
        sb.append("</Canvas>\n");
    }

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
            // Integer division truncates: opaque red and fully transparent black give alpha 127
            // and red 127.
            int n = stops.length;
            return ArgbColor.fromArgbParts(a / n, r / n, g / n, b / n);
        }
        return null;
    }

    /**
     * Nothing is written for a shape without subpaths or without a fill or stroke colour of
     * nonzero alpha; a negative pen width means no stroke.
     */
    private static void shape(StringBuilder sb, FillShape shape) {
        if (shape.getSubpaths().isEmpty())
            return;
        ArgbColor fill = shape.getPaint() == null ? null : fillColor(shape.getPaint());
        if (fill != null && (fill.getAlpha() & 255) == 0)
            fill = null;
        Pen pen = shape.getStroke();
        ArgbColor line = null;
        if (pen != null && pen.width >= 0) {
            line = pen.paintType != 0 && pen.pattern instanceof ColorFill ? ((ColorFill) pen.pattern).getColor() : pen.color;
            if (line != null && (line.getAlpha() & 255) == 0)
                line = null;
        }
        if (fill == null && line == null)
            return;
        sb.append("<Path Data=\"").append(pathData(shape, null)).append('"').append(matrix(shape.getTransform()));
        // With no Fill attribute the path is only stroked.
        if (fill != null)
            sb.append(" Fill=\"").append(argb(fill)).append('"');
        if (line != null) {
            sb.append(" Stroke=\"").append(argb(line)).append("\" StrokeThickness=\"").append(num(pen.width)).append('"');
            // Flat is XPS's name for a butt cap, and the start cap value is used for both ends.
            String cap = pen.startCap == 1 ? "Square" : pen.startCap == 2 ? "Round" : "Flat";
            sb.append(" StrokeStartLineCap=\"").append(cap).append("\" StrokeEndLineCap=\"").append(cap).append('"');
            sb.append(" StrokeLineJoin=\"").append(pen.join == 1 ? "Bevel" : pen.join == 2 ? "Round" : "Miter").append('"');
            // The miter limit is only written for miter joins and kept at 1 or more, so a limit of
            // 0 is written as 1.
            if (pen.join != 1 && pen.join != 2)
                sb.append(" StrokeMiterLimit=\"").append(num(Math.max(1f, pen.miterLimit))).append('"');
            float[] dashes = pen.dashPattern();
            // Skipped for a zero width, which it would divide by. Width 2 with dashes 6 and 2
            // gives 3 and 1, and phase 4 gives offset 2.
            if (dashes != null && pen.width > 0) {
                // XPS dashes are in multiples of the stroke thickness.
                sb.append(" StrokeDashArray=\"");
                for (int i = 0; i < dashes.length; ++i)
                    sb.append(i == 0 ? "" : " ").append(num(dashes[i] / pen.width));
                sb.append('"');
                if (pen.dashPhase != 0)
                    sb.append(" StrokeDashOffset=\"").append(num(pen.dashPhase / pen.width)).append('"');
            }
        }
        sb.append("/>\n");
    }

    /** The text as the outlines of its glyphs, each contour traced as a closed polygon. */
    private static void text(StringBuilder sb, TextBlock block) {
        String text = block.getText();
        if (text == null || text.length() == 0)
            return;
        PlotStyle style = block.getFont();
        float size = style == null ? 10f : style.getSize();
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        if (style != null)
            style.applyTo(paint);
        paint.setTextSize(size);
        // Bold and italic are put on the Paint, as fake bold and a -0.25 horizontal skew, so they
        // show in the glyph outlines built below.
        if (block.isBold())
            paint.setFakeBoldText(true);
        if (block.isItalic())
            paint.setTextSkewX(-0.25f);
        // The width is measured after the bold and skew settings; block.startX turns it into the
        // start x.
        float x = block.startX(paint.measureText(text));
        float y = block.getOrigin().getYCoord();
        android.graphics.Path outline = new android.graphics.Path();
        // getTextPath fills outline with the glyph contours, starting the baseline at x, y.
        paint.getTextPath(text, 0, text.length(), x, y, outline);
        // forceClosed false measures each contour as it is; the Z written after each one closes
        // it.
        android.graphics.PathMeasure measure = new android.graphics.PathMeasure(outline, false);
        // Sampling distance along each contour is size / 50, never below 0.05: a size-10 font
        // samples every 0.2 units, a size-1 font every 0.05.
        float step = Math.max(0.05f, size / 50f);
        float[] pos = new float[2];
        StringBuilder d = new StringBuilder("F 1");
        // continue in a do-while still reaches nextContour, so a zero-length contour is skipped,
        // not repeated. Each kept contour becomes M at distance 0, then L points every step short
        // of its length, then Z.
        do {
            float length = measure.getLength();
            if (length <= 0)
                continue;
            for (float at = 0; at < length; at += step) {
                measure.getPosTan(at, pos, null);
                d.append(at == 0 ? " M " : " L ").append(num(pos[0])).append(',').append(num(pos[1]));
            }
            d.append(" Z");
        } while (measure.nextContour());
        // If d still holds only F 1, three characters, no contour gave any points and nothing is
        // written.
        if (d.length() <= 3)
            return;
        ArgbColor color = block.getColor() == null ? ArgbColor.fromArgbParts(255, 0, 0, 0) : block.getColor();
        // All contours go into one filled path that is never stroked; a missing colour means
        // opaque black.
        sb.append("<Path Data=\"").append(d).append("\" Fill=\"").append(argb(color)).append("\"/>\n");
    }
}
