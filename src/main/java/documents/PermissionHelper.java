package documents;

import android.app.Activity;

import app.files.PermissionUtils;

/**
 * The PDF tools' permission check: asks for read access to the media type ("image", or
 * "application" for documents, which needs nothing from Android 13 on) and then runs the action.
 */
public class PermissionHelper {

    public static void checkPermission(Activity activity, String type, Runnable action, boolean isWrite) {
        PermissionUtils.requestMedia(activity, action, type, isWrite);
    }

    public static void requestPermission(Activity activity, String type, Runnable action, boolean isWrite) {
        PermissionUtils.requestMedia(activity, action, type, isWrite);
    }
}
