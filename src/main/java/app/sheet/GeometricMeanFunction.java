package app.sheet;

class GeometricMeanFunction extends BaseResolver {

    private int count = 0;

    private double product = 1.0d;

    // The sum of the natural logs of the values, used when the product overflows or underflows.
    private double logSum = 0.0d;

    public GeometricMeanFunction() {
        super(false, false, false);
    }

    @Override
    public Evaluator createEmpty() {
        if (this.count < 1) {
            return ErrorValue.numError;
        }
        // This is the count-th root of the product. For 2 and 8 the product is 16 and the count 2,
        // giving 4. A product out of range takes exp of the mean log instead.
        if (Double.isInfinite(this.product) || this.product < Double.MIN_NORMAL) {
            return new NumericValue(Math.exp(this.logSum / ((double) this.count)));
        }
        return new NumericValue(Math.pow(this.product, 1.0d / ((double) this.count)));
    }

    @Override
    protected Evaluator valueResult(double d) {
        // Zero or a negative value gives numError, since the geometric mean is only taken over
        // positive numbers.
        if (d <= 0.0d) {
            return ErrorValue.numError;
        }
        this.count++;
        this.product *= d;
        this.logSum += Math.log(d);
        return null;
    }

    @Override
    protected boolean booleanResult() {
        return false;
    }

    @Override
    protected Evaluator countResult(int val) {
        return ErrorValue.numError;
    }

    @Override
    protected Evaluator defaultResult() {
        return ErrorValue.numError;
    }

    @Override
    protected Evaluator numberResult(double d, int repeat) {
        if (d <= 0.0d) {
            return ErrorValue.numError;
        }
        this.count += repeat;
        // A repeated value is multiplied in once as a power: 2 repeated 3 times multiplies the
        // product by 8.
        this.product = this.product * (repeat > 1 ? Math.pow(d, (double) repeat) : d);
        this.logSum += ((double) repeat) * Math.log(d);
        return null;
    }
}
