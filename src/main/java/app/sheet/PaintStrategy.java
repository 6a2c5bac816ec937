/*
 * Chooses how a fill is rendered from an integer mode. Mode 0 uses a lazily created
 * ShadingBuilder, 1 a lazily created ChartPainter, 2 the two-colour frame stored by setTwoStyles,
 * and any other value a white ColorFill. render and renderDefault both route through renderByMode
 * with factor 1.0.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Rect;
import geom2.Shape;
import geom2.ColorFill;
import app.sheet.ShapePath;

class PaintStrategy {
    private int mode;
    private ShadingBuilder cellPainter;
    private ChartPainter chartPainter;
    /**
     * Assigned only in setTwoStyles, which must run before mode 2 renders.
     */
    private ColorFrame cachedResult = null;

    ShadingBuilder getCellPainter() {
        if (this.cellPainter == null) {
            this.cellPainter = new ShadingBuilder();
        }
        return this.cellPainter;
    }

    void setMode(int i) { this.mode = i; }

    /**
     * Switches to mode 2 and keeps both colours with i as the frame mode.
     */
    void setTwoStyles(ArgbColor color, ArgbColor color2, int i) {
        this.mode = 2;
        this.cachedResult = new ColorFrame(i, color, color2);
    }

    ChartPainter getChartPainter() {
        if (this.chartPainter == null) {
            this.chartPainter = new ChartPainter();
        }
        return this.chartPainter;
    }

    int getMode() { return this.mode; }

    public Shape render(Rect rect) throws Exception {
        ShapePath shapePath = new ShapePath();
        shapePath.setBounds(rect);
        return renderDefault(shapePath, false, 1.0f);
    }
    /**
     * Mode 0 obtains the cell painter through getCellPainter, creating it if needed.
     */
    public Shape renderInContext(CalcState calcState, ShapePath shapePath, float f, float f2) throws Exception {
        // Modes 1 and 2 ignore calcState and both floats and render at factor 1.0 through
        // renderDefault.
        switch (this.mode) {
            case 0:
                return getCellPainter().buildFill(calcState, shapePath, f, f2);
            case 1:
                return renderDefault(shapePath, false, 1.0f);
            case 2:
                return renderDefault(shapePath, false, 1.0f);
            default:
                return new ColorFill(ArgbColor.white());
        }
    }

    /**
     * For mode 2, f scales brightness; for modes 0 and 1, it is passed on to the painter.
     */
    public Shape renderByMode(ShapePath shapePath, DrawingPen canvas, boolean z, float f) throws Exception {
        switch (this.mode) {
            case 0:
                return getCellPainter().buildPaint(shapePath, null, z, f);
            case 1:
                return getChartPainter().buildChart(shapePath, f);
            case 2:
                // Scale both colours' RGB channels by f, keeping alpha
                ArgbColor fromArgbParts = ArgbColor.fromArgbParts(this.cachedResult.startColor().getAlpha() & 255, (int) ((this.cachedResult.startColor().getRed() & 255) * f), (int) ((this.cachedResult.startColor().getGreen() & 255) * f), (int) ((this.cachedResult.startColor().getBlue() & 255) * f));
                // The end colour is scaled the same way; a channel of 200 with f = 0.5 gives 100
                // after the int cast, and alpha stays as stored.
                ArgbColor fromArgbParts2 = ArgbColor.fromArgbParts(this.cachedResult.endColor().getAlpha() & 255, (int) ((this.cachedResult.endColor().getRed() & 255) * f), (int) ((this.cachedResult.endColor().getGreen() & 255) * f), (int) ((this.cachedResult.endColor().getBlue() & 255) * f));
                // Each call builds a new ColorFrame, so cachedResult itself keeps its stored
                // colours.
                return new ColorFrame(this.cachedResult.getMode(), fromArgbParts, fromArgbParts2);
            default:
                return new ColorFill(ArgbColor.white());
        }
    }
    public Shape renderDefault(ShapePath shapePath, boolean z, float f) throws Exception {
        return renderByMode(shapePath, null, z, f);
    }
}
