/*
 * Checks and creates folders on disk; an empty path counts as an existing folder.
 */
package app.sheet;

import java.io.File;

/**
 * Folders on disk.
 */
class Directories {
    static boolean exists(String directory) {
        return directory.length() == 0 || new File(directory).isDirectory();
    }

    static void create(String directory) {
        // mkdirs also returns false when the folder already exists, so only a folder still missing
        // afterwards throws.
        if (!new File(directory).mkdirs() && !exists(directory)) {
            throw new CellShiftException(4, "Cannot create the folder " + directory);
        }
    }
}
