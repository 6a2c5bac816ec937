package app.sheet;

import geom2.PlotStyle;

/**
 * A run of rich text: its text, font, colour and text options, and the width a run that breaks
 * over several lines is laid out in (0 for a single line).
 */
class TextFragmentNode implements TextFragment {
    private String text;
    private PlotStyle style;
    private ArgbColor color;
    private TextOptions options;
    private int multilineWidth;

    TextFragmentNode(String text, PlotStyle style, ArgbColor color, TextOptions options, int multilineWidth) {
        this.text = text;
        this.style = style;
        this.color = color;
        this.options = options;
        this.multilineWidth = multilineWidth;
    }

    @Override
    public void dispose() {
        if (this.style != null) {
            this.style.dispose();
        }
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    PlotStyle getStyle() {
        return this.style;
    }

    ArgbColor getColor() {
        return this.color;
    }
}
