/*
 * Drives the reader's home screen: the storage gauge, the eight tiles, a format tile, a tool card,
 * the system document picker and the two cards that open the scanner's MainActivity. setUp adds an
 * external directory, grants all-files access and registers ReaderTestFiles.Provider before the
 * activity is built, so picked content URIs resolve. The picker's result is delivered with
 * receiveResult on the same request intent, and each test then reads the next intent the activity
 * started to see where the file went.
 */
package com.mivatia.allofficefilereader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.ReaderTestFiles;
import com.mivatia.allofficefilereader.officereader.OfficeReaderActivity;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.mivatia.allofficefilereader.pdfcreator.activities.SecondActivity;
import com.zentavex.pdfdocscanner.MyApp;
import com.zentavex.pdfdocscanner.activity.MainActivity;
import com.zentavex.pdfdocscanner.subscription.SubscriptionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocReaderMainActivityTest {
    private DocReaderMainActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the external storage directory with the shadow environment so storage lookups
        // find it.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // The activity starts as if all-files access had already been given.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(ReaderTestFiles.Provider.class, ReaderTestFiles.Provider.AUTHORITY);
        activity = Robolectric.buildActivity(DocReaderMainActivity.class).setup().get();
    }

    @Test
    public void homeShowsGaugeTilesAndOpensFilesToolsAndPickedFiles() throws Exception {
        // Only the labels' form is checked, not the numbers, which come from the machine running
        // the test.
        assertTrue(((TextView) activity.findViewById(R.id.acMain_storage_totalSpaceTv)).getText().toString().startsWith("Total: "));
        assertTrue(((TextView) activity.findViewById(R.id.acMain_storage_freeSpaceTv)).getText().toString().endsWith(" GB"));
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.acMain_RecyclerView)).getAdapter().getItemCount());
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.i8).performClick();
        // The tile starts its list for a result, so it is read from the for-result queue.
        Intent files = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityFilesHolder.class.getName(), files.getComponent().getClassName());
        assertEquals("Sheet Files", files.getStringExtra("KEY_SELECTED_FILE_FORMAT"));

        activity.findViewById(R.id.cardQrToPdf).performClick();
        Intent tool = shadow.getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("qrToPdf", tool.getStringExtra("fragment"));

        activity.findViewById(R.id.acMain_filePicker).performClick();
        // Kept so results can be delivered against this same request.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

        File pdf = ReaderTestFiles.pdf(new File(activity.getCacheDir(), "picked.pdf"), "one page");
        // The provider names the file from the URI, so the activity sees "picked.pdf" with the
        // cache file's size.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(ReaderTestFiles.Provider.uriOf(pdf)));
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        File copy = new File(viewer.getStringExtra("KEY_SELECTED_FILE_URI"));
        // The picked content is copied to files/myFileName under its display name, and the viewer
        // gets that copy's path; equal lengths show the whole file was copied.
        assertEquals(new File(activity.getFilesDir(), "myFileName/picked.pdf"), copy);
        assertEquals(pdf.length(), copy.length());

        File docx = ReaderTestFiles.docx(new File(activity.getCacheDir(), "notes.docx"), "hello");
        // The same picker request takes a second result; a .docx goes to OfficeReaderActivity
        // instead, with its display name as an extra.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(ReaderTestFiles.Provider.uriOf(docx)));
        Intent reader = shadow.getNextStartedActivity();
        assertEquals(OfficeReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("notes.docx", reader.getStringExtra("KEY_SELECTED_FILE_NAME"));
    }

    @Test
    public void aPickedPdfWithAnUpperCaseNameOpensInThePdfViewer() throws Exception {
        activity.findViewById(R.id.acMain_filePicker).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The extension is in upper case, so routing to the PDF viewer must not depend on letter
        // case.
        File pdf = ReaderTestFiles.pdf(new File(activity.getCacheDir(), "SCAN.PDF"), "one page");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(ReaderTestFiles.Provider.uriOf(pdf)));
        assertEquals(PdfViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromAFileListShowsNoPickerToast() {
        activity.findViewById(R.id.i1).performClick();
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
        // A canceled result for a tile's list leaves no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = MyApp.class) // its remote settings put the paywall at app open
    public void viewFilesAndSettingsCardsOpenTheirScreensInMainActivity() {
        StorageManager storage = activity.getSystemService(StorageManager.class);
        // A mounted primary volume gives the file manager a storage root to start from.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                "Internal storage", UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
        activity.findViewById(R.id.cardViewFiles).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // MainActivity from that intent itself.
        MainActivity files = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(R.id.fileManagerFragment, files.navController.getCurrentDestination().getId());
        // no paywall on a card's screen, and the file manager's close at the storage root returns to the reader
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(files.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SubscriptionDialog));
        // Back at the storage root must finish MainActivity without starting anything, leaving the
        // reader underneath.
        files.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(files.isFinishing());
        assertNull(shadowOf(files).getNextStartedActivity());

        activity.findViewById(R.id.cardSettings).performClick();
        // The settings card opens the same activity, landing on a different start destination.
        MainActivity settings = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(R.id.settingsFragment, settings.navController.getCurrentDestination().getId());
        assertTrue(settings.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SubscriptionDialog));
    }
}
