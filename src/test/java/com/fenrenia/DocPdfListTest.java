/*
 * Publishes one single-page PDF through FileUtils.savePdfToDocuments, starts the scanner, and
 * checks the list row's title, the empty-state text and the date. It then opens the row, shares it
 * and deletes it through the row's popup menu and a confirm dialog. pickFromPopup and findList
 * find the ListView inside the latest popup window and click an item in it.
 */
package com.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.files.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import android.widget.ListView;
import android.widget.PopupWindow;

/** The scanner's first screen lists the PDFs it saved; each opens, shares and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = shadows.ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocPdfListTest extends ScannerTestBase {

    @Test
    public void listsOpensSharesAndDeletesTheSavedPdfs() throws Exception {
        File pdf = new File(app.getCacheDir(), "scan1.pdf");
        // A one-page 200 by 300 PDF; under this config PdfDocument runs through ShadowPdfDocument.
        PdfDocument doc = new PdfDocument();
        doc.finishPage(doc.startPage(new PdfDocument.PageInfo.Builder(200, 300, 1).create()));
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            doc.writeTo(out);
        }
        doc.close();
        // Published where the scanner publishes its PDFs (Documents/<doc_dir_pdf_files>).
        FileUtils.savePdfToDocuments(app, pdf.getAbsolutePath(), app.getString(R.string.doc_dir_pdf_files), null);

        startScanner();
        RecyclerView list = activity.findViewById(R.id.rv_files);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("scan1.pdf", ((android.widget.TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // While there is a file, the empty-list text is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noDocText).getVisibility());
        String date = ((android.widget.TextView) row.findViewById(R.id.txtDate)).getText().toString();
        // A year of 1970 would mean the date came from a zero timestamp.
        assertFalse(date, date.contains("1970"));

        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Kept to check that sharing sends the same content URI that opening used.
        Uri uri = open.getData();

        row.findViewById(R.id.btnMore).performClick();
        pickFromPopup(0); // share
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser, and the real send intent sits in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.btnMore).performClick();
        pickFromPopup(1); // delete
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming runs the delete, and idle lets the list refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDocText).getVisibility());
        // The file has to be gone from Documents/DocScanner on storage, not just from the list.
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "Documents/DocScanner/scan1.pdf").exists());
    }

    /** Taps the menu item at that place in the popup menu on screen. */
    private void pickFromPopup(int position) {
        // Idling first lets the popup appear before it is looked up.
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // A null view is enough because only the position and its id reach the item click
        // listener.
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Searches the tree depth-first and returns the first ListView it finds, or null when the tree
     * has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
