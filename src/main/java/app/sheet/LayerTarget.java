package app.sheet;

/**
 * The target a record reader's layer is tied to: its name, written out as UTF-16 text.
 */
class LayerTarget {
	String value;
}
