/*
 * Builds small PDF, Word and Excel files for the reader's tests with PDFBox and Apache POI, pumps
 * the main Robolectric looper until a condition holds, and serves one file through a content
 * provider. The provider has a single static field: uriOf stores the file there and returns its
 * content URI, and query and openFile then read that field whatever path the URI carries. The
 * provider must be registered under AUTHORITY, and uriOf called before the URI is handed to the
 * code under test. Each builder returns the file it was given, so a call can be nested inside the
 * call that uses it.
 */
package com.mivatia.allofficefilereader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.RuntimeEnvironment;

/** Files made for the reader's tests, and a document provider that hands them to the picker. */
public final class ReaderTestFiles {
    /**
     * Only static members, so no instance is ever made.
     */
    private ReaderTestFiles() {
    }

    /**
     * Writes one page per text, each holding that text as a single line; with no texts the saved
     * document has no pages.
     */
    public static File pdf(File file, String... pageTexts) throws IOException {
        // PdfBox-Android reads its font and resource files through this loader, so it is set up
        // before any page text is written.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        try (PDDocument document = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage();
                document.addPage(page);
                // The stream is closed before the next page is added and before saving, which puts
                // its drawing into the page.
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA, 18);
                    // In PDF points from the bottom left: 72 is one inch in, and 700 on a default
                    // 792-point-high page leaves 92 points above the line.
                    stream.newLineAtOffset(72, 700);
                    stream.showText(text);
                    stream.endText();
                }
            }
            document.save(file);
        }
        return file;
    }

    public static File docx(File file, String text) throws IOException {
        // Both the document and the output stream are closed by the try, even when writing fails.
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            // One paragraph with one run, so the file's whole text is the given string.
            document.createParagraph().createRun().setText(text);
            document.write(out);
        }
        return file;
    }

    /** A workbook of fruit quantities (Apple 12, Pear 7, Plum 30) and their SUM (49), on sheet Sales. */
    public static File xlsx(File file) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("Sales");
            String[] names = {"Apple", "Pear", "Plum"};
            for (int i = 0; i < names.length; i++) {
                Row row = sheet.createRow(i);
                row.createCell(0).setCellValue(names[i]);
                // The inline array pairs each name with its quantity by index: row 0 Apple 12, row
                // 1 Pear 7, row 2 Plum 30.
                row.createCell(1).setCellValue(new int[]{12, 7, 30}[i]);
            }
            // Row index 3 is the fourth row, just below the items, so SUM(B1:B3) covers column 1
            // of rows 0 to 2: 12 + 7 + 30 = 49.
            Row total = sheet.createRow(3);
            total.createCell(0).setCellValue("Total");
            total.createCell(1).setCellFormula("SUM(B1:B3)");
            // the formula's value is stored with it, as a spreadsheet program saves it
            book.getCreationHelper().createFormulaEvaluator().evaluateAll();
            book.write(out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds; when time runs out it returns without
        // failing, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs work posted in the last round, and also runs pending work when the
        // condition already held on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** content://reader.test/NAME serves the file set in {@link #served} under the name NAME. */
    public static class Provider extends ContentProvider {
        public static final String AUTHORITY = "reader.test";
        /**
         * Shared by every provider instance and every caller; query and openFile read it, so uriOf
         * must have run first.
         */
        public static File served;

        public static Uri uriOf(File file) {
            served = file;
            // Only the file's name goes into the path; the directory stays out, which is why the
            // other methods read served instead of the path.
            return Uri.parse("content://" + AUTHORITY + "/" + file.getName());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with the display name and size, the two openable columns, whatever
            // projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // The name comes from the URI's last segment, so uriOf(new File(dir, "picked.pdf")) is
            // listed as "picked.pdf" with served's byte length.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), served.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode is requested and whatever URI is given.
            return ParcelFileDescriptor.open(served, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert yields no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
