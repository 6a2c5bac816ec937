/*
 * Hands out one shared ArgbColor per NamedColor, creating each on first request and reusing it
 * afterwards. A static block fills a class-wide Hashtable before any lookup, using
 * ArgbColor.fromNamedColor, and getColor serves those entries. Any other name is built from the
 * enum's packed value with ArgbColor.fromArgb and then stored, so the map only grows.
 */
package geom2;

import java.util.Hashtable;

import app.sheet.ArgbColor;

/**
 * Caches one ArgbColor per NamedColor. Fifteen colors are preloaded through ArgbColor.fromNamedColor.
 */
public class ColorCache {
    /**
     * Raw table keyed by NamedColor, holding ArgbColor values; entries are added and never
     * removed.
     */
    private static Hashtable cache;
    
    static {
        cache = new Hashtable();
        NamedColor color = NamedColor.Aqua;
        ArgbColor c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Black;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Blue;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Fuchsia;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Lime;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Maroon;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Navy;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Olive;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Purple;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Red;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Silver;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Teal;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.White;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Transparent;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.WindowText;
        c = ArgbColor.fromNamedColor(color);
        cache.put(color, c);
    }
        
    /**
     * Repeated calls with the same name return the same stored instance. A null name makes
     * Hashtable.containsKey throw NullPointerException.
     */
    public static ArgbColor getColor(NamedColor name) {
        ArgbColor c;
        if (cache.containsKey(name)) {
            c = (ArgbColor)cache.get(name);
        }
        else {
            // Only names outside the preloaded set reach this branch; getValue supplies the packed
            // int.
            c = ArgbColor.fromArgb(name.getValue());
            cache.put(name, c);
        }
        return c;
    }
}
