/*
 * Maps names to string arrays held in a map from MapFactory; the table starts ready with no
 * sheets, and lookup returns null for any name not in the map.
 */
package app.sheet;

import app.util.MapFactory;
import java.util.HashMap;

public class LookupTable {
    private HashMap byName;
    private boolean ready;
    private ChartSettings[] sheets;

    public LookupTable() {
        this.byName = MapFactory.createMap();
        this.sheets = null;
        this.ready = true;
    }

    boolean isReady() {
        return this.ready;
    }

    docx.render.RenderEntry findEntry() {
        return null;
    }

    public String[] lookup(String name) {
        return (String[]) this.byName.get(name);
    }
}
