package app.sheet;

/**
 * A drawing's gradient fill as the binary drawing format keeps it (ArcDescriptor reads it for the
 * shade properties): its stops, and its shape, a LinearShade along an angle or a PathShade spread
 * from a rectangle.
 */
class ShadeFill {
    final Workbook workbook;
    Object geometry;
    // Degrees of a linear shade.
    double angle;
    private final ShadeStopList points = new ShadeStopList(this);

    ShadeFill(Workbook workbook) {
        this.workbook = workbook;
    }

    ShadeStopList getPoints() {
        return points;
    }

    double getAngle() {
        return angle;
    }
}
