/*
 * Turns a cell's numeric value into one solid colour on a two- or three-stop colour scale.
 * computeFill picks the two-stop or three-stop builder by whether the scale has a midpoint. Each
 * builder loads the cell value into the inherited fill field if it is still null and resolves the
 * scale's anchor values with an evaluator from ensureEvaluator, returned through releaseEvaluator.
 * It then interpolates each RGB channel and wraps the colour in a FillResult covering the given
 * rectangle. The colorAt methods run the same mixing but return the colour itself.
 */
package app.sheet;

import docx.render.FillResult;
import docx.render.FillShape;
import geom2.ColorFill;
import geom2.Bounds;
import geom2.Rect;
import java.util.ArrayList;

class ColorScaleEvaluator extends ShapeFormulaBase {

    ColorScale gradientStops;

    public ColorScaleEvaluator(ColorScale gradientStops, CellEvaluator evaluator, CellValue position, ArrayList formulas) {
        super(evaluator, position, formulas);
        this.gradientStops = gradientStops;
    }

    /**
     * Limits a channel to 0..255. Within this class only colorAtTwoStops clamps; the fill builders
     * pass channels to fromArgbParts unclamped.
     */
    static int clampByte(int v) {
        if (v < 0) v = 0;
        if (v > 255) v = 255;

        return v;
    }
    /**
     * Builds a solid fill whose color is interpolated between the low and high colors.
     */
    private FillResult buildTwoColorFill(Rect fillRect, double[] formulaResults, int formulaNdx) {

        //calculate the color between 2 anchor colors

        CellEvaluator calc = null;
        // The cell value is loaded once and kept in fill. A later call reuses it and borrows the
        // evaluator only to resolve the anchors.
        if (fill == null) {
            calc = this.ensureEvaluator();
            this.loadCell(calc);
        }

        // Only kind 3 reaches the cast to NumericValue below; any other kind yields no fill.
        if (fill.getKind() != 3)
            return null;

        if (calc == null)
            calc = this.ensureEvaluator();

        double minValue = this.resolvePoint(this.gradientStops.getMinRule(), calc).getValue();
        double maxValue = this.resolvePoint(this.gradientStops.getMaxRule(), calc).getValue();

        // The evaluator is released before interpolation, so nothing after this line may use calc.
        this.releaseEvaluator(calc);

        try {
            // ratio is 0 at the max-rule value and 1 at the min-rule value. With a min-rule value
            // of 100, a max-rule value of 0 and a cell value of 25, ratio is 0.25. Each channel is
            // low + (high - low) * ratio, so a low red of 0 and a high red of 200 give 50.
            double ratio = (float)((((NumericValue) this.fill).getValue() - maxValue) / (minValue - maxValue));

            // Equal anchors would divide by zero, so the ratio snaps to 1 when the value is at or
            // above them and to 0 below.
            if (minValue == maxValue) {
                ratio = (((NumericValue) this.fill).getValue() >= minValue ? (float) 1 : (float) 0);
            }
            int alpha = this.gradientStops.getHighStyle().getAlpha() + (int)((this.gradientStops.getLowStyle().getAlpha() - this.gradientStops.getLowStyle().getAlpha()) * ratio);
            ArgbColor r2 = this.gradientStops.getHighStyle();
            ArgbColor r21 = this.gradientStops.getLowStyle();
            int r = (r2.getRed() & 0xFF) - (r21.getRed() & 0xFF);
            int r3 = (int)((r * ratio) + (r21.getRed() & 0xFF));
            r = (r2.getGreen() & 0xFF) - (r21.getGreen() & 0xFF);
            int g = (int)((r * ratio) + (r21.getGreen() & 0xFF));
            r = (r2.getBlue() & 0xFF) - (r21.getBlue() & 0xFF);
            int b = (int)((r * ratio) + (r21.getBlue() & 0xFF));

            // The mixed colour is fully opaque whatever the stops' alpha.
            ArgbColor solidFillColor = ArgbColor.fromArgbParts(0xFF, r3, g, b);

            FillResult fr = new FillResult();
            FillShape fs = new FillShape(fillRect);
            fs.setColorFill(new ColorFill(solidFillColor));
            fr.addShape(fs);
            return fr;

        } catch (Exception ed) {
        }

        // Any exception inside the try ends here with null.
        return null;
    }
    private FillResult buildThreeColorFill(Rect fillRect, double[] formulaResults, int formulaNdx) {

        //calculate the color between 3 anchor colors
        //alpha remains constant

        CellEvaluator calc = null;
        if (fill == null) {
            calc = this.ensureEvaluator();
            this.loadCell(calc);
        }

        if (fill.getKind() != 3)
            return null;

        if (calc == null)
            calc = this.ensureEvaluator();

        double minValue = this.resolvePoint(this.gradientStops.getMinRule(), calc).getValue();
        double maxValue = this.resolvePoint(this.gradientStops.getMaxRule(), calc).getValue();
        double midValue = this.resolvePoint(this.gradientStops.getMidRule(), calc).getValue();

        this.releaseEvaluator(calc);

        try {

            ArgbColor solidFillColor;
            ArgbColor r2 = this.gradientStops.getHighStyle();
            ArgbColor r21 = this.gradientStops.getLowStyle();
            ArgbColor.empty();

            double value = ((NumericValue) this.fill).getValue();

            // A value above the min-rule value takes the high style and one below the max-rule
            // value takes the low style, both made opaque. Only values between the two are mixed.
            if (value > minValue) {
                solidFillColor = ArgbColor.withAlpha ( 255, r2);
            }
            else if (value < maxValue) {
                solidFillColor = ArgbColor.withAlpha ( 255, r21);
            }
            else {

                // At or above the midpoint, the mix runs from the mid style to the high style and
                // the max bound moves to the midpoint; below it, the mix runs from low to mid and
                // the min bound moves there. With min 100, mid 50 and max 0, a value of 75 gives
                // ratio (75-50)/(100-50) = 0.5, halfway from mid to high.
                if (value >= midValue) {
                    if ((midValue != maxValue) || (value != maxValue)) {
                        r21 = this.gradientStops.getMidStyle();
                        if (midValue > maxValue && midValue < minValue)
                            maxValue = midValue;
                    }
                }
                else {
                    r2 = this.gradientStops.getMidStyle();
                    if (midValue < minValue)
                        minValue = midValue;
                }

                double ratio = (float)((value - maxValue) / (minValue - maxValue));

                // Equal bounds after the adjustment give ratio 1 when the midpoint is at or below
                // them, and 0 otherwise.
                if (minValue == maxValue) {
                    ratio = ((midValue <= minValue) ? (float) 1 : (float) 0);
                }

                int r = (r2.getRed() & 0xFF) - (r21.getRed() & 0xFF);
                int r3 = (int)((r * ratio) + (r21.getRed() & 0xFF));
                r = (r2.getGreen() & 0xFF) - (r21.getGreen() & 0xFF);
                int g = (int)((r * ratio) + (r21.getGreen() & 0xFF));
                r = (r2.getBlue() & 0xFF) - (r21.getBlue() & 0xFF);
                int b = (int)((r * ratio) + (r21.getBlue() & 0xFF));

                solidFillColor = ArgbColor.fromArgbParts(0xFF, (r3), (g), b);
            }

            FillResult fr = new FillResult();
            FillShape fs = new FillShape(fillRect);
            fs.setColorFill(new ColorFill(solidFillColor));
            fr.addShape(fs);
            return fr;
        } catch (Exception ed) {

        }

        return null;
    }

