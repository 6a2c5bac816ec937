/*
 * Requires each subclass to supply an outline value and a side number.
 */
package app.sheet;

abstract class ShapeBase extends ElementBase
{
    public abstract CellValue getOutline();

    public abstract int getSide();
}
