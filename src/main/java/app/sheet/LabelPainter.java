/*
 * Measures one text run when built and keeps its width and height in the inherited x and y fields.
 * render then adds the run as a text block to the first fill result. createTextContext turns the
 * run's style into font name, size and style flags, and both measuring and drawing use it.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.SizeF;

class LabelPainter extends ShapeRenderer {
    private docx.render.LayoutListener fontStyle;
    private TextRun cell;
    /**
     * Overwritten on every measureText call.
     */
    private float ascent;

    public LabelPainter(TextRun cell, docx.render.LayoutListener style) throws Exception {
        this.fontStyle = style;
        this.cell = cell;
        SizeF textSize;
        // A lone newline is measured as "I" and then the run's text is set to "", changing the
        // caller's TextRun. render therefore draws nothing for it, because drawText skips empty
        // text.
        if ("\n".equals(cell.text)) {
            // measure a placeholder glyph for the width, then drop the height
            this.cell.text = "I";
            textSize = measureText(this.cell);
            this.cell.text = "";
            textSize.setHeight(0.0f);
        } else {
            textSize = measureText(cell);
        }
        this.x = textSize.getWidth();
        this.y = textSize.getHeight();
    }

    /**
     * Three metric lookups: ascent and width use the run's text, while the height uses the fixed
     * text "|", so it does not depend on the content.
     */
    private SizeF measureText(TextRun textBlock) throws Exception {
        geom2.PlotStyle textContext = createTextContext(textBlock);
        this.ascent = TextMetrics.of(textContext.getName(), textContext.getSize(), textBlock.text, textContext.getStyle()).getAscent();
        // The width call is given the style's raw font size, not the size clamped to at least 1 by
        // createTextContext.
        float width = TextMetrics.of(textContext.getName(), textContext.getSize(), textBlock.text, textContext.getStyle()).width(textBlock.text, (float) textBlock.style.getFontSize());
        // The line height is that of "|" in the context's font size and flags, scaled by 0.75.
        return new SizeF(width, TextMetrics.of(textContext.getName(), textContext.getFontSize(), "|", textContext.getFlags()).getHeight() * 0.75f);
    }

    private void drawText(docx.render.FillResult[] canvas, TextRun textBlock, FloatPoint pos) throws Exception {
        geom2.PlotStyle textContext = createTextContext(textBlock);
        if (textBlock.text.length() > 0) {
            ArgbColor rgb = ArgbColor.fromArgb(textBlock.style.getColorValue());
            // The style color's alpha is replaced with 255, and each channel is masked to the
            // range 0–255.
            ArgbColor textColor = ArgbColor.fromArgbParts(255, rgb.getRed() & 255, rgb.getGreen() & 255, 255 & rgb.getBlue());
            // Carriage returns become spaces in the run's own text, so the change persists after
            // drawing.
            textBlock.text = textBlock.text.replace('\r', ' ');
            gfx.TextBlock layout = new gfx.TextBlock(textContext, textColor, new FloatPoint(pos.getXCoord(), pos.getYCoord()), textBlock.text, textBlock.style.isBold(), textBlock.style.isItalic());
            // Only canvas[0] is used, so the array must have at least one element.
            canvas[0].add(layout);
        }
    }

    private geom2.PlotStyle createTextContext(TextRun textBlock) throws Exception {
        int flags;
        // A font size below 1, including 0 or a negative value, is clamped to 1.
        float fontSize = Math.max(1.0f, (float) textBlock.style.getFontSize());
        ArgbColor.withAlpha(255, ArgbColor.fromArgb(textBlock.style.getColorValue()));
        // Bold is 1, italic 2 and underline 8. Bold plus underline gives 9.
        int flags2 = 0;
        if (textBlock.style.isBold()) {
            flags2 = 0 | 1;
        }
        if (textBlock.style.isItalic()) {
            flags = flags2 | 2;
        } else {
            flags = flags2;
        }
        if (textBlock.style.isUnderline()) {
            flags |= 8;
        }
        return new geom2.PlotStyle(textBlock.style.getFontName(), fontSize, flags);
    }

    @Override
    public void render(docx.render.FillResult[] canvas, FloatPoint pos) throws Exception {
        drawText(canvas, this.cell, new FloatPoint(pos.getXCoord(), pos.getYCoord()));
    }
}
