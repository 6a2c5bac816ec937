/*
 * A colour held as one packed ARGB int, plus flags for an unset (default) colour and for one built
 * from a NamedColor, whose name it keeps. Numeric factories check that each component lies from 0
 * to 255 before packing. Named colours are looked up through ColorCache, and the palette ones are
 * read from a default ColorPalette. Equality and hashing use only the red, green and blue bits, so
 * colours that differ only in alpha are equal, while an unset colour equals only another unset
 * colour.
 */
package app.sheet;

import geom2.ColorCache;
import geom2.NamedColor;

public class ArgbColor implements Cloneable {
    /**
     * Alpha sits in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7; with alpha above 127
     * the int is negative.
     */
    private int argb;
    /**
     * True only from the no-argument constructor and copies of such a colour; it makes isDefault
     * true and keeps equals from matching any set colour.
     */
    private final boolean unset;
    /**
     * Set only by fromNamedColor and carried over by copy.
     */
    private final boolean named;
    private String name = null;

    private ArgbColor(boolean unset, boolean named) {
        this.unset = unset;
        this.named = named;
    }

    /**
     * Builds the range error for one component, naming it twice in the message through positional
     * format arguments.
     */
    private static IllegalArgumentException invalidValue(int value, String component) {
        String message = String.format("%1$d is not a valid value for '%2$s'. '%2$s' should be greater or equal to 0 and less than or equal to 255.", value, component);
        return new IllegalArgumentException(message);
    }

    /**
     * Components are checked in red, green, blue order, so only the first one out of range is
     * reported.
     */
    private static void checkRgb(int red, int green, int blue) {
        if (red > 255 || red < 0) {
            throw invalidValue(red, "red");
        } else if (green > 255 || green < 0) {
            throw invalidValue(green, "green");
        } else if (blue > 255 || blue < 0) {
            throw invalidValue(blue, "blue");
        }
    }

    /**
     * Alpha is checked before the colour components.
     */
    private static void checkArgb(int alpha, int red, int green, int blue) {
        if (alpha > 255 || alpha < 0) {
            throw invalidValue(alpha, "alpha");
        } else {
            checkRgb(red, green, blue);
        }
    }

    public ArgbColor() {
        this.argb = 0;
        this.unset = true;
        this.named = false;
    }

    public static ArgbColor darkGray() {
        return ColorCache.getColor(NamedColor.DarkGray);
    }

    public static ArgbColor empty() {
        return new ArgbColor();
    }

    public static ArgbColor fuchsia() {
        return ColorCache.getColor(NamedColor.Fuchsia);
    }

    public static ArgbColor gray() {
        return ColorCache.getColor(NamedColor.Gray);
    }

    public static ArgbColor green() {
        return ColorCache.getColor(NamedColor.Green);
    }

    public static ArgbColor lightGray() {
        return ColorCache.getColor(NamedColor.LightGray);
    }

    public static ArgbColor lime() {
        return ColorCache.getColor(NamedColor.Lime);
    }

    public static ArgbColor magenta() {
        return ColorCache.getColor(NamedColor.Magenta);
    }

    public static ArgbColor maroon() {
        return ColorCache.getColor(NamedColor.Maroon);
    }

    public static ArgbColor navy() {
        return ColorCache.getColor(NamedColor.Navy);
    }

    public static ArgbColor olive() {
        return ColorCache.getColor(NamedColor.Olive);
    }

    public static ArgbColor purple() {
        return ColorCache.getColor(NamedColor.Purple);
    }

    public static ArgbColor red() {
        return ColorCache.getColor(NamedColor.Red);
    }

    public static ArgbColor silver() {
        return ColorCache.getColor(NamedColor.Silver);
    }

    public static ArgbColor teal() {
        return ColorCache.getColor(NamedColor.Teal);
    }

    public static ArgbColor transparent() {
        return ColorCache.getColor(NamedColor.Transparent);
    }

    public static ArgbColor white() {
        return ColorCache.getColor(NamedColor.White);
    }

    public static ArgbColor yellow() {
        return ColorCache.getColor(NamedColor.Yellow);
    }

    /**
     * Keeps the red, green and blue of color and replaces its alpha; the & 255 turns the signed
     * byte getters back into 0 to 255, so a red byte of -1 becomes 255.
     */
    public static ArgbColor withAlpha(int alpha, ArgbColor color) {
        int red = color.getRed() & 255;
        int green = color.getGreen() & 255;
        int blue = color.getBlue() & 255;
        return fromArgbParts(alpha, red, green, blue);
    }

    public static ArgbColor fromName(String colorName) {
        return ColorCache.getColor(NamedColor.fromName(colorName));
    }

    /**
     * Unlike the numeric factories, this takes the packed value from the NamedColor as it is, with
     * no range check, and records the constant's name.
     */
    public static ArgbColor fromNamedColor(NamedColor namedColor) {
        ArgbColor color = new ArgbColor(false, true);
        color.argb = namedColor.getValue();
        color.name = namedColor.name();
        return color;
    }

