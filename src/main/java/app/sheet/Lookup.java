package app.sheet;

/**
 * Typed views of untyped values: the value as type when it is one, else null.
 */
public class Lookup {
    public static <T> T cast(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static <T> T find(Object value, Class<T> type) {
        return cast(value, type);
    }
}
