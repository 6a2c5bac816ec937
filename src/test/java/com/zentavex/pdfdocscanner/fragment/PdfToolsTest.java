/*
 * Drives the app's PDF tools end to end under Robolectric. Each test opens MainActivity through
 * start and navigates to a tool. It answers the app's pickers through pick, using URIs to PDFs or
 * PNGs it has just written to the cache directory, taps the tool's buttons, and reads the written
 * files back with PDFBox. The fields controller and activity are set by start and read by the
 * other helpers, so start must run first in each test. Work posted to the main looper runs when
 * settle, waitFor or shownRow idles it, so most steps are followed by one of them.
 */
package com.zentavex.pdfdocscanner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.activity.MainActivity;
import com.zentavex.pdfdocscanner.activity.RearrangePdfPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import documents.MessageHelper;

/**
 * Each PDF tool run through its fragments on PDFs and images made here; pages are told apart by
 * their widths (100, 200, ... points) and images by their sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfToolsTest {
    /**
     * Application context from Robolectric, used for the cache directory, FileProvider URIs and
     * string lookups.
     */
    private Context context;
    /**
     * Kept so a test can drive the activity's lifecycle itself, as the leave-early test does by
     * pausing, stopping and destroying it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The running MainActivity. Views are looked up here and picker results are delivered to it,
     * so start must set it before any helper reads it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // PDFBox-Android needs this initialisation with a Context before documents are created,
        // saved or loaded, which pdf and widths both do.
        PDFBoxResourceLoader.init(context);
        // Granting the media-images permission up front means any check of it finds it already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** The app's MainActivity, its start paywall closed, then the destination as the app navigates there. */
    private void start(int destination, Bundle args) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // One second of looper time lets work that MainActivity schedules with a delay at start,
        // such as the paywall, run before it is looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog paywall = ShadowDialog.getLatestDialog();
        // getLatestDialog may be null or may return a dialog that is no longer showing, hence both
        // checks before dismissing.
        if (paywall != null && paywall.isShowing()) paywall.dismiss();
        settle();
        ((MainActivity) activity).navController.navigate(destination, args);
        settle();
    }

    private void settle() {
        // Runs the main-looper tasks already due without advancing the clock, so delayed posts
        // still need an idle with a duration.
        ShadowLooper.idleMainLooper();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about ten seconds. The real sleep lets background
        // threads finish, and the idle delivers whatever they posted to the main looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so a condition that became true on the last idle still
        // passes and one that never did fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        T v = activity.findViewById(id);
        // The resource entry name becomes the failure message, so a missing view names its id.
        assertNotNull(activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    private void tap(int id) {
        // performClick runs the listener at once; the settle afterwards runs what it posted, such
        // as a fragment transaction or navigation.
        view(id).performClick();
        settle();
    }

    /** Hands data to the picker the app opened last. */
    private Intent pick(Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult removes the request from the shadow's queue, so each
        // pick answers a different request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull("no picker opened", request);
        // The result is delivered against the request's own intent so Robolectric routes it to the
        // caller that started that request.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        settle();
        // Returned so tests can check what the app asked for, such as the action and suggested
        // title of a save request.
        return request.intent;
    }

    private File pdf(String name, int... widths) throws Exception {
        // Written to the cache directory so Uri.fromFile can point the app at it; a second call
        // with the same name overwrites the file.
        File file = new File(context.getCacheDir(), name);
        try (PDDocument document = new PDDocument()) {
            // Each page is w by 500 points, so pages can be told apart by width: pdf("book.pdf",
            // 100, 200) reads back through widths as [100, 200].
            for (int w : widths) document.addPage(new PDPage(new PDRectangle(w, 500)));
            document.save(file);
        }
        return file;
    }

    private static List<Integer> widths(File file) throws Exception {
        List<Integer> widths = new ArrayList<>();
        try (PDDocument document = PDDocument.load(file)) {
            // The media box width is a float; the int cast is exact here because every page width
            // the tests write is a whole number.
            for (PDPage page : document.getPages()) widths.add((int) page.getMediaBox().getWidth());
        }
        return widths;
    }

    @SafeVarargs
    private static <T> List<T> list(T... values) {
        // Arrays.asList gives a fixed-size list whose equals compares elements in order, which the
        // width and name assertions rely on.
        return java.util.Arrays.asList(values);
    }

    private String toast() {
        // Text of the most recent toast, or null if none was shown, so an expected message fails
        // on equality rather than passing silently.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void imagesBecomeOnePdfInTheirOrder() throws Exception {
        List<Uri> uris = new ArrayList<>();
        // Three different sizes let each page's image identify its source: page i must hold an
        // image of sizes[i], which fails if the picks are reordered.
        int[][] sizes = {{40, 30}, {60, 90}, {80, 20}};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < sizes.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(context.getCacheDir(), "img" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality argument is ignored for PNG, which is lossless, so each file keeps
                // exactly the given size.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // getUriForFile needs the authority to match a declared FileProvider, here the package
            // name plus ".fileprovider"; a mismatch throws IllegalArgumentException before the
            // picker step.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        }
        start(R.id.pdfToolsFragment, null);
        tap(R.id.image_to_pdf);
        tap(R.id.btnAddImageToPdf);
        Intent data = new Intent();
        // A multi-select pick returns its choices as ClipData items. newRawUri with a null label
        // starts the clip with the first image, and the other two follow in order.
        ClipData clip = ClipData.newRawUri(null, uris.get(0));
        clip.addItem(new ClipData.Item(uris.get(1)));
        clip.addItem(new ClipData.Item(uris.get(2)));
        data.setClipData(clip);
        pick(data);
        tap(R.id.create_pdf);
        TextView name = view(R.id.txtPdfFileName);
        // Waits until the file-name view shows text, then uses that name to find the output file.
        waitFor(() -> name.getText().length() > 0);

        // The output is looked for in the directory MessageHelper reports, under the name the
        // screen shows.
        File made = new File(MessageHelper.getInstance().getStoragePath(context), name.getText().toString());
        assertTrue(made.getPath(), made.exists());
        try (PDDocument document = PDDocument.load(made)) {
            assertEquals(3, document.getNumberOfPages());
            for (int i = 0; i < 3; i++) {
                PDPage page = document.getPage(i);
                // Every page must be A4 wide whatever the image size, so width cannot tell the
                // pages apart; the embedded image's own size does that instead.
                assertEquals((int) PDRectangle.A4.getWidth(), (int) page.getMediaBox().getWidth());
                // Takes the first XObject on the page, so each page is expected to hold its image
                // as the first entry.
                COSName imageName = page.getResources().getXObjectNames().iterator().next();
                PDImageXObject image = (PDImageXObject) page.getResources().getXObject(imageName);
                assertEquals(sizes[i][0], image.getWidth());
                assertEquals(sizes[i][1], image.getHeight());
            }
        }
    }

    @Test
    public void addImagesOpensThePickerAgainAfterItIsClosed() {
        start(R.id.pdfToolsFragment, null);
        tap(R.id.image_to_pdf);
        tap(R.id.btnAddImageToPdf);
        // Takes the request opened by the first tap, so the final assertion can only see a request
        // started by the second tap.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled picker returns no data; the screen must still open a new picker afterwards.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        settle();
        tap(R.id.btnAddImageToPdf);
        assertNotNull("no picker opened", shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void splitGivesAFilePerEntry() throws Exception {
        // Four pages of widths 100 to 400, so each output's widths show which source pages it
        // holds.
        File source = pdf("book.pdf", 100, 200, 300, 400);
        start(R.id.fragment_spliterFragment, null);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(source)));
        EditText config = view(R.id.edit_split_config);
        // Once a file is picked, the config field is prefilled with one entry per page, each
        // followed by a comma.
        assertEquals("1,2,3,4,", config.getText().toString());

        // Entries are comma-separated and a dash gives a range, so "1,2-3" should give one file
        // with page 1 and one with pages 2 and 3. Page 4 is in no entry and goes nowhere.
        config.setText("1,2-3");
        tap(R.id.btn_start_split);

        // Results go to SplitFiles in the cache directory, named after the source with _split_ and
        // the entry text, as in book_split_2-3.pdf.
        File dir = new File(context.getCacheDir(), "SplitFiles");
        assertEquals(list(100), widths(new File(dir, "book_split_1.pdf")));
        assertEquals(list(200, 300), widths(new File(dir, "book_split_2-3.pdf")));
        assertEquals("2 files created", ((TextView) view(R.id.text_split_result)).getText().toString());
        RecyclerView results = view(R.id.rv_result_files);
        assertEquals(2, results.getAdapter().getItemCount());

        // the first result saved where the user picks, the second deleted, from each row's menu
        File copy = new File(context.getCacheDir(), "saved.pdf");
        rowMenu(results, 0, 0);
        // The save item should open a create-document request titled with the result's name;
        // answering it with a file URI should copy the result there.
        Intent request = pick(new Intent().setData(Uri.fromFile(copy)));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("book_split_1.pdf", request.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(list(100), widths(copy));
        // Row 1 holds the second result, and its remove item should delete that file from
        // SplitFiles.
        rowMenu(results, 1, 1);
        assertFalse(new File(dir, "book_split_2-3.pdf").exists());
    }

    /** Taps item (0 save, 1 remove) of the menu of a row of a SplitRemoveAdapter list. */
    private void rowMenu(RecyclerView list, int row, int item) {
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Tapping the row's more icon shows a PopupMenu, which ShadowPopupMenu records as the
        // latest one.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image_more).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // the items share one id, so the item itself is run
        android.view.MenuItem chosen = menu.getMenu().getItem(item);
        try {
            // Calls the item's public no-argument invoke method by reflection to run its click
            // handling; if the item's class has no such method, the test fails with an
            // AssertionError.
            chosen.getClass().getMethod("invoke").invoke(chosen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    @Test
    public void splitWithAnEmptyConfigSaysSo() throws Exception {
        File source = pdf("empty.pdf", 100, 200);
        start(R.id.fragment_spliterFragment, null);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(source)));
        ((EditText) view(R.id.edit_split_config)).setText(" , ");
        tap(R.id.btn_start_split);

        assertEquals(context.getString(R.string.pdftools_split_config_empty), toast());
        // Only files named after this source are counted, so other sources' output in SplitFiles
        // does not change the count.
        File[] made = new File(context.getCacheDir(), "SplitFiles").listFiles((d, n) -> n.startsWith("empty_split_"));
        assertEquals(0, made.length);
    }

    @Test
    public void splitOfAPickThatCannotBeReadLeavesNoFileBehind() throws Exception {
        // Never written, so the URI points at a file that cannot be opened.
        File missing = new File(context.getCacheDir(), "gone.pdf");
        start(R.id.fragment_spliterFragment, null);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(missing)));

        assertEquals(context.getString(R.string.file_format_not_supported), toast());
        // The hub test shows the picked source copied into SplitFiles as <name>_split.pdf; an
        // unreadable pick must not leave such a copy.
        assertFalse(new File(context.getCacheDir(), "SplitFiles/gone_split.pdf").exists());
    }

    @Test
    public void hubListsSavesAndDeletesTheResults() throws Exception {
        File source = pdf("book.pdf", 100, 200, 300, 400);
        start(R.id.pdfToolsFragment, null);
        tap(R.id.image_split_remove_pdf);
        // Before any split, the hub shows its empty-state text.
        assertEquals(View.VISIBLE, view(R.id.noDocText).getVisibility());
        tap(R.id.btn_split_pdf);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(source)));
        ((EditText) view(R.id.edit_split_config)).setText("1,3-4");
        tap(R.id.btn_start_split);
        // Going back from the split screen returns to the hub, which should now list what was
        // made.
        activity.onBackPressed();
        settle();

        // the hub lists the picked copy and the two results
        RecyclerView files = view(R.id.rv_files);
        List<String> names = rowNames(files);
        assertEquals(3, names.size());
        assertTrue(names.containsAll(list("book_split.pdf", "book_split_1.pdf", "book_split_3-4.pdf")));

        File copy = new File(context.getCacheDir(), "hub-saved.pdf");
        // Rows are found by name because the list's order is not checked; containsAll above
        // ensures indexOf finds each name.
        rowMenu(files, names.indexOf("book_split_3-4.pdf"), 0);
        pick(new Intent().setData(Uri.fromFile(copy)));
        assertEquals(list(300, 400), widths(copy));
        assertEquals(context.getString(R.string.file_saved), toast());

        rowMenu(files, names.indexOf("book_split_1.pdf"), 1);
        // Deleting from the hub must remove the file from SplitFiles too.
        assertFalse(new File(context.getCacheDir(), "SplitFiles/book_split_1.pdf").exists());
    }

    private static List<String> rowNames(RecyclerView list) {
        // Same measure and layout as rowMenu, so every row has a holder to read its file name
        // from.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_file_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Picks the PDF on the remove-pages screen, removes the given rows on the page screen. */
    private Intent removePages(File source, int... rows) {
        Bundle args = new Bundle();
        // The viewer destination gets its mode as the string "Remove pages" under bundle_data.
        args.putString("bundle_data", "Remove pages");
        start(R.id.fragment_pdfviewer, args);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(source)));
        // Starting the removal should open the page-choosing screen for a result, which
        // choosePagesToRemove then handles.
        tap(R.id.btnStartRemove);
        return null;
    }

    private void choosePagesToRemove(int... rows) throws Exception {
        // peek leaves the request queued, so waiting does not use it up; the get on the next line
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RearrangePdfPages.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the page screen is built here from
        // the app's own intent and set up by hand.
        ActivityController<RearrangePdfPages> pages = Robolectric.buildActivity(RearrangePdfPages.class, request.intent).setup();
        RecyclerView list = pages.get().findViewById(R.id.recyclerView);
        // mImages is static on RearrangePdfPages, and the adapter must show one row for each of
        // its entries.
        assertEquals(RearrangePdfPages.mImages.size(), list.getAdapter().getItemCount());
        // rows counted from the bottom, so the ones above keep their places
        for (int i = rows.length - 1; i >= 0; i--) {
            // Raw 1080 and 1920 carry no mode bits, so they act as UNSPECIFIED measure specs of
            // those sizes. Layout is redone on each pass because a removal changes the rows.
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(rows[i]).itemView.findViewById(R.id.remove_image).performClick();
            ShadowLooper.idleMainLooper();
        }
        pages.get().findViewById(R.id.btnDone).performClick();
        Intent result = shadowOf(pages.get()).getResultIntent();
        // The page screen's result code and intent are forwarded to MainActivity against the
        // original request, since nothing else links the two activities here.
        shadowOf(activity).receiveResult(request.intent, shadowOf(pages.get()).getResultCode(), result);
        settle();
    }

    @Test
    public void removePagesLeavesTheOthers() throws Exception {
        File source = pdf("report.pdf", 100, 200, 300, 400);
        removePages(source);
        // Rows 1 and 3 are the pages of widths 200 and 400, so 100 and 300 should remain.
        choosePagesToRemove(1, 3);

        // The output is expected in RemovedPagesFiles, named after the source plus _remove_remove.
        File out = new File(context.getCacheDir(), "RemovedPagesFiles/report_remove_remove.pdf");
        assertEquals(list(100, 300), widths(out));
        assertEquals(context.getString(R.string.pdftools_remove_pages_done), toast());
    }

    @Test
    public void removePagesOfAnEncryptedPdfSaysSo() throws Exception {
        File source = new File(context.getCacheDir(), "locked.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(100, 500)));
            document.addPage(new PDPage(new PDRectangle(200, 500)));
            // An owner password with an empty user password gives a file that opens without a
            // password but is still encrypted.
            document.protect(new StandardProtectionPolicy("owner", "", new AccessPermission()));
            document.save(source);
        }
        removePages(source);
        choosePagesToRemove(0);

        assertEquals(context.getString(R.string.create_pdf_doc_msg_doc_is_encrypted), toast());
        File out = new File(context.getCacheDir(), "RemovedPagesFiles/locked_remove_remove.pdf");
        // File.length is 0 both for an empty file and for a missing one, so this holds either way:
        // no pages may be written.
        assertEquals(0, out.length());
    }

    @Test
    public void mergeJoinsThePickedPdfsInOrder() throws Exception {
        // Widths 100 and 200 then 300 across two files make the pick order visible in the merged
        // widths.
        File first = pdf("first.pdf", 100, 200);
        File second = pdf("second.pdf", 300);
        start(R.id.pdfToolsFragment, null);
        tap(R.id.image_merge_pdf);
        tap(R.id.selectFiles);
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(second)));
        data.setClipData(clip);
        pick(data);
        // The count text confirms both clip items were taken before merging.
        assertEquals("2 PDFs selected", ((TextView) view(R.id.text_selected_pdfs)).getText().toString());
        tap(R.id.pdf_merge);

        String name = ((TextView) view(R.id.text_pdf_name)).getText().toString();
        File merged = new File(MessageHelper.getInstance().getStoragePath(context), name);
        assertEquals(list(100, 200, 300), widths(merged));
    }

    @Test
    public void mergeKeepsTwoPickedPdfsOfTheSameName() throws Exception {
        // Two files both named scan.pdf, in different folders and picked in separate rounds, so
        // the selection must keep a second file whose name matches the first.
        File first = pdf("scan.pdf", 100);
        File other = new File(context.getCacheDir(), "other");
        other.mkdirs();
        File second = new File(other, "scan.pdf");
        // renameTo returns false rather than throwing when the move fails, hence the assertion.
        assertTrue(pdf("second.pdf", 300).renameTo(second));
        start(R.id.pdfToolsFragment, null);
        tap(R.id.image_merge_pdf);
        tap(R.id.selectFiles);
        pick(new Intent().setData(Uri.fromFile(first)));
        tap(R.id.selectFiles);
        pick(new Intent().setData(Uri.fromFile(second)));
        assertEquals("2 PDFs selected", ((TextView) view(R.id.text_selected_pdfs)).getText().toString());
        tap(R.id.pdf_merge);

        String name = ((TextView) view(R.id.text_pdf_name)).getText().toString();
        assertEquals(list(100, 300), widths(new File(MessageHelper.getInstance().getStoragePath(context), name)));
    }

    @Test
    public void removingNoPageLeavesNoEmptyPdf() throws Exception {
        removePages(pdf("memo.pdf", 100, 200));
        // No rows chosen, so Done returns with every page kept.
        choosePagesToRemove();

        // With nothing removed, no output file should be written.
        assertFalse(new File(context.getCacheDir(), "RemovedPagesFiles/memo_remove_remove.pdf").exists());
    }

    @Test
    public void pdfPagesBecomeImages() throws Exception {
        File source = pdf("pages.pdf", 100, 200);
        start(R.id.pdfToolsFragment, null);
        tap(R.id.pdf_to_image);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(source)));
        tap(R.id.createImages);
        TextView done = view(R.id.text_image_name);
        waitFor(() -> done.getText().length() > 0);

        assertEquals("2 images created", done.getText().toString());
        String dir = MessageHelper.getInstance().getStoragePath(context);
        Bitmap first = BitmapFactory.decodeFile(new File(dir, "pages_1.png").getPath());
        Bitmap second = BitmapFactory.decodeFile(new File(dir, "pages_2.png").getPath());
        // Pages are expected at twice their size in points: width 100 gives 200 pixels, and 200 by
        // 500 gives 400 by 1000.
        assertEquals(200, first.getWidth());
        assertEquals(400, second.getWidth());
        assertEquals(1000, second.getHeight());
        assertFalse(new File(dir, "pages_3.png").exists());
    }

    @Test
    public void removingAnImageRenumbersTheRestAndRemovesTheTappedOne() throws Exception {
        File source = pdf("three.pdf", 100, 200, 300);
        start(R.id.pdfToolsFragment, null);
        tap(R.id.pdf_to_image);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(source)));
        tap(R.id.createImages);
        RecyclerView list = view(R.id.created_images);
        // Waits for all three rows before removing any.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        for (int row = 0; row < 2; row++) {
            // left is a fresh local on each pass, giving the lambda an effectively final count: 2
            // after the first removal, 1 after the second.
            int left = 2 - row;
            // The first pass removes row 0; the second removes row 1 of the two rows left.
            shownRow(list, row).findViewById(R.id.image_remove).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == left);
        }

        String dir = MessageHelper.getInstance().getStoragePath(context);
        assertTrue(new File(dir, "three_2.png").exists());
        assertFalse(new File(dir, "three_3.png").exists());
        // The one remaining row must show position 1.
        assertEquals("1", ((TextView) shownRow(list, 0).findViewById(R.id.text_image_position)).getText().toString());
    }

    @Test
    public void leavingRightAfterTheImagesAreListedDoesNotCrash() throws Exception {
        File source = pdf("quick.pdf", 100, 200);
        start(R.id.pdfToolsFragment, null);
        tap(R.id.pdf_to_image);
        tap(R.id.selectFile);
        pick(new Intent().setData(Uri.fromFile(source)));
        tap(R.id.createImages);
        RecyclerView list = view(R.id.created_images);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertNotNull(shownRow(list, 1));

        // Ends the lifecycle as soon as the rows appear. The two seconds of idle then run any
        // delayed work still queued, and the test passes if none of it throws.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The row at a position, as the list shows it once laid out. */
    private static View shownRow(RecyclerView list, int position) {
        // A second of looper time lets delayed work on the list run before layout, so the holder
        // reflects the adapter's current contents.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
