/*
 * Converts lengths between pixels, points, inches, centimetres and millimetres, mostly at the
 * screen DPI from ScreenInfo. It also does fixed-scale conversions through CellConstants and
 * coerces boxed values. convertLength turns a suffixed string into points, then into the requested
 * unit. Several integer results add 0.5 before truncating, which rounds half up for non-negative
 * input, while the Object coercions use Math.rint. Many small overloads only return or cast their
 * argument.
 */
package app.sheet;

import gfx.ScreenInfo;

public class UnitConverter {
    /**
     * Pixels divided by DPI give inches, and times 2.54 give centimetres: 96 px at 96 DPI is 2.54.
     */
    static double pixelsToCm(int pix) {
        return (((double) pix) * 2.5400000000000000d) / ((double) getScreenDpi());
    }

    /**
     * A number with no unit counts as pixels, so at 96 DPI "12pt" gives 16 and "12" gives 12.
     */
    static double parseToPixels(String value) {
        return convertLength(value, "px", getScreenDpi());
    }

    static double convertLength(String value, String desiredUnit, int dpi) {
        String currentUnit;
        String numberPart = value;
        // A unit is split off only when the text is longer than two characters and one of its last
        // two characters is not a digit; otherwise the whole text is read as pixels.
        if (numberPart.length() > 2) {
            char secondLast = numberPart.charAt(numberPart.length() - 2);
            char last = numberPart.charAt(numberPart.length() - 1);
            if (secondLast < '0' || secondLast > '9' || last < '0' || last > '9') {
                currentUnit = numberPart.substring(numberPart.length() - 2);
                numberPart = numberPart.substring(0, numberPart.length() - 2 + 0);
            } else {
                currentUnit = "px";
            }
        } else {
            currentUnit = "px";
        }
        double factor = ShortMapper.parseNumber(numberPart);
        // This first step converts to points, and a suffix that matches none of these units leaves
        // the parsed number as points. Example: 96 px at 96 DPI is 72 pt, and so is 2.54 cm.
        if ("px".equals(currentUnit)) {
            factor = (72.0d * factor) / ((double) dpi);
        } else if ("pt".equals(currentUnit)) {
            // already in points
        } else if ("in".equals(currentUnit)) {
            factor *= 72.0d;
        } else if ("mm".equals(currentUnit)) {
            factor /= 10.0d;
            factor /= 2.5400000000000000d;
            factor *= 72.0d;
        } else if ("cm".equals(currentUnit)) {
            factor /= 2.5400000000000000d;
            factor *= 72.0d;
        }
        // This second step converts points to the requested unit: 72 pt is 96 px at 96 DPI, 1 in,
        // 25.4 mm or 2.54 cm.
        if ("px".equals(desiredUnit)) {
            return factor * ((double) dpi) / 72.0d;
        }
        if ("in".equals(desiredUnit)) {
            return factor / 72.0d;
        }
        if ("mm".equals(desiredUnit)) {
            double factor2 = factor / 72.0d;
            return (factor2 * 2.5400000000000000d) * 10.0d;
        }
        if ("cm".equals(desiredUnit)) {
            return factor / 72.0d * 2.5400000000000000d;
        }
        // any other unit is returned in points
        return factor;
    }

    /**
     * Truncates ScreenInfo.dpi() to an int and queries it on every call rather than caching it.
     */
    static int getScreenDpi() {
        return (int) ScreenInfo.dpi();
    }

    /**
     * 0.26 in at 96 DPI is 24.96; adding 0.5 and truncating gives 25.
     */
    static int inchesToPixels(double inches) {
        return (int) ((((double) getScreenDpi()) * inches) + 0.5d);
    }

    /**
     * scale acts as the DPI: 12 pt at 96 is 16.5 truncated to 16, and 10 pt at 96 is 13.83
     * truncated to 13.
     */
    static int pointsToPixels(double pt, double scale) {
        return (int) ((pt * scale) / 72.0d + 0.5d);
    }

    static double pixelsToInches(double pix) {
        return pix / ((double) getScreenDpi());
    }

    static double ratioToPoints(double ratio, double defaultVal) {
        return (ratio / defaultVal) * 72.0d;
    }

    /**
     * Divides by CellConstants.emusPerPoint and ignores the screen DPI.
     */
    static double pixelsToInchesK(int pix) {
        return ((double) pix) / CellConstants.emusPerPoint;
    }

    /**
     * 2.54 cm at 96 DPI is 96 + 0.5, truncated to 96.
     */
    static int cmToPixels(double cm) {
        return (int) ((((double) getScreenDpi()) * cm) / 2.5400000000000000d + 0.5d);
    }

    static double pointsToMm(double pt) {
        return (pt / 72.0d) * 25.4d;
    }

    /**
     * Divides by CellConstants.emusPerPoint, then scales by a fixed 96/72 rather than by the
     * screen DPI.
     */
    static double pixelsToPointsScaled(int pix) {
        double d = (double) pix;
        double d2 = CellConstants.emusPerPoint;
        return ((96.0d * (d / d2)) / 72.0d);
    }

