package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;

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
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void init() {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
    }

    private File save(XSSFWorkbook book) throws Exception {
        File xlsx = tmp.newFile("in.xlsx");
        try (FileOutputStream out = new FileOutputStream(xlsx)) {
            book.write(out);
        }
        book.close();
        return xlsx;
    }

    private PDDocument export(File xlsx) throws Exception {
        File pdf = new File(System.getProperty("java.io.tmpdir"), "pdfexport-out.pdf");
        new Workbook(xlsx.getPath()).exportAs(pdf.getPath(), 13);
        return PDDocument.load(pdf);
    }

    private static String text(PDDocument doc, int from, int to) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(from);
        stripper.setEndPage(to);
        return stripper.getText(doc);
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
        // the formula's result is stored with it, as a spreadsheet program saves it
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        book.createSheet("Notes").createRow(0).createCell(0).setCellValue("Second sheet");

        try (PDDocument doc = export(save(book))) {
            assertEquals(2, doc.getNumberOfPages());
            String one = text(doc, 1, 1);
            assertTrue(one, one.contains("Fruit") && one.contains("Apples") && one.contains("Pears"));
            assertTrue(one, one.contains("12") && one.contains("30.5") && one.contains("42.5"));
            assertTrue(text(doc, 2, 2).contains("Second sheet"));
            // at 72 dpi a pixel is a point: the page margin is 0.5in across and 0.75in down
            Bitmap page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
            assertEquals("yellow A1", 0xFFFFFF00, page.getPixel(40, 60));
            assertEquals("white B2", 0xFFFFFFFF, page.getPixel(90, 73));
            assertTrue("border over A4", (page.getPixel(50, 92) & 0xFF) < 128);
            try (FileOutputStream png = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "pdfexport-page1.png"))) {
                page.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }
}
