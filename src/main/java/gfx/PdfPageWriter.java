/*
 * Turns laid-out pages into a PDF file that is written as it goes. Each addPage call builds the
 * page's operators in a ContentBuilder and writes the content stream and the page dictionary at
 * once. Fonts are shared across pages through the fonts map; a page only names them in its
 * resources. Their dictionaries, with the subsets of embedded faces, are written by finish, once
 * every glyph used is known. Bookmarks, registered destination names, the page tree, the catalog
 * and the information dictionary follow in finish. finish must come after the last addPage, and it
 * does nothing when called again.
 */
package gfx;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

import app.sheet.ArgbColor;
import app.sheet.FontFallbackMapper;
import docx.render.FileFont;
import docx.render.FontInstance;
import docx.render.FontRegistry;
import docx.render.FillResult;
import docx.render.FillShape;
import docx.render.Pen;
import docx.render.PdfDocument;
import docx.render.PdfObject;
import docx.render.PdfWriter;
import docx.render.Subpath;
import docx.render.TrueTypeReader;
import geom2.ColorFill;
import geom2.GradientFill;
import geom2.AffineMatrix;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.Shape;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a PDF file page by page: each page is a size in points and a drawing in the vector page
 * model (FillResult groups, FillShape paths, TextBlock runs, FileReference links), written as the
 * page's content stream with the page's top left corner as origin and y running down. Text uses
 * the standard PDF fonts (Helvetica, Times, Courier with their bold and italic faces) in WinAnsi
 * encoding; text WinAnsi cannot hold is drawn in TrueType faces of the machine's fonts (the
 * engine's FontRegistry), embedded as subsets (Type0 fonts, Identity-H, with ToUnicode maps).
 * finish writes the page tree, catalog, document information, cross-reference table
 * and trailer.
 */
public class PdfPageWriter {
    /**
     * Used by text to test whether a whole string can be encoded; a string this charset cannot
     * hold goes to embeddedText instead of a standard font.
     */
    private static final java.nio.charset.Charset WIN_ANSI = java.nio.charset.Charset.forName("windows-1252");

    /**
     * Indexed as family base (0 Helvetica, 4 Times, 8 Courier) plus 1 for bold plus 2 for italic,
     * and font relies on this order: Courier bold italic is 8 + 1 + 2 = 11, Courier-BoldOblique.
     */
    private static final String[] BASE_FONTS = {
        "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
        "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
        "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"};

    private final PdfDocument document = new PdfDocument();
    private final PdfWriter writer;
    private final PagesObject pages;
    private final ArrayList pageList = new ArrayList();
    /**
     * Every font of the file, keyed by standard font name or by font file path and face index.
     * Values are FontObject, EmbeddedFont, or null for a face that could not be read. The map's
     * size serves as the counter for the resource names F1, F2 and so on, and its insertion order
     * is the order in which finish writes the fonts.
     */
    private final LinkedHashMap fonts = new LinkedHashMap();
    /**
     * Caches, per family and style flags, the face the font mapper chose, null included, so the
     * mapper is asked once per family and style.
     */
    private final LinkedHashMap mapped = new LinkedHashMap();
    /**
     * Set once the header is written, which happens with the first page's objects.
     */
    private boolean started;
    /**
     * Makes finish run once.
     */
    private boolean finished;
    private final Outline items = new Outline();
    /**
     * Destination names mapped to their places, in the order first registered, which is also the
     * order of the /Dests dictionary.
     */
    private final LinkedHashMap names = new LinkedHashMap();

    public PdfPageWriter(OutputStream out) {
        this.writer = new PdfWriter(out);
        this.pages = new PagesObject(this.document);
    }

    public int getPageCount() {
        return this.pageList.size();
    }

    /** Points per layout unit: pages are laid out in points. */
    public float getScale() {
        return 1.0f;
    }

    /** The bookmarks, written as the document outline by finish. */
    public Outline getItems() {
        return this.items;
    }

    /** Gives the place a name that ObjectRef destinations go to; the first place a name gets stays. */
    public void register(String name, ItemRef place) {
        if (!this.names.containsKey(name))
            this.names.put(name, place);
    }

    /** An explicit destination on a written page (x, y from its top left, in points), else null. */
    String destination(int page, float x, float y) {
        // A page that is not yet written has no object to point to, so it gives null.
        if (page < 0 || page >= this.pageList.size())
            return null;
        PageObject p = (PageObject) this.pageList.get(page);
        // PDF y runs up from the bottom, so y is flipped against the page height: y 100 on an
        // 842-point page gives 742. A zoom of 0 leaves the viewer's zoom as it is.
        return "[" + p.getReference() + " /XYZ " + num(x) + " " + num(p.height - y) + " 0]";
    }

    /** A PDF name object: characters outside ! to ~ and the delimiters written as #xx. */
    static String name(String text) {
        StringBuilder sb = new StringBuilder("/");
        // winAnsi leaves one char per byte value from 0 to 255, and ISO-8859-1 turns each back
        // into that same byte.
        for (byte b : winAnsi(text).getBytes(StandardCharsets.ISO_8859_1)) {
            int c = b & 0xFF;
            // The space, anything past '~' and the delimiters are escaped: "Part 2" gives
            // /Part#202.
            if (c < 0x21 || c > 0x7E || "#()<>[]{}/%".indexOf(c) >= 0)
                sb.append('#').append(String.format(Locale.ROOT, "%02X", c));
            else
                sb.append((char) c);
        }
        return sb.toString();
    }

