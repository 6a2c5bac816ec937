/*
 * SecondActivity hosts several PDF tools chosen by its "fragment" extra. Each test opens one tool,
 * types into its input or picks a file through ReaderTestFiles.Provider, presses create, then
 * follows the PdfViewer intent the tool starts and loads the produced PDF with PDFBox to check its
 * text or images. The last test also opens the "history" tool and checks that it lists the two
 * PDFs created earlier in that test.
 */
package com.mivatia.allofficefilereader.pdfcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.ReaderTestFiles;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.mivatia.allofficefilereader.pdfcreator.activities.SecondActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecondActivityTest {

    /**
     * Takes the next started intent off the queue, so it is called once per create; the PDF's path
     * is read from the viewer's URI extra.
     */
    private File createdPdf(SecondActivity activity) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewer.class.getName(), opened.getComponent().getClassName());
        return new File(opened.getStringExtra("KEY_SELECTED_FILE_URI"));
    }

    @Test
    public void textAndQrCardsMakePdfsAndOpenThem() throws Exception {
        SecondActivity text = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("fragment", "textToPdf")).setup().get();
        ((EditText) text.findViewById(R.id.textToPdf_input)).setText("Shopping list\nbread and butter");
        text.findViewById(R.id.textToPdf_create).performClick();
        try (PDDocument document = PDDocument.load(createdPdf(text))) {
            String pdfText = new PDFTextStripper().getText(document);
            // Both lines of the typed text must reach the PDF, so the line break must not lose the
            // second line.
            assertTrue(pdfText, pdfText.contains("Shopping list") && pdfText.contains("bread and butter"));
        }

        SecondActivity qr = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("fragment", "qrToPdf")).setup().get();
        ((EditText) qr.findViewById(R.id.qrToPdf_input)).setText("https://example.org");
        qr.findViewById(R.id.qrToPdf_create).performClick();
        try (PDDocument document = PDDocument.load(createdPdf(qr))) {
            assertEquals(1, document.getNumberOfPages());
            // A QR code is drawn as a picture, so the page is checked for an image XObject rather
            // than for text.
            assertTrue(document.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        }
    }

    @Test
    public void excelCardMakesThePdfOfAPickedWorkbook() throws Exception {
        // The workbook from ReaderTestFiles.xlsx, whose total cell already holds 49.
        File book = ReaderTestFiles.xlsx(new File(RuntimeEnvironment.getApplication().getFilesDir(), "fruit.xlsx"));
        Robolectric.setupContentProvider(ReaderTestFiles.Provider.class, ReaderTestFiles.Provider.AUTHORITY);
        SecondActivity excel = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("fragment", "excelToPdf")).setup().get();
        excel.findViewById(R.id.select_excel_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(excel).getNextStartedActivityForResult();
        // The pick is delivered before create is pressed, so create converts the served workbook.
        shadowOf(excel).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(ReaderTestFiles.Provider.uriOf(book)));
        excel.findViewById(R.id.create_excel_to_pdf).performClick();
        View options = excel.findViewById(R.id.options);
        // The conversion runs in the background; the options panel turns visible when it ends.
        ReaderTestFiles.waitFor(() -> options.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, options.getVisibility());
        options.findViewById(R.id.open_pdf).performClick();
        try (PDDocument document = PDDocument.load(createdPdf(excel))) {
            String pdfText = new PDFTextStripper().getText(document);
            // Cell names and the formula's total must all reach the PDF.
            assertTrue(pdfText, pdfText.contains("Apple") && pdfText.contains("Plum") && pdfText.contains("49"));
        }
    }

    @Test
    public void cyrillicTextAndWatermarkPdfsHoldTheirTextAndAreListedInHistory() throws Exception {
        SecondActivity text = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("fragment", "textToPdf")).setup().get();
        ((EditText) text.findViewById(R.id.textToPdf_input)).setText("Второй текст");
        text.findViewById(R.id.textToPdf_create).performClick();
        try (PDDocument document = PDDocument.load(createdPdf(text))) {
            String pdfText = new PDFTextStripper().getText(document);
            assertTrue(pdfText, pdfText.contains("Второй текст"));
        }

        File page = ReaderTestFiles.pdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.pdf"), "one page");
        Robolectric.setupContentProvider(ReaderTestFiles.Provider.class, ReaderTestFiles.Provider.AUTHORITY);
        SecondActivity watermark = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("fragment", "watermark")).setup().get();
        watermark.findViewById(R.id.watermark_pick).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(watermark).getNextStartedActivityForResult();
        shadowOf(watermark).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(ReaderTestFiles.Provider.uriOf(page)));
        ((EditText) watermark.findViewById(R.id.watermark_text)).setText("Черновик");
        watermark.findViewById(R.id.watermark_create).performClick();
        try (PDDocument document = PDDocument.load(createdPdf(watermark))) {
            String pdfText = new PDFTextStripper().getText(document);
            // Whitespace is stripped before looking for the watermark word, since extraction may
            // split it with spaces or breaks; the page's own text is matched as is.
            assertTrue(pdfText, pdfText.replaceAll("\\s", "").contains("Черновик") && pdfText.contains("one page"));
        }

        SecondActivity history = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("fragment", "history")).setup().get();
        // Two items: the Cyrillic text PDF and the watermarked PDF created above.
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.rv_pdf_files)).getAdapter().getItemCount());
    }
}
