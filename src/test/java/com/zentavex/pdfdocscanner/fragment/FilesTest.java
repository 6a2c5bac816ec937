/*
 * Exercises the file screens of MainActivity on Robolectric's external storage. Each test writes
 * small files under the primary volume root, starts the activity at a navigation destination, then
 * clicks list rows or toolbar items and checks the intent started or the destination reached.
 * setUp registers the root as a mounted primary volume before any activity exists. start()
 * dismisses the latest showing dialog after launch so navigation reaches the fragment. Rows are
 * found by their visible text after a forced measure and layout, so only rows bound on the first
 * screen can be found.
 */
package com.zentavex.pdfdocscanner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivatia.allofficefilereader.officereader.OfficeReaderActivity;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.activity.ImagesPreviewActivity;
import com.zentavex.pdfdocscanner.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;


/** The file manager's openers, the documents' type counts, the file list and the image preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {
    /**
     * This is the primary external storage directory, and every test's files are created under it.
     */
    private File root;
    private MainActivity main;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Registers root as the primary, mounted volume so code that asks StorageManager for
        // volumes finds it.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal storage",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
        // the user's external storage dirs, which the all-files access check reads
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
    }

    /**
     * Writes the nine bytes of "some text". Only the file's existence and size matter to the
     * tests.
     */
    private static File write(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("some text".getBytes());
        }
        return f;
    }

    /**
     * Encodes a 30x20 solid blue bitmap as a real PNG, so image decoding under the native graphics
     * mode has valid data to read.
     */
    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Idles one second of virtual time so launch work and any dialog appear. It then dismisses the
     * latest dialog if it is showing and navigates to destination with args, which may be null.
     */
    private void start(int destination, Bundle args) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog paywall = ShadowDialog.getLatestDialog();
        if (paywall != null && paywall.isShowing()) paywall.dismiss();
        main.navController.navigate(destination, args);
        ShadowLooper.idleMainLooper();
    }

    /** The row of the list showing that text in the given view. */
    private static View row(RecyclerView list, int textId, String text) {
        // A fixed 1080x1920 measure and layout makes the list bind its visible rows. Only those
        // bound children are searched, so a row past the first screen throws.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against the CharSequence itself, so text that is not a plain
            // String still matches.
            if (text.contentEquals(((TextView) row.findViewById(textId)).getText())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private Intent started() {
        // Consumes the next started intent, so consecutive clicks each check their own launch.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void fileManagerOpensEachKindOfFileInItsScreen() throws Exception {
        // Four kinds of file are written, PDF, Word, zip and PNG, and each is expected to route to
        // a different screen.
        write(new File(root, "a.pdf"));
        write(new File(root, "c.doc"));
        write(new File(root, "d.zip"));
        File image = png(new File(root, "b.png"));
        start(R.id.fileManagerFragment, null);
        RecyclerView files = main.findViewById(R.id.rv_files);

        row(files, R.id.file_name, "a.pdf").performClick();
        assertEquals(PdfViewer.class.getName(), started().getComponent().getClassName());
        row(files, R.id.file_name, "c.doc").performClick();
        Intent office = started();
        assertEquals(OfficeReaderActivity.class.getName(), office.getComponent().getClassName());
        // The office reader receives the bare file name, not the path, as an extra.
        assertEquals("c.doc", office.getStringExtra("KEY_SELECTED_FILE_NAME"));
        row(files, R.id.file_name, "d.zip").performClick();
        // A zip opens in no in-app screen. The started intent carries the real ACTION_VIEW intent
        // under EXTRA_INTENT, with a content URI from the app's FileProvider authority.
        Intent other = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/zip", other.getType());
        assertEquals(main.getPackageName() + ".fileprovider", other.getData().getAuthority());

        row(files, R.id.file_name, "b.png").performClick();
        // An image opens inside the activity by navigation, so the looper must run before the
        // destination changes.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.localImageViewFragment, main.navController.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        // The image's path reaches the preview fragment as the navigation argument image_path_key.
        assertEquals(image.getPath(), main.navController.getCurrentBackStackEntry().getArguments().getString("image_path_key"));
    }

    @Test
    public void fileManagerOpensAnImageInTheAppsFolderAsAnImage() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Places a PNG inside the app's own Android/data folder, which the test then walks into
        // one folder at a time.
        png(new File(root, "Android/data/" + app + "/files/page_1.png"));
        start(R.id.fileManagerFragment, null);
        RecyclerView files = main.findViewById(R.id.rv_files);
        // Each click opens the next folder. Idling lets the list rebind before the next name is
        // searched.
        for (String name : new String[] {"Android", "data", app, "files", "page_1.png"}) {
            row(files, R.id.file_name, name).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(R.id.localImageViewFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void fileManagerBackFromASecondFolderListsTheTop() throws Exception {
        // Opens Docs and backs out, then opens Music and backs out. The second back must still
        // return to the top listing and keep the file manager as the destination rather than
        // leaving it.
        write(new File(root, "Docs/b.pdf"));
        write(new File(root, "Music/c.txt"));
        start(R.id.fileManagerFragment, null);
        RecyclerView files = main.findViewById(R.id.rv_files);
        row(files, R.id.file_name, "Docs").performClick();
        main.getOnBackPressedDispatcher().onBackPressed();
        row(files, R.id.file_name, "Music").performClick();
        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // The top level holds exactly the two folders Docs and Music.
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals(R.id.fileManagerFragment, main.navController.getCurrentDestination().getId());
    }

    /**
     * Runs the toolbar action with that id, lets the re-sort run on the looper, then reads the top
     * row.
     */
    private String firstAfter(RecyclerView files, int menuId) {
        main.toolbar.getMenu().performIdentifierAction(menuId, 0);
        ShadowLooper.idleMainLooper();
        return first(files);
    }

    private static String first(RecyclerView files) {
        files.measure(1080, 1920);
        files.layout(0, 0, 1080, 1920);
        return ((TextView) files.getChildAt(0).findViewById(R.id.file_name)).getText().toString();
    }

    @Test
    public void fileManagerToolbarSortsSixWaysAndSearches() throws Exception {
        File[] made = {write(new File(root, "old.txt")), write(new File(root, "mid.pdf")), write(new File(root, "new.doc"))};
        for (int i = 0; i < made.length; i++) {
            // Rewrites each file with zero bytes of a set length: old.txt gets 10, mid.pdf gets
            // 300 and new.doc gets 50.
            try (FileOutputStream out = new FileOutputStream(made[i])) {
                out.write(new byte[new int[] {10, 300, 50}[i]]);
            }
            // Timestamps are 1,000,000, 2,000,000 and 3,000,000 ms, so old.txt is the oldest and
            // new.doc the latest.
            made[i].setLastModified(1_000_000L * (i + 1));
        }
        start(R.id.fileManagerFragment, null);
        RecyclerView files = main.findViewById(R.id.rv_files);
        // By name ascending, mid.pdf comes first (m before n before o) and descending puts old.txt
        // first. Latest gives new.doc and oldest gives old.txt. Largest gives mid.pdf at 300 bytes
        // and smallest gives old.txt at 10.
        assertEquals("mid.pdf", firstAfter(files, R.id.menu_action_sort_asc));
        assertEquals("old.txt", firstAfter(files, R.id.menu_action_sort_desc));
        assertEquals("new.doc", firstAfter(files, R.id.menu_action_sort_latest));
        assertEquals("old.txt", firstAfter(files, R.id.menu_action_sort_oldest));
        assertEquals("mid.pdf", firstAfter(files, R.id.menu_action_sort_largest));
        assertEquals("old.txt", firstAfter(files, R.id.menu_action_sort_smallest));

        main.toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        androidx.appcompat.widget.SearchView search =
                (androidx.appcompat.widget.SearchView) main.toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // The upper-case query "NEW" still matches new.doc, so the filter ignores case.
        search.setQuery("NEW", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("new.doc", first(files));
        search.setQuery("", false);
        // The count is read right after clearing, with no idle, so the empty query must restore
        // all three files at once.
        assertEquals(3, files.getAdapter().getItemCount());
    }

    @Test
    public void documentsCountEachTypeAndTheListOpensItsFiles() throws Exception {
        File first = write(new File(root, "x.pdf"));
        write(new File(root, "Docs/y.pdf"));
        write(new File(root, "Docs/notes.txt"));
        start(R.id.documentsFragment, null);
        RecyclerView types = main.findViewById(R.id.rv_document_types);
        // The type counts arrive asynchronously. This polls up to 200 times, idling and sleeping
        // 25 ms each time (about five seconds), until eight type rows exist and Pdf shows (2).
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            types.measure(1080, 1920);
            types.layout(0, 0, 1080, 1920);
            if (types.getChildCount() == 8
                    && "(2)".contentEquals(((TextView) row(types, R.id.text_doc_type, "Pdf").findViewById(R.id.text_doc_count)).getText())) break;
            Thread.sleep(25);
        }
        // Both x.pdf at the root and Docs/y.pdf in a subfolder are counted, so the scan descends
        // into folders. notes.txt gives Text (1), and with no sheet files Sheet shows (0).
        assertEquals("(2)", ((TextView) row(types, R.id.text_doc_type, "Pdf").findViewById(R.id.text_doc_count)).getText().toString());
        assertEquals("(1)", ((TextView) row(types, R.id.text_doc_type, "Text").findViewById(R.id.text_doc_count)).getText().toString());
        assertEquals("(0)", ((TextView) row(types, R.id.text_doc_type, "Sheet").findViewById(R.id.text_doc_count)).getText().toString());
        // The click target is the tile's inner background view, not the row view itself.
        row(types, R.id.text_doc_type, "Pdf").findViewById(R.id.image_main_bg_inner).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.fileListFragment, main.navController.getCurrentDestination().getId());
        RecyclerView list = main.findViewById(R.id.rv_files);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, R.id.textView_FileName, "x.pdf").performClick();
        Intent open = started();
        assertEquals(PdfViewer.class.getName(), open.getComponent().getClassName());
        // PdfViewer receives the plain file path under the extra KEY_SELECTED_FILE_URI.
        assertEquals(first.getPath(), open.getStringExtra("KEY_SELECTED_FILE_URI"));
    }

    @Test
    public void documentsCountDocxFilesAsWord() throws Exception {
        // One .doc at the root and one .docx in a subfolder must both be counted under Word.
        write(new File(root, "a.doc"));
        write(new File(root, "Docs/b.docx"));
        start(R.id.documentsFragment, null);
        RecyclerView types = main.findViewById(R.id.rv_document_types);
        TextView word = null;
        // This uses the same polling as above and ends once the Word count reads (2) or after 200
        // tries.
        for (int i = 0; i < 200 && (word == null || !"(2)".contentEquals(word.getText())); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            types.measure(1080, 1920);
            types.layout(0, 0, 1080, 1920);
            if (types.getChildCount() == 8) word = row(types, R.id.text_doc_type, "Word").findViewById(R.id.text_doc_count);
        }
        assertEquals("(2)", word.getText().toString());
    }

    @Test
    public void imagesPreviewPagesThroughTheImages() throws Exception {
        File a = png(new File(root, "p1.png"));
        File b = png(new File(root, "p2.png"));
        // The intent carries the two paths, and the pager should hold one page per path.
        Intent intent = ImagesPreviewActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        ImagesPreviewActivity preview = Robolectric.buildActivity(ImagesPreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = preview.findViewById(R.id.previewViewPagerImgs);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("p1.png", ((TextView) pager.getChildAt(0).findViewById(R.id.tvFileName)).getText().toString());
        // Jumps to the second page without animation. ViewPager can keep neighbouring pages as
        // children, so every current child is searched for p2.png instead of assuming an index.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.tvFileName)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("p2.png"));
    }
}