    /** Writes a page of width by height points showing content (none for a blank page). */
    public void addPage(float width, float height, FillResult content) throws Exception {
        // The file header goes out once, with the first page. finish adds a page to an empty file,
        // so every finished file has a header.
        if (!this.started) {
            this.writer.writeHeader();
            this.started = true;
        }
        // The builder gets the page height to flip the top-left model into PDF space and to place
        // link rectangles.
        ContentBuilder builder = new ContentBuilder(height);
        if (content != null)
            builder.group(content);
        // The content stream is written before the page that refers to it. The fonts and links
        // gathered while building go into the page's resources and annotations.
        StreamObject stream = new StreamObject(this.document, builder.toBytes());
        stream.write(this.writer);
        PageObject page = new PageObject(this.document, width, height, stream, builder.usedFonts, builder.links);
        page.write(this.writer);
        this.pageList.add(page);
    }

    /** Ends the file; a file with no page gets one blank A4 page, as a PDF needs one. */
    public void finish(DocumentMetadata metadata) throws Exception {
        if (this.finished)
            return;
        this.finished = true;
        // 595.2756 by 841.8898 points is 210 by 297 mm at 72 points per inch.
        if (this.pageList.isEmpty())
            addPage(595.2756f, 841.8898f, null);
        // Font dictionaries come after all pages because embedded subsets need every glyph the
        // pages used. The null values left by unreadable faces are skipped.
        for (Object f : this.fonts.values())
            if (f != null)
                ((FontObject) f).write(this.writer);
        // The page tree reads pageList now, so it lists every page, including a blank one just
        // added.
        this.pages.write(this.writer);
        // Bookmark destinations point to written pages, so the outline can only be written here;
        // null means there are no bookmarks.
        PdfObject outlines = this.items.write(this.document, this.writer, this);
        StringBuilder dests = null;
        // Names whose place resolves to no page are left out. If none resolves, no /Dests
        // dictionary is written.
        for (Object key : this.names.keySet()) {
            String dest = ((ItemRef) this.names.get(key)).destination(this);
            if (dest == null)
                continue;
            if (dests == null)
                dests = new StringBuilder("<<");
            // Each entry is the escaped name followed by the explicit [page /XYZ x y 0] array that
            // the place gives.
            dests.append(' ').append(name((String) key)).append(' ').append(dest);
        }
        PdfObject destNames = null;
        if (dests != null) {
            final String body = dests.append(" >>\n").toString();
            destNames = new PdfObject(this.document) {
                @Override
                public void write(PdfWriter writer) throws Exception {
                    writer.beginObject(this);
                    writer.write(body);
                    writer.endObject();
                }
            };
            destNames.write(this.writer);
        }
        // The catalog and then the information dictionary are the last objects. close gets the
        // object count and both objects for the cross-reference table and the trailer.
        CatalogObject catalog = new CatalogObject(this.document, this.pages, outlines, destNames);
        catalog.write(this.writer);
        InfoObject info = new InfoObject(this.document, metadata);
        info.write(this.writer);
        this.writer.close(this.document.getObjectCount(), catalog, info);
    }

    /**
     * Picks one of the standard fonts. Style bits 1 and 2 add bold and italic to the flags passed
     * in, so either source can turn them on.
     */
    private FontObject font(PlotStyle style, boolean bold, boolean italic) {
        String family = style == null || style.getName() == null ? "" : style.getName().toLowerCase(Locale.ROOT);
        int styleBits = style == null ? 0 : style.getStyle();
        bold |= (styleBits & 1) != 0;
        italic |= (styleBits & 2) != 0;
        int base;
        // The family's words choose the base. && binds tighter than ||, so 'serif' counts only
        // without 'sans'. A family containing 'times', bold and italic, gives 4 + 1 + 2,
        // Times-BoldItalic; a family 'sans serif' falls to Helvetica.
        if (family.contains("courier") || family.contains("mono") || family.contains("consol"))
            base = 8;
        else if (family.contains("times") || family.contains("serif") && !family.contains("sans")
                || family.contains("roman") || family.contains("georgia") || family.contains("cambria"))
            base = 4;
        else
            base = 0;
        String name = BASE_FONTS[base + (bold ? 1 : 0) + (italic ? 2 : 0)];
        // There is one FontObject per standard font for the whole file, and it takes the next
        // resource name on first use.
        FontObject font = (FontObject) this.fonts.get(name);
        if (font == null) {
            font = new FontObject(this.document, name, "F" + (this.fonts.size() + 1));
            this.fonts.put(name, font);
        }
        return font;
    }

