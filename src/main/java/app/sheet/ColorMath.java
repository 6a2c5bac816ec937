/*
 * Stateless colour adjustments on ArgbColor values. Hue, saturation and lightness edits convert
 * with toHsl, change one Hsl component and rebuild through toRgb. Per-channel edits and inversion
 * decode each 8-bit channel with srgbToLinear, work on the linear value, and re-encode with
 * linearToSrgb, which pins its input to 0..1 before scaling to 0..255. Alpha edits compute a new
 * 0..255 alpha and pass it with the input to ArgbColor.withAlpha, while the RGB-rebuilding methods
 * pass only red, green and blue to ArgbColor.fromRgb. Channels are masked with & 0xff so each is
 * read as 0..255.
 */
package app.sheet;

import app.util.MathUtils;

class ColorMath {

    // 1) Shift hue by absolute degrees
    static ArgbColor shiftHue(ArgbColor color, double deltaDegrees) {
        // The shifted hue is passed on unreduced. toRgb wraps each channel term into one
        // period, so any shift is accepted.
        Hsl hsl = toHsl(color);
        hsl.setHue(hsl.getHue() + deltaDegrees);
        return toRgb(hsl);
    }

    // 2) Set saturation explicitly (0..1)
    static ArgbColor withSaturation(ArgbColor color, double saturationFraction) {
        Hsl hsl = toHsl(color);
        // A fraction of 0 sends toRgb into its gray branch, so the result is the gray of the
        // input's lightness whatever its hue.
        hsl.setSaturation(saturationFraction);
        return toRgb(hsl);
    }

    // 3) Scale saturation by factor
    static ArgbColor scaleSaturation(ArgbColor color, double factor) {
        Hsl hsl = toHsl(color);
        // A gray input stays gray under any finite factor, because its saturation from toHsl is 0.
        double s = hsl.getSaturation() * factor;
        hsl.setSaturation(s);
        return toRgb(hsl);
    }

    // 4) Shift saturation by absolute fraction (−1..1)
    static ArgbColor shiftSaturation(ArgbColor color, double deltaFraction) {
        Hsl hsl = toHsl(color);
        // Adds rather than multiplies, so a gray input can gain colour; toHsl gives grays hue 0,
        // so a positive shift tints them red.
        hsl.setSaturation(hsl.getSaturation() + deltaFraction);
        return toRgb(hsl);
    }

    // 5) Set lightness explicitly (0..1)
    static ArgbColor withLightness(ArgbColor color, double lightnessFraction) {
        Hsl hsl = toHsl(color);
        // Lightness 1 gives white and 0 gives black for any hue: with l = 1, v2 = (1 + s) − s = 1
        // and v1 = 1; with l = 0 both are 0.
        hsl.setLightness(lightnessFraction);
        return toRgb(hsl);
    }

    // 6) Scale lightness by factor
    static ArgbColor scaleLightness(ArgbColor color, double factor) {
        Hsl hsl = toHsl(color);
        // A factor below 1 darkens toward black and above 1 brightens; for example lightness 0.4 ×
        // 1.5 = 0.6.
        double l = hsl.getLightness() * factor;
        hsl.setLightness(l);
        return toRgb(hsl);
    }

    // 7) Shift lightness by absolute fraction (−1..1)
    static ArgbColor shiftLightness(ArgbColor color, double deltaFraction) {
        Hsl hsl = toHsl(color);
        // Example: lightness 0.5 shifted by −0.2 gives 0.3, a darker tone with the same hue and
        // saturation.
        hsl.setLightness(hsl.getLightness() + deltaFraction);
        return toRgb(hsl);
    }

    //    —–– sRGB gamma transforms —–––

    // sRGB → fractional linear [0,1]
    static double srgbToLinear(int component) {
        // sRGB decoding: a straight segment up to 0.04045 and a 2.4 power curve above it. Example:
        // 128 → 0.502 → ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216, so mid-gray carries about a fifth
        // of full linear intensity.
        double c = component / 255.0;
        if (c < 0.0) { // return 0
            c = 0.0;
        } else if (c <= 0.04045) {
            c = c / 12.92;
        } else if (c <= 1.0) {
            c = Math.pow((c + 0.055) / 1.055, 2.4);
        } else {
            c = 1.0;
        }
        return c; // result [0;1]
    }
    // linear [0,1] → sRGB 0–255

