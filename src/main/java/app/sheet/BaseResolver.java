/*
 * Shared coercion logic for reference resolvers. Each input is dereferenced, and its type code
 * then picks a result, with three flags deciding how blanks, booleans and other types are handled.
 * accumulate and filter follow the same decision tree: accumulate passes count on to numberResult
 * and countResult, while filter uses valueResult and defaultResult. matches decides whether a
 * value counts, leaning on booleanResult. Subclasses supply the result factories and may override
 * ignoresText.
 */
package app.sheet;

abstract class BaseResolver implements ReferenceResolver {
   /**
    * When false, booleans and unconverted non-numeric values that come from references give FALSE
    * instead of a result.
    */
   protected boolean allowBlank;
   /**
    * Strict mode rejects booleans with valueError and forces other types through numeric
    * evaluation, even when they come from references.
    */
   protected boolean strict;
   /**
    * Turns type 0 values into FALSE instead of passing them through unchanged.
    */
   protected boolean blankIsFalse;

   public BaseResolver(boolean allowBlank, boolean strict, boolean blankIsFalse) {
      this.allowBlank = allowBlank;
      this.strict = strict;
      this.blankIsFalse = blankIsFalse;
   }

   @Override
   public Evaluator accumulate(Evaluator input, CellEvaluator evaluator, boolean fromReference, int count) {
      // The switch runs on the dereferenced value's type, not on the input's type.
      Evaluator value = input.dereference(evaluator);
      switch(value.getType()) {
      case 0:
         return this.blankIsFalse ? BooleanValue.FALSE_VALUE : value;
      case 1:
         if (this.strict) {
            return ErrorValue.valueError;
         } else if (!this.allowBlank && fromReference) {
            return BooleanValue.FALSE_VALUE;
         } else {
            // A true boolean counts as the number 1; a false one only produces countResult.
            return ((BooleanValue)value).getValue() ? this.numberResult(1.0, count) : this.countResult(count);
         }
      case 2:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      // Types 2, 4 to 9 and any unlisted code end up here. Strict and directly supplied values are
      // evaluated numerically, with mode 5 when strict and 7 otherwise, and a null number gives
      // valueError. Non-strict values from references are never converted, and they count only
      // when allowBlank is set.
      default:
         if (this.strict) {
            NumericValue number = value.evaluate(evaluator, 5);
            return number == null ? ErrorValue.valueError : this.valueResult(number.getValue());
         } else if (fromReference) {
            return this.allowBlank ? this.countResult(count) : BooleanValue.FALSE_VALUE;
         } else {
            NumericValue number = value.evaluate(evaluator, 7);
            return number == null ? ErrorValue.valueError : this.valueResult(number.getValue());
         }
      // Java matches case labels rather than their order, so numeric values reach this case even
      // though it follows default.
      case 3:
         NumericValue number = (NumericValue)value;
         return this.numberResult(number.getValue(), count);
      // From a reference, type 10 counts only in strict mode; a directly supplied type 10 value
      // always counts.
      case 10:
         if (fromReference) {
            return this.strict ? this.countResult(count) : BooleanValue.FALSE_VALUE;
         }

         return this.countResult(count);
      }
   }

   protected abstract Evaluator valueResult(double value);

   @Override
   public Evaluator filter(Evaluator input, CellEvaluator evaluator, boolean fromReference) {
      Evaluator value = input.dereference(evaluator);
      switch(value.getType()) {
      case 0:
         return this.blankIsFalse ? BooleanValue.FALSE_VALUE : value;
      case 1:
         if (this.strict) {
            return ErrorValue.valueError;
         } else if (!this.allowBlank && fromReference) {
            return BooleanValue.FALSE_VALUE;
         } else {
            return ((BooleanValue)value).getValue() ? this.valueResult(1.0) : this.defaultResult();
         }
      case 2:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      // Same rules as the default branch of accumulate, producing valueResult or defaultResult
      // instead.
      default:
         if (this.strict) {
            NumericValue number = value.evaluate(evaluator, 5);
            return number == null ? ErrorValue.valueError : this.valueResult(number.getValue());
         } else if (fromReference) {
            return this.allowBlank ? this.defaultResult() : BooleanValue.FALSE_VALUE;
         } else {
            NumericValue number = value.evaluate(evaluator, 7);
            return number == null ? ErrorValue.valueError : this.valueResult(number.getValue());
         }
      case 3:
         NumericValue number = (NumericValue)value;
         return this.valueResult(number.getValue());
      case 10:
         if (fromReference) {
            return this.strict ? this.defaultResult() : BooleanValue.FALSE_VALUE;
         } else {
            // Only here, for a directly supplied type 10 value, does ignoresText change what
            // filter returns.
            return this.ignoresText() ? BooleanValue.FALSE_VALUE : this.defaultResult();
         }
      }
   }

   @Override
   public boolean matches(Evaluator value, boolean fromReference) {
      if (value.getType() == 10) {
         return fromReference ? (this.strict ? this.booleanResult() : true) : (this.ignoresText() ? true : this.booleanResult());
      } else {
         return value.getType() == 3 && ((NumericValue)value).isExactlyZero() ? this.booleanResult() : false;
      }
   }

   protected abstract Evaluator numberResult(double value, int count);

   protected abstract Evaluator countResult(int count);

   protected abstract boolean booleanResult();

   protected abstract Evaluator defaultResult();

   /**
    * Returns false by default; an override changes how filter and matches treat type 10 values
    * that are supplied directly.
    */
   protected boolean ignoresText() {
      return false;
   }
}
