package gfx;

import app.sheet.Color2;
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
import geom2.Matrix2;
import geom2.PlotStyle;
import geom2.Shape;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The PostScript device: each page item becomes a page of a PostScript document the size of its
 * paper, showing the item's laid-out drawing (paths, fills, strokes, clips and text in the
 * standard fonts with Latin-1 encoding). Items before firstIndex are skipped; finish ends the
 * document with its page count.
 */
public class StreamRenderer extends LayoutListener {
    private static final String[] BASE_FONTS = {
        "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
        "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
        "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"};

    public RenderListener listener;
    private final OutputStream out;
    private final int firstIndex;
    private int itemIndex;
    private int pages;
    private boolean started;
    private boolean finished;

    public StreamRenderer(FontFallbackMapper fonts, ReadSource stream) throws Exception {
        this(fonts, stream, 0);
    }

    public StreamRenderer(FontFallbackMapper fonts, ReadSource stream, int firstIndex) throws Exception {
        super(fonts);
        this.out = stream.asOutputStream();
        this.firstIndex = firstIndex;
    }

    public int getPageCount() {
        return this.pages;
    }

    @Override
    public void renderItem(PageItem item) throws Exception {
        if (this.itemIndex++ < this.firstIndex)
            return;
        FillResult content = item.getContent();
        if (this.skipEmpty && (content == null || content.getCount() == 0))
            return;
        if (!this.started)
            begin();
        float width = (float) (item.getWidthInches() * 72.0);
        float height = (float) (item.getHeightInches() * 72.0);
        ++this.pages;
        StringBuilder sb = new StringBuilder();
        sb.append("%%Page: ").append(this.pages).append(' ').append(this.pages).append('\n');
        sb.append("%%PageBoundingBox: 0 0 ").append((int) Math.ceil(width)).append(' ').append((int) Math.ceil(height)).append('\n');
        sb.append("%%BeginPageSetup\n<< /PageSize [").append(num(width)).append(' ').append(num(height)).append("] >> setpagedevice\n%%EndPageSetup\n");
        // The model's pages run from the top left corner down, as the sheet is laid out.
        sb.append("save\n0 ").append(num(height)).append(" translate 1 -1 scale\n");
        if (content != null)
            new PageBuilder(sb).group(content);
        sb.append("restore\nshowpage\n");
        write(sb);
    }

    @Override
    public void finish() throws Exception {
        if (this.finished)
            return;
        this.finished = true;
        if (!this.started)
            begin();
        write(new StringBuilder("%%Trailer\n%%Pages: ").append(this.pages).append("\n%%EOF\n"));
        this.out.flush();
    }

    private void begin() throws Exception {
        this.started = true;
        StringBuilder sb = new StringBuilder("%!PS-Adobe-3.0\n%%Pages: (atend)\n%%EndComments\n%%BeginProlog\n");
        // Each standard font under its name with an L: the same font in Latin-1 encoding.
        sb.append("/reencode { findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse } forall")
                .append(" /Encoding ISOLatin1Encoding def currentdict end definefont pop } bind def\n");
        for (String name : BASE_FONTS)
            sb.append('/').append(name).append("-L /").append(name).append(" reencode\n");
        sb.append("%%EndProlog\n");
        write(sb);
    }

