package docx.render;

import render2d.LineStroke;
import render2d.StrokeStyle;

/** The shared configuration of a dashed line: as the solid one, in dashes of 3 and gaps of 1. */
public final class DashedStrokeConfig {
    public static final StrokeStyle CONFIG = new LineStroke(1f, 0, 0, 10f, new float[] { 3f, 1f }, 0f);
}
