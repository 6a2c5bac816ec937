package app.sheet;

/**
 * A "$n" (the n-th modifier of the shape's number list) or "?name" (a named equation) in the path,
 * worked out by the owner each time it is read.
 */
class VariableExpression extends ValueSource {
    private final String key;

    VariableExpression(PathShape owner, String key) {
        super(owner);
        this.key = key;
    }

    @Override
    float getValue() {
        return this.getOwner().evaluateValue(this.key);
    }
}