    static double pixelsToInchesAlt(int pix) {
        return ((double) pix) / CellConstants.angleUnitsPerDegree;
    }

    static double percentToFraction(int percent) {
        return ((double) percent) / 100.0d;
    }

    /**
     * Rounds by adding 0.5, while inchesToPixelsL below truncates its product.
     */
    static int inchesToPixelsK(double inches) {
        return (int) ((CellConstants.emusPerPoint * inches) + 0.5d);
    }

    static double pointsToInches(double pt) {
        return pt / 72.0d;
    }

    static int inchesToPixelsL(double pt) {
        return (int) (CellConstants.angleUnitsPerDegree * pt);
    }

    /**
     * Multiplies by 4000 and rounds: 0.25 gives 1000, and fromThousandths divides by 4000 to undo
     * it.
     */
    static int toThousandths(double samplePrecision) {
        return (int) ((4000.0d * samplePrecision) + 0.5d);
    }

    static double fromThousandths(double value) {
        return value / 4000.0d;
    }

    static double fromHundredThousandths(double value) {
        return value / 100000.0d;
    }

    /**
     * getDpi and getResolution both return the screen DPI, and the next two methods delegate to
     * cmToPixels and pixelsToCm.
     */
    static int getDpi() {
        return getScreenDpi();
    }

    static int getResolution() {
        return getScreenDpi();
    }

    static int centimetersToPixels(double centimeters) {
        return cmToPixels(centimeters);
    }

    static double pixelsToCentimeters(int pixels) {
        return pixelsToCm(pixels);
    }

    // Pixels measured at the screen resolution, re-measured at dpi and rounded.
    static int convertByDpi(double pixels, double dpi) {
        // Example: 100 px with a screen DPI of 96 and dpi 300 is 312.5; adding 0.5 gives 313.
        return (int) (pixels * dpi / getScreenDpi() + 0.5d);
    }

    /**
     * Widens the int and delegates, so int and double input give the same result.
     */
    static int convertByDpi(int pixels, double dpi) {
        return convertByDpi((double) pixels, dpi);
    }

    // Numeric conversions of stored shape adjustments and cell values; numbers round half to even
    // when they become integers, text is parsed, true counts as 1 and null as 0.
    static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value instanceof Number) {
            // Math.rint rounds 2.5 to 2 and 3.5 to 4; the cast then clamps values beyond the int
            // range and turns NaN into 0.
            return (int) Math.rint(((Number) value).doubleValue());
        }
        // Any other object goes through toString with surrounding whitespace trimmed; text that is
        // not a number throws NumberFormatException.
        return (int) Math.rint(Double.parseDouble(value.toString().trim()));
    }

    static int toInt(int value) {
        return value;
    }

    static double toDouble(Object value) {
        if (value == null) {
            return 0.0d;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1.0d : 0.0d;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.parseDouble(value.toString().trim());
    }

    static double unboxNumber(Object value) {
        return toDouble(value);
    }

    static double toNumber(Object value) {
        return toDouble(value);
    }

    static float toNumber(int value) {
        return (float) value;
    }

    static float toFloat(Object value) {
        return (float) toDouble(value);
    }

    static float toFloat(Integer value) {
        return value == null ? 0.0f : value.floatValue();
    }

    static float toFloat(int value) {
        return (float) value;
    }

    static float toFloat(double value) {
        return (float) value;
    }

    static float toFloat(float value) {
        return value;
    }

    /**
     * Rounds half to even: 2.5f gives 2.
     */
    static long toLong(float value) {
        return (long) Math.rint(value);
    }

    /**
     * From here most conversions apply no scale: each returns its argument, cast where the return
     * type is float or double.
     */
    static int convert(int value) {
        return value;
    }

    static float convert(Integer value) {
        return toFloat(value);
    }

    public static double convert(double value) {
        return value;
    }

    static int convertInt(int value) {
        return value;
    }

    static int parseValue(int value) {
        return value;
    }

    static int toPoints(int value) {
        return value;
    }

    static int toAngle(int value) {
        return value;
    }

    static int scaleAngle(int value) {
        return value;
    }

    static float scaleAngleFloat(int value) {
        return (float) value;
    }

    static float scaleAngleFloat(float value) {
        return value;
    }

    static float scaleValue(int value) {
        return (float) value;
    }

    static float scaleFraction(Integer value) {
        return toFloat(value);
    }

    static float toUnits(int value) {
        return (float) value;
    }

    static float toScale(int value) {
        return (float) value;
    }

    static double toPixels(int value) {
        return (double) value;
    }

    /**
     * Uses the standard Base64 alphabet with padding and no line breaks.
     */
    static String toBase64(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    static String encode(byte[] data) {
        return toBase64(data);
    }

    /** A number from its text form (DoubleParser's rules). */
    static double parse(String text) {
        return DoubleParser.parse(text);
    }

    /** A stored shape adjustment as a number. */
    static float convertValue(Object value) {
        return toFloat(value);
    }

    /** A date point's value as its serial day number. */
    static double toSerial(Object value) {
        return toDouble(value);
    }
}