    static int linearToSrgb(double c) {
        if (c < 0.0) { // return 0
            c = 0.0;
        } else if (c <= 0.0031308) {
            c = 12.92 * c;
        } else if (c < 1.0) {
            c = Math.pow(c, 0.4166666666666667) * 1.055 - 0.055;
        } else {
            c = 1.0;
        }
        return (int) MathUtils.round(c * 255.0, 0, 1);
    }

    // 8) Invert hue by 180°
    static ArgbColor invertHue(ArgbColor color) {
        Hsl hsl = toHsl(color);
        double h = hsl.getHue();
        // toHsl hues lie in [0, 360), and this branch keeps the result in that range: 200 becomes
        // 20 and 90 becomes 270.
        hsl.setHue(((h < 180) ? hsl.getHue() + 180.0 : hsl.getHue() - 180.0));
        return toRgb(hsl);
    }

    // 9) Adjust each channel in linear space
    static ArgbColor blendLinear(ArgbColor color, double factor) {
        int[] ac = {color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff};
        for (int i = 0; i < 3; i++) {
            double linear = srgbToLinear(ac[i]);
            double inverse = 1.0 - factor;
            // For factor ≤ 0 the linear value is multiplied by 2 − factor; the branch below
            // replaces that for factor > 0 with linear·factor + (1 − factor), a mix toward full
            // intensity. Example: factor 0.5 and linear 0.2 give 0.1 + 0.5 = 0.6. linearToSrgb
            // pins anything above 1 to 255.
            double adjusted = (inverse + 1.0) * linear;
            if (factor > 0.0) {
                adjusted = linear * (1.0 - inverse) + inverse;
            }
            ac[i] = linearToSrgb(adjusted);
        }
        return ArgbColor.fromRgb(ac[0], ac[1], ac[2]);
    }

    /**
     * HSL to RGB: v2 is the top channel level and v1 = 2l − v2 the bottom. Each channel samples
     * the same piecewise hue ramp, shifted by +⅓ of a turn for red, 0 for green and −⅓ for blue.
     */
    static ArgbColor toRgb(Hsl hsl_) {
        ArgbColor gs;
        double v2, v1, h;
        double s = hsl_.getSaturation();
        double l = hsl_.getLightness();
        // Zero saturation skips the hue ramp: every channel is l × 255, and the hue is ignored.
        if (s == 0) {
            int gray = (int) MathUtils.round(l * 255.0, 0, 1);
            gs = ArgbColor.fromRgb(gray, gray, gray);
        } else {
            // Splitting on the lightness half keeps v2 at or below 1 for saturation within 0..1;
            // at l = 0.75 and s = 1 it is exactly 1.
            if (l < 0.5)
                v2 = l * (1.0 + s);
            else
                v2 = (l + s) - (s * l);
            v1 = 2.0 * l - v2;
            h = hsl_.getHue();

            double[] rgb = {(h / 360.0) + (1.0 / 3.0), (h / 360.0), (h / 360.0) - (1.0 / 3.0)};

            // Example: hue 0, s 1, l 0.5 gives v2 = 1 and v1 = 0. After wrapping, the terms are ⅓,
            // 0 and ⅔, which yield red 1 and green and blue 0, so 255, 0, 0.
            for (int i = 0; i < 3; i++) {
                // Subtracting the floor wraps each term into [0, 1), which handles hues outside
                // 0..360 as well as the −⅓ offset.
                rgb[i] -= Math.floor(rgb[i]);

                // The ramp rises from v1 to v2 over the first sixth, stays at v2 until one half,
                // falls back until two thirds, then stays at v1.
                if ((6 * rgb[i]) < 1)
                    rgb[i] = v1 + (v2 - v1) * 6 * rgb[i];
                else if ((2 * rgb[i]) < 1)
                    rgb[i] = v2;
                else if ((3 * rgb[i]) < 2)
                    rgb[i] = v1 + (v2 - v1) * ((2.0 / 3) - rgb[i]) * 6;
                else
                    rgb[i] = v1;
            }
            gs = ArgbColor.fromRgb(
                    (int) MathUtils.round(rgb[0] * 255.0, 0, 1),
                    (int) MathUtils.round(rgb[1] * 255.0, 0, 1),
                    (int) MathUtils.round(rgb[2] * 255.0, 0, 1));
        }
        return gs;
    }

