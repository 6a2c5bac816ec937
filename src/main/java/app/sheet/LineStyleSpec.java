package app.sheet;

/**
 * Line style codes (32, 64, 96) of a border: its own, and those of its intersections and corners
 * by index. PackedLineStyle packs them into one int.
 */
interface LineStyleSpec {

	int getStyle();

	int getIntersection(int corner);

	int getCorner(int overhang);
}
