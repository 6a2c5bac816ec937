/*
 * Splits one PDF into several files from a comma-separated page config and reports problems as
 * messages rather than exceptions. splitPdf wraps split so the loading dialog is closed on every
 * path, then returns whatever paths split added to the list it was given. split checks the file
 * and the config, checks every entry with parseEntry against the page count before writing
 * anything, then writes one new document per entry from pages of the loaded original.
 */
package documents;

import android.app.Activity;
import android.util.Log;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import com.zentavex.pdfdocscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a PDF by a page config: each comma-separated entry gives one file, "3" with page 3 and
 * "3-5" with pages 3 to 5. The files go next to the input, named after it and the entry.
 */
public class SplitPdfUtils {
    private static final String TAG = "SplitPdfUtils";
    private final Activity mActivity;

    public SplitPdfUtils(Activity activity) {
        mActivity = activity;
        PDFBoxResourceLoader.init(activity);
    }

    /**
     * Returns the paths of the files made, or an empty list after a message saying what is wrong
     * with the config or the file. Closes the loading dialog the caller opened.
     */
    public ArrayList<String> splitPdf(String path, String splitConfig) {
        ArrayList<String> outputs = new ArrayList<>();
        try {
            // split fills outputs in place, so a failure part way through still returns the files
            // already saved.
            split(path, splitConfig, outputs);
        } finally {
            MessageHelper.getInstance().hideLoading();
        }
        return outputs;
    }

    private void split(String path, String splitConfig, ArrayList<String> outputs) {
        if (path == null || !new File(path).exists()) {
            MessageHelper.getInstance().showMessage(mActivity, R.string.pdftools_file_not_found);
            return;
        }
        List<String> entries = new ArrayList<>();
        if (splitConfig != null) {
            // Spaces are dropped and empty entries skipped: " 1, 3-5,," gives "1" and "3-5".
            for (String entry : splitConfig.replace(" ", "").split(",")) {
                if (!entry.isEmpty()) entries.add(entry);
            }
        }
        if (entries.isEmpty()) {
            MessageHelper.getInstance().showMessage(mActivity, R.string.pdftools_split_config_empty);
            return;
        }
        try (PDDocument document = PDDocument.load(new File(path))) {
            int count = document.getNumberOfPages();
            List<int[]> ranges = new ArrayList<>();
            for (String entry : entries) {
                int[] range = parseEntry(entry);
                if (range == null) {
                    MessageHelper.getInstance().showMessage(mActivity, R.string.pdftools_split_config_invalid);
                    return;
                }
                // Every entry is checked before any file is written, so one bad entry such as
                // "4-9" in a six-page file, or "0", means no output at all.
                if (range[0] < 1 || range[1] > count) {
                    MessageHelper.getInstance().showMessage(mActivity, R.string.pdftools_split_config_page_out_of_range);
                    return;
                }
                ranges.add(range);
            }
            // Only a lower-case ".pdf" is stripped: "/d/scan.pdf" with entry "3-5" gives
            // "/d/scan_3-5.pdf", while "/d/scan.PDF" gives "/d/scan.PDF_3-5.pdf".
            String base = path.endsWith(".pdf") ? path.substring(0, path.length() - 4) : path;
            for (int i = 0; i < ranges.size(); i++) {
                int[] range = ranges.get(i);
                String output = base + "_" + entries.get(i) + ".pdf";
                try (PDDocument part = new PDDocument()) {
                    for (int page = range[0]; page <= range[1]; page++) {
                        // Pages are counted from 1 in the config and from 0 by getPage.
                        part.importPage(document.getPage(page - 1));
                    }
                    part.save(output);
                }
                // A path is added only after its file is saved, so the list never names a file
                // that failed.
                outputs.add(output);
            }
        } catch (InvalidPasswordException e) {
            // A file that needs a password fails at load and gets its own message instead of the
            // general error.
            MessageHelper.getInstance().showMessage(mActivity, R.string.create_pdf_doc_msg_doc_is_encrypted);
        } catch (Exception e) {
            Log.e(TAG, "splitPdf: " + e);
            MessageHelper.getInstance().showMessage(mActivity, R.string.create_pdf_doc_msg_an_error_ocurred);
        }
    }

    /** "3" gives {3, 3}, "3-5" gives {3, 5}; anything else, or a range going down, null. */
    private static int[] parseEntry(String entry) {
        try {
            // "-3" has the dash first, so the empty left side fails to parse and gives null;
            // "3-5-7" fails on "5-7".
            int dash = entry.indexOf('-');
            if (dash < 0) {
                int page = Integer.parseInt(entry);
                return new int[]{page, page};
            }
            int from = Integer.parseInt(entry.substring(0, dash));
            int to = Integer.parseInt(entry.substring(dash + 1));
            return from <= to ? new int[]{from, to} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
