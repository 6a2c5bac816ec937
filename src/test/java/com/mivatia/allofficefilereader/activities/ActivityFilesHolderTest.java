/*
 * Writes a Word file and a PDF under the external storage's Documents folder, opens
 * ActivityFilesHolder for the "Word Files" format, and checks that the list shows only the .docx
 * and that tapping its row starts OfficeReaderActivity with the file's path.
 */
package com.mivatia.allofficefilereader.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.ReaderTestFiles;
import com.mivatia.allofficefilereader.officereader.OfficeReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityFilesHolderTest {

    @Test
    public void listsTheFilesOfTheChosenFormatAndOpensOne() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        ReaderTestFiles.docx(new File(docs, "report.docx"), "text");
        ReaderTestFiles.pdf(new File(docs, "scan.pdf"), "page");
        Intent intent = new Intent().putExtra("KEY_SELECTED_FILE_FORMAT", "Word Files");
        ActivityFilesHolder activity = Robolectric.buildActivity(ActivityFilesHolder.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.acFilesHolder_RecyclerView);

        // The list is filled by work posted back to the main looper, so it is pumped until the
        // adapter has items.
        ReaderTestFiles.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Without a measure and layout the RecyclerView creates no child views and getChildAt(0)
        // would return null; 1080 by 1920 gives it a phone-sized area.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Exactly one row: scan.pdf in the same folder is not a Word file and is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.itemView_acFilesHolder_FileNameTV);
        assertEquals("report.docx", name.getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfficeReaderActivity.class.getName(), opened.getComponent().getClassName());
        // The file travels in the URI extra as a plain file path, not as a content URI.
        assertEquals(new File(docs, "report.docx").getPath(), opened.getStringExtra("KEY_SELECTED_FILE_URI"));
    }
}
