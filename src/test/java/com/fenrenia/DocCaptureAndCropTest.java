/*
 * Robolectric tests that drive the scanner from its main screen to the crop screen, either by
 * taking a picture or by picking one from the gallery, and from there on to the preview. The
 * camera's picture is a saved file named through the "camerax.picture" system property, which the
 * after-hook clears. Each crop screen started for a result is read from the shadow's queue, built
 * by hand from its intent, and its result is handed back with receiveResult. The cropped image is
 * checked through the shared CropHolder.INSTANCE bitmap.
 */
package com.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.files.FileUtils;
import com.fenrenia.activities.ImageCropActivity;
import com.labters.documentscanner.libraries.PolygonView;
import crop.CropHolder;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Capture (camera stand-in) and gallery import, then the crop to four corners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = shadows.ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocCaptureAndCropTest extends ScannerTestBase {

    /**
     * Runs after every test so the property set by the capture test does not carry into later
     * tests.
     */
    @After
    public void clearCamera() {
        System.clearProperty("camerax.picture");
    }

    @Test
    public void captureTakesTheCameraPictureToTheCrop() throws Exception {
        // The page lies on the left of the frame, so the front lens (mirrored) shows it on the right.
        File scene = save(pagePicture(640, 480, 40, 60, 300, 420), new File(app.getCacheDir(), "scene.png"));
        // The picture the capture should return is named through this property, so it must be set
        // before the scanner starts; the checks below test its size and mirrored content.
        System.setProperty("camerax.picture", scene.getAbsolutePath());
        startScanner();
        tap(R.id.btnCam);
        assertEquals(R.id.cameraFragment, currentDestination());

        // One tap turns the flash on; getCreatedFromResId shows which drawable resource the icon
        // was built from.
        tap(R.id.btnFlash);
        ImageView flash = activity.findViewById(R.id.btnFlash);
        assertEquals(R.drawable.doc_ic_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        // The lens swap comes before takePic, so the shot is taken with the front lens and comes
        // out mirrored.
        tap(R.id.btnSwapCam);
        tap(R.id.takePic);

        // The crop screen is started for a result, so it is taken from the for-result queue and is
        // not running.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The shot reaches the crop through the shared holder, not through the intent.
        Bitmap shot = CropHolder.INSTANCE.getBitmap();
        assertEquals(640, shot.getWidth());
        assertEquals(480, shot.getHeight());
        // The page spans x 40 to 300, and mirrored across a width of 640 it spans 340 to 600, so x
        // 100 is grey desk (red 136) and x 540 is white page.
        assertTrue(Color.red(shot.getPixel(100, 240)) < 200); // desk: the page went right
        assertTrue(Color.red(shot.getPixel(540, 100)) > 230); // page
    }

    @Test
    public void galleryPictureIsCutToTheFourCornersAndPreviewed() throws Exception {
        // The sheet is 400 by 400 at (200, 100), and its black bar covers x 300 to 500 and y 200
        // to about 233.
        File picture = save(pagePicture(800, 600, 200, 100, 600, 500), new File(app.getCacheDir(), "page.png"));
        startScanner();
        tap(R.id.btnGallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Acts as the picker and returns a file URI for the saved picture.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        ShadowActivity.IntentForResult cropRequest = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric does not launch the started activity, so the crop screen is built from the
        // captured intent.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropRequest.intent).setup().get();
        idle();
        PolygonView corners = crop.findViewById(R.id.polygonView);
        // The drags treat the picture as filling the view's width, so scale turns picture pixels
        // into view pixels.
        float scale = corners.getWidth() / 800f;
        // Each drag starts at a view corner, where the test expects a handle to sit, and drops it
        // on the matching sheet corner.
        drag(corners, 0, 0, 200 * scale, 100 * scale);
        drag(corners, corners.getWidth(), 0, 600 * scale, 100 * scale);
        drag(corners, 0, corners.getHeight(), 200 * scale, 500 * scale);
        drag(corners, corners.getWidth(), corners.getHeight(), 600 * scale, 500 * scale);
        crop.findViewById(R.id.btnImageCrop).performClick();
        assertTrue(crop.isFinishing());

        Bitmap cut = CropHolder.INSTANCE.getBitmap();
        // The delta of 4 allows for rounding when scaling back to picture pixels.
        assertEquals(400, cut.getWidth(), 4);
        assertEquals(400, cut.getHeight(), 4);
        assertTrue(Color.red(cut.getPixel(8, 8)) > 230);      // page corner, no desk left
        // Measured from the sheet's corner, the bar covers x 100 to 300 and y 100 to about 133, so
        // (200, 115) is inside it.
        assertTrue(Color.red(cut.getPixel(200, 115)) < 60);   // the bar
        assertTrue(Color.red(cut.getPixel(200, 300)) > 230);

        // The result carries no data, because the cut travels through CropHolder.
        shadowOf(activity).receiveResult(cropRequest.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(R.id.previewFragment, currentDestination());
        // The preview gets the saved page's path in its "doc_file_path" argument.
        String path = currentFragment().getArguments().getString("doc_file_path");
        assertNotNull(path);
        // Matching widths tie the preview's file to the cut that was just made.
        assertEquals(cut.getWidth(), android.graphics.BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void aCroppedPageIsKeptAsTheJpegItsNameSays() {
        // Saves a small picture into the temporary folder the scanner uses for pages.
        String path = FileUtils.saveBitmap(app, pagePicture(40, 30, 5, 5, 35, 25), app.getString(R.string.doc_dir_temp_files));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reading only the bounds fills outMimeType from the file's own encoding, whatever its
        // extension says.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The path is the failure message, so a wrong name shows up in the report.
        assertTrue(path, path.endsWith(".jpg"));
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void closingTheCropLeavesNoPageAndGoesBack() throws Exception {
        File picture = save(pagePicture(300, 200, 50, 20, 250, 180), new File(app.getCacheDir(), "p.png"));
        startScanner();
        tap(R.id.btnCam);
        // The camera screen has its own gallery button, and this test imports through it.
        tap(R.id.btnCamGallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        ShadowActivity.IntentForResult cropRequest = shadowOf(activity).getNextStartedActivityForResult();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.btnClose).performClick();
        // Closing clears the shared bitmap, so no page is left for the main screen.
        assertEquals(null, CropHolder.INSTANCE.getBitmap());
        shadowOf(activity).receiveResult(cropRequest.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(R.id.docFragmentMain, currentDestination());
    }

    @Test
    public void closingAGalleryCropKeepsTheListForTheNextImport() throws Exception {
        File picture = save(pagePicture(300, 200, 50, 20, 250, 180), new File(app.getCacheDir(), "g.png"));
        startScanner();
        // The first pass closes the crop and the second one crops, which checks that a closed
        // gallery crop still lets the next import reach the preview.
        for (boolean close : new boolean[]{true, false}) {
            tap(R.id.btnGallery);
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            idle();
            ShadowActivity.IntentForResult cropRequest = shadowOf(activity).getNextStartedActivityForResult();
            ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropRequest.intent).setup().get();
            idle();
            crop.findViewById(close ? R.id.btnClose : R.id.btnImageCrop).performClick();
            // The result code matches the button: cancelled for close, OK for crop.
            shadowOf(activity).receiveResult(cropRequest.intent, close ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            idle();
            assertEquals(close ? R.id.docFragmentMain : R.id.previewFragment, currentDestination());
        }
        tap(R.id.btnImgToPdf);
        assertEquals(R.id.docFragmentMain, currentDestination());
        // One listed file shows that only the cropped page was saved and the closed crop added
        // none.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_files)).getAdapter().getItemCount());
    }

    /**
     * Sends down, move and up to the view directly, ten milliseconds apart, with the move and the
     * up both at the target point.
     */
    private static void drag(PolygonView view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
