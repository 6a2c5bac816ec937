package app.sheet;

/**
 * A function of one number (index) to one number.
 */
abstract class ScalarFunction {
    protected abstract double evaluate(double index);
}
