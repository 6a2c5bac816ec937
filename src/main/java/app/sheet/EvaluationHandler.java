package app.sheet;

/**
 * Receives the function calls a recalculation evaluates (CalcOptions' event sink): handle sees
 * each call with its arguments and may set the call's result.
 */
abstract class EvaluationHandler {
    public abstract void handle(Evaluation args);
}
