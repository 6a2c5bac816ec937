package documents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.zentavex.pdfdocscanner.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * File work of the PDF tools: paths of picked files, output names, sharing and deleting.
 */
public class FileUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Activity mActivity;

    public FileUtils(Activity activity) {
        mActivity = activity;
        // the PDF library reads its fonts from the app's assets
        PDFBoxResourceLoader.init(activity);
    }

    /** "a/b/scan.pdf" gives "scan.pdf"; null stays null. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }

    /**
     * A readable path for a handed-in Uri: the file itself, the provider's file, or else a copy in
     * the app's files (null when none can be made).
     */
    public String getPathFromUri(Uri uri) {
        if (!UriUtils.isContentUri(uri)) {
            return uri.getPath();
        }
        String path = UriUtils.getPathFromUri(mActivity, uri);
        if (path != null && new File(path).exists()) {
            return path;
        }
        return ScopedFileCopier.INSTANCE.copyUriToFilesDir(mActivity, uri);
    }

    /** A name for the PDF made of these images: the first image's name and the time. */
    public String buildOutputPath(List<String> images) {
        String base = "PDF";
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            String first = new File(images.get(0)).getName();
            int dot = first.lastIndexOf('.');
            base = dot > 0 ? first.substring(0, dot) : first;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return base + "_" + time;
    }

    /**
     * Chooses the output file off the main thread: the name with ".pdf" in the storage folder
     * (the "storage_location" setting, else directoryName in the app's files), numbered when the
     * name is taken; the callback gets the full path on the main thread.
     */
    public void createPdfAsync(Context context, String outputName, String directoryName, Consumer<String> callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String setting = PreferenceManager.getDefaultSharedPreferences(app).getString("storage_location", null);
            File dir;
            if (TextUtils.isEmpty(setting)) {
                File root = app.getExternalFilesDir(null);
                dir = new File(root != null ? root : app.getFilesDir(), directoryName);
            } else {
                dir = new File(setting);
            }
            dir.mkdirs();
            File out = new File(dir, outputName + ".pdf");
            for (int i = 1; out.exists(); i++) {
                out = new File(dir, outputName + "(" + i + ").pdf");
            }
            String path = out.getAbsolutePath();
            main.post(() -> callback.accept(path));
        });
    }

    public void shareFile(File file) {
        if (!file.exists()) {
            Toast.makeText(mActivity, R.string.pdftools_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().endsWith(".pdf") ? "application/pdf" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.pdftools_share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Hands the file on to another app (share), or says it is gone. */
    public void handleFile(File file) {
        shareFile(file);
    }

    public void deleteFile(File file) {
        if (file.exists() && file.delete()) {
            Toast.makeText(mActivity, R.string.pdftools_file_deleted, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, R.string.pdftools_file_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
