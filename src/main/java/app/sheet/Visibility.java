/*
 * Contract for setting and reading a visible flag and for copying state from a CellEvaluator.
 */
package app.sheet;

interface Visibility {
   void setVisible(boolean visible);

   boolean isVisible();

   void copyFrom(CellEvaluator source);
}