    @Override
    public ArrayList buildAreas(Bounds fillRect) {
        return null;
    }

    /**
     * Exceptions from either builder are swallowed, so a caller gets null both for a non-numeric
     * cell and for a failure.
     */
    @Override
    public FillResult computeFill(Bounds fillRect, double[] formulaResults, int precision, int formulaNdx) {
        new ArrayList<>();
        FillResult fis = null;

        try {

            if (!gradientStops.hasMidpoint())
                fis = this.buildTwoColorFill(fillRect, formulaResults, formulaNdx);
            else
                fis = this.buildThreeColorFill(fillRect, formulaResults, formulaNdx);
        }
        catch (Exception eg) {
        }
        return fis;
    }

    @Override
    public boolean needsUpdate() {
        return true;
    }

    /**
     * Same mixing as buildTwoColorFill, but it returns the colour itself with clamped channels. A
     * non-numeric value gives ArgbColor.empty(), and exceptions propagate.
     */
    ArgbColor colorAtTwoStops() {
        CellEvaluator calc = null;
        if (fill == null) {
            calc = this.ensureEvaluator();
            this.loadCell(calc);
        }

        if (fill.getKind() != 3)
            return ArgbColor.empty();

        if (calc == null)
            calc = this.ensureEvaluator();

        double minValue = this.resolvePoint(this.gradientStops.getMinRule(), calc).getValue();
        double maxValue = this.resolvePoint(this.gradientStops.getMaxRule(), calc).getValue();

        this.releaseEvaluator(calc);

        double ratio = (float)((((NumericValue) this.fill).getValue() - maxValue) / (minValue - maxValue));

            if (minValue == maxValue) {
                ratio = (((NumericValue) this.fill).getValue() >= minValue ? (float) 1 : (float) 0);
            }
            int alpha = this.gradientStops.getHighStyle().getAlpha() + (int)((this.gradientStops.getLowStyle().getAlpha() - this.gradientStops.getLowStyle().getAlpha()) * ratio);
            ArgbColor r2 = this.gradientStops.getHighStyle();
            ArgbColor r21 = this.gradientStops.getLowStyle();
            int r = (r2.getRed() & 0xFF) - (r21.getRed() & 0xFF);
            // Clamping stops a value beyond either anchor from pushing a channel outside 0..255.
            // For example, ratio 1.5 with red going from 0 to 200 gives 300, clamped to 255.
            int r3 = clampByte((int)((r * ratio) + (r21.getRed() & 0xFF)));
            r = (r2.getGreen() & 0xFF) - (r21.getGreen() & 0xFF);
            int g = clampByte((int)((r * ratio) + (r21.getGreen() & 0xFF)));
            r = (r2.getBlue() & 0xFF) - (r21.getBlue() & 0xFF);
            int b =  clampByte((int)((r * ratio) + (r21.getBlue() & 0xFF)));

            return ArgbColor.fromArgbParts(0xFF, (r3), (g), b);

    }


