package app.sheet;

class KeyValue2 {
    String key;
    String value;

    /**
     * Both strings are stored as given, with no check for null.
     */
    KeyValue2(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
