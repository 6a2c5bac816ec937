/*
 * Opens OfficeReaderActivity on files made in the cache directory and reads back what it shows.
 * Word, slide, RTF and plain-text files end up as text in officeReader_text; a spreadsheet is
 * instead laid out into a PDF named after the workbook plus ".pdf" in the cache directory and
 * shown as pages in officeReader_pages. Both views are filled by background work, so each check
 * first waits through ReaderTestFiles.waitFor.
 */
package com.mivatia.allofficefilereader.officereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.ReaderTestFiles;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfficeReaderActivityTest {

    /**
     * Starts the activity on the file and returns its text once there is any; if the wait runs out
     * it returns an empty string and the caller's assertion fails.
     */
    private String shown(File file) throws Exception {
        Intent intent = new Intent().putExtra("KEY_SELECTED_FILE_URI", file.getPath()).putExtra("KEY_SELECTED_FILE_NAME", file.getName());
        OfficeReaderActivity activity = Robolectric.buildActivity(OfficeReaderActivity.class, intent).setup().get();
        TextView text = activity.findViewById(R.id.officeReader_text);
        ReaderTestFiles.waitFor(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    @Test
    public void showsTheTextOfWordSlidesRtfAndPlainFiles() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        assertTrue(shown(ReaderTestFiles.docx(new File(dir, "letter.docx"), "Dear reader")).contains("Dear reader"));

        File pptx = new File(dir, "deck.pptx");
        // A slide show with one text box on one slide, built here because ReaderTestFiles has no
        // slide helper.
        try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(pptx)) {
            XSLFTextBox box = show.createSlide().createTextBox();
            box.setText("Quarterly plan");
            show.write(out);
        }
        assertTrue(shown(pptx).contains("Quarterly plan"));

        File rtf = new File(dir, "memo.rtf");
        // The font table and the \b group's control word produce no text, leaving "Plain bold
        // memo"; trim drops surrounding whitespace such as a break from \par.
        Files.write(rtf.toPath(), "{\\rtf1\\ansi{\\fonttbl\\f0 Arial;}\\f0 Plain {\\b bold} memo\\par}".getBytes(StandardCharsets.US_ASCII));
        assertEquals("Plain bold memo", shown(rtf).trim());

        File txt = new File(dir, "todo.txt");
        Files.write(txt.toPath(), "milk\neggs".getBytes(StandardCharsets.UTF_8));
        // Plain text is compared exactly, line break included.
        assertEquals("milk\neggs", shown(txt));
    }

    @Test
    public void showsASpreadsheetAsThePagesTheEngineLaysOut() throws Exception {
        File book = ReaderTestFiles.xlsx(new File(RuntimeEnvironment.getApplication().getCacheDir(), "fruit.xlsx"));
        Intent intent = new Intent().putExtra("KEY_SELECTED_FILE_URI", book.getPath()).putExtra("KEY_SELECTED_FILE_NAME", book.getName());
        OfficeReaderActivity activity = Robolectric.buildActivity(OfficeReaderActivity.class, intent).setup().get();
        RecyclerView pages = activity.findViewById(R.id.officeReader_pages);
        // The adapter is set only once the pages are laid out, so its presence marks the end of
        // the work.
        ReaderTestFiles.waitFor(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getItemCount());
        // The laid-out PDF is read back to check that cell text and the formula's stored total of
        // 49 reached it.
        try (PDDocument document = PDDocument.load(new File(activity.getCacheDir(), "fruit.xlsx.pdf"))) {
            String pdfText = new PDFTextStripper().getText(document);
            assertTrue(pdfText, pdfText.contains("Pear") && pdfText.contains("49"));
        }
    }
}
