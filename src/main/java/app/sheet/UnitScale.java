package app.sheet;

/**
 * Converts between units and points. `scale` is units per inch divided by 16.
 */
class UnitScale implements UnitScaleApi
{
    /**
     * Entries 0–39 are index × 16, ending at 624. Entries 40–44 are all capped at 634.
     */
    private static int[] steps = {0, 16, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, 256, 272, 288, 304, 320, 336, 352, 368, 384, 400, 416, 432, 448, 464, 480, 496, 512, 528, 544, 560, 576, 592, 608, 624,
            634, 634, 634, 634, 634};
    private double scale;

    public UnitScale(double unitsPerInch)
    {
        this.scale = unitsPerInch / 16.0;
    }

    public static boolean isInTable(int v)
    {
        // True only for 41–44. Entry 40 also holds 634 but is excluded.
        return v > 40 && v < steps.length;
    }

    @Override
    public int toPoints(int units)
    {
        // Past the table the value is multiplied by 16, e.g. 50 → 800.
        return units < steps.length ? steps[units] : units << 4;
    }

    @Override
    public void setScale(double unitsPerInch)
    {
        this.scale = unitsPerInch / 16.0;
    }

    @Override
    public int toUnits(int points)
    {
        // Truncates toward zero. With 96 units per inch the scale is 6, so 100 points → 16.
        return (int) (points / this.scale);
    }

    @Override
    public int pointsToWhole(int points)
    {
        return points >> 4;
    }

    @Override
    public double toInches(int points)
    {
        return points / 320.0;
    }

    @Override
    public int fromUnits(int units)
    {
        return (int) (units * this.scale);
    }

    /** Points as display units, as toUnits gives them. */
    int toDisplay(int points)
    {
        return this.toUnits(points);
    }

    /** Display units as points, as fromUnits gives them. */
    int fromDisplay(int units)
    {
        return this.fromUnits(units);
    }

    /** A display value in the points the run lengths are kept in. */
    int toInner(int units)
    {
        return this.fromUnits(units);
    }

    /** Points kept in the run lengths back in display units. */
    int fromInner(int points)
    {
        return this.toUnits(points);
    }

    /** Points as display units, without truncation. */
    double toDisplayDouble(int points)
    {
        return points / this.scale;
    }
}
