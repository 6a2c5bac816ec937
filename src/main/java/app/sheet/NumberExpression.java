package app.sheet;

/**
 * A number written in the path itself.
 */
class NumberExpression extends ValueSource {
    private final float number;

    NumberExpression(PathShape owner, float number) {
        super(owner);
        this.number = number;
    }

    @Override
    float getValue() {
        return this.number;
    }
}