    // 10 Invert a ArgbColor by flipping each channel in linear space.
    // @param c_ input colour
    // @return new ArgbColor = (1.0,1.0,1.0) minus linear c_

    static ArgbColor invert(ArgbColor c_) {
        int[] ac = {c_.getRed() & 0xff, c_.getGreen() & 0xff, c_.getBlue() & 0xff};
        for (int i = 0; i < 3; i++) {
            // The flip happens in linear light, so it is not 255 − value: 0 maps to 255, but 128
            // (linear ≈ 0.216) becomes 0.784, about 229.
            double inv = 1.0 - srgbToLinear(ac[i]);
            ac[i] = linearToSrgb(inv);
        }
        return ArgbColor.fromRgb(ac[0], ac[1], ac[2]);
    }

    // 11 Scale each channel’s linear intensity by factor (clamped [0;1]).
    // @param c_ input colour
    // @param factor linear scaling factor
    // @return new ArgbColor = clamp(linear(c_) * factor)

    static ArgbColor scaleLinearChannels(ArgbColor c_, double factor) {
        int[] ac = {c_.getRed() & 0xff, c_.getGreen() & 0xff, c_.getBlue() & 0xff};
        for (int i = 0; i < 3; i++) {
            double lin = srgbToLinear(ac[i]) * factor;
            // Example: factor 2 on channel 200 (linear ≈ 0.578) gives 1.156, which is pinned to 1
            // and encodes as 255.
            if (lin < 0.0) lin = 0.0;
            else if (lin > 1.0) lin = 1.0;
            ac[i] = linearToSrgb(lin);
        }
        return ArgbColor.fromRgb(ac[0], ac[1], ac[2]);
    }

    // 12 Encode with gamma 1/2.2.
    // @param c_ colour in linear space
    //  @return gamma-encoded ArgbColor

    static ArgbColor encodeGamma(ArgbColor c_) {
        int[] ac = {c_.getRed() & 0xff, c_.getGreen() & 0xff, c_.getBlue() & 0xff};
        for (int i = 0; i < 3; i++) {
            // Channel values are treated as linear and raised to 1/2.2, then 0.5 is added and the
            // sum is capped at 255 before rounding. Example: 56 → 0.2196^0.4545 ≈ 0.502 → 128.03 +
            // 0.5.
            double encVal = Math.min(255.0, Math.pow(ac[i] / 255.0, 0.45454545454545453) * 255.0 + 0.5);
            ac[i] = (int) MathUtils.round(encVal, 0, 1);
        }
        return ArgbColor.fromRgb(ac[0], ac[1], ac[2]);
    }

    static ArgbColor adjustLightness(ArgbColor original, double change) {
        // Zero change returns the input object itself and skips the HSL round trip.
        if (change == 0)
            return original;

        Hsl hsl = toHsl(original);
        if (change < 0) {
            double l = hsl.getLightness();
            // Negative change scales lightness toward 0: −0.25 keeps three quarters, so 0.4
            // becomes 0.3, and −1 gives black.
            l *= (change + 1.0);
            hsl.setLightness(l);
        } else if (change > 0) {
            // Positive change mixes toward 1 as l·(1 − change) + change, so 0.4 with 0.5 becomes
            // 0.2 + 0.5 = 0.7, and change 1 gives white.
            double modifier = 1.0 - change;
            double l = hsl.getLightness();
            l *= modifier;
            modifier = change;
            l += modifier;
            hsl.setLightness(l);
        }
        return toRgb(hsl);
    }

    // 13 Decode from gamma to linear-light (γ=2.2).
    // @param c_ gamma-encoded colour
    // @return linear-light ArgbColor

