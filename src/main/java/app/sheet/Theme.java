package app.sheet;

import java.util.ArrayList;

/**
 * The format scheme of a theme, which a shape's style references index 1-based: the fill styles
 * (BaseRecord fills) and the line styles (StyleRecord lines). A list that was never read stays
 * null, and shapes referring into it get no fill or line.
 */
class Theme {
    ArrayList entries;
    ArrayList series;
}
