/*
 * Draws a page with large black text, saves it where the scanner keeps temporary pages, and opens
 * it in the preview with the same navigation call the crop uses. The page is first turned and
 * saved as an image PDF, then opened again and turned into a text PDF. Both results are read back
 * with PdfPages from Documents/DocScanner, and publishedPdfs sorts the files by name so the second
 * one made is at index 1.
 */
package com.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ui.DocNavigation;

/** The preview turns the page, saves it as a PDF page, and reads its text into a PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = shadows.ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocPreviewTest extends ScannerTestBase {

    @Test
    public void rotatedPageToPdfAndItsTextToPdf() throws Exception {
        Bitmap page = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(page);
        c.drawColor(Color.WHITE);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(90);
        c.drawText("HELLO SCANNER", 40, 190, p);
        File picture = save(page, new File(app.getFilesDir(), "DocScannerTemp/page.png"));

        startScanner();
        // The path the crop takes to the preview.
        DocNavigation.Companion.navigateWithPath(activity, R.id.previewFragment, picture.getAbsolutePath());
        idle();
        // A quarter turn before saving; the page sizes below show that it happened.
        tap(R.id.btnRight);
        tap(R.id.btnImgToPdf);
        assertEquals(R.id.docFragmentMain, currentDestination());
        File[] pdfs = publishedPdfs();
        assertEquals(1, pdfs.length);
        PdfPages imagePdf = new PdfPages(pdfs[0]);
        assertEquals(1, imagePdf.sizes.size());
        assertEquals(300, imagePdf.sizes.get(0)[0]); // turned a quarter: 900x300 becomes 300x900
        assertEquals(900, imagePdf.sizes.get(0)[1]);

        DocNavigation.Companion.navigateWithPath(activity, R.id.previewFragment, picture.getAbsolutePath());
        idle();
        tap(R.id.btnTextToPdf);
        // Text to PDF finishes off the main thread, so this waits up to 480 times 250 ms, which is
        // two minutes, for the main screen.
        for (int i = 0; i < 480 && currentDestination() != R.id.docFragmentMain; i++) {
            Thread.sleep(250);
            idle();
        }
        assertEquals(R.id.docFragmentMain, currentDestination());
        pdfs = publishedPdfs();
        // This relies on the second file made sorting after the first by name.
        assertEquals(2, pdfs.length);
        PdfPages textPdf = new PdfPages(pdfs[1]);
        // 595 points is the width of an A4 page, so the text PDF uses a fixed page size and not
        // the picture's.
        assertEquals(595, textPdf.sizes.get(0)[0]);
        assertTrue(textPdf.text.toString(), textPdf.text.toString().contains("HELLO SCANNER"));
        RecyclerView list = activity.findViewById(R.id.rv_files);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * The directory must exist, since listFiles returns null otherwise.
     */
    private static File[] publishedPdfs() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Documents/DocScanner").listFiles();
        Arrays.sort(files, Comparator.comparing(File::getName));
        return files;
    }
}
