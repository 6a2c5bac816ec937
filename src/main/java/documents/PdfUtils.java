package documents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import com.zentavex.pdfdocscanner.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.PdfReorderListener;

/**
 * Page work on one PDF: drawing its pages for the rearrange screen, the encryption check and
 * removing pages.
 */
public class PdfUtils {
    private static final String TAG = "PdfUtils";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /** Pages are drawn at this fraction of their size in points, enough for a thumbnail. */
    private static final float THUMB_SCALE = 0.5f;
    private final Activity mActivity;

    public PdfUtils(Activity activity) {
        mActivity = activity;
        PDFBoxResourceLoader.init(activity);
    }

    /**
     * Draws every page off the main thread, from the file at path or, without one, from the Uri,
     * and hands the bitmaps to the listener on the main thread. The loading dialog the caller
     * opened is closed either way.
     */
    public void reorderPages(Uri uri, String path, PdfReorderListener listener) {
        listener.onPdfReorderStarted();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            List<Bitmap> images = new ArrayList<>();
            boolean ok;
            try (PDDocument document = open(uri, path)) {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    images.add(renderer.renderImage(i, THUMB_SCALE));
                }
                ok = true;
            } catch (Exception e) {
                Log.e(TAG, "reorderPages: " + e);
                ok = false;
            }
            boolean success = ok;
            main.post(() -> {
                MessageHelper.getInstance().hideLoading();
                if (success) {
                    listener.onPdfReorderCompleted(images);
                } else {
                    listener.onPdfReorderFailed();
                }
            });
        });
    }

    private PDDocument open(Uri uri, String path) throws Exception {
        if (path != null && new File(path).exists()) {
            return PDDocument.load(new File(path));
        }
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            return PDDocument.load(in);
        }
    }

    /** True when the PDF is encrypted, with or without a password to open it. */
    public boolean isEncrypted(String path) {
        try (PDDocument document = PDDocument.load(new File(path))) {
            return document.isEncrypted();
        } catch (InvalidPasswordException e) {
            return true;
        } catch (Exception e) {
            Log.e(TAG, "isEncrypted: " + e);
            return false;
        }
    }

    /**
     * Writes outputPath as inputPath without the pages listed in pages ("2,4", 1-based). Says why
     * and returns false when the list names no page of the file or every page of it.
     */
    public boolean removePages(String inputPath, String outputPath, String pages) {
        try (PDDocument document = PDDocument.load(new File(inputPath))) {
            int count = document.getNumberOfPages();
            TreeSet<Integer> remove = new TreeSet<>();
            if (pages != null) {
                for (String part : pages.split(",")) {
                    part = part.trim();
                    if (part.isEmpty()) continue;
                    int page = Integer.parseInt(part);
                    if (page >= 1 && page <= count) {
                        remove.add(page);
                    }
                }
            }
            if (remove.isEmpty()) {
                MessageHelper.getInstance().showMessage(mActivity, R.string.pdftools_remove_pages_none);
                return false;
            }
            if (remove.size() == count) {
                MessageHelper.getInstance().showMessage(mActivity, R.string.pdftools_remove_pages_all);
                return false;
            }
            for (int page : remove.descendingSet()) {
                document.removePage(page - 1);
            }
            document.save(outputPath);
            MessageHelper.getInstance().showMessage(mActivity, R.string.pdftools_remove_pages_done);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "removePages: " + e);
            MessageHelper.getInstance().showMessage(mActivity, R.string.create_pdf_doc_msg_an_error_ocurred);
            return false;
        }
    }
}
