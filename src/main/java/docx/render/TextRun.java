package docx.render;

import geom2.FloatPoint;

/** A line of text drawn at a point (its baseline start) in a font size. */
public class TextRun implements ScopedNode {
    private final String text;
    private final FloatPoint position;
    private final float fontSize;

    public TextRun(String text, FloatPoint position, float fontSize) {
        this.text = text;
        this.position = position;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public FloatPoint getPosition() {
        return position;
    }

    public float getFontSize() {
        return fontSize;
    }

    public Placement getTarget() {
        return null;
    }

    public ScopedNode getNext() {
        return null;
    }
}
