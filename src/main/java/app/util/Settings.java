package app.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Engine settings given from outside (system properties) and the places fonts are looked for.
 */
public final class Settings {
    // Where android and the usual desktop systems keep their font files.
    private static final String[] FONT_DIRS = {"/system/fonts", "/product/fonts", "/system/font", "/data/fonts",
            "/usr/share/fonts", "/usr/local/share/fonts", "/Library/Fonts", "/System/Library/Fonts"};

    private Settings() {
    }

    /** The setting's value, or null when it is not given. */
    public static String get(String key) {
        return System.getProperty(key);
    }

    /**
     * Adds the entries of a list separated by ';' (or the platform's path separator) to out,
     * trimmed; keepEmpty keeps the entries that are empty.
     */
    public static void split(String value, Boolean keepEmpty, ArrayList out) {
        if (value == null)
            return;
        for (String part : value.split("[;" + java.util.regex.Pattern.quote(File.pathSeparator) + "]")) {
            String entry = part.trim();
            if (entry.length() > 0 || Boolean.TRUE.equals(keepEmpty))
                out.add(entry);
        }
    }

    /** The font directories of this system that exist, the user's own (~/.fonts) last. */
    public static ArrayList systemFontDirs() {
        ArrayList dirs = new ArrayList();
        for (String dir : FONT_DIRS) {
            if (new File(dir).isDirectory())
                dirs.add(dir);
        }
        String home = System.getProperty("user.home");
        if (home != null && new File(home, ".fonts").isDirectory())
            dirs.add(new File(home, ".fonts").getPath());
        return dirs;
    }
}
