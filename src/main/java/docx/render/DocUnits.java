package docx.render;

/**
 * Document units: laid-out pages measure in points, devices in pixels at 96 dpi.
 */
public final class DocUnits {

    private DocUnits() {
    }

    /** Points per 96-dpi pixel (72 / 96): a size in points divided by this gives pixels. */
    public static float getScale() {
        return 72.0F / 96.0F;
    }
}
