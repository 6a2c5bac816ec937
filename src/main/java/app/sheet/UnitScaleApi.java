package app.sheet;

/**
 * Conversions between display units and points (sixteenths), as UnitScale makes them.
 */
interface UnitScaleApi
{
    int toPoints(int units);

    void setScale(double unitsPerInch);

    int toUnits(int points);

    int pointsToWhole(int points);

    double toInches(int points);

    int fromUnits(int units);
}
