/*
 * Base for helpers that turn ConditionalFormatValue thresholds into numbers over a set of cell
 * areas on one sheet. The constructor keeps the evaluator, its sheet and the areas, and turns an
 * optional starting cell value into fill; loadCell later refreshes fill from the evaluator's cell.
 * resolvePoint scans the areas for their maximum or minimum when needed and caches them in the
 * point. Subclasses build the areas, compute fills and report whether an update is needed.
 * ensureEvaluator and releaseEvaluator pair up to lend out a temporary evaluator when the context
 * has no state.
 */
package app.sheet;

import docx.render.FillResult;
import geom2.Bounds;
import java.util.ArrayList;

abstract class ShapeFormulaBase {
   CellEvaluator context;
   Sheet style;
   Evaluator fill;
   private ArrayList areas;

   protected ShapeFormulaBase(CellEvaluator context, CellValue value, ArrayList areas) {
      this.context = context;
      // The sheet is captured once here; ensureEvaluator builds its temporary evaluators on it.
      this.style = context.sheet;
      // Without a starting value, fill stays null until loadCell runs.
      if (value != null) {
         this.fill = CountValue.fromType(value.type, value.value);
      }

      this.areas = areas;
   }

   /**
    * Folds the areas into a right-nested chain of Expr nodes, so areas A, B and C become Expr(A,
    * Expr(B, C)). No areas gives NullValue and one area gives a plain reference.
    */
   private static Evaluator combine(ArrayList areas) {
      if (areas != null && areas.size() != 0) {
         if (areas.size() == 1) {
            return toRef((CellArea)areas.get(0));
         } else {
            Expr expr = Expr.create();
            int last = areas.size() - 1;
            int index = last - 1;
            expr.setRight(toRef((CellArea)areas.get(last)));

            while(true) {
               int next = index - 1;
               expr.setLeft(toRef((CellArea)areas.get(index)));
               if (next < 0) {
                  return expr;
               }

               Expr outer = Expr.create();
               outer.setRight(expr);
               index = next;
               expr = outer;
            }
         }
      } else {
         return NullValue.INSTANCE;
      }
   }

   /**
    * A single cell becomes a cell operand, anything else an area operand from the first to the
    * last row and column; both are wrapped in token code 32.
    */
   private static Evaluator toRef(CellArea area) {
      return area.isSingleCell() ? new ParsedToken(32, ReferenceOperand.ofCell(area.firstRow, area.firstColumn)) : new ParsedToken(32, ReferenceOperand.ofArea(area.firstRow, area.firstColumn, area.lastRow, area.lastColumn));
   }

   public abstract ArrayList buildAreas(Bounds bounds) throws Exception;

