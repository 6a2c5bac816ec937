/*
 * Shared base for the reader's activities: it checks and requests storage access in a way that
 * depends on the Android version, and it colours the system bars. On Android 11 (API 30, R) and
 * later it relies on all-files access granted in settings; below that it uses the runtime storage
 * permissions. The outcome of a request arrives at the passed activity under the matching request
 * code.
 */
package com.mivatia.allofficefilereader.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivatia.allofficefilereader.database.MyPreferences;

/** Base of the reader's screens: storage permission and bar colours. */
public class ActivityBase extends AppCompatActivity {
    /** Runtime storage request; on Android 11+ the read and the write result both count. */
    public static final int REQUEST_PERMISSION = 132;
    /** All-files access settings screen, Android 11+. */
    public static final int REQUEST_ALL_FILES_ACCESS = 2296;

    public MyPreferences myPreferences;

    /**
     * On API 30 and later only all-files access counts, so a granted READ_EXTERNAL_STORAGE alone
     * returns false there; below 30, only the read permission is checked.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Opens the settings screen for this package; the result comes back to the activity's
            // onActivityResult under REQUEST_ALL_FILES_ACCESS, and hasStoragePermission then tells
            // whether access was granted.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_ALL_FILES_ACCESS);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    /**
     * Both arguments are colour resource IDs, not colour values; ContextCompat.getColor resolves
     * them.
     */
    public void setStatusBar(Activity activity, int statusBarColor, int navigationBarColor) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColor));
    }
}
