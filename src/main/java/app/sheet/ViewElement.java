package app.sheet;

/**
 * The base of the walkers a sheet hands out over its parts (ViewportBase: its rows).
 */
abstract class ViewElement {
}
