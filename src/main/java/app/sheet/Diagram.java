package app.sheet;

/**
 * A SmartArt diagram as its package parts are written: the shapes of its drawing part and the
 * converter of its data part.
 */
class Diagram {
	ShapeEntry[] shapes;

	DiagramDataConverter data;
}
