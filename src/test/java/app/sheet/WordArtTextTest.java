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

    /** Text fitted to its box draws its outline at the same width however often the shape is drawn. */
    @Test
    public void fittedTextKeepsItsOutlineWidthAcrossRedraws() throws Exception {
        ShapeModel box = new ShapeModel(6);
        box.setWidth(100);
        box.setHeight(40);
        box.setText("Fit");
        box.context = new Workbook().getSheets().get(0).getShapes().createElementOfType(14, 0, 1, 1, 3, 4, 0);
        box.setPlotStyle(new geom2.PlotStyle("sans-serif", 12f));
        box.fitText = true;
        box.line = new LineStyle();
        box.line.getStroke().setWidth(2);
        RenderContext canvas = GraphicsFactory.create(2, 200, 100, null, null, null, null, null);
        new DrawnShape(canvas, 0, 0, box).drawLabel();
        new DrawnShape(canvas, 0, 0, box).drawLabel();
        assertEquals(2.0F, box.line.getStroke().getWidth(), 1e-4F);
    }
}
