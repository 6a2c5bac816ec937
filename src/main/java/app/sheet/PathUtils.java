package app.sheet;

import java.io.File;

/**
 * Parts of a file path.
 */
class PathUtils {
    // The folder of path, or "" for a bare file name.
    static String getDirectory(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    // The extension with its dot, lower-cased (".xlsx"), or "" when the name has none.
    static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? "" : name.substring(dot).toLowerCase();
    }
}
