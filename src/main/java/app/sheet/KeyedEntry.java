package app.sheet;

/**
 * A named value of a format's list of settings (LineSpec).
 */
class KeyedEntry {
    String key;
    Object value;

    KeyedEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
