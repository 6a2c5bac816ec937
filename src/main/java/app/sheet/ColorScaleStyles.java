package app.sheet;

import java.util.HashMap;

/**
 * An internal class.
 */

public class ColorScaleStyles {
    private SheetModel sheet;

    ColorScaleStyles(SheetModel sheet) {
        this.sheet = sheet;
    }

    /**
     * Changes and returns sheet.b itself. Modes 0 and 1 are set to 1 and take the scale colour as
     * background. Any other mode is kept and takes it as foreground. Without a colour-scale rule
     * the style is returned unchanged.
     */
    WorkbookCellStyle applyColorScale() {
        WorkbookCellStyle style = sheet.b;

        if (getColorScaleRule() != null) {
            if (style.getMode() == 0 ||
                    style.getMode() == 1) {
                style.setMode(1);
                style.setBackgroundColor(getStyle());
            } else {
                style.setForegroundColor(getStyle());
            }
        }
        return style;
    }

    /**
     * Obtains gradient fill graphic style font color, fill color
     */
    public ArgbColor getStyle() {
        // Returns a fresh default ArgbColor when the map or the "ColorScaledStyle" entry is missing.
        // Three-stop interpolation is used only when a midpoint exists.
        ArgbColor value = new ArgbColor();
        HashMap map = sheet.c;
        if (map == null) {
            return value;
        }
        ColorScaleEvaluator gf = (ColorScaleEvaluator)map.get("ColorScaledStyle");
        if (gf != null) {
            if (gf.gradientStops.hasMidpoint()) {
                value = gf.colorAtThreeStops();
            } else {
                value = gf.colorAtTwoStops();
            }
        }
        return value;
    }

    /**
     * Retrieves Gradient color condition from the stored map
     */
    public ColorScale getColorScaleRule() {
        HashMap map = sheet.c;
        if (map == null) {
            return null;
        }
        ColorScaleEvaluator gf = (ColorScaleEvaluator)map.get("ColorScaledStyle");
        if (gf != null) {
            return gf.gradientStops;
        }
        return null;
    }

    public WorkbookCellStyle getRecord() {
        return sheet.a;
    }
}
