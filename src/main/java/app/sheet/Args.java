/*
 * Small argument checks: a null check that throws, and a test for strings that are not empty.
 */
package app.sheet;

/**
 * Checks of method arguments.
 */
class Args {
    static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }
    }

    static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
