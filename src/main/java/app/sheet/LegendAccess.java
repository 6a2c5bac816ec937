package app.sheet;

/**
 * What an axis owner hands out of its legend layer: the layer is released with the owner.
 */
interface LegendAccess {

	void dispose();
}
