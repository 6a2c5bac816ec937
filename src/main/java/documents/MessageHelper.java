package documents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zentavex.pdfdocscanner.R;

import java.io.File;

/**
 * Messages and the loading dialog of the PDF tools, and where their output is stored.
 */
public class MessageHelper {
    private static MessageHelper sInstance;
    private ProgressDialog mLoading;

    public static synchronized MessageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MessageHelper();
        }
        return sInstance;
    }

    /** Shows a loading dialog until hideLoading; a second call replaces the first. */
    public void showLoading(Activity activity) {
        hideLoading();
        mLoading = new ProgressDialog(activity);
        mLoading.setMessage(activity.getString(R.string.pdftools_please_wait));
        mLoading.setCancelable(false);
        mLoading.show();
    }

    public void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mLoading = null;
    }

    public void showMessage(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /** The folder the created PDFs and images go to: the "storage_location" setting or the default. */
    public String getStoragePath(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String path = prefs.getString("storage_location", getDefaultStorageLocation(context));
        new File(path).mkdirs();
        return path;
    }

    /** The app's own documents folder on the external files dir, ending with a slash. */
    public String getDefaultStorageLocation(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, context.getString(R.string.directory_pdf)).getAbsolutePath() + "/";
    }
}
