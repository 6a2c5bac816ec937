/*
 * Converts single chars to upper or lower case through Character.
 */
package app.util;

public class CaseUtils {
    public static char toUpper(char a) {
        return Character.toUpperCase(a);
    }

    public static char toLower(char a) {
        return Character.toLowerCase(a);
    }
}