    /**
     * The embedded face that draws the code point for a style: the face the font mapper gives
     * for the style's family when it has the glyph, else the first face of the font registry
     * that has it, else the mapper's face (which shows its missing-glyph box).
     */
    private EmbeddedFont embeddedFont(PlotStyle style, boolean bold, boolean italic, int codePoint) {
        String family = style == null || style.getName() == null ? "" : style.getName();
        // The style's bold and italic bits are joined with those passed in. With the family they
        // form the cache key: family Serif in bold gives 'Serif#1'.
        int flags = (style == null ? 0 : style.getStyle() & 3) | (bold ? 1 : 0) | (italic ? 2 : 0);
        String key = family + "#" + flags;
        EmbeddedFont first = null;
        // The mapper is asked once per key; an empty answer or a failure is cached as null too.
        if (this.mapped.containsKey(key)) {
            first = (EmbeddedFont) this.mapped.get(key);
        } else {
            try {
                String name = new FontFallbackMapper().findFont(family, 1, true, null);
                if (name != null)
                    first = embedded(FontRegistry.getInstance().findFont(name, flags, false));
            } catch (Exception e) {
                first = null;
            }
            this.mapped.put(key, first);
        }
        // Glyph id 0 is the face's missing glyph, so only a nonzero id counts as having the
        // character.
        if (first != null && first.reader.glyphId(codePoint) != 0)
            return first;
        try {
            // Registry faces are tried by index until the registry returns null; an exception also
            // ends the search.
            for (int i = 0; ; i++) {
                FontInstance face = FontRegistry.getInstance().getFontByIndex(i, flags);
                if (face == null)
                    break;
                TrueTypeReader reader = reader(face);
                if (reader != null && reader.glyphId(codePoint) != 0)
                    return embedded(face);
            }
        } catch (Exception e) {
            // no further face
        }
        // When no registry face has the glyph, the mapper's face draws it, as glyph 0. A null here
        // makes embeddedText drop the character.
        return first;
    }

    /** The embedded font of a face from a TrueType file, made on first use; null for other faces. */
    private EmbeddedFont embedded(FontInstance face) {
        // A face that is not backed by a file has no TrueType data to embed.
        if (face == null || !(face.getFont() instanceof FileFont))
            return null;
        // Keyed by file and face index, so the faces of one collection file stay apart and each
        // face is embedded once.
        String key = face.getFont().getPath() + "#" + face.getIndex();
        if (this.fonts.containsKey(key))
            return (EmbeddedFont) this.fonts.get(key);
        TrueTypeReader reader = reader(face);
        // An unreadable face is stored as null so it is not opened again. It still takes a slot in
        // the map, which keeps later resource numbers unique.
        EmbeddedFont font = reader == null ? null : new EmbeddedFont(this.document, face.getFamilyName(), "F" + (this.fonts.size() + 1), reader);
        this.fonts.put(key, font);
        return font;
    }

