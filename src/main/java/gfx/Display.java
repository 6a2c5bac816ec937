package gfx;

/**
 * The density of the screen that text is measured for, in dots per inch.
 */
public final class Display {

	private Display() {
	}

	/** The screen's dots per inch. */
	public static float getDensity() {
		return ScreenInfo.dpi();
	}

	/** The density measures are given for. */
	public static float getReferenceDensity() {
		return 96.0F;
	}
}
