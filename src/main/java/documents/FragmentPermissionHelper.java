package documents;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zentavex.pdfdocscanner.R;

/**
 * Runtime permission requests made from a fragment, and their answers.
 */
public class FragmentPermissionHelper {
    private static FragmentPermissionHelper sInstance;

    public static synchronized FragmentPermissionHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentPermissionHelper();
        }
        return sInstance;
    }

    /** Asks for the permissions not yet granted; nothing is asked when all are granted. */
    public void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
    }

    /** Runs onGranted when the answer to expectedCode grants everything, else says it was denied. */
    public void onRequestPermissionsResult(Activity activity, int[] grantResults, int requestCode,
                                           int expectedCode, Runnable onGranted) {
        if (requestCode != expectedCode || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, R.string.pdftools_permission_denied, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        onGranted.run();
    }
}
