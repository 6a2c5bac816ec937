package docx.render;

/**
 * A simple pair of a key string and a value string.
 */
public final class KeyValuePair {
    /**
     * the key string
     */
    public String key;
    
    /**
     * the value string
     */
    public String value;
    
    /**
     * Creates a new <code>KeyValuePair</code> object.
     */
    public KeyValuePair() {}
    
    /**
     * Creates a new <code>KeyValuePair</code> object from the specified key
     * and value.
     * 
     * @param key the key
     * @param value the value
     */
    public KeyValuePair(String key, String value) {
        // Both fields are public and mutable. The no-argument constructor leaves them null.
        this.key = key;
        this.value = value;
    }
}