    ArgbColor colorAtThreeStops() {

        //calculate the color between 3 anchor colors
        //alpha remains constant

        CellEvaluator calc = null;
        if (fill == null) {
            calc = this.ensureEvaluator();
            this.loadCell(calc);
        }

        if (fill.getKind() != 3)
            return ArgbColor.empty();

        if (calc == null)
            calc = this.ensureEvaluator();

        double minValue = this.resolvePoint(this.gradientStops.getMinRule(), calc).getValue();
        double maxValue = this.resolvePoint(this.gradientStops.getMaxRule(), calc).getValue();
        double midValue = this.resolvePoint(this.gradientStops.getMidRule(), calc).getValue();

        this.releaseEvaluator(calc);

        ArgbColor r2 = this.gradientStops.getHighStyle();
        ArgbColor r21 = this.gradientStops.getLowStyle();

        double value = ((NumericValue) this.fill).getValue();

        if (value >= midValue) {
            if ((midValue != maxValue) || (value != maxValue)) {
                r21 = this.gradientStops.getMidStyle();
                if (midValue > maxValue && midValue < minValue)
                    maxValue = midValue;
            }
        } else {
            r2 = this.gradientStops.getMidStyle();
            if (midValue < minValue)
                minValue = midValue;
        }

        // The range checks come after the segment choice, so a value beyond the bounds returns the
        // chosen segment's end style as stored, not forced opaque as in buildThreeColorFill.
        if (value < maxValue)
            return r21;

        if (value > minValue)
            return r2;

        double ratio = 1.0f;

        // Equal bounds give 0.5 when the value sits on them, otherwise 1 above and 0 below.
        if (minValue == maxValue) {
            if (value == minValue)
                ratio = 0.5f;
            else ratio = (value > minValue ? (float) 1 : (float) 0);

        } else
            ratio = (float)((value - maxValue) / (minValue - maxValue));

        int alpha = r2.getAlpha() + (int)((r21.getAlpha() - r21.getAlpha()) * ratio);

        int r = (r2.getRed() & 0xFF) - (r21.getRed() & 0xFF);
        int r3 = (int)((r * ratio) + (r21.getRed() & 0xFF));
        r = (r2.getGreen() & 0xFF) - (r21.getGreen() & 0xFF);
        int g = (int)((r * ratio) + (r21.getGreen() & 0xFF));
        r = (r2.getBlue() & 0xFF) - (r21.getBlue() & 0xFF);
        int b = (int)((r * ratio) + (r21.getBlue() & 0xFF));

        return ArgbColor.fromArgbParts(0xFF, (r3), (g), b);
    }
}
