/*
 * Tests signatures on the preview screen. The first test opens SignBottomSheetFragment, draws a
 * stroke on the pad, saves it and returns to the preview with the path kept in the activity. It
 * checks the signatures list, then opens a fresh preview and picks the same signature from the
 * saved list. The second test recreates the activity while the sheet is open and checks that its
 * option still navigates. sheet() finds the sheet among the added fragments, and inked() samples
 * the saved image for dark, opaque pixels.
 */
package com.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrenia.fragments.SignBottomSheetFragment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ui.DocNavigation;

/** A signature is drawn, saved, placed on the page, and picked again from the saved ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = shadows.ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocSignatureTest extends ScannerTestBase {

    @Test
    public void drawSaveplaceAndPickASignature() throws Exception {
        // The white sheet fills the whole 400 by 500 picture.
        File picture = save(pagePicture(400, 500, 0, 0, 400, 500), new File(app.getFilesDir(), "DocScannerTemp/p.png"));
        startScanner();
        DocNavigation.Companion.navigateWithPath(activity, R.id.previewFragment, picture.getAbsolutePath());
        idle();
        tap(R.id.btnAddSign);
        // The sheet's options are reached through its own view, found by sheet().
        sheet().requireView().findViewById(R.id.text_new_sign).performClick();
        idle();
        assertEquals(R.id.addSignatureFragment, currentDestination());

        View pad = activity.findViewById(R.id.photoEditorView);
        long t = SystemClock.uptimeMillis();
        // The stroke runs in ten moves of 15 right and 5 down, from (40, 60) to (190, 110).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 15, 60 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 190, 110, 0));
        tap(R.id.imageSave);
        // Saving finishes on its own time, so this waits up to 40 times 100 ms for the preview.
        for (int i = 0; i < 40 && currentDestination() != R.id.previewFragment; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(R.id.previewFragment, currentDestination());
        // The activity keeps the path of the signature being placed.
        String saved = activity.getCurSignPath();
        assertNotNull(saved);
        Bitmap sign = BitmapFactory.decodeFile(saved);
        assertTrue(inked(sign));
        // With a signature placed, the editor view shows and the plain preview is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoEditorView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.preview).getVisibility());

        tap(R.id.btnBack);
        assertEquals(R.id.docFragmentMain, currentDestination());
        // From the main screen, this button opens the saved signatures, which should hold just the
        // one drawn.
        tap(R.id.imageSing);
        assertEquals(R.id.signaturesFragment, currentDestination());
        RecyclerView signs = activity.findViewById(R.id.rv_signatures);
        assertEquals(1, signs.getAdapter().getItemCount());
        activity.onBackPressed();
        idle();

        // On another page, the saved signature is picked from the sheet and placed.
        DocNavigation.Companion.navigateWithPath(activity, R.id.previewFragment, picture.getAbsolutePath());
        idle();
        // A new preview starts without the signature layer.
        assertEquals(View.GONE, activity.findViewById(R.id.photoEditorView).getVisibility());
        tap(R.id.btnAddSign);
        sheet().requireView().findViewById(R.id.text_import_from_saved_signs).performClick();
        idle();
        assertEquals(R.id.signaturesFragment, currentDestination());
        signs = activity.findViewById(R.id.rv_signatures);
        // Tapping a row's image picks that signature and returns to the preview with its path.
        signs.getLayoutManager().findViewByPosition(0).findViewById(R.id.image_row_sign).performClick();
        idle();
        assertEquals(R.id.previewFragment, currentDestination());
        assertEquals(saved, activity.getCurSignPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoEditorView).getVisibility());
    }

    @Test
    public void signatureMenuOpenWhenTheScreenIsRecreatedStillWorks() throws Exception {
        File picture = save(pagePicture(400, 500, 0, 0, 400, 500), new File(app.getFilesDir(), "DocScannerTemp/p.png"));
        startScanner();
        DocNavigation.Companion.navigateWithPath(activity, R.id.previewFragment, picture.getAbsolutePath());
        idle();
        tap(R.id.btnAddSign);
        // recreate destroys the old activity, so the field is replaced; sheet() then searches the
        // new activity's fragments, where the restored sheet lives.
        activity = controller.recreate().get();
        idle();
        sheet().requireView().findViewById(R.id.text_new_sign).performClick();
        idle();
        assertEquals(R.id.addSignatureFragment, currentDestination());
    }

    /** The drawn stroke left ink: some pixel is dark and not see-through. */
    private static boolean inked(Bitmap b) {
        for (int x = 0; x < b.getWidth(); x += 2) {
            for (int y = 0; y < b.getHeight(); y += 2) {
                int px = b.getPixel(x, y);
                if (android.graphics.Color.alpha(px) > 200 && android.graphics.Color.red(px) < 60) return true;
            }
        }
        return false;
    }

    /**
     * Returns the first added SignBottomSheetFragment, and throws AssertionError when there is
     * none so the test fails with a clear message.
     */
    private SignBottomSheetFragment sheet() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignBottomSheetFragment && f.isAdded()) return (SignBottomSheetFragment) f;
        }
        throw new AssertionError("no signature menu");
    }
}