   /**
    * lowerBound caches the areas' maximum and upperBound their minimum. -Double.MAX_VALUE and
    * Double.MAX_VALUE mark a bound not yet scanned; once scanned, the result is stored in the
    * point, so later calls skip the scan. Any path that gets no number ends in ZERO.
    */
   protected NumericValue resolvePoint(ConditionalFormatValue point, CellEvaluator evaluator) {
      if (point.getType() == 5) {
         // Type 5: the point's formula gives a percent, for example 90, which is passed on as the
         // fraction 0.9.
         NumericValue percent = new RefEvaluator(evaluator, point.getFormulaBytes(), 0, -1).compile().evaluate(evaluator, 0);
         if (percent != null) {
            Evaluator[] args = new Evaluator[]{combine(this.areas), new NumericValue(percent.getValue() / 100.0)};
            // Applies function id 328 to the combined areas and the fraction; a null result falls
            // through to ZERO.
            NumericValue result = new Descriptor(64, FunctionDef.byId(328), args).calculate(evaluator).evaluate(evaluator, 0);
            if (result != null) {
               return result;
            }
         }
      } else if (point.getType() == 4) {
         CellRangeCursor range = null;
         double high = point.lowerBound;
         if (point.lowerBound == -1.7976931348623157E308) {
            // The range is built at most once per call and shared by the maximum and minimum
            // scans.
            range = combine(this.areas).toRange(evaluator, false);
            MaxTracker maxTracker = new MaxTracker(false, true);
            BrushUtils.scan(range, maxTracker, evaluator, true, true);
            high = ((NumericValue)maxTracker.createEmpty()).getValue();
            point.lowerBound = high;
         }

         double low = point.upperBound;
         if (point.upperBound == Double.MAX_VALUE) {
            if (range == null) {
               range = combine(this.areas).toRange(evaluator, false);
            }

            MinimumTracker minTracker = new MinimumTracker(false, true);
            BrushUtils.scan(range, minTracker, evaluator, true, true);
            low = ((NumericValue)minTracker.createEmpty()).getValue();
            point.upperBound = low;
         }

         NumericValue percent = new RefEvaluator(evaluator, point.getFormulaBytes(), 0, -1).compile().evaluate(evaluator, 0);
         if (percent != null) {
            // Interpolates between the minimum and the maximum. Example: min 10, max 30 and 25
            // percent give 10 + 20 * 0.25 = 15.
            low += (high - low) * (percent.getValue() / 100.0);
            return new NumericValue(low);
         }
      } else {
         // Types 1 and 6 resolve to the cached maximum, and types 2 and 7 to the cached minimum.
         if (point.getType() == 1 || point.getType() == 6) {
            if (point.lowerBound == -1.7976931348623157E308) {
               CellRangeCursor range = combine(this.areas).toRange(evaluator, false);
               MaxTracker maxTracker = new MaxTracker(false, true);
               BrushUtils.scan(range, maxTracker, evaluator, true, true);
               point.lowerBound = ((NumericValue)maxTracker.createEmpty()).getValue();
            }

            return new NumericValue(point.lowerBound);
         }

         if (point.getType() == 2 || point.getType() == 7) {
            if (point.upperBound == Double.MAX_VALUE) {
               CellRangeCursor range = combine(this.areas).toRange(evaluator, false);
               MinimumTracker minTracker = new MinimumTracker(false, true);
               BrushUtils.scan(range, minTracker, evaluator, true, true);
               point.upperBound = ((NumericValue)minTracker.createEmpty()).getValue();
            }

            return new NumericValue(point.upperBound);
         }

         // Any other type uses its own formula value, if it has a formula.
         if (point.getFormulaBytes() != null) {
            NumericValue value = new RefEvaluator(evaluator, point.getFormulaBytes(), 0, -1).compile().evaluate(evaluator, 0);
            if (value != null) {
               return value;
            }
         }
      }

      return NumericValue.ZERO;
   }

   public abstract FillResult computeFill(Bounds bounds, double[] values, int start, int count) throws Exception;

   /**
    * Releases only evaluators that ensureEvaluator created; the shared context is never released
    * here.
    */
   void releaseEvaluator(CellEvaluator evaluator) {
      if (evaluator != this.context) {
         evaluator.release();
      }

   }

   protected void loadCell(CellEvaluator evaluator) {
      // Looks up the stored value of the evaluator's cell; if none is found, fill becomes
      // NullValue rather than null.
      CellValue value = evaluator.sheetData.getCellTable().rows.find(evaluator.row, new CellValue(evaluator.column), 4);
      this.fill = value == null ? NullValue.INSTANCE : CountValue.fromType(value.type, value.value);
   }

   public abstract boolean needsUpdate() throws Exception;

   ArrayList getAreas() {
      return this.areas;
   }

   /**
    * Returns the context when it has state; otherwise returns a fresh evaluator on the same sheet,
    * with auto calc on, iteration off and type 6. The result should go to releaseEvaluator
    * afterwards.
    */
   CellEvaluator ensureEvaluator() {
      if (this.context.state != null) {
         return this.context;
      } else {
         CalcOptions options = new CalcOptions();
         options.autoCalc = true;
         options.iterative = false;
         CellEvaluator evaluator = new CellEvaluator(this.style, 3, options);
         evaluator.type = 6;
         return evaluator;
      }
   }
}
