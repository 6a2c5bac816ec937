/*
 * Multiplies numeric inputs into a running product for a BaseResolver aggregate. A zero value, a
 * zero base, or any countResult or defaultResult call sets booleanResult, forces the product to 0
 * and answers BooleanValue.FALSE_VALUE, and so does every later value. A nonzero value is
 * multiplied in and answered with null.
 */
package app.sheet;

class ProductAggregate extends BaseResolver
{
    private double  product    = 1.0;
    private boolean booleanResult = false;
    private boolean isStarted  = false;

    public ProductAggregate(boolean ignoreError_)
    {
        super(false, false, ignoreError_);
    }

    @Override
    public Evaluator createEmpty()
    {
        // Inputs 2 and 4 give 8; with no input at all the result is zero, not the neutral 1.
        return this.isStarted ? new NumericValue(this.product) : NumericValue.ZERO;
    }

    @Override
    protected Evaluator valueResult(double v)
    {
        this.isStarted = true;
        if (this.booleanResult)
        {
            return BooleanValue.FALSE_VALUE;
        }
        else
        {
            if (v == 0.0)
            {
                this.booleanResult = true;
                this.product = 0.0;
                return BooleanValue.FALSE_VALUE;
            }
            else
            {
                this.product *= v;
            }

            return null;
        }
    }

    @Override
    protected Evaluator numberResult( double base_, int count_)
    {
        this.isStarted = true;
        if (this.booleanResult)
        {
            return BooleanValue.FALSE_VALUE;
        }
        else
        {
            if (base_ == 0.0)
            {
                this.booleanResult = true;
                this.product = 0.0;
                return BooleanValue.FALSE_VALUE;
            }
            else
            {
                // Folds in count_ copies of base_ at once: base 3 with count 2 multiplies the
                // product by 9.
                this.product *= Math.pow(base_, count_);
            }

            return null;
        }
    }

    @Override
    protected Evaluator countResult( int ec_)
    {
        this.isStarted = true;
        this.booleanResult = true;
        this.product = 0.0;
        return BooleanValue.FALSE_VALUE;
    }

    @Override
    protected boolean booleanResult()
    {
        return this.booleanResult;
    }

    @Override
    protected Evaluator defaultResult()
    {
        this.isStarted = true;
        this.booleanResult = true;
        this.product = 0.0;
        return BooleanValue.FALSE_VALUE;
    }
}
