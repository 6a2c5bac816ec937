/*
 * Scales by one factor: convert multiplies and truncates, and toUnits divides; scale 20 maps 2.5
 * to 50.
 */
package app.sheet;

class ScaleConverter implements DoubleToIntConverter
{
    private double scale;

    public ScaleConverter(double scale)
    {
        this.scale = scale;
    }

    public double toUnits(int points)
    {
        return (double)points / scale;
    }

    @Override
    public int convert(double value) {
        return (int)(value * scale);
	}
}
