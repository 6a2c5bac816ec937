package listeners;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Callbacks of PdfUtils.reorderPages, which draws each page of a PDF to a bitmap.
 */
public interface PdfReorderListener {
    void onPdfReorderStarted();

    void onPdfReorderCompleted(List<Bitmap> images);

    void onPdfReorderFailed();
}
