package app.sheet;

import java.util.HashMap;

/** A theme's colours by their names ("dk1", "lt1", "accent1", ...). */
class ColorScheme {
    private final HashMap<String, Color2> colors = new HashMap<String, Color2>();

    Color2 getColor(String name) {
        return colors.get(name);
    }

    void setColor(String name, Color2 color) {
        colors.put(name, color);
    }
}
