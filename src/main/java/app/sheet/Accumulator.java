package app.sheet;

/**
 * A complex number as IMSUM and IMPRODUCT (MatrixFilter) accumulate it: first is the real part,
 * second the imaginary part.
 */
class Accumulator {
    private double first;
    private double second;

    Accumulator(double first, double second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Reads a complex number: a number gives its real part, text the forms "x", "yi", "x+yi",
     * "x-yi" (suffix i or j; "i" alone is 1). Throws NumberFormatException on other text.
     */
    static Accumulator parse(Object value) {
        if (value instanceof Number) {
            return new Accumulator(((Number) value).doubleValue(), 0);
        }
        String text = String.valueOf(value).trim();
        if (text.isEmpty()) {
            throw new NumberFormatException(text);
        }
        char last = text.charAt(text.length() - 1);
        if (last != 'i' && last != 'j') {
            return new Accumulator(Double.parseDouble(text), 0);
        }
        String body = text.substring(0, text.length() - 1);
        // The imaginary part starts at the last sign that is not the exponent sign of a number.
        int split = -1;
        for (int i = body.length() - 1; i > 0; i--) {
            char c = body.charAt(i);
            if ((c == '+' || c == '-') && body.charAt(i - 1) != 'e' && body.charAt(i - 1) != 'E') {
                split = i;
                break;
            }
        }
        String real = split < 0 ? "" : body.substring(0, split);
        String imaginary = split < 0 ? body : body.substring(split);
        double im;
        if (imaginary.isEmpty() || imaginary.equals("+")) {
            im = 1;
        } else if (imaginary.equals("-")) {
            im = -1;
        } else {
            im = Double.parseDouble(imaginary);
        }
        return new Accumulator(real.isEmpty() ? 0 : Double.parseDouble(real), im);
    }

    double getFirst() {
        return this.first;
    }

    void setFirst(double first) {
        this.first = first;
    }

    double getSecond() {
        return this.second;
    }

    void setSecond(double second) {
        this.second = second;
    }

    Accumulator plus(Accumulator other) {
        return new Accumulator(this.first + other.first, this.second + other.second);
    }

    Accumulator times(Accumulator other) {
        return new Accumulator(this.first * other.first - this.second * other.second,
                this.first * other.second + this.second * other.first);
    }

    /**
     * The number as IMSUM and IMPRODUCT give it: "x+yi" or "x-yi", the real part alone when the
     * imaginary one is 0, "yi" alone when the real one is 0, and "i" or "-i" for a unit
     * imaginary part.
     */
    @Override
    public String toString() {
        if (this.second == 0) {
            return DoubleParser.toText(this.first);
        }
        String imaginary = this.second == 1 ? "i" : this.second == -1 ? "-i" : DoubleParser.toText(this.second) + "i";
        if (this.first == 0) {
            return imaginary;
        }
        return DoubleParser.toText(this.first) + (this.second > 0 ? "+" : "") + imaginary;
    }
}
