/*
 * startPage gives PdfDocument a Page built by reflection around a TextCanvas on a white bitmap of
 * the page's size. finishPage keeps that canvas, and writeTo turns the kept canvases into PDF 1.4
 * bytes; a page never passed to finishPage is not written. Object 1 is the catalog, 2 the page
 * tree and 3 a Helvetica font, followed by three objects per page (page, content, image) and then
 * a cross-reference table of byte offsets. Text uses render mode 3, so it can be found and
 * selected but is not painted over the image.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * PdfDocument for the Robolectric host, whose native runtime has no PDF backend: each page is
 * drawn on a bitmap canvas that also notes the text drawn on it, and writeTo writes a real PDF of
 * those pages (the page as an image, the text as an invisible text layer over it, as OCR'd PDFs
 * carry it).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Finished pages, in the order they are written.
     */
    private final List<TextCanvas> pages = new ArrayList<>();

    /** A page's canvas: draws on the bitmap and keeps each text run with its place and size. */
    static final class TextCanvas extends Canvas {
        final Bitmap bitmap;
        /**
         * Each entry is {String text, Float x, Float y, Float size}, and writeTo casts by these
         * positions.
         */
        final List<Object[]> texts = new ArrayList<>();

        TextCanvas(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        private void note(CharSequence s, float x, float y, Paint paint) {
            float[] p = {x, y};
            // The current matrix maps the point to where it lands on the page: after translate(10,
            // 20), text drawn at (5, 5) is noted at (15, 25). The text size is not scaled by the
            // matrix.
            Matrix m = getMatrix();
            m.mapPoints(p);
            texts.add(new Object[] {s.toString(), p[0], p[1], paint.getTextSize()});
        }

        /**
         * Each override notes the run once, then draws it. The range forms note only the drawn
         * slice.
         */
        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            note(new String(text, index, count), x, y, paint);
            super.drawText(text, index, count, x, y, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            note(text, x, y, paint);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            note(text.substring(start, end), x, y, paint);
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            note(text.subSequence(start, end), x, y, paint);
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                float x, float y, boolean isRtl, Paint paint) {
            note(new String(text, index, count), x, y, paint);
            super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                float x, float y, boolean isRtl, Paint paint) {
            note(text.subSequence(start, end), x, y, paint);
            super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
        }
    }

    @Implementation
    protected void __constructor__() {}

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Page has no public constructor, so it is called by reflection with the canvas and the
        // page info.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new TextCanvas(bitmap)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The cast holds only for pages made by startPage.
        pages.add((TextCanvas) page.getCanvas());
    }

    @Implementation
    protected void close() {}

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        int first = 4;
        // Objects are numbered from 1, and page i's page object is 4 + 3i. With two pages, kids is
        // "4 0 R 7 0 R ".
        for (int i = 0; i < pages.size(); i++) kids.append(first + 3 * i).append(" 0 R ");
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        for (int i = 0; i < pages.size(); i++) {
            TextCanvas page = pages.get(i);
            int w = page.bitmap.getWidth(), h = page.bitmap.getHeight();
            // Page i owns objects n, n+1 (content) and n+2 (image); page 0 owns 4, 5 and 6. This
            // must match the numbering in kids and the order of objects.add.
            int n = first + 3 * i;
            // The MediaBox uses the bitmap's size, one pixel to one point.
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents "
                    + (n + 1) + " 0 R /Resources << /Font << /F1 3 0 R >> /XObject << /Im1 " + (n + 2) + " 0 R >> >> >>"));
            // cm stretches the unit image square to w by h at the origin, and q/Q keep that scale
            // away from the text. "3 Tr" makes the text invisible.
            StringBuilder content = new StringBuilder("q " + w + " 0 0 " + h + " 0 0 cm /Im1 Do Q\nBT 3 Tr\n");
            for (Object[] t : page.texts) {
                content.append("/F1 ").append(t[3]).append(" Tf 1 0 0 1 ").append(t[1]).append(' ')
                        .append(h - (float) t[2]).append(" Tm (").append(escape((String) t[0])).append(") Tj\n");
            }
            content.append("ET");
            objects.add(stream("", deflate(ascii(content.toString()))));
            int[] px = new int[w * h];
            // getPixels gives ARGB ints row by row from the top, which is the order PDF image
            // samples take, so no row flip is needed.
            page.bitmap.getPixels(px, 0, w, 0, 0, w, h);
            byte[] rgb = new byte[px.length * 3];
            for (int k = 0; k < px.length; k++) {
                // The byte casts keep the low 8 bits, so shifting by 16 gives red, by 8 green, and
                // the int itself blue. Alpha is dropped.
                rgb[3 * k] = (byte) (px[k] >> 16);
                rgb[3 * k + 1] = (byte) (px[k] >> 8);
                rgb[3 * k + 2] = (byte) px[k];
            }
            objects.add(stream("/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 ", deflate(rgb)));
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(ascii("%PDF-1.4\n"));
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            // offsets[i] is the byte position of object i+1's "obj" line, which the xref table
            // must give exactly.
            offsets[i] = pdf.size();
            pdf.write(ascii((i + 1) + " 0 obj\n"));
            pdf.write(objects.get(i));
            pdf.write(ascii("\nendobj\n"));
        }
        long xref = pdf.size();
        // Entry 0 is the free-list head the format requires, so Size is the object count plus 1.
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        // Each entry comes to exactly 20 bytes (10 digits, space, 5 digits, space, "n", space,
        // newline), as the xref format requires.
        for (long o : offsets) x.append(String.format("%010d 00000 n \n", o));
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        pdf.write(ascii(x.toString()));
        out.write(pdf.toByteArray());
        out.flush();
    }

    /**
     * dict must be empty or end with a space, because /Filter follows it directly. /Length is the
     * compressed byte count.
     */
    private static byte[] stream(String dict, byte[] data) throws IOException {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(ascii("<< " + dict + "/Filter /FlateDecode /Length " + data.length + " >>\nstream\n"));
        s.write(data);
        s.write(ascii("\nendstream"));
        return s.toByteArray();
    }

    private static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // DeflaterOutputStream writes zlib data, which FlateDecode reads. Closing it in the try
        // finishes the stream before the bytes are taken.
        try (DeflaterOutputStream d = new DeflaterOutputStream(b)) {
            d.write(data);
        }
        return b.toByteArray();
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            // Backslash and parentheses delimit PDF literal strings, so they are escaped. Any
            // other character outside printable ASCII becomes '?', so "café" becomes "caf?".
            if (c == '\\' || c == '(' || c == ')') b.append('\\').append(c);
            else b.append(c < 32 || c > 126 ? '?' : c);
        }
        return b.toString();
    }

    private static byte[] ascii(String s) {
        // ISO-8859-1 gives one byte per char here, so the offsets counted from pdf.size() match
        // the text written.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
