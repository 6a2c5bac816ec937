package gfx;

/**
 * The resolution sheet layout measures screen pixels at. Column widths and row heights in
 * pixels are defined at the logical 96 dots per inch (a 15 pt row is 20 pixels), whatever the
 * density of the device's own display.
 */
public final class ScreenInfo {

    private static final float LOGICAL_DPI = 96f;

    private ScreenInfo() {
    }

    public static float dpi() {
        return LOGICAL_DPI;
    }
}
