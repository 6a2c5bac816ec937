/*
 * Tracks one function call under evaluation. It keeps the evaluator context and the call's
 * descriptor, runs argument evaluators against that context on demand, and stores a result with
 * resolved set.
 */
package app.sheet;

public class Evaluation {
   private CellEvaluator context;
   private Descriptor descriptor;
   private Evaluator[] evaluators;
   Object result;
   boolean resolved;
   Evaluator lastValue;

   Evaluation(CellEvaluator context, Descriptor descriptor) {
      this.context = context;
      this.descriptor = descriptor;
      this.evaluators = descriptor.getArguments();
      this.resolved = false;
   }

   FunctionDef getRange() {
      return this.descriptor.getFunction();
   }

   public Cell getCellRef() {
      return this.context.sheetData.getCell(this.context.row, this.context.column);
   }

   public int getEvaluatorCount() {
      return this.descriptor.getArgumentCount();
   }

   public Object evaluate(int index) {
      // Each call evaluates the argument again; index addresses the array taken from
      // descriptor.getArguments() at construction.
      return this.evaluators[index].evaluate(this.context);
   }

   public Sheet getWorkbook() {
      return this.context.sheet;
   }

   public void setResult(Object result) {
      this.resolved = true;
      this.result = result;
   }
}
