/*
 * Shared base for laying out a paragraph's text within an available width and height. It keeps the
 * layout inputs (font size, spacings and break flags), the list of lines and the measured size,
 * and leaves row height, label width and spacing to subclasses. Width helpers either measure
 * through TextMetrics or estimate from the average width of the digits 0 to 9, scaled from display
 * density to reference density.
 */
package app.sheet;

import java.util.ArrayList;
import geom2.SizeF;
import gfx.Display;
import gfx.FontContext;
import docx.render.LayoutListener;
import app.sheet.TextMetrics;

abstract class TextLayoutBase {

    /**
     * Read once when the class loads, so averageDigitWidth never sees a later density change.
     */
    protected static float scale = Display.getDensity();

    boolean sized = false;
    protected boolean keepLeading = false;
    protected boolean[] breakFlags = null;

    protected float availableWidth = 0f;
    protected float fontSize = 0f;
    protected float availableHeight = 0f;
    protected double[] spacings = null;

    TextParagraph paragraph = null;

    protected SizeF size = null;
    ArrayList lines = null;
    // Set by layoutLines: the line's length and height (points), its tallest run, whether it ended
    // at a line break; then by the engine: where it stands, its font's descent and ascent, the
    // room between its items, and whether they keep their places.
    float totalWidth, totalHeight, runWidth, startX, top, descent, baseline, itemSpacing;
    boolean endsWithBreak, fixed;

    float bottomMargin, topMargin, rightMargin, leftMargin, lineHeight = 0f, lastWidth = 0f;
    LayoutListener listener = null;

    protected TextLayoutBase(boolean keepLeading, boolean[] breakFlags, float availableWidth, float availableHeight, TextParagraph paragraph, float fontSize, double[] spacings) {

        // Margins start at zero and lines starts empty; both lines and size are filled in during
        // layout.
        this.leftMargin = this.topMargin = this.rightMargin = this.bottomMargin = 0f;
        this.keepLeading = keepLeading;
        this.breakFlags = breakFlags;
        this.availableWidth = availableWidth;
        this.availableHeight = availableHeight;
        this.spacings = spacings;
        this.fontSize = fontSize;
        this.paragraph = paragraph;

        this.lines = new ArrayList();
        this.size = new SizeF();
    }

    protected abstract float computeSpacing(double hr, float padding);

    public static int averageDigitWidth(String txt, float zoom, int desiredBounds) throws Exception {

        float fontSize = 20f;
        // Base size 20 is scaled by zoom and 96/1440, and the + 720 term rounds to the nearest
        // value; zoom 1 gives (1920 + 720) / 1440 = 1.
        int fh = (int) ((fontSize * zoom * 96 + 720f) / 1440f);
        // Two's-complement negation makes temp equal to -fh, so Math.abs(temp) below gives back
        // fh.
        int temp = ~fh + 1;

        int[] widths = new int[10];
        FontContext gr = ContextHolder.getContextOrDefault();
        TextMetrics metrics = gr.getMetrics(txt, desiredBounds, false);

        for (int i = '0'; i < '9' + 1; i++) {
            widths[i - '0'] = metrics.glyphWidth(Math.abs(temp), (char)i, (int)zoom).width;
        }

        int sum = 0, max = widths[0];

        for (int i = 0; i < 10; i++) {

            sum += widths[i];
            if (max < widths[i]) {
                max = widths[i];
            }
        }

        // Adding 9 makes the integer division by 10 round up, and (x + 3) / 4 rounds up again;
        // with eight-pixel digits, 89 / 10 = 8 and (8 + 3) / 4 = 2, which stays 2 at equal
        // densities.
        sum += 9;
        return (int) ((sum / 10 + 3) / 4 * scale / Display.getReferenceDensity() + 0.5);
    }

    protected float computeWidth(TextMetrics s, float fontSize, TextRun cell) {

        // Takes the raw measured width and then passes it through LayoutMath.computeAdjusted with
        // the run's text, this layout's font size, the listener and the paragraph.
        float maxRight = s.measure(fontSize);

        maxRight = LayoutMath.computeAdjusted(maxRight, cell.style.getText(), this.fontSize, listener, paragraph);

        return maxRight;
    }

    protected abstract float computeRowHeight(TextMetrics s, int lines, float fontSize) throws Exception;
    protected abstract float computeLabelWidth(TextMetrics s, String v, float x) throws Exception;

    protected float computeHeight(TextMetrics s, TextRun val) throws Exception {

        // Measures the single character | with the run's text, size and style flags, so the result
        // does not depend on the s argument.
        TextMetrics extent = TextMetrics.of(val.style.getText(), (float) val.style.getFontSize(), "|", val.style.getStyleFlags());
        return extent.getHeight();
    }

    protected float measureText(String val, float fontSize, int bounds) throws Exception {

        float cached = LayoutMath.cachedWidth(val, fontSize, this.fontSize);
        // A cached value of -1 or below means no entry; any other value is returned without
        // measuring.
        if (cached > -1f) {
            return cached;
        }

        // Fallback estimate that passes fontSize as the zoom and then doubles the digit average
        // and adds one, so an average of 2 gives 5.
        return averageDigitWidth(val, fontSize, bounds) * 2 + 1;
    }
}
