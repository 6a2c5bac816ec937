package app.sheet;

/**
 * An Attachable that turns the values a cursor hands out into its own: wrap for a value of the
 * range, derive for a value to be kept (the cursor's head or tail; flag as the caller gives it).
 */
interface Resettable extends Attachable {
    Evaluator wrap(Evaluator value);

    Evaluator derive(Evaluator value, boolean flag);
}