    private void write(StringBuilder sb) throws Exception {
        this.out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String num(float v) {
        if (Float.isNaN(v) || Float.isInfinite(v))
            return "0";
        if (v == Math.rint(v) && Math.abs(v) < 1e9)
            return Long.toString((long) v);
        String s = String.format(Locale.ROOT, "%.4f", v);
        int end = s.length();
        while (s.charAt(end - 1) == '0')
            --end;
        if (s.charAt(end - 1) == '.')
            --end;
        return s.substring(0, end);
    }

    /** A PostScript string: Latin-1 characters, the delimiters escaped, others as '?'. */
    private static String literal(String text) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '(' || c == ')' || c == '\\')
                sb.append('\\').append(c);
            else if (c >= 32 && c < 127)
                sb.append(c);
            else if (c >= 160 && c < 256 || c == '\t')
                sb.append('\\').append(String.format(Locale.ROOT, "%03o", (int) c));
            else
                sb.append('?');
        }
        return sb.append(')').toString();
    }

    /** Writes the operators of one page. */
    private static final class PageBuilder implements Subpath.FigureSink {
        private final StringBuilder sb;

        PageBuilder(StringBuilder sb) {
            this.sb = sb;
        }

        private void push(Matrix2 transform) {
            this.sb.append("gsave\n");
            if (transform != null && !transform.isIdentity()) {
                float[] e = transform.getElements();
                this.sb.append('[').append(num(e[0])).append(' ').append(num(e[1])).append(' ').append(num(e[2])).append(' ')
                        .append(num(e[3])).append(' ').append(num(e[4])).append(' ').append(num(e[5])).append("] concat\n");
            }
        }

        void group(FillResult group) {
            push(group.getCount() == 0 ? null : group.getTransform());
            FillShape clip = group.getClip();
            if (clip != null) {
                this.sb.append("newpath\n");
                // The clip path's own transform goes with its points only.
                this.sb.append("matrix currentmatrix\n");
                Matrix2 t = clip.getTransform();
                if (t != null && !t.isIdentity()) {
                    float[] e = t.getElements();
                    this.sb.append('[').append(num(e[0])).append(' ').append(num(e[1])).append(' ').append(num(e[2])).append(' ')
                            .append(num(e[3])).append(' ').append(num(e[4])).append(' ').append(num(e[5])).append("] concat\n");
                }
                for (Object f : clip.getSubpaths())
                    ((Subpath) f).emit(this);
                this.sb.append("setmatrix\n").append(clip.getFillRule() == 0 ? "eoclip" : "clip").append(" newpath\n");
            }
            for (Object child : group.getChildren()) {
                if (child instanceof FillShape)
                    shape((FillShape) child);
                else if (child instanceof FillResult)
                    group((FillResult) child);
                else if (child instanceof TextBlock)
                    text((TextBlock) child);
            }
            this.sb.append("grestore\n");
        }

        private Color2 fillColor(Shape paint) {
            if (paint instanceof ColorFill)
                return ((ColorFill) paint).getColor();
            if (paint instanceof GradientFill) {
                // A gradient is drawn in the mean of its colours.
                Color2[] stops = ((GradientFill) paint).getStopColors();
                if (stops == null || stops.length == 0)
                    return null;
                int a = 0, r = 0, g = 0, b = 0;
                for (Color2 c : stops) {
                    a += c.getAlpha() & 255;
                    r += c.getRed() & 255;
                    g += c.getGreen() & 255;
                    b += c.getBlue() & 255;
                }
                int n = stops.length;
                return Color2.fromArgbParts(a / n, r / n, g / n, b / n);
            }
            return null;
        }

        // PostScript has no transparency: a translucent colour is laid over white.
        private static String rgb(Color2 color) {
            double o = (color.getAlpha() & 255) / 255.0;
            return num((float) (((color.getRed() & 255) * o + 255 * (1 - o)) / 255)) + " "
                    + num((float) (((color.getGreen() & 255) * o + 255 * (1 - o)) / 255)) + " "
                    + num((float) (((color.getBlue() & 255) * o + 255 * (1 - o)) / 255)) + " setrgbcolor\n";
        }

        private String strokeOps(Pen pen) {
            if (pen == null)
                return null;
            Color2 color = pen.color;
            if (pen.paintType != 0 && pen.pattern instanceof ColorFill)
                color = ((ColorFill) pen.pattern).getColor();
            if (color == null || (color.getAlpha() & 255) == 0 || pen.width < 0)
                return null;
            StringBuilder s = new StringBuilder(rgb(color));
            s.append(num(pen.width)).append(" setlinewidth\n");
            int cap = pen.startCap == 1 ? 2 : pen.startCap == 2 ? 1 : 0;
            int join = pen.join == 1 ? 2 : pen.join == 2 ? 1 : 0;
            s.append(cap).append(" setlinecap ").append(join).append(" setlinejoin\n");
            if (join == 0)
                s.append(num(Math.max(1f, pen.miterLimit))).append(" setmiterlimit\n");
            float[] dashes = pen.dashPattern();
            if (dashes != null) {
                s.append('[');
                for (int i = 0; i < dashes.length; ++i)
                    s.append(i == 0 ? "" : " ").append(num(dashes[i]));
                s.append("] ").append(num(pen.dashPhase)).append(" setdash\n");
            }
            return s.append("stroke\n").toString();
        }

        void shape(FillShape shape) {
            if (shape.getSubpaths().isEmpty())
                return;
            Color2 fill = shape.getPaint() == null ? null : fillColor(shape.getPaint());
            if (fill != null && (fill.getAlpha() & 255) == 0)
                fill = null;
            String stroke = strokeOps(shape.getStroke());
            if (fill == null && stroke == null)
                return;
            push(shape.getTransform());
            this.sb.append("newpath\n");
            for (Object s : shape.getSubpaths())
                ((Subpath) s).emit(this);
            if (fill != null) {
                if (stroke != null)
                    this.sb.append("gsave\n");
                this.sb.append(rgb(fill)).append(shape.getFillRule() == 0 ? "eofill\n" : "fill\n");
                if (stroke != null)
                    this.sb.append("grestore\n");
            }
            if (stroke != null)
                this.sb.append(stroke);
            this.sb.append("grestore\n");
        }

        void text(TextBlock block) {
            String text = block.getText();
            if (text == null || text.length() == 0)
                return;
            PlotStyle style = block.getFont();
            float size = style == null ? 10f : style.getSize();
            String family = style == null || style.getName() == null ? "" : style.getName().toLowerCase(Locale.ROOT);
            int styleBits = style == null ? 0 : style.getStyle();
            boolean bold = block.isBold() || (styleBits & 1) != 0;
            boolean italic = block.isItalic() || (styleBits & 2) != 0;
            int base;
            if (family.contains("courier") || family.contains("mono") || family.contains("consol"))
                base = 8;
            else if (family.contains("times") || family.contains("serif") && !family.contains("sans")
                    || family.contains("roman") || family.contains("georgia") || family.contains("cambria"))
                base = 4;
            else
                base = 0;
            String font = BASE_FONTS[base + (bold ? 1 : 0) + (italic ? 2 : 0)];
            android.graphics.Paint paint = new android.graphics.Paint();
            if (style != null)
                style.applyTo(paint);
            paint.setTextSize(size);
            float x = block.startX(paint.measureText(text));
            float y = block.getOrigin().getYCoord();
            Color2 color = block.getColor() == null ? Color2.fromArgbParts(255, 0, 0, 0) : block.getColor();
            this.sb.append("gsave\n").append(rgb(color)).append('/').append(font).append("-L findfont ").append(num(size))
                    .append(" scalefont setfont\n").append(num(x)).append(' ').append(num(y)).append(" translate 1 -1 scale 0 0 moveto ")
                    .append(literal(text)).append(" show\ngrestore\n");
        }

        @Override
        public void moveTo(float x, float y) {
            this.sb.append(num(x)).append(' ').append(num(y)).append(" moveto\n");
        }

        @Override
        public void lineTo(float x, float y) {
            this.sb.append(num(x)).append(' ').append(num(y)).append(" lineto\n");
        }

        @Override
        public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            this.sb.append(num(x1)).append(' ').append(num(y1)).append(' ').append(num(x2)).append(' ').append(num(y2))
                    .append(' ').append(num(x3)).append(' ').append(num(y3)).append(" curveto\n");
        }

        @Override
        public void close() {
            this.sb.append("closepath\n");
        }
    }
}