    static ArgbColor decodeGamma(ArgbColor c_) {
        int[] ac = {c_.getRed() & 0xff, c_.getGreen() & 0xff, c_.getBlue() & 0xff};
        for (int i = 0; i < 3; i++) {
            // Example: 128 → 0.502^2.2 ≈ 0.2195 → 55.97 before rounding; encodeGamma on the result
            // comes back near 128.
            double lin = 255.0 * Math.pow(ac[i] / 255.0, 2.2);
            ac[i] = (int) MathUtils.round(lin, 0, 1);
        }
        return ArgbColor.fromRgb(ac[0], ac[1], ac[2]);
    }

    // 15 Set the alpha channel of a colour from an opacity fraction.
    // @param c_          base colour (only RGB preserved)
    // @param opacityFrac opacity in [0,1]
    //@return ArgbColor with given alpha

    static ArgbColor withAlpha(ArgbColor c_, double opacityFrac) {
        // Opacity 1 gives 255, 0 gives 0, and 0.5 gives 127.5 before rounding.
        int a = (int) MathUtils.round(255.0 * opacityFrac, 0, 1);
        return ArgbColor.withAlpha(a, c_);
    }

    // 16 Convert a colour to pure grayscale according to human lightness.
    // @param c_ input colour
    // @return grayscale ArgbColor
    static ArgbColor toGrayscale(ArgbColor c_) {
        // ITU-R BT.709 luma coefficients
        double y = 0.2126 * (c_.getRed() & 0xff) + 0.7152 * (c_.getGreen() & 0xff) + 0.0722 * (c_.getBlue() & 0xff);
        // The weights sum to 1, so white stays 255 and black stays 0; pure green (0, 255, 0) gives
        // 182.4 before rounding. They are applied to the stored 8-bit values, not to linear ones.
        int g = (int) MathUtils.round(y, 0, 1);
        return ArgbColor.fromRgb(g, g, g);
    }

    // 17 scales the colour's transparency by factor.
    static ArgbColor screen(ArgbColor c_, double factor) {
        // Transparency (1 − alpha/255) is multiplied by the factor and turned back into alpha.
        // Alpha 128 with factor 0.5 gives 255 − 127·0.5 = 191.5 before rounding, and factor 0
        // makes the colour fully opaque.
        int a = (int) MathUtils.round(255.0 * (1.0 - (1.0 - (c_.getAlpha() & 0xff) / 255.0) * factor), 0, 1);
        return ArgbColor.withAlpha(a, c_);
    }

    // 18 lowers the alpha by darkenFrac, clamped to 0..255.
    static ArgbColor darken(ArgbColor c_, double darkenFrac) {
        // The nested subtraction reduces to alpha/255 − darkenFrac, so alpha 200 with 0.2 gives
        // 200 − 51 = 149.
        int a = Math.max(0, Math.min(255, (int) MathUtils.round((1.0 - (1.0 - (c_.getAlpha() & 0xff) / 255.0) - darkenFrac) * 255.0, 0, 1)));
        return ArgbColor.withAlpha(a, c_);
    }

    /**
     * Max/min HSL split: lightness is the mean of the largest and smallest channel, and hue
     * depends on which channel is largest, offset by 0, 120 or 240 degrees. Example (255, 128, 0):
     * red is largest and g ≥ b, so hue = 60 × 0.502 ≈ 30.1, lightness 0.5 and saturation 1.
     */
    static Hsl toHsl(ArgbColor rgb) {
        double r = (rgb.getRed() & 0xff) / 255.0;
        double g = (rgb.getGreen() & 0xff) / 255.0;
        double b = (rgb.getBlue() & 0xff) / 255.0;

        double maxColor = Math.max(r, Math.max(g, b));
        double minColor = Math.min(r, Math.min(g, b));

        double hue = 0;
        double saturation, lightness;
        lightness = (maxColor + minColor) / 2.0;

        // Equal channels (grays, black, white) get hue and saturation 0, which sends toRgb into
        // its gray branch.
        if (maxColor == minColor) {
            saturation = hue = 0.0;
        } else {
            // When red is largest and blue exceeds green, the raw value is negative and 360 is
            // added, so (255, 0, 128) gives about 329.9. A tie between maxima goes to the earlier
            // branch.
            if (maxColor == r && g >= b)
                hue = 60.0 * (g - b) / (maxColor - minColor);
            else if (maxColor == r && g < b)
                hue = 60.0 * (g - b) / (maxColor - minColor) + 360.0;
            else if (maxColor == g)
                hue = 60.0 * (b - r) / (maxColor - minColor) + 120.0;
            else if (maxColor == b)
                hue = 60.0 * (r - g) / (maxColor - minColor) + 240.0;

            // Saturation divides the channel spread by twice the distance of lightness from the
            // nearer end; the last branch sets 0 when lightness is not positive.
            if ((0 < lightness && lightness <= 0.5))
                saturation = (maxColor - minColor) / (2.0 * lightness);
            else if (lightness > 0.5)
                saturation = (maxColor - minColor) / (2.0 - (2.0 * lightness));
            else
                saturation = 0.0;
        }
        return new Hsl(hue, saturation, lightness);
    }

