package documents;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Turns picked Uris into file paths; callers take the file name from the last segment.
 */
public class UriUtils {

    public static boolean isContentUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    /** The real path from the provider's data column, or else the path getFilePath gives. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (!isContentUri(uri)) {
            return uri.getPath();
        }
        String data = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (data != null && new File(data).exists()) {
            return data;
        }
        return getFilePath(context, uri);
    }

    /**
     * A path in the cache folder named as the provider names the document (its display name, or
     * the Uri's last segment), so that the last segment of the path is the file name.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (!isContentUri(uri)) {
            return uri.getPath();
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        return new File(context.getCacheDir(), new File(name).getName()).getPath();
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // providers that lack the column answer with an exception
        }
        return null;
    }
}
