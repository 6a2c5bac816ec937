package app.sheet;

/**
 * A binding whose code is set by its user: the csv import (FormulaWriter) reuses one for the
 * values it recognises itself, kind 0 for TRUE and FALSE and kind 6 for a value a column format
 * parsed.
 */
class ValueBinding extends CellBinding {
   private int kind;

   void setKind(int kind) {
      this.kind = kind;
   }

   @Override
   public int getCode() {
      return this.kind;
   }

   /**
    * Such a value carries no number-format size of its own (-1, as NumberFormatStyle gives for a
    * format it cannot bind).
    */
   @Override
   public int getSize() {
      return -1;
   }
}
