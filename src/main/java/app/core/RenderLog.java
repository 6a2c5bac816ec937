package app.core;

import android.util.Log;

/** The rendering helpers' log, on android.util.Log under one tag. */
public class RenderLog {
    private static final String TAG = "OfficeRender";

    public static void logMessage(String message) {
        Log.i(TAG, message);
    }

    public static void logError(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void log(Throwable error) {
        Log.w(TAG, String.valueOf(error.getMessage()), error);
    }

    /** Logs a failed internal check; execution goes on. */
    public static void check(boolean condition) {
        if (!condition) {
            Log.w(TAG, "check failed", new IllegalStateException());
        }
    }
}
