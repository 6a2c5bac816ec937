package app.sheet;

final class ArrayLookup {
	private ShapeRenderer4 table;

	ArrayLookup(ShapeRenderer4 arg) {
		this.table = arg;
	}

	/**
	 * Reads the live array. An out-of-range index throws ArrayIndexOutOfBoundsException.
	 */
	public int valueAt(int arg) {
		return table.pathData[arg];
	}
}