    static ArgbColor withRedFraction(ArgbColor c_, double rFrac) {
        // first scale the red channel in linear space
        double linear = srgbToLinear(255) * rFrac;
        int red8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(red8, c_.getGreen() & 0xff, c_.getBlue() & 0xff);
    }

    static ArgbColor scaleRed(ArgbColor c_, double factor) {
        // first scale the red channel in linear space
        double linear = srgbToLinear(c_.getRed() & 0xff) * factor;
        int red8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(red8, c_.getGreen() & 0xff, c_.getBlue() & 0xff);
    }

    static ArgbColor shiftRed(ArgbColor c_, double deltaLin) {
        // first shift the red channel in linear space
        double linear = srgbToLinear(c_.getRed() & 0xff) + deltaLin;
        int red8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(red8, c_.getGreen() & 0xff, c_.getBlue() & 0xff);
    }

    static ArgbColor withGreenFraction(ArgbColor c_, double gFrac) {
        // As with red, the result depends only on gFrac, not on the input's green.
        double linear = srgbToLinear(255) * gFrac;
        int green8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(c_.getRed() & 0xff, green8, c_.getBlue() & 0xff);
    }

    static ArgbColor scaleGreen(ArgbColor c_, double factor) {
        double linear = srgbToLinear(c_.getGreen() & 0xff) * factor;
        int green8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(c_.getRed() & 0xff, green8, c_.getBlue() & 0xff);
    }

    static ArgbColor shiftGreen(ArgbColor c_, double deltaLin) {
        double linear = srgbToLinear(c_.getGreen() & 0xff) + deltaLin;
        int green8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(c_.getRed() & 0xff, green8, c_.getBlue() & 0xff);
    }

    static ArgbColor withBlueFraction(ArgbColor c_, double bFrac) {
        // The new blue depends only on bFrac; red and green are copied from the input.
        double linear = srgbToLinear(255) * bFrac;
        int blue8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(c_.getRed() & 0xff, c_.getGreen() & 0xff, blue8);
    }

    static ArgbColor scaleBlue(ArgbColor c_, double factor) {
        double linear = srgbToLinear(c_.getBlue() & 0xff) * factor;
        int blue8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(c_.getRed() & 0xff, c_.getGreen() & 0xff, blue8);
    }

    static ArgbColor shiftBlue(ArgbColor c_, double deltaLin) {
        double linear = srgbToLinear(c_.getBlue() & 0xff) + deltaLin;
        int blue8 = linearToSrgb(linear);

        return ArgbColor.fromRgb(c_.getRed() & 0xff, c_.getGreen() & 0xff, blue8);
    }

    static ArgbColor withHue(ArgbColor c_, double hueDeg) {
        Hsl hsl = toHsl(c_);
        // The hue is stored as given and toRgb wraps it, so 400 renders like 40. A gray input
        // stays gray because its saturation is 0.
        hsl.setHue(hueDeg);
        return toRgb(hsl);
    }

    static ArgbColor scaleHue(ArgbColor c_, double factor) {
        Hsl hsl = toHsl(c_);
        // Scales the hue angle from toHsl, so red (hue 0) is unchanged by any factor, while 120 ×
        // 1.5 = 180 turns green into cyan.
        double h = hsl.getHue() * factor;
        hsl.setHue(h);
        return toRgb(hsl);
    }
}