    /** The TrueType outlines of a face's file, null for a face without them or one that cannot be read. */
    private static TrueTypeReader reader(FontInstance face) {
        if (!(face.getFont() instanceof FileFont))
            return null;
        try {
            TrueTypeReader reader = TrueTypeReader.open(face.getFont().getPath(), face.getIndex());
            // A file without glyph outlines cannot be embedded as TrueType, so it counts as
            // unreadable.
            return reader.hasOutlines() ? reader : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String num(float v) {
        return docx.render.PdfNumbers.format(v);
    }

    /** Text in WinAnsi, one char per code (the euro sign is 0x80); characters outside it become '?'. */
    static String winAnsi(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        // Unmappable characters become '?' through the charset's replacement. Control characters
        // other than tab are then turned into '?' as well.
        for (byte b : text.getBytes(java.nio.charset.Charset.forName("windows-1252"))) {
            char c = (char) (b & 0xFF);
            sb.append(c >= 32 || c == '\t' ? c : '?');
        }
        return sb.toString();
    }

    /** Writes the operators of one page, keeping the transform to page space for the links. */
    private final class ContentBuilder implements Subpath.FigureSink {
        /**
         * sb holds the operators. usedFonts lists each font named in the page's resources once.
         * links alternates a float[4] rectangle in PDF space with its target string.
         */
        final StringBuilder sb = new StringBuilder();
        final ArrayList usedFonts = new ArrayList();
        final ArrayList links = new ArrayList();
        private final float pageHeight;
        private final ArrayList stack = new ArrayList();
        /**
         * ctm follows the model transforms from the page's top left, without the flip written in
         * the constructor. stack keeps the ctm for each open q.
         */
        private Matrix ctm = new Matrix();

        ContentBuilder(float pageHeight) {
            this.pageHeight = pageHeight;
            // The model's pages run from the top left corner down, as the sheet is laid out.
            this.sb.append("1 0 0 -1 0 ").append(num(pageHeight)).append(" cm\n");
        }

        byte[] toBytes() {
            // The operators are ASCII except for WinAnsi text strings, whose chars are all below
            // 256, so ISO-8859-1 keeps each char as one byte.
            return this.sb.toString().getBytes(StandardCharsets.ISO_8859_1);
        }

        private void push(AffineMatrix transform) {
            this.sb.append("q\n");
            // The ctm is saved with every q, even when there is no transform, so each pop takes
            // exactly one entry.
            this.stack.add(new Matrix(this.ctm));
            if (transform != null && !transform.isIdentity()) {
                float[] e = transform.getElements();
                // The six elements are written as a cm in PDF's a b c d e f order.
                this.sb.append(num(e[0])).append(' ').append(num(e[1])).append(' ').append(num(e[2])).append(' ')
                        .append(num(e[3])).append(' ').append(num(e[4])).append(' ').append(num(e[5])).append(" cm\n");
                Matrix m = new Matrix(this.ctm);
                // preConcat applies the new transform before those already in force, as cm does,
                // so ctm maps a point in the group's space to the page.
                m.preConcat(transform.getMatrix());
                this.ctm = m;
            }
        }

        private void pop() {
            this.sb.append("Q\n");
            // Must pair with push: group and shape each call pop once after their push.
            this.ctm = (Matrix) this.stack.remove(this.stack.size() - 1);
        }

        void group(FillResult group) {
            // A group whose count is zero pushes only a save, without its transform.
            push(group.getCount() == 0 ? null : group.getTransform());
            FillShape clip = group.getClip();
            if (clip != null) {
                // The clip path's own transform is applied to its points, so that the clip stays
                // in force until the group's Q.
                Subpath.FigureSink sink = this;
                // A cm for the clip would also move the group's children, so the clip's points are
                // mapped instead.
                if (clip.getTransform() != null && !clip.getTransform().isIdentity())
                    sink = new MappedSink(this, clip.getTransform().getMatrix());
                for (Object f : clip.getSubpaths())
                    ((Subpath) f).emit(sink);
                // Fill rule 0 clips even-odd (W*) and any other value clips nonzero; n ends the
                // path without painting it.
                this.sb.append(clip.getFillRule() == 0 ? "W* n\n" : "W n\n");
            }
            // Children are drawn in list order, later ones over earlier ones; other kinds of child
            // are skipped.
            for (Object child : group.getChildren()) {
                if (child instanceof FillShape)
                    shape((FillShape) child);
                else if (child instanceof FillResult)
                    group((FillResult) child);
                else if (child instanceof TextBlock)
                    text((TextBlock) child);
                else if (child instanceof FileReference)
                    link((FileReference) child);
            }
            pop();
        }

        private void path(FillShape shape) {
            for (Object s : shape.getSubpaths())
                ((Subpath) s).emit(this);
        }

        /**
         * Returns whether a fill colour was set. A null colour, a fully transparent one, a
         * gradient without stops, or any other kind of paint gives no fill.
         */
        private boolean setFill(Shape paint) {
            ArgbColor color = null;
            if (paint instanceof ColorFill) {
                color = ((ColorFill) paint).getColor();
            } else if (paint instanceof GradientFill) {
                // A gradient is drawn in the mean of its colours.
                ArgbColor[] stops = ((GradientFill) paint).getStopColors();
                if (stops != null && stops.length > 0) {
                    // Each channel is the integer mean: stops (255,255,0,0) and (255,0,0,255) give
                    // (255,127,0,127).
                    int a = 0, r = 0, g = 0, b = 0;
                    for (ArgbColor c : stops) {
                        a += c.getAlpha() & 255;
                        r += c.getRed() & 255;
                        g += c.getGreen() & 255;
                        b += c.getBlue() & 255;
                    }
                    int n = stops.length;
                    color = ArgbColor.fromArgbParts(a / n, r / n, g / n, b / n);
                }
            }
            if (color == null || (color.getAlpha() & 255) == 0)
                return false;
            color = flatten(color);
            this.sb.append(rgb(color)).append(" rg\n");
            return true;
        }

        /**
         * Returns whether a stroke was set. The colour is the pen's, or its pattern's for a
         * non-zero paint type with a solid pattern. No colour, zero alpha or a negative width mean
         * no stroke, while width 0 is kept.
         */
        private boolean setStroke(Pen pen) {
            if (pen == null)
                return false;
            ArgbColor color = pen.color;
            if (pen.paintType != 0 && pen.pattern instanceof ColorFill)
                color = ((ColorFill) pen.pattern).getColor();
            if (color == null || (color.getAlpha() & 255) == 0 || pen.width < 0)
                return false;
            this.sb.append(rgb(flatten(color))).append(" RG\n");
            this.sb.append(num(pen.width)).append(" w\n");
            // Pen values map to PDF's numbering: cap 1 to J 2, cap 2 to J 1, others to 0; join 1
            // to j 2, join 2 to j 1, others to 0. The path's single cap comes from the start cap.
            int cap = pen.startCap == 1 ? 2 : pen.startCap == 2 ? 1 : 0;
            int join = pen.join == 1 ? 2 : pen.join == 2 ? 1 : 0;
            this.sb.append(cap).append(" J ").append(join).append(" j\n");
            // The miter limit matters only for j 0, and PDF needs it to be at least 1.
            if (join == 0)
                this.sb.append(num(Math.max(1f, pen.miterLimit))).append(" M\n");
            float[] dashes = pen.dashPattern();
            // A null pattern writes no d. Each shape's stroke settings end with its Q, so that
            // line is solid.
            if (dashes != null) {
                this.sb.append('[');
                for (int i = 0; i < dashes.length; ++i)
                    this.sb.append(i == 0 ? "" : " ").append(num(dashes[i]));
                this.sb.append("] ").append(num(pen.dashPhase)).append(" d\n");
            }
            return true;
        }

        private ArgbColor flatten(ArgbColor color) {
            // Opaque colours pass unchanged.
            int alpha = color.getAlpha() & 255;
            if (alpha == 255)
                return color;
            // PDF 1.4 pages here carry no transparency groups: a translucent colour is laid over white.
            double o = alpha / 255.0;
            // Each channel is c·o + 255·(1 − o): red (255,0,0) at alpha 128 gives (255,127,127).
            return ArgbColor.fromArgbParts(255, (int) Math.round((color.getRed() & 255) * o + 255 * (1 - o)),
                    (int) Math.round((color.getGreen() & 255) * o + 255 * (1 - o)),
                    (int) Math.round((color.getBlue() & 255) * o + 255 * (1 - o)));
        }

        private String rgb(ArgbColor c) {
            // Channels are written as fractions from 0 to 1, so 255 gives 1.
            return num((c.getRed() & 255) / 255f) + " " + num((c.getGreen() & 255) / 255f) + " " + num((c.getBlue() & 255) / 255f);
        }

        void shape(FillShape shape) {
            // A shape with no subpaths writes nothing, not even q/Q.
            if (shape.getSubpaths().isEmpty())
                return;
            push(shape.getTransform());
            boolean fill = shape.getPaint() != null && setFill(shape.getPaint());
            boolean stroke = setStroke(shape.getStroke());
            // With neither fill nor stroke, the shape leaves only an empty q/Q pair.
            if (fill || stroke) {
                path(shape);
                // Fill rule 0 is even-odd here too, giving B* or f*; a stroke alone needs no rule.
                boolean evenOdd = shape.getFillRule() == 0;
                if (fill && stroke)
                    this.sb.append(evenOdd ? "B*\n" : "B\n");
                else if (fill)
                    this.sb.append(evenOdd ? "f*\n" : "f\n");
                else
                    this.sb.append("S\n");
            }
            pop();
        }

        void text(TextBlock block) {
            String text = block.getText();
            if (text == null || text.length() == 0)
                return;
            PlotStyle style = block.getFont();
            float size = style == null ? 10f : style.getSize();
            // A string the WinAnsi encoder cannot hold goes wholly to embedded faces, even when
            // most of it would fit a standard font.
            if (!WIN_ANSI.newEncoder().canEncode(text)) {
                embeddedText(block, style, size, text);
                return;
            }
            FontObject font = font(style, block.isBold(), block.isItalic());
            if (!this.usedFonts.contains(font))
                this.usedFonts.add(font);
            // The width used for alignment is measured with android's Paint set from the style,
            // not with the standard font's metrics.
            Paint paint = new Paint();
            if (style != null)
                style.applyTo(paint);
            paint.setTextSize(size);
            // startX turns the measured width into the run's left edge.
            float x = block.startX(paint.measureText(text));
            float y = block.getOrigin().getYCoord();
            // Text without a colour is opaque black; other colours are laid over white.
            ArgbColor color = block.getColor() == null ? ArgbColor.fromArgbParts(255, 0, 0, 0) : flatten(block.getColor());
            // The text matrix 1 0 0 -1 undoes the page's y flip so glyphs stand upright, with the
            // origin at the model's x, y.
            this.sb.append("BT\n/").append(font.resourceName).append(' ').append(num(size)).append(" Tf\n")
                    .append(rgb(color)).append(" rg\n")
                    .append("1 0 0 -1 ").append(num(x)).append(' ').append(num(y)).append(" Tm\n")
                    .append(PdfWriter.literal(winAnsi(text))).append(" Tj\nET\n");
        }

        /**
         * Text WinAnsi cannot hold: cut into runs by the embedded face that draws each character,
         * each run shown as two-byte glyph numbers, measured by the faces' own advances.
         */
        private void embeddedText(TextBlock block, PlotStyle style, float size, String text) {
            // a page shows glyphs as they are given: Arabic letters take their joined forms and
            // right-to-left text is put in display order, as android's text drawing does itself
            try {
                text = new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
            } catch (ArabicShapingException e) {
                // the letters stay in their plain forms
            }
            // reorderVisual puts the string in display order before faces are chosen, so the runs
            // go left to right.
            text = new FontFallbackMapper().reorderVisual(text);
            ArrayList runs = new ArrayList();
            StringBuilder hex = null;
            EmbeddedFont current = null;
            float width = 0;
            // Steps by code point, so a character beyond U+FFFF is one glyph, not two halves.
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                int cp = text.codePointAt(i);
                EmbeddedFont font = embeddedFont(style, block.isBold(), block.isItalic(), cp);
                // When no face at all is found, the character is dropped and adds no width.
                if (font == null)
                    continue;
                // A new run starts whenever the face changes, even when it changes back. runs
                // alternates each face with its hex builder.
                if (font != current) {
                    hex = new StringBuilder();
                    runs.add(font);
                    runs.add(hex);
                    current = font;
                }
                int glyph = font.reader.glyphId(cp);
                font.use(glyph, cp);
                // Identity-H codes are two-byte glyph ids: glyph 36 is written as 0024.
                hex.append(String.format(Locale.ROOT, "%04X", glyph));
                // Advances are in font units: 1229 units at 2048 per em and size 12 give 1229 × 12
                // / 2048 ≈ 7.2 points.
                width += font.reader.getAdvance(glyph) * size / font.reader.getUnitsPerEm();
            }
            // Text whose characters were all dropped writes nothing.
            if (runs.isEmpty())
                return;
            float x = block.startX(width);
            float y = block.getOrigin().getYCoord();
            ArgbColor color = block.getColor() == null ? ArgbColor.fromArgbParts(255, 0, 0, 0) : flatten(block.getColor());
            this.sb.append("BT\n").append(rgb(color)).append(" rg\n")
                    .append("1 0 0 -1 ").append(num(x)).append(' ').append(num(y)).append(" Tm\n");
            // One BT holds every run. Each Tj moves the text position by the glyph widths from the
            // font's /W, so the runs follow one another.
            for (int i = 0; i < runs.size(); i += 2) {
                EmbeddedFont font = (EmbeddedFont) runs.get(i);
                if (!this.usedFonts.contains(font))
                    this.usedFonts.add(font);
                this.sb.append('/').append(font.resourceName).append(' ').append(num(size)).append(" Tf\n<")
                        .append(runs.get(i + 1)).append("> Tj\n");
            }
            this.sb.append("ET\n");
        }

        void link(FileReference ref) {
            // The area is in the current model space; ctm brings it to the page's top-left space.
            Rect area = ref.getArea();
            RectF r = new RectF(area.getLeft(), area.getTop(), area.getRight(), area.getBottom());
            this.ctm.mapRect(r);
            // Into PDF space, whose y runs up from the bottom of the page.
            this.links.add(new float[]{r.left, this.pageHeight - r.bottom, r.right, this.pageHeight - r.top});
            // links pairs each rectangle with its target, and PageObject reads them two at a time.
            this.links.add(ref.getTarget());
        }

        /**
         * Figure points arrive in the current model space and are written as they are; the cm
         * operators already in force place them.
         */
        @Override
        public void moveTo(float x, float y) {
            this.sb.append(num(x)).append(' ').append(num(y)).append(" m\n");
        }

        @Override
        public void lineTo(float x, float y) {
            this.sb.append(num(x)).append(' ').append(num(y)).append(" l\n");
        }

        @Override
        public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            this.sb.append(num(x1)).append(' ').append(num(y1)).append(' ').append(num(x2)).append(' ').append(num(y2))
                    .append(' ').append(num(x3)).append(' ').append(num(y3)).append(" c\n");
        }

        @Override
        public void close() {
            this.sb.append("h\n");
        }
    }

