package docx.render;

import render2d.StrokeStyle;

/**
 * The settings a stroker is configured with: the stroke configuration it draws lines by
 * (SolidStrokeConfig or DashedStrokeConfig).
 */
public class StrokeSettings {
    private final StrokeStyle config;

    public StrokeSettings(StrokeStyle config) {
        this.config = config;
    }
}
