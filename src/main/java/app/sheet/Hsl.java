package app.sheet;

/**
 * A colour as hue (degrees, kept as given), saturation and lightness (both held in 0..1; the
 * setters clamp).
 */
class Hsl {
    private double hue;
    private double saturation;
    private double lightness;

    Hsl(double hue, double saturation, double lightness) {
        this.hue = hue;
        this.setSaturation(saturation);
        this.setLightness(lightness);
    }

    double getHue() {
        return this.hue;
    }

    void setHue(double hue) {
        this.hue = hue;
    }

    double getSaturation() {
        return this.saturation;
    }

    void setSaturation(double saturation) {
        this.saturation = Math.max(0.0, Math.min(1.0, saturation));
    }

    double getLightness() {
        return this.lightness;
    }

    void setLightness(double lightness) {
        this.lightness = Math.max(0.0, Math.min(1.0, lightness));
    }
}
