package geom2;

import java.util.Hashtable;

import app.sheet.Color2;

/**
 * Caches one Color2 per NamedColor. Fifteen colors are preloaded through Color2.fromNamedColor.
 */
public class ColorCache {
    private static Hashtable cache;
    
    static {
        cache = new Hashtable();
        NamedColor color = NamedColor.Aqua;
        Color2 c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Black;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Blue;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Fuchsia;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Lime;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Maroon;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Navy;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Olive;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Purple;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Red;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Silver;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Teal;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.White;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.Transparent;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);

        color = NamedColor.WindowText;
        c = Color2.fromNamedColor(color);
        cache.put(color, c);
    }
        
    /**
     * A color that was not preloaded is built from its ARGB value on first request and stored, so
     * later calls return the same instance. A null name throws NullPointerException, because
     * Hashtable rejects null keys.
     */
    public static Color2 getColor(NamedColor name) {
        Color2 c;
        if (cache.containsKey(name)) {
            c = (Color2)cache.get(name);
        }
        else {
            c = Color2.fromArgb(name.getValue());
            cache.put(name, c);
        }
        return c;
    }
}
