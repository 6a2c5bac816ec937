/*
 * Holds one image scale type for the whole process and lets the user change it in a single-choice
 * dialog, optionally also saving the choice as the "image_scale_type" setting.
 */
package documents;

import android.app.Activity;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.zentavex.pdfdocscanner.R;

/**
 * How images are scaled on the PDF pages: "maintain_aspect_ratio" or "stretch_image".
 */
public class ImageScaleTypeOption {
    private static ImageScaleTypeOption sInstance;
    /**
     * Starts as "maintain_aspect_ratio" in each new process; showOptions sets it, and the saved
     * setting is not read back here.
     */
    public String scaleType = "maintain_aspect_ratio";

    public static synchronized ImageScaleTypeOption getInstance() {
        if (sInstance == null) {
            sInstance = new ImageScaleTypeOption();
        }
        return sInstance;
    }

    /** Lets the user pick the scale type; with saveDefault the choice is kept as the default. */
    public void showOptions(Activity activity, boolean saveDefault) {
        final String[] values = {"maintain_aspect_ratio", "stretch_image"};
        String[] labels = {activity.getString(R.string.pdftools_maintain_aspect_ratio), activity.getString(R.string.pdftools_stretch_image)};
        // The checked row is 1 for "stretch_image" and 0 for any other value, and which indexes
        // values, so values and labels must stay in the same order.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pdftools_image_scale_type)
                .setSingleChoiceItems(labels, "stretch_image".equals(scaleType) ? 1 : 0, (dialog, which) -> {
                    scaleType = values[which];
                    // Without saveDefault the choice lives only in this field of the single
                    // instance.
                    if (saveDefault) {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString("image_scale_type", scaleType).apply();
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
