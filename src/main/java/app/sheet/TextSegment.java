/*
 * Holds one piece of label text with its font, a colour, a margin rectangle (zero until set), a
 * border size and a kind code; only the text can be replaced after construction.
 */
package app.sheet;
import geom2.SizeF;

class TextSegment {
    private String text;
    private geom2.PlotStyle font;
    private ArgbColor layout;
    geom2.Rect margins = new geom2.Rect(0.0f, 0.0f, 0.0f, 0.0f);
    SizeF border;
    int kind;

    TextSegment(String string, geom2.PlotStyle plotStyle, ArgbColor color2, int n) {
        this.text = string;
        this.font = plotStyle;
        this.layout = color2;
        this.kind = n;
        // Kind 2 given null or empty text is stored as kind 1, so an empty segment never keeps
        // kind 2.
        if (n == 2 && (null == string || "".equals(string))) {
            this.kind = 1;
        }
    }

    public String getText() {
        return this.text;
    }

    public void setText(String string) {
        this.text = string;
    }

    public geom2.PlotStyle getFont() {
        return this.font;
    }

    public ArgbColor getLayout() {
        return this.layout;
    }
}
