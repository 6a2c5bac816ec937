package support;

import java.util.Hashtable;

/** Makes the tables the text classes keep their lookups in. */
public final class Tables {
    private Tables() {
    }

    public static Hashtable newTable() {
        return new Hashtable();
    }
}
