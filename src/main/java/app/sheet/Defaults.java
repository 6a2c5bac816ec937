package app.sheet;

class Defaults {
	/**
	 * These are static and not final, so a change reaches every later reader.
	 */
	static float defaultScale=1.0F/2.0F;
	static int defaultSize=28;
	

	/** The colour a colour transform's mode 1 (automatic) gives. */
	static ArgbColor defaultColor = ArgbColor.black();
}
