/*
 * Unit checks for drawing helpers: rounding a float rectangle to ints, line breaking and line
 * leading, image byte pass-through, solid and gradient fills, dash scaling for strokes,
 * rendering-hint storage, and decoding of EMF text records. The EMF tests build records byte by
 * byte in little-endian order. They feed each record to an EmfRenderer whose Painter collects
 * every drawn string, so the assertion sees exactly what the record decoded to.
 */
package geom2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;

import app.sheet.ArgbColor;
import app.sheet.ByteBufferStream;
import app.text.LineBreaker;
import app.text.TextLayout;
import app.text.TextLine;

import docx.render.EmfContext;
import docx.render.EmfReader;
import docx.render.EmfRenderer;
import docx.render.ImageFormatChecks;
import docx.render.Painter;
import docx.render.RecordHeader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shim.awt.RenderingHints;

/**
 * Native graphics mode gives real Bitmap encoding, pixel reads and Paint text measurement, which
 * the image, fill and line-breaking checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTypesTest {

    @Test
    public void intRectFromFloatRectSpansTheRoundedCorners() {
        // The expected edges show the last two arguments act as width and height. Right is 10.4 +
        // 30 = 40.4, which rounds to 40, and bottom is 20.6 + 40 = 60.6, which rounds to 61; top
        // 20.6 rounds up to 21.
        IntRect r = IntRect.fromFloatRect(new Rect(10.4f, 20.6f, 30f, 40f));
        assertEquals(10, r.getLeft());
        assertEquals(21, r.getTop());
        assertEquals(40, r.getRight());
        assertEquals(61, r.getBottom());
    }

    @Test
    public void lineBreakerStopsAtNewlineOrFirstOverflowingCharacter() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        LineBreaker breaker = new LineBreaker("abc\ndef", null, new PlotStyle("sans-serif", 20f));
        // The result is an end index into the text: from 0 with ample width it stops at 3, the
        // newline.
        assertEquals(3, breaker.measureFit(paint, 0, 10000f));
        float ab = Bounds.measure(paint, null, "ab", "sans-serif", 0, 0);
        // Half a point more than "ab" leaves no room for c, so the fit ends at 2.
        assertEquals(2, breaker.measureFit(paint, 0, ab + 0.5f));
        // Starting at 4, after the newline, the fit runs to the end of the 7-character text.
        assertEquals(7, breaker.measureFit(paint, 4, 10000f));
    }

    @Test
    public void textLineLeadingWithoutFontMetricsComesFromTheStyle() {
        PlotStyle style = new PlotStyle("sans-serif", 20f);
        TextLayout layout = new TextLayout("a", style, null, 100f, 100f, null) {
            @Override
            public Paint.FontMetricsInt getFontMetrics() {
                return null;
            }
        };
        Metrics m = style.getMetrics();
        // With no font metrics, the leading is the style's metric leading scaled from font units
        // to the 20-point size.
        assertEquals(m.getLeading(0) * 20f / m.getUnitsPerEm(0), new TextLine(layout, 0, "a", style).getLeading(), 0.001f);
    }

    @Test
    public void aJpegIsKeptAsItIs() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        // assertSame requires the very same array back, not a re-encoded or copied one.
        assertSame(jpeg, ImageFormatChecks.normalizeImageBytes(jpeg));
    }

    @Test
    public void aPngIsKeptAsItIs() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        assertSame(png, ImageFormatChecks.normalizeImageBytes(png));
    }

    @Test
    public void brushesFillTheBitmap() {
        ArgbBitmap image = new ArgbBitmap(40, 20);
        Graphics g = Graphics.fromImage(image);
        g.setBackground(ArgbColor.white());
        g.fill(new ColorFill(ArgbColor.fromRgb(255, 0, 0)), new Rect(0, 0, 20, 20));
        // Mode 1 runs top to bottom: black at the top, white at the bottom.
        g.fill(new GradientFill(new Rect(20, 0, 20, 20), ArgbColor.black(), ArgbColor.white(), 1), new Rect(20, 0, 20, 20));
        // The left half is opaque red.
        assertEquals(0xFFFF0000, image.getPixel(10, 10).getArgb());
        // The low byte is blue, which in a black-to-white gradient equals the grey level: near 0
        // at row 1 and near 255 at row 18.
        int top = image.getPixel(30, 1).getArgb() & 0xFF;
        int bottom = image.getPixel(30, 18).getArgb() & 0xFF;
        assertTrue(top + " < " + bottom, top < 40 && bottom > 215);
        g.dispose();
        image.dispose();
    }

    @Test
    public void customDashesMakeRoomForTheCapsNotForTheAlpha() throws Exception {
        // The scaled dash array is private on the stroke that toStroke returns, so it is read by
        // reflection.
        java.lang.reflect.Field dashes = render2d.LineStroke.class.getDeclaredField("dashes");
        dashes.setAccessible(true);
        Stroke flat = new Stroke(ArgbColor.black(), 2);
        flat.setDashes(new float[] {3, 1});
        flat.setStrokeAlpha(255);
        // Dash lengths are multiplied by the width of 2, so {3, 1} becomes {6, 2}; setting an
        // alpha leaves them unchanged.
        assertArrayEquals(new float[] {6, 2}, (float[]) dashes.get(flat.toStroke()), 0f);
        Stroke round = new Stroke(ArgbColor.black(), 2);
        round.setDashes(new float[] {3, 1});
        round.setCap(2);
        // With cap style 2, each dash is also shortened by the width and each gap lengthened by
        // it: 6 - 2 = 4 and 2 + 2 = 4, so the period stays 8.
        assertArrayEquals(new float[] {4, 4}, (float[]) dashes.get(round.toStroke()), 0f);
    }

    @Test
    public void aRenderingHintIsStoredAndReadBack() {
        RenderingHints hints = new RenderingHints();
        Object value = new Object();
        hints.put(RenderingHints.hintKey1, value);
        assertSame(value, hints.get(RenderingHints.hintKey1));
    }

    @Test
    public void renderingHintsMadeWithOneHintHoldIt() {
        Object value = new Object();
        assertSame(value, new RenderingHints(RenderingHints.hintKey2, value).get(RenderingHints.hintKey2));
    }

    @Test
    public void anAnsiTextRecordReadsOneBytePerCharacter() throws Exception {
        // EMR_EXTTEXTOUTA: bounds, graphics mode, scales, then one EMRTEXT whose 3 characters sit at 76
        ByteBuffer r = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
        r.putInt(83).putInt(92).put(new byte[16]).putInt(0).putFloat(0).putFloat(0);
        // offDx is 80 with three characters, so the spacing array is three zero ints filling bytes
        // 80 to 92, the record's end.
        r.putInt(0).putInt(0).putInt(3).putInt(76).putInt(0).put(new byte[16]).putInt(80);
        r.put("Hi!".getBytes("US-ASCII"));
        assertEquals(Arrays.asList("Hi!"), playTextRecord(r.array()));
    }

    @Test
    public void eachStringOfAPolyTextRecordIsReadAtItsOffset() throws Exception {
        // EMR_POLYTEXTOUTW with two EMRTEXTs (at 40 and 80); "ab" sits at 120 and "cd" at 124
        ByteBuffer r = ByteBuffer.allocate(144).order(ByteOrder.LITTLE_ENDIAN);
        r.putInt(97).putInt(144).put(new byte[16]).putInt(0).putFloat(0).putFloat(0).putInt(2);
        // Each EMRTEXT is 40 bytes; the spacing arrays sit at 128 and 136, two ints each, ending
        // at 144.
        r.putInt(0).putInt(0).putInt(2).putInt(120).putInt(0).put(new byte[16]).putInt(128);
        r.putInt(0).putInt(0).putInt(2).putInt(124).putInt(0).put(new byte[16]).putInt(136);
        r.put("abcd".getBytes("UTF-16LE"));
        assertEquals(Arrays.asList("ab", "cd"), playTextRecord(r.array()));
    }

    private static List<String> playTextRecord(byte[] record) throws Exception {
        List<String> drawn = new ArrayList<>();
        // The Painter is built with nulls and only drawString is replaced, recording each string
        // in the order it is drawn.
        Painter painter = new Painter(null, null, null) {
            @Override
            public void drawString(FloatPoint location, String text) {
                drawn.add(text);
            }
        };
        var player = new EmfRenderer(new EmfContext(painter), new EmfReader(new ByteBufferStream(record))) {
            void play() throws Exception {
                // The anonymous subclass reaches dispatchRecord: the header is read from the
                // record's start and one record is dispatched.
                dispatchRecord(RecordHeader.read(reader()));
            }
        };
        player.play();
        return drawn;
    }
}
