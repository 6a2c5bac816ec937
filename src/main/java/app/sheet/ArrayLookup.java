/*
 * Returns single ints from the renderer's pathData array by position.
 */
package app.sheet;

final class ArrayLookup {
	private PresetGeometryRenderer table;

	ArrayLookup(PresetGeometryRenderer arg) {
		this.table = arg;
	}

	public int valueAt(int arg) {
		return table.pathData[arg];
	}
}
