/*
 * Accumulates the sums of x, y, xy, x squared and y squared to give the Pearson correlation
 * coefficient; createRange adds one pair, and createScaled adds one pair p times.
 */
package app.sheet;

class CorrelationAccumulator implements PairAccumulator
{
	private double	sumX = 0.0D;
	private double	sumY = 0.0D;
	private double	sumXY = 0.0D;
	private double	sumXX = 0.0D;
	private double	sumYY = 0.0D;
	private int	count = 0;


	@Override
	public Evaluator getEmpty()
	{
		return ErrorValue.divZero;
	}

	@Override
	public Evaluator getDefault()
	{
		double	denom = this.count * this.sumXX - this.sumX * this.sumX;

		denom *= (this.count * this.sumYY - this.sumY * this.sumY);

		// The denominator is zero when either series is constant or no pairs were added; for the
		// pairs (1,2) and (2,4) the numerator is 2 and the denominator is 1 * 4, so r = 2 / 2 = 1.
		if (denom == 0.0D)
		{
			return ErrorValue.divZero;
		}

		return new NumericValue((this.count * this.sumXY - this.sumX * this.sumY) / Math.sqrt(denom));
	}

	@Override
	public Evaluator createRange(double x, double y)
	{
		this.sumX += x;
		this.sumY += y;
		this.sumXY += x * y;
		this.sumXX += x * x;
		this.sumYY += y * y;
		++this.count;

		return null;
	}

	@Override
	public Evaluator createScaled(double factor, double data, int p)
	{
		this.sumX += factor * p;
		this.sumY += p * data;
		this.sumXY += factor * p * data;
		this.sumXX += factor * p * factor;
		this.sumYY += p * data * data;
		this.count += p;

		return null;
	}
}
