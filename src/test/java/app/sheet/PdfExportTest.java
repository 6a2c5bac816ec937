/*
 * Builds workbooks in memory with Apache POI, saves each as an xlsx in a temporary folder, exports
 * it through the app's Workbook to PDF, and checks the result by reading it back with pdfbox. The
 * checks cover page count, the text extracted from each page, pixel colours of a page rendered at
 * 72 dpi, the clip in force where text is drawn, and the fonts a page uses. save and export form
 * the pipeline most tests go through, while text and clipRightAtFirstText inspect the loaded
 * document. The pdfbox Android port is initialised before each test, and native graphics mode lets
 * PDFRenderer produce real bitmaps whose pixels can be read.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSNumber;
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Workbook.exportAs(path, 13): a workbook made with POI, exported to PDF and read back with pdfbox. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfExportTest {
    /**
     * A fresh folder for each test. newFile throws if the name already exists, so save, which
     * always uses in.xlsx, can be called only once per test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void init() {
        // pdfbox-android reads its bundled font and resource files through the Android context, so
        // it must be initialised with the Robolectric application before documents are loaded or
        // their text is extracted.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Closes the POI book after writing it, so a test can't change that book after saving. Returns
     * the file for export or for loading into the app's Workbook.
     */
    private File save(XSSFWorkbook book) throws Exception {
        File xlsx = tmp.newFile("in.xlsx");
        try (FileOutputStream out = new FileOutputStream(xlsx)) {
            book.write(out);
        }
        book.close();
        return xlsx;
    }

    /**
     * Format 13 is the PDF export named in the class comment, and every export goes to out.pdf.
     * The caller owns the returned document and must close it, as each test does with
     * try-with-resources.
     */
    private PDDocument export(File xlsx) throws Exception {
        File pdf = new File(tmp.getRoot(), "out.pdf");
        new Workbook(xlsx.getPath()).exportAs(pdf.getPath(), 13);
        return PDDocument.load(pdf);
    }

    /**
     * Page numbers are 1-based and inclusive, as PDFTextStripper counts them, so text(doc, 2, 2)
     * is the second page alone.
     */
    private static String text(PDDocument doc, int from, int to) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(from);
        stripper.setEndPage(to);
        return stripper.getText(doc);
    }

    /** The right edge of the clip path (ended by W or W*) in force where a page first shows text. */
    private static float clipRightAtFirstText(PDDocument doc, int page) throws Exception {
        // getPage is zero-based while the page argument is 1-based. The parser yields each
        // operator after its operands, in stream order.
        PDFStreamParser parser = new PDFStreamParser(doc.getPage(page - 1));
        parser.parse();
        List<Object> tokens = parser.getTokens();
        // pathRight is the largest x of the path being built. clipRight is the right edge of the
        // last path made into a clip.
        float pathRight = 0f;
        float clipRight = 0f;
        for (int i = 0; i < tokens.size(); i++) {
            // Operand tokens become "", which matches no branch, so only operators move the state.
            String op = tokens.get(i) instanceof Operator ? ((Operator) tokens.get(i)).getName() : "";
            // m and l take x then y as operands, so the x sits two tokens before the operator.
            // Example: "50 100 m 300 100 l W n" followed by a Tj returns 300.
            if (op.equals("m") || op.equals("l"))
                pathRight = Math.max(pathRight, ((COSNumber) tokens.get(i - 2)).floatValue());
            else if (op.startsWith("W"))
                clipRight = pathRight;
            else if (op.equals("Tj"))
                return clipRight;
            else if (op.equals("n") || op.startsWith("f") || op.equals("S"))
                pathRight = 0f;
        }
        // Reached only when the page shows no text with Tj, and then the last clip seen is
        // returned, or 0 if there was none.
        return clipRight;
    }

    @Test
    public void twoSheetsWithTextNumbersFormulaBordersAndColourShowOnThePages() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet first = book.createSheet("Sales");
        Row head = first.createRow(0);
        head.createCell(0).setCellValue("Fruit");
        head.createCell(1).setCellValue("Count");
        first.createRow(1).createCell(0).setCellValue("Apples");
        first.getRow(1).createCell(1).setCellValue(12);
        first.createRow(2).createCell(0).setCellValue("Pears");
        first.getRow(2).createCell(1).setCellValue(30.5);
        first.createRow(3).createCell(0).setCellValue("Total");
        first.getRow(3).createCell(1).setCellFormula("SUM(B2:B3)");
        CellStyle boxed = book.createCellStyle();
        boxed.setBorderTop(BorderStyle.THIN);
        boxed.setBorderBottom(BorderStyle.THIN);
        boxed.setBorderLeft(BorderStyle.THIN);
        boxed.setBorderRight(BorderStyle.THIN);
        first.getRow(3).getCell(0).setCellStyle(boxed);
        CellStyle yellow = book.createCellStyle();
        yellow.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
        yellow.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        head.getCell(0).setCellStyle(yellow);
        // Column widths are in 1/256ths of a character, so this is 12 characters.
        first.setColumnWidth(2, 12 * 256);
        // numbers show through their cells' formats; one too wide for its cell shows #s
        Row formatted = first.createRow(5);
        // 0.256 under "0%" shows as 26%, and 1234.5 under "#,##0.00" shows as 1,234.50. The same
        // serial number is given a short date format and a long weekday-and-month format.
        double[] values = {1234.5, 0.256, 45306, 45306};
        String[] formats = {"#,##0.00", "0%", "yyyy-mm-dd", "dddd, mmmm d, yyyy"};
        for (int c = 0; c < 4; c++) {
            CellStyle style = book.createCellStyle();
            style.setDataFormat(book.createDataFormat().getFormat(formats[c]));
            formatted.createCell(c).setCellValue(values[c]);
            formatted.getCell(c).setCellStyle(style);
        }
        // the formula's result is stored with it, as a spreadsheet program saves it
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        // The text sits in A1 alone, so the sheet's used range is a single column.
        book.createSheet("Notes").createRow(0).createCell(0).setCellValue("Second sheet, \u20ac prices, run on over the empty cells");

        try (PDDocument doc = export(save(book))) {
            // Each sheet fits on one page, so the two sheets give two pages.
            assertEquals(2, doc.getNumberOfPages());
            String one = text(doc, 1, 1);
            assertTrue(one, one.contains("Fruit") && one.contains("Apples") && one.contains("Pears"));
            assertTrue(one, one.contains("12") && one.contains("30.5") && one.contains("42.5"));
            // The absence of the weekday name shows that the long date was replaced by #s and did
            // not spill into the next cell.
            assertTrue(one, one.contains("1,234.50") && one.contains("26%") && one.contains("2024-01-15") && one.contains("####") && !one.contains("Monday"));
            assertTrue(text(doc, 2, 2).contains("Second sheet, \u20ac prices, run on over the empty cells"));
            // A1's text (about 250 points) runs on over the empty cells to its right, past the
            // used range's one column: the clip it is drawn in is as wide as the text
            assertTrue(clipRightAtFirstText(doc, 2) > 250f);
            // at 72 dpi a pixel is a point: the file's margins are 0.7in across and 0.75in down
            Bitmap page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
            // The margins put A1's corner at x 50.4 and y 54, so (55, 60) lies just inside A1.
            // (104, 76) is one column right and one row down, in the unfilled B2.
            assertEquals("yellow A1", 0xFFFFFF00, page.getPixel(55, 60));
            assertEquals("white B2", 0xFFFFFFFF, page.getPixel(104, 76));
            // Only the low byte of the ARGB pixel, its blue channel, is tested, and a value below
            // 128 means a dark line. With 15-point rows, y 99 = 54 + 3 × 15 is the top edge of A4,
            // where the thin border lies.
            assertTrue("border over A4", (page.getPixel(64, 99) & 0xFF) < 128);
            // Saves the rendered page as a PNG in the system temp folder for a person to look at.
            // Nothing is asserted on it.
            try (FileOutputStream png = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "pdfexport-page1.png"))) {
                page.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    @Test
    public void aSheetWiderAndLongerThanAPageFlowsOntoMorePagesDownThenOver() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("Wide");
        // 20 columns of 48 points: 10 fit the 511 points across a letter page within its margins;
        // 60 rows of 15 points: 45 fit the 684 points down
        for (int r = 0; r < 60; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < 20; c++) {
                row.createCell(c).setCellValue("R" + r + "C" + c);
            }
        }
        try (PDDocument doc = export(save(book))) {
            // Two bands of columns times two bands of rows make four pages.
            assertEquals(4, doc.getNumberOfPages());
            String first = text(doc, 1, 1);
            // R44C9 is the last cell of the first page: the 45th row and the 10th column.
            assertTrue(first, first.contains("R0C0") && first.contains("R44C9") && !first.contains("R0C10") && !first.contains("R45C0"));
            // Pages run down before over: page 2 holds rows 45–59 of the first ten columns, and
            // page 3 starts the next ten columns at row 0.
            assertTrue(text(doc, 2, 2).contains("R45C0"));
            assertTrue(text(doc, 3, 3).contains("R0C10"));
            assertTrue(text(doc, 4, 4).contains("R59C19"));
        }
    }

    @Test
    public void hiddenSheetsAreLeftOutAndAWorkbookWithNothingToPrintIsRefused() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        book.createSheet("Shown").createRow(0).createCell(0).setCellValue("visible text");
        book.createSheet("Hidden").createRow(0).createCell(0).setCellValue("hidden text");
        // Index 1 is the "Hidden" sheet created just above.
        book.setSheetHidden(1, true);
        try (PDDocument doc = export(save(book))) {
            assertEquals(1, doc.getNumberOfPages());
            String all = text(doc, 1, 1);
            assertTrue(all, all.contains("visible text") && !all.contains("hidden text"));
        }

        // Written directly rather than through save, because save's in.xlsx already exists in this
        // test and newFile would throw.
        XSSFWorkbook empty = new XSSFWorkbook();
        empty.createSheet("Empty");
        File xlsx = tmp.newFile("empty.xlsx");
        try (FileOutputStream out = new FileOutputStream(xlsx)) {
            empty.write(out);
        }
        try {
            // The refusal surfaces as a CellShiftException from exportAs. That is why export,
            // which would also load a PDF, is not used here.
            new Workbook(xlsx.getPath()).exportAs(new File(tmp.getRoot(), "empty.pdf").getPath(), 13);
            fail("an empty workbook has nothing to print");
        } catch (CellShiftException e) {
            assertEquals("There is nothing to output/print.", e.getMessage());
        }
    }

    @Test
    public void aChartOnASheetIsDrawnOnThePageWhereItSits() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("Data");
        sheet.createRow(0).createCell(0).setCellValue("A");
        sheet.getRow(0).createCell(1).setCellValue(12);
        sheet.createRow(1).createCell(0).setCellValue("B");
        sheet.getRow(1).createCell(1).setCellValue(30.5);
        // Loads the saved xlsx into the app's Workbook, so the chart can be added through the
        // app's own API before export.
        Workbook workbook = new Workbook(save(book).getPath());
        // clustered columns (14) from row 4, 400 by 240 pixels (300 by 180 points)
        Sheet first = workbook.getSheets().get(0);
        // createChart returns an index into the sheet's chart list, which is then looked up with
        // get.
        Chart chart = first.getCharts().get(first.getCharts().createChart(14, 3, 0, 0, 0, 240, 400));
        // The series is added to the chart's list and given the same type, 14, as the chart.
        Series series = new Series(workbook.getSheets(), chart.getSeriesList(), 0);
        chart.getSeriesList().addSeries(series);
        series.resetChartGroup(14);
        // The values come from B1:B2 (12 and 30.5), and the categories come from A1:A2 ("A" and
        // "B").
        series.setValueText("=B1:B2");
        series.setCategoryText("=A1:A2");
        File pdf = new File(tmp.getRoot(), "chart.pdf");
        workbook.exportAs(pdf.getPath(), 13);
        try (PDDocument doc = PDDocument.load(pdf)) {
            assertEquals(1, doc.getNumberOfPages());
            // No name is set on the series, and the output labels it Series1.
            assertTrue(text(doc, 1, 1).contains("Series1"));
            // the chart's frame: its left edge at x 50.4, from y 99 (the top margin and 3 rows) down
            Bitmap page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
            // x 50.4 falls between pixels 50 and 51, so either may carry the frame line. y 190
            // lies inside the chart's span of 180 points from y 99.
            assertTrue(page.getPixel(50, 190) != 0xFFFFFFFF || page.getPixel(51, 190) != 0xFFFFFFFF);
            // y 300 is below the chart's bottom at 99 + 180 = 279, so the frame's left edge does
            // not reach it.
            assertEquals(0xFFFFFFFF, page.getPixel(50, 300));
        }
    }

    @Test
    public void cyrillicAndChineseCellTextIsPrintedInAnEmbeddedSystemFontAndReadsBack() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        Row row = book.createSheet("Text").createRow(0);
        row.createCell(0).setCellValue("\u041f\u0440\u0438\u0432\u0435\u0442 \u043c\u0438\u0440");
        // The texts sit in columns A, C and E, with an empty column between each pair.
        row.createCell(2).setCellValue("\u4f60\u597d\u4e16\u754c");
        row.createCell(4).setCellValue("Latin");
        try (PDDocument doc = export(save(book))) {
            String all = text(doc, 1, 1);
            assertTrue(all, all.contains("\u041f\u0440\u0438\u0432\u0435\u0442 \u043c\u0438\u0440") && all.contains("\u4f60\u597d\u4e16\u754c") && all.contains("Latin"));
            // No character came out as a question mark, which is what text in a font unable to
            // encode it would show.
            assertTrue(all, !all.contains("?"));
            // Latin text keeps the standard font; the rest is in TrueType faces embedded in the file
            PDResources resources = doc.getPage(0).getResources();
            int embedded = 0;
            for (COSName name : resources.getFontNames()) {
                PDFont font = resources.getFont(name);
                // Every font in the page's resources is either an embedded Type0 font or
                // Helvetica.
                assertTrue(font.getName(), font instanceof PDType0Font ? font.isEmbedded() : font.getName().equals("Helvetica"));
                embedded += font instanceof PDType0Font ? 1 : 0;
            }
            // Exactly two of the page's fonts are embedded Type0 fonts.
            assertEquals(2, embedded);
        }
    }
}
