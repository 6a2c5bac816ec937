package documents;

import android.Manifest;

/** Permission groups the PDF tools ask for. */
public class Permissions {
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
