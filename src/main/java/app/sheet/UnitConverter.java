package app.sheet;

import gfx.ScreenInfo;

class UnitConverter {
    static double pixelsToCm(int pix) {
        // 2.54 cm per inch. Example: 96 px at 96 dpi gives 2.54 cm.
        return (((double) pix) * 2.5400000000000000d) / ((double) getScreenDpi());
    }

    static double parseToPixels(String value) {
        return convertLength(value, "px", (int) CellRefParser.defaultDpi());
    }

    /**
     * Parses a length with an optional two-letter unit suffix, converts it to points, then
     * converts to desiredUnit.
     */
    static double convertLength(String value, String desiredUnit, int dpi) {
        String currentUnit;
        String numberPart = value;
        // A unit is split off only when one of the last two characters is a non-digit. Inputs of
        // two characters or fewer, or ending in two digits, are read as pixels.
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
        // An unrecognised suffix matches no branch, so the bare number is taken as points.
        if ("px".equals(currentUnit)) {
            // Example: "96px" at dpi 96 gives 72 * 96 / 96 = 72 pt. Asking for "cm" then returns
            // 72 / 72 * 2.54 = 2.54.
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

    static int getScreenDpi() {
        // The cast truncates any fractional screen dpi.
        return (int) ScreenInfo.dpi();
    }

    static int inchesToPixels(double inches) {
        // Adding 0.5 before the cast rounds half up for non-negative input. Negative results
        // truncate toward zero instead.
        return (int) ((((double) getScreenDpi()) * inches) + 0.5d);
    }

    static int pointsToPixels(double pt, double scale) {
        // Here scale plays the role of dpi. Example: 72 pt at scale 96 gives 96.
        return (int) ((pt * scale) / 72.0d + 0.5d);
    }

    static double pixelsToInches(double pix) {
        return pix / ((double) getScreenDpi());
    }

    static double ratioToPoints(double ratio, double defaultVal) {
        return (ratio / defaultVal) * 72.0d;
    }

    static double pixelsToInchesK(int pix) {
        return ((double) pix) / CellConstants.emusPerPoint;
    }

    static int cmToPixels(double cm) {
        return (int) ((((double) getScreenDpi()) * cm) / 2.5400000000000000d + 0.5d);
    }

    static double pointsToMm(double pt) {
        return (pt / 72.0d) * 25.4d;
    }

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
     * Inverse of fromThousandths. Rounds to the nearest integer for non-negative input.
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
}
