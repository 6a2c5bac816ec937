/*
 * Checks the history screen of MainActivity against files placed under the storage path
 * MessageHelper returns and under a SplitFiles folder in the cache dir. The first test reaches
 * history through the camera menu item of the images-to-PDF screen. It then opens, shares and
 * deletes PDF rows and views and deletes an image row, and each check depends on the deletions
 * before it. The second test writes a PDF after the empty list is shown and calls the fragment's
 * onRefresh directly.
 */
package com.zentavex.pdfdocscanner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import documents.MessageHelper;

/** History, reached from a PDF tool's toolbar: the PDF and image tabs list what the tools made. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Three bytes are enough content for the file to exist and be listed.
     */
    private static File write(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        }
        return f;
    }

    /** Taps the popup menu item with that title on the row's menu button. */
    private static void popup(RecyclerView list, int row, int button, int title) {
        // The row must already be bound at that adapter position. The click opens its popup, which
        // is then read back as the latest popup menu.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(RuntimeEnvironment.getApplication().getString(title))) {
                // invoke runs on the menu item implementation through reflection, so the item's
                // click handling runs as if tapped. Every item whose title matches the string
                // resource is invoked.
                ReflectionHelpers.callInstanceMethod(item, "invoke");
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void historyListsOpensSharesAndDeletesWhatTheToolsMade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String storage = MessageHelper.getInstance().getStoragePath(context);
        File made = write(new File(storage, "made.pdf"));
        // This split output sits in the cache dir rather than the storage path, yet it is listed
        // alongside made.pdf, giving two PDF rows.
        File split = write(new File(context.getCacheDir(), "SplitFiles/part_1.pdf"));
        File image = write(new File(storage, "page.png"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog paywall = ShadowDialog.getLatestDialog();
        if (paywall != null && paywall.isShowing()) paywall.dismiss();
        // The cameraFragment destination reached from this toolbar is where the history lists
        // live, which the cast in the refresh test also relies on.
        main.navController.navigate(R.id.imagesToPdfFragment);
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.menu_camera);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.cameraFragment, main.navController.getCurrentDestination().getId());

        RecyclerView pdfs = main.findViewById(R.id.rv_pdf_files);
        // Row 0 is made.pdf and row 1 is the split file, as the open and share checks below
        // assume.
        assertEquals(2, pdfs.getAdapter().getItemCount());
        pdfs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewer.class.getName(), open.getComponent().getClassName());
        assertEquals(made.getPath(), open.getStringExtra("KEY_SELECTED_FILE_URI"));

        popup(pdfs, 1, R.id.imageView_history, R.string.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started chooser wraps an intent whose EXTRA_STREAM is a content URI from the app's
        // FileProvider, pointing at the cache copy.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(context.getPackageName() + ".fileprovider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/SplitFiles/part_1.pdf"));

        // Deleting row 0 removes made.pdf from disk, leaves the split file, and drops the list to
        // one row.
        popup(pdfs, 0, R.id.imageView_history, R.string.delete);
        assertFalse(made.exists());
        assertTrue(split.exists());
        assertEquals(1, pdfs.getAdapter().getItemCount());

        // Switches to the pictures tab. The image list is then measured and laid out by hand so a
        // view holder exists at position 0.
        main.findViewById(R.id.report_history_pictures).performClick();
        RecyclerView images = main.findViewById(R.id.rv_images_files);
        ShadowLooper.idleMainLooper();
        assertEquals(1, images.getAdapter().getItemCount());
        images.measure(1080, 1920);
        images.layout(0, 0, 1080, 1920);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_history).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("/page.png"));

        // Image rows open their popup from a different button id than the PDF rows.
        popup(images, 0, R.id.imageView_openPopupMenu, R.string.delete);
        assertFalse(image.exists());
        assertEquals(0, images.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshListsAPdfMadeSinceOpening() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog paywall = ShadowDialog.getLatestDialog();
        if (paywall != null && paywall.isShowing()) paywall.dismiss();
        main.navController.navigate(R.id.cameraFragment);
        ShadowLooper.idleMainLooper();
        RecyclerView pdfs = main.findViewById(R.id.rv_pdf_files);
        assertEquals(0, pdfs.getAdapter().getItemCount());

        // This file is written after the list has loaded empty. onRefresh is then called on the
        // nav host's primary navigation fragment, the HistoryFragment, so the file is listed
        // without reopening the screen.
        write(new File(MessageHelper.getInstance().getStoragePath(main), "later.pdf"));
        ((HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_frag)
                .getChildFragmentManager().getPrimaryNavigationFragment()).onRefresh();
        // The count is checked with no looper idle, so onRefresh must reload the list
        // synchronously.
        assertEquals(1, pdfs.getAdapter().getItemCount());
    }
}
