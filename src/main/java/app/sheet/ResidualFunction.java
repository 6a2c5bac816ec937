/*
 * Evaluates the F distribution's CDF at x minus offset, with the negated density in the second
 * slot, so the first output is zero where the CDF equals offset.
 */
package app.sheet;

class ResidualFunction extends DifferentiableFunction {

	private double amplitude;
	private double frequency;
	private double offset;

	public ResidualFunction(double amplitude, double frequency, double offset) {
		this.amplitude = amplitude;
		this.frequency = frequency;
		this.offset = offset;
	}

	@Override
	protected void evaluate(double x, double[] yd) {
		double y = FDistribution.fCdf(x, amplitude, frequency);
		double dy = FDistribution.fDensity(x, amplitude, frequency);

		yd[0] = y - offset;
		yd[1] = -dy;
	}
	
}
