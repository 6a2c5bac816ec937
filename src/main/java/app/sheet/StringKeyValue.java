/*
 * Pairs a key string with a value string, both stored as given.
 */
package app.sheet;

class StringKeyValue {
    String key;
    String value;

    StringKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
