package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geom2.IntPoint;
import geom2.PaintState;
import geom2.ShapeData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Text drawn as glyph outlines: an extruded copy per step and the size the outlines take. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordArtTextTest {
    @Test
    public void extrudedTextDrawsEachStepAndMeasuresItsOutlines() {
        DefaultFlattener canvas = new DefaultFlattener(200, 100, null, null, null, null, null);
        DashedStroke stroke = new DashedStroke();
        stroke.configure(ArgbColor.fromArgb(0xFFFF0000), ArgbColor.fromArgb(0xFF000000), 2, 3, -3);
        int before = canvas.currentGroup.getCount();
        assertTrue(stroke.canHandle(canvas, new ShapeData("sans-serif"), 0, 20, "Hi", new IntPoint(10, 40), new PaintState()));
        // Three steps, each an outline and a fill.
        assertEquals(before + 6, canvas.currentGroup.getCount());

        float[] x = { 0 };
        float[] y = { 0 };
        assertTrue(stroke.canHandleWithBounds(canvas, new ShapeData("sans-serif"), 0, 20, "Hi", new IntPoint(10, 40), new PaintState(), x, y));
        // The glyphs reach past the origin by about their width and ascent, plus the pen.
        assertTrue(x[0] > 12 && x[0] < 40);
        assertTrue(y[0] > 12 && y[0] < 30);
    }
}
