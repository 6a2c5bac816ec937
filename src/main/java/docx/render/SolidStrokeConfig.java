package docx.render;

import render2d.LineStroke;
import render2d.StrokeStyle;

/** The shared configuration of a solid line: width 1, butt caps, miter joins. */
public final class SolidStrokeConfig {
    public static final StrokeStyle CONFIG = new LineStroke(1f, 0, 0, 10f);
}
