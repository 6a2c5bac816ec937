package app.sheet;

/**
 * One stop of a ShadeFill: its colour and its place along the fill in percent.
 */
class ShadeStop {
    final ColorDefinition colorRef = new ColorDefinition(true);
    private double percent;

    ShadeStop(ShadeStopList list) {
    }

    double getPercent() {
        return percent;
    }

    void setPercent(double percent) {
        this.percent = percent;
    }
}