    /** Maps the points of a figure through a matrix on their way to another sink. */
    private static final class MappedSink implements Subpath.FigureSink {
        private final Subpath.FigureSink target;
        private final Matrix matrix;
        /**
         * One scratch array is reused for every call, and mapPoints maps in place.
         */
        private final float[] p = new float[6];

        MappedSink(Subpath.FigureSink target, Matrix matrix) {
            this.target = target;
            this.matrix = matrix;
        }

        @Override
        public void moveTo(float x, float y) {
            this.p[0] = x;
            this.p[1] = y;
            this.matrix.mapPoints(this.p, 0, this.p, 0, 1);
            this.target.moveTo(this.p[0], this.p[1]);
        }

        @Override
        public void lineTo(float x, float y) {
            this.p[0] = x;
            this.p[1] = y;
            this.matrix.mapPoints(this.p, 0, this.p, 0, 1);
            this.target.lineTo(this.p[0], this.p[1]);
        }

        @Override
        public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            this.p[0] = x1;
            this.p[1] = y1;
            this.p[2] = x2;
            this.p[3] = y2;
            this.p[4] = x3;
            this.p[5] = y3;
            // All three curve points are mapped in one call.
            this.matrix.mapPoints(this.p);
            this.target.curveTo(this.p[0], this.p[1], this.p[2], this.p[3], this.p[4], this.p[5]);
        }

