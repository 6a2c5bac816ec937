package app.sheet;

/**
 * The theme colours a chart's style draws with, by name: the theme's scheme names (dk1, lt1,
 * dk2, lt2, accent1-6, hlink, folHlink) and the aliases tx1/bg1/tx2/bg2 for the dark and light
 * ones. A workbook without a theme of its own takes the colours of the standard Office theme.
 */
class ThemePalette {
    private static final String[] NAMES = {"dk1", "lt1", "dk2", "lt2", "accent1", "accent2", "accent3",
            "accent4", "accent5", "accent6", "hlink", "folHlink"};
    private static final int[] DEFAULTS = {0x000000, 0xFFFFFF, 0x1F497D, 0xEEECE1, 0x4F81BD, 0xC0504D,
            0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x0000FF, 0x800080};

    private final ColorScheme scheme;

    ThemePalette(ColorScheme scheme) {
        this.scheme = scheme;
    }

    /** The colour of a scheme name or alias; empty for a name the theme does not have. */
    ArgbColor getColor(String name) {
        String key = "tx1".equals(name) ? "dk1" : "bg1".equals(name) ? "lt1"
                : "tx2".equals(name) ? "dk2" : "bg2".equals(name) ? "lt2" : name;
        ArgbColor color = this.scheme == null ? null : this.scheme.getColor(key);
        if (color != null) {
            return color;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(key)) {
                return ArgbColor.fromArgb(0xFF000000 | DEFAULTS[i]);
            }
        }
        return ArgbColor.empty();
    }

    ArgbColor getNamedColor(String name) {
        return this.getColor(name);
    }

    /** The colour with each channel moved towards black by the share amount (0.25 keeps 75%). */
    ArgbColor darken(ArgbColor color, double amount) {
        double keep = 1.0 - amount;
        return ArgbColor.fromArgbParts(color.getAlpha() & 255, (int) ((color.getRed() & 255) * keep + 0.5),
                (int) ((color.getGreen() & 255) * keep + 0.5), (int) ((color.getBlue() & 255) * keep + 0.5));
    }

    /** The colour with each channel moved towards white by the share amount. */
    ArgbColor lighten(ArgbColor color, double amount) {
        return ArgbColor.fromArgbParts(color.getAlpha() & 255, lift(color.getRed(), amount),
                lift(color.getGreen(), amount), lift(color.getBlue(), amount));
    }

    private static int lift(byte channel, double amount) {
        int c = channel & 255;
        return (int) (c + (255 - c) * amount + 0.5);
    }

    /**
     * count colours for the points of a chart of the given style: the six accents in turn, each
     * further round darker (odd rounds) or lighter (even rounds) by a quarter more. Styles 1 and
     * 9 (greys) shade dk1 instead.
     */
    ArgbColor[] allocate(int style, int count) {
        ArgbColor[] colors = new ArgbColor[Math.max(count, 0)];
        for (int i = 0; i < colors.length; i++) {
            int round = i / 6;
            ArgbColor base = style == 1 || style == 9 ? this.lighten(this.getColor("dk1"), (i % 6) / 7.0)
                    : this.getColor("accent" + (i % 6 + 1));
            double amount = Math.min(0.25 * ((round + 1) / 2), 0.75);
            colors[i] = round == 0 ? base : round % 2 == 1 ? this.darken(base, amount) : this.lighten(base, amount);
        }
        return colors;
    }
}
