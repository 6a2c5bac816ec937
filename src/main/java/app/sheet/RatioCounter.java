/*
 * Keeps a running least common multiple in current as values arrive through valueResult and
 * numberResult. Each value is truncated to an int. A value of 1 leaves the multiple as it is. A
 * value of 0, and any call to countResult or defaultResult, sets current to 0. From then on, every
 * later value returns FALSE_VALUE without changing anything, and booleanResult reports true.
 */
package app.sheet;

/**
 * Accumulates the least common multiple of the values passed in.
 */
class RatioCounter extends BaseResolver
{
    /**
     * Running least common multiple. It starts at 1, the neutral value. Once it is 0 the result
     * stays 0 and booleanResult reports true.
     */
    private int current;

    /**
     * Constructs a default <code>RatioCounter Element</code>.
     *
     */
    public RatioCounter()
    {
        super(false, true, false);
        this.current = 1;
    }

    @Override
    public Evaluator createEmpty()
    {
        // Wraps whatever multiple has built up so far, which is 1 before any value is seen.
        return new NumericValue(this.current);
    }

    @Override
    protected Evaluator valueResult(double value) {
        if (this.current == 0) {
            return BooleanValue.FALSE_VALUE;
        } else {
            // The cast truncates toward zero, so 2.9 counts as 2 and 0.5 counts as 0. A value of
            // 0.5 therefore makes the result 0.
            int number = (int) value;
            if (number == 0) {
                this.current = 0;
                return BooleanValue.FALSE_VALUE;
            } else if (number == 1) {
                return BooleanValue.FALSE_VALUE;
            } else {
                // The LCM update has three cases. If the gcd equals current, current divides
                // number, so the LCM is number. If the gcd equals number, number already divides
                // current and nothing changes. Otherwise, multiply by number/gcd. Example: current
                // 4, number 6, gcd 2, so current becomes 12.
                int divisor = Statistics.gcd(this.current, number);
                if (divisor == this.current) {
                    this.current = number;
                } else if (divisor != number) {
                    this.current *= number / divisor;
                }

                // Null is returned only for values folded into the multiple. Every other path
                // returns FALSE_VALUE.
                return null;
            }
        }
    }

    @Override
    protected Evaluator numberResult(double value, int count) {
        if (this.current == 0) {
            return BooleanValue.FALSE_VALUE;
        } else {
            int number = (int) value;
            if (number == 0) {
                this.current = 0;
                return BooleanValue.FALSE_VALUE;
            } else if (number == 1) {
                return BooleanValue.FALSE_VALUE;
            } else {
                int divisor;
                // Each pass repeats the same update. After the first pass, current is a multiple
                // of number, so the later passes leave it unchanged. A count of 0 or less still
                // takes the single-update branch below.
                if (count > 1) {
                    do {
                        divisor = Statistics.gcd(this.current, number);
                        if (divisor == this.current) {
                            this.current = number;
                        } else if (divisor != number) {
                            this.current *= number / divisor;
                        }
                    } while(--count != 0);
                }
                else
                {
                    divisor = Statistics.gcd(this.current, number);
                    if (divisor == this.current) {
                        this.current = number;
                    }
                    else if (divisor != number) {
                        this.current *= number / divisor;
                    }
                }

                return null;
            }
        }
    }

    @Override
    protected Evaluator countResult(int code) {
        this.current = 0;
        return BooleanValue.FALSE_VALUE;
    }

    @Override
    protected boolean booleanResult() {
        // True only after a zero value, countResult or defaultResult has set the multiple to 0.
        return this.current == 0;
    }

    @Override
    protected Evaluator defaultResult() {
        this.current = 0;
        return BooleanValue.FALSE_VALUE;
    }

    @Override
    protected boolean ignoresText() {
        return true;
    }
}
