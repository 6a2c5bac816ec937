/*
 * Renders a two-page PDF in PdfViewer with native graphics and checks one list item per page, then
 * the first page's image: its width, a white corner and at least one dark pixel.
 */
package com.mivatia.allofficefilereader.pdfViewerModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.ReaderTestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest {

    @Test
    public void showsEachPageOfThePdfAsAnImage() throws Exception {
        File pdf = ReaderTestFiles.pdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.pdf"), "first", "second");
        Intent intent = new Intent().putExtra("KEY_SELECTED_FILE_URI", pdf.getPath()).putExtra("KEY_SELECTED_FILE_NAME", "two.pdf");
        PdfViewer viewer = Robolectric.buildActivity(PdfViewer.class, intent).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.pdfViewer_pages);
        // Measure and layout make the RecyclerView create its first child, an ImageView holding
        // the page bitmap.
        pages.measure(0, 0);
        pages.layout(0, 0, 1080, 1920);

        assertEquals(2, pages.getAdapter().getItemCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        assertNotNull(page);
        // US Letter at 1.5x: 918 x 1188 pixels, white paper with dark text somewhere on it
        assertEquals(918, page.getWidth());
        // Pixel (5, 5) sits in the top-left margin, far from the text, so it must be plain paper.
        assertEquals(Color.WHITE, page.getPixel(5, 5));
        boolean ink = false;
        // Every second pixel on both axes is checked, stopping at the first dark one; black text
        // has red 0 and white paper 255, so 128 splits them.
        for (int y = 0; y < page.getHeight() && !ink; y += 2) {
            for (int x = 0; x < page.getWidth() && !ink; x += 2) {
                ink = Color.red(page.getPixel(x, y)) < 128;
            }
        }
        assertEquals(true, ink);
    }
}