    /**
     * The mask after each shift drops the sign bits, so 0x80FF0000 gives alpha 128, red 255, green
     * 0 and blue 0.
     */
    public static ArgbColor fromArgb(int value) {
        int alpha = value >> 24 & 255;
        int red = value >> 16 & 255;
        int green = value >> 8 & 255;
        int blue = value & 255;
        return fromArgbParts(alpha, red, green, blue);
    }

    public static ArgbColor fromRgb(int red, int green, int blue) {
        return fromArgbParts(255, red, green, blue);
    }

    /**
     * The check runs before argb is assigned, so a component out of range throws and no colour is
     * returned. Because each part is 0 to 255, the shifted values never overlap, and adding them
     * gives the same result as OR-ing them.
     */
    public static ArgbColor fromArgbParts(int alpha, int red, int green, int blue) {
        ArgbColor color = new ArgbColor(false, false);
        checkArgb(alpha, red, green, blue);
        color.argb = (alpha << 24) + (red << 16) + (green << 8) + blue;
        return color;
    }

    public static ArgbColor aqua() {
        return ColorCache.getColor(NamedColor.Aqua);
    }

    public static ArgbColor black() {
        return ColorCache.getColor(NamedColor.Black);
    }

    public static ArgbColor blue() {
        return ColorCache.getColor(NamedColor.Blue);
    }

    public static ArgbColor cyan() {
        return ColorCache.getColor(NamedColor.Cyan);
    }

    /** The first twelve fills of a chart's default palette (ColorPalette without given colours), as pie slices take them. */
    public static ArgbColor paletteColor1() { return chartColor(0); }
    public static ArgbColor paletteColor2() { return chartColor(1); }
    public static ArgbColor paletteColor3() { return chartColor(2); }
    public static ArgbColor paletteColor4() { return chartColor(3); }
    public static ArgbColor paletteColor5() { return chartColor(4); }
    public static ArgbColor paletteColor6() { return chartColor(5); }
    public static ArgbColor paletteColor7() { return chartColor(6); }
    public static ArgbColor paletteColor8() { return chartColor(7); }
    public static ArgbColor paletteColor9() { return chartColor(8); }
    public static ArgbColor paletteColor10() { return chartColor(9); }
    public static ArgbColor paletteColor11() { return chartColor(10); }
    public static ArgbColor paletteColor12() { return chartColor(11); }

    /**
     * A new default palette is built on each call, and the colour at index is read from it.
     */
    private static ArgbColor chartColor(int index) {
        return new ColorPalette(null, false).colorAt(index);
    }

    /**
     * Components come back as signed bytes, so values above 127 are negative; callers mask with &
     * 255 to get 0 to 255.
     */
    public final byte getGreen() {
        return (byte)(this.argb >> 8 & 255);
    }

    public final byte getRed() {
        return (byte)(this.argb >> 16 & 255);
    }

    public boolean isDefault() {
        return this.unset;
    }

    public int getArgb() {
        return this.argb;
    }

    public ArgbColor copy() {
        ArgbColor color = new ArgbColor(this.unset, this.named);
        color.argb = this.argb;
        color.name = this.name;
        return color;
    }

    /**
     * An unset colour equals only another unset colour; otherwise only the low 24 bits, red, green
     * and blue, are compared.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else if (!(other instanceof ArgbColor)) {
            return false;
        } else {
            ArgbColor color = (ArgbColor)other;
            if (color.unset) {
                return this.unset;
            } else if (this.unset) {
                return false;
            } else {
                // alpha is ignored when comparing
                return (color.argb & 16777215) == (this.argb & 16777215);
            }
        }
    }

    /**
     * Hashes the same 24 bits that equals compares, so colours equal apart from alpha share a hash
     * code.
     */
    public int hashCode() {
        return Integer.valueOf(this.argb & 16777215).hashCode();
    }

    /**
     * The mean of the largest and smallest of red, green and blue, scaled to 0 to 1: pure red
     * (255, 0, 0) gives 255 / 510 = 0.5, white gives 1 and black gives 0.
     */
    public float getBrightness() {
        int min = Math.min(this.getRed() & 255, Math.min(this.getGreen() & 255, this.getBlue() & 255));
        int max = Math.max(this.getRed() & 255, Math.max(this.getGreen() & 255, this.getBlue() & 255));
        return (float)(min + max) / 510.0F;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Passes the four components as 0 to 255 ints by masking the signed bytes.
     */
    public shim.awt.AwtColor toQuad() {
        return new shim.awt.AwtColor(this.getRed() & 255, this.getGreen() & 255, this.getBlue() & 255, this.getAlpha() & 255);
    }

    public final byte getAlpha() {
        return (byte)(this.argb >> 24 & 255);
    }

    public final byte getBlue() {
        return (byte)(this.argb & 255);
    }

    /** The colour chart outlines take when they set none: black. */
    public static ArgbColor defaultColor() {
        return black();
    }

    /** The colour of the drop shadow drawn beside chart bars: black. */
    public static ArgbColor shadowColor() {
        return black();
    }
}
