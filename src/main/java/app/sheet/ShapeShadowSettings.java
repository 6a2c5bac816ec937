/*
 * Mutable holder of shadow settings for a shape: numeric parameters, two colors, two booleans and
 * an index, each stored as given with no range checks. Values read before they are set are 0.0,
 * false or null. Only primary, scale, offset, lower, level and enabled can be read back through
 * this class.
 */
package app.sheet;

class ShapeShadowSettings {
    private boolean active;
    private double bias;
    private double gain;
    private double level;
    private double limit;
    private double lower;
    private boolean enabled;
    private double offset;
    private double scale;
    private double slope;
    private double upper;
    private double step;
    private double ratio;
    private double span;
    private ArgbColor primary;
    private ArgbColor secondary;
    private double weight;
    private double threshold;
    private int index;

    ArgbColor getPrimary() {
        // Returns null until setPrimary has been called.
        return this.primary;
    }

    void setScale(double d) {
        this.scale = d;
    }

    void setIndex(int i) {
        // Any int is accepted, including negative values.
        this.index = i;
    }

    /**
     * The reference itself is kept, not a copy, so a ArgbColor changed after this call shows through
     * getPrimary.
     */
    void setPrimary(ArgbColor color2) {
        this.primary = color2;
    }

    void setEnabled(boolean z) {
        this.enabled = z;
    }

    double getScale() {
        return this.scale;
    }

    void setOffset(double d) {
        this.offset = d;
    }

    void setSecondary(ArgbColor color2) {
        // As with setPrimary, the reference is kept as given, and null is accepted.
        this.secondary = color2;
    }

    void setActive(boolean z) {
        this.active = z;
    }

    double getOffset() {
        return this.offset;
    }

    void setLower(double d) {
        this.lower = d;
    }

    double getLower() {
        return this.lower;
    }

    void setUpper(double d) {
        this.upper = d;
    }

    double getLevel() {
        return this.level;
    }

    void setStep(double d) {
        this.step = d;
    }

    void setGain(double d) {
        this.gain = d;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    void setBias(double d) {
        this.bias = d;
    }

    void setSlope(double d) {
        this.slope = d;
    }

    void setLimit(double d) {
        this.limit = d;
    }

    void setSpan(double d) {
        this.span = d;
    }

    void setRatio(double d) {
        this.ratio = d;
    }

    void setWeight(double d) {
        this.weight = d;
    }

    void setLevel(double d) {
        this.level = d;
    }

    void setThreshold(double d) {
        this.threshold = d;
    }
}
