/*
 * Abstract shape base whose subclasses must return a CellSheet from getStyle.
 */
package app.sheet;

abstract class LabelSource extends ShapeBase {

    public abstract CellSheet getStyle();
}
