package documents;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * The folder of the tools' output, and the clean-up on exit: empty PDFs left behind by a failed
 * operation (RemovePagesFragment creates its output file before it knows it can write it) are
 * deleted; the user's files are kept.
 */
public class AppExitCleaner {
    private final Activity mActivity;

    public AppExitCleaner(Activity activity) {
        mActivity = activity;
    }

    public File getDirectory() {
        return new File(MessageHelper.getInstance().getStoragePath(mActivity));
    }

    public static void clean(Context context) {
        String cache = context.getCacheDir().getAbsolutePath();
        File[] dirs = {
                new File(MessageHelper.getInstance().getStoragePath(context)),
                new File(cache + "/SplitFiles/"),
                new File(cache + "/RemovedPagesFiles/")
        };
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files == null) continue;
            for (File file : files) {
                if (file.isFile() && file.length() == 0 && file.getName().endsWith(".pdf")) {
                    file.delete();
                }
            }
        }
    }
}
