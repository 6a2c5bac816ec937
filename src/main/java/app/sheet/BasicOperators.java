/*
 * Implements Operators with plain double arithmetic. One shared instance is kept in the static
 * INSTANCE field.
 */
package app.sheet;

class BasicOperators implements Operators {
    static BasicOperators INSTANCE = new BasicOperators();

    @Override
    public double add(double left, double right) {
        return left + right;
    }

    @Override
    public double subtract(double left, double right) {
        return left - right;
    }

    @Override
    public double multiply(double left, double right) {
        return left * right;
    }

    @Override
    public double divide(double left, double right) {
        // Uses IEEE double rules, so dividing by zero gives an infinity or NaN rather than
        // throwing.
        return left / right;
    }
}
