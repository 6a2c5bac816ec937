package app.sheet;

/**
 * Creates Evaluator values for ranges, scaled ranges, and default or empty results.
 */
interface PairAccumulator {
   Evaluator createRange(double start, double end);

   Evaluator createScaled(double start, double end, int scale);

   Evaluator getDefault();

   Evaluator getEmpty();
}