        @Override
        public void close() {
            this.target.close();
        }
    }

    private static final class StreamObject extends PdfObject {
        private final String entries;
        private final byte[] data;

        StreamObject(PdfDocument document, byte[] data) {
            // A stream whose dictionary holds only what writeStream adds.
            this(document, "", data);
        }

        /** entries: dictionary entries written before /Length (each ending in a line break). */
        StreamObject(PdfDocument document, String entries, byte[] data) {
            super(document);
            this.entries = entries;
            this.data = data;
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            writer.beginObject(this);
            writer.writeStream(this.entries, this.data);
            writer.endObject();
        }
    }

    /**
     * A page dictionary, written right after its content stream. /Parent refers to the page tree,
     * which only finish writes.
     */
    private final class PageObject extends PdfObject {
        private final float width;
        private final float height;
        private final StreamObject content;
        private final ArrayList fonts;
        private final ArrayList links;

        PageObject(PdfDocument document, float width, float height, StreamObject content, ArrayList fonts, ArrayList links) {
            super(document);
            this.width = width;
            this.height = height;
            this.content = content;
            this.fonts = fonts;
            this.links = links;
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            writer.beginObject(this);
            writer.beginDictionary();
            writer.writeEntry("/Type", "/Page");
            writer.writeEntry("/Parent", PdfPageWriter.this.pages.getReference());
            writer.writeEntry("/MediaBox", "[0 0 " + num(this.width) + " " + num(this.height) + "]");
            // Only fonts the page drew with are listed, under their resource names; embedded Type0
            // fonts are FontObjects too and appear the same way.
            StringBuilder res = new StringBuilder("<< /ProcSet [/PDF /Text]");
            if (!this.fonts.isEmpty()) {
                res.append(" /Font <<");
                for (Object f : this.fonts)
                    res.append(" /").append(((FontObject) f).resourceName).append(' ').append(((FontObject) f).getReference());
                res.append(" >>");
            }
            writer.writeEntry("/Resources", res.append(" >>").toString());
            writer.writeEntry("/Contents", this.content.getReference());
            if (!this.links.isEmpty()) {
                StringBuilder annots = new StringBuilder("[");
                // Links are written inline as borderless URI link annotations, with the rectangle
                // already in PDF space and the target text passed through winAnsi.
                for (int i = 0; i + 1 < this.links.size(); i += 2) {
                    float[] r = (float[]) this.links.get(i);
                    String target = (String) this.links.get(i + 1);
                    annots.append("<< /Type /Annot /Subtype /Link /Border [0 0 0] /Rect [")
                            .append(num(r[0])).append(' ').append(num(r[1])).append(' ').append(num(r[2])).append(' ').append(num(r[3]))
                            .append("] /A << /S /URI /URI ").append(PdfWriter.literal(winAnsi(target))).append(" >> >> ");
                }
                writer.writeEntry("/Annots", annots.append(']').toString());
            }
            writer.endDictionary();
            writer.endObject();
        }
    }

    private final class PagesObject extends PdfObject {
        PagesObject(PdfDocument document) {
            super(document);
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            // Built at write time from pageList, so the tree lists, in order, the pages added up
            // to finish.
            StringBuilder kids = new StringBuilder("[");
            for (Object p : PdfPageWriter.this.pageList)
                kids.append(kids.length() > 1 ? " " : "").append(((PdfObject) p).getReference());
            writer.beginObject(this);
            writer.beginDictionary();
            writer.writeEntry("/Type", "/Pages");
            writer.writeEntry("/Kids", kids.append(']').toString());
            writer.writeEntry("/Count", Integer.toString(PdfPageWriter.this.pageList.size()));
            writer.endDictionary();
            writer.endObject();
        }
    }

    /**
     * A standard Type1 font in WinAnsi encoding. Nothing is embedded and no widths are written.
     */
    private static class FontObject extends PdfObject {
        private final String baseFont;
        final String resourceName;

        FontObject(PdfDocument document, String baseFont, String resourceName) {
            super(document);
            this.baseFont = baseFont;
            this.resourceName = resourceName;
        }

        String baseFontName() {
            return this.baseFont;
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            writer.beginObject(this);
            writer.beginDictionary();
            writer.writeEntry("/Type", "/Font");
            writer.writeEntry("/Subtype", "/Type1");
            writer.writeEntry("/BaseFont", "/" + this.baseFont);
            writer.writeEntry("/Encoding", "/WinAnsiEncoding");
            writer.endDictionary();
            writer.endObject();
        }
    }

    /**
     * A TrueType face embedded as a Type0 font: Identity-H codes that are the face's glyph
     * numbers, a CIDFontType2 descendant with the used glyphs' widths, its descriptor with the
     * subset font file, and a ToUnicode map back to the characters the glyphs were used for.
     */
    private static final class EmbeddedFont extends FontObject {
        final TrueTypeReader reader;
        /**
         * Maps each glyph id to the first code point drawn with it. The map is sorted by id, so /W
         * and the ToUnicode map run in glyph order.
         */
        private final TreeMap glyphs = new TreeMap();

        EmbeddedFont(PdfDocument document, String family, String resourceName, TrueTypeReader reader) {
            // The name keeps only letters, digits and hyphens: 'My Font 2' becomes MyFont2.
            super(document, family.replaceAll("[^A-Za-z0-9-]", ""), resourceName);
            this.reader = reader;
        }

        void use(int glyph, int codePoint) {
            // A glyph reached from several characters maps back to the first of them.
            if (!this.glyphs.containsKey(glyph))
                this.glyphs.put(glyph, codePoint);
        }

        private int scaled(int units) {
            // Converts font units to PDF's thousandths of an em: 1229 units at 2048 per em give
            // 600.
            return Math.round(units * 1000f / this.reader.getUnitsPerEm());
        }

        /**
         * A direct object whose body is written as given.
         */
        private static PdfObject object(PdfDocument document, final String body) {
            return new PdfObject(document) {
                @Override
                public void write(PdfWriter writer) throws Exception {
                    writer.beginObject(this);
                    writer.write(body);
                    writer.endObject();
                }
            };
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            // a face looked up but never drawn with is left out (its number stays free)
            if (this.glyphs.isEmpty())
                return;
            // the subset's tag: six capitals made from the glyphs it holds
            int hash = this.glyphs.keySet().hashCode() & 0x7FFFFFFF;
            StringBuilder tag = new StringBuilder();
            // The tag is the hash's base-26 digits, lowest first, written as letters, so the same
            // glyph set gives the same tag.
            for (int i = 0; i < 6; i++, hash /= 26)
                tag.append((char) ('A' + hash % 26));
            String name = tag + "+" + (this.baseFontName().length() > 0 ? this.baseFontName() : "Font");
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            // The subset is deflated, and /Length1 gives its length before compression.
            byte[] subset = this.reader.subset(this.glyphs.keySet());
            try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
                out.write(subset);
            }
            PdfObject file = new StreamObject(this.document, "/Filter /FlateDecode\n/Length1 " + subset.length + "\n", packed.toByteArray());
            int[] box = this.reader.getBoundingBox();
            // Flags 4 marks a symbolic font. The box, ascent, descent and cap height come from the
            // face, scaled to 1000 per em.
            PdfObject descriptor = object(this.document, "<< /Type /FontDescriptor /FontName /" + name + " /Flags 4 /FontBBox ["
                    + scaled(box[0]) + " " + scaled(box[1]) + " " + scaled(box[2]) + " " + scaled(box[3]) + "] /ItalicAngle 0 /Ascent "
                    + scaled(this.reader.getAscent()) + " /Descent " + scaled(this.reader.getDescent()) + " /CapHeight "
                    + scaled(this.reader.getCapHeight()) + " /StemV 80 /FontFile2 " + file.getReference() + " >>\n");
            StringBuilder widths = new StringBuilder("[");
            StringBuilder map = new StringBuilder();
            int count = 0;
            for (Object g : this.glyphs.keySet()) {
                int glyph = (Integer) g;
                // Each glyph gets its own /W entry, g [w], with the width in thousandths.
                widths.append(' ').append(glyph).append(" [").append(scaled(this.reader.getAdvance(glyph))).append(']');
                // The ToUnicode map is cut into bfchar blocks of at most 100 entries. Each block's
                // count is taken from what remains: 250 glyphs give blocks of 100, 100 and 50.
                if (count % 100 == 0) {
                    int left = this.glyphs.size() - count;
                    map.append(count == 0 ? "" : "endbfchar\n").append(Math.min(100, left)).append(" beginbfchar\n");
                }
                StringBuilder utf16 = new StringBuilder();
                // A code point above U+FFFF becomes a surrogate pair, which is eight hex digits.
                for (char c : Character.toChars((Integer) this.glyphs.get(g)))
                    utf16.append(String.format(Locale.ROOT, "%04X", (int) c));
                map.append(String.format(Locale.ROOT, "<%04X> <", glyph)).append(utf16).append(">\n");
                count++;
            }
            if (count > 0)
                map.append("endbfchar\n");
            // CIDs are glyph ids through the Identity map, matching the two-byte codes
            // embeddedText writes.
            PdfObject cidFont = object(this.document, "<< /Type /Font /Subtype /CIDFontType2 /BaseFont /" + name
                    + " /CIDSystemInfo << /Registry (Adobe) /Ordering (Identity) /Supplement 0 >> /FontDescriptor "
                    + descriptor.getReference() + " /W" + widths.append(" ]") + " /CIDToGIDMap /Identity >>\n");
            // The codespace covers every two-byte code.
            String cmap = "/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n"
                    + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                    + "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n"
                    + "1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n" + map
                    + "endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n";
            PdfObject toUnicode = new StreamObject(this.document, cmap.getBytes(StandardCharsets.ISO_8859_1));
            // The companion objects are made before this dictionary so their references can appear
            // in it; they are written right after it.
            writer.beginObject(this);
            writer.write("<< /Type /Font /Subtype /Type0 /BaseFont /" + name + " /Encoding /Identity-H /DescendantFonts ["
                    + cidFont.getReference() + "] /ToUnicode " + toUnicode.getReference() + " >>\n");
            writer.endObject();
            file.write(writer);
            descriptor.write(writer);
            cidFont.write(writer);
            toUnicode.write(writer);
        }
    }

    private static final class CatalogObject extends PdfObject {
        private final PdfObject pages;
        private final PdfObject outlines;
        private final PdfObject dests;

        CatalogObject(PdfDocument document, PdfObject pages, PdfObject outlines, PdfObject dests) {
            super(document);
            this.pages = pages;
            this.outlines = outlines;
            this.dests = dests;
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            writer.beginObject(this);
            writer.beginDictionary();
            writer.writeEntry("/Type", "/Catalog");
            writer.writeEntry("/Pages", this.pages.getReference());
            // The catalog points to an outline, and opens with it shown, only when there are
            // bookmarks.
            if (this.outlines != null) {
                writer.writeEntry("/Outlines", this.outlines.getReference());
                writer.writeEntry("/PageMode", "/UseOutlines");
            }
            if (this.dests != null)
                writer.writeEntry("/Dests", this.dests.getReference());
            writer.endDictionary();
            writer.endObject();
        }
    }

    private static final class InfoObject extends PdfObject {
        private final DocumentMetadata metadata;

        InfoObject(PdfDocument document, DocumentMetadata metadata) {
            super(document);
            this.metadata = metadata;
        }

        private static void entry(PdfWriter writer, String key, String value) throws Exception {
            // Null and empty values are left out; the others go through winAnsi.
            if (value != null && value.length() > 0)
                writer.writeEntry(key, PdfWriter.literal(winAnsi(value)));
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            writer.beginObject(this);
            writer.beginDictionary();
            if (this.metadata != null) {
                entry(writer, "/Title", this.metadata.getTitle());
                entry(writer, "/Author", this.metadata.getAuthor());
                entry(writer, "/Subject", this.metadata.getSubject());
                entry(writer, "/Keywords", this.metadata.getKeywords());
            }
            writer.writeEntry("/Producer", PdfWriter.literal("app.sheet"));
            writer.endDictionary();
            writer.endObject();
        }
    }

    private final Layout layout = new Layout();

    /** The document's form fields: their annotations (Annotation entries), whose values callers set. */
    public Layout getLayout() {
        return this.layout;
    }

    public static final class Layout {
        public final ArrayList list = new ArrayList();
    }
}
