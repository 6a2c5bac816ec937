package app.sheet;

/**
 * An Attachable a cursor holds as its scope: it is switched on and off with the cursor and
 * rebound (bindTo) when the cursor is copied for another evaluator.
 */
interface Activatable extends Attachable {
    // BufferedState's names, the fullest of the three sets (NumericAccumulator: getValue/activate/
    // getAccumulated/accept; ConditionalRule2: moveTo/reset/current/evaluateAt).
    Evaluator fetch(boolean resolve);

    void snapshot();

    Evaluator currentValue();

    boolean setCell(int index, Evaluator value);

    boolean isDirty();

    Evaluator peek();
}
