package app.sheet;

/**
 * An integer lookup table.
 */
class IntLookup {
	public int start;
	public int end;

	/**
	 * Always 256 entries, whatever start and end hold.
	 */
	public int[] values = new int[256];

}
