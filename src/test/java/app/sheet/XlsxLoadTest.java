/*
 * Builds .xlsx files with POI, loads them by path through the engine's Workbook and checks values,
 * dates, formulas with and without cached results, a defined name, styles, a merge, a hidden
 * column and page setup. A second test checks the errors for a text file, a truncated package and
 * a password-encrypted file. A third edits the saved sheet and workbook XML to make a shared
 * formula and two broken ones. That test then checks the calculated values on load and on a page
 * exported to PDF, read back with PDFBox. All files go into the temporary folder.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loading .xlsx files (made here with POI) through the engine's Workbook, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class XlsxLoadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Data gets a number, a text, a date, five formulas (three of them evaluated) and a styled
     * cell, plus a merge, a hidden column, landscape printing and a 1.5 left margin. Other Sheet
     * holds 40 and a text. The saved file is returned.
     */
    private File makeBook() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet data = book.createSheet("Data");
        XSSFSheet other = book.createSheet("Other Sheet");
        other.createRow(0).createCell(0).setCellValue(40);
        other.getRow(0).createCell(1).setCellValue("over there");

        XSSFRow r0 = data.createRow(0);
        r0.createCell(0).setCellValue(12.5);
        r0.createCell(1).setCellValue("hello");
        Calendar day = Calendar.getInstance();
        // clear drops the current time of day, so the date is exactly midnight and its serial
        // number has no fraction.
        day.clear();
        day.set(2024, Calendar.MARCH, 15);
        XSSFCell date = r0.createCell(2);
        date.setCellValue(day.getTime());
        XSSFCellStyle dateStyle = book.createCellStyle();
        dateStyle.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd"));
        date.setCellStyle(dateStyle);

        XSSFRow r1 = data.createRow(1);
        r1.createCell(0).setCellFormula("A1*2");
        // The sheet name has a space, so it is quoted; 40 + 2 gives 42.
        r1.createCell(1).setCellFormula("'Other Sheet'!A1+2");
        // A1 + A2 is 12.5 + 25, which is 37.5.
        r1.createCell(2).setCellFormula("SUM(A1,A2)");
        r1.createCell(3).setCellFormula("B1&\"!\"");
        // Rate refers to Data!$A$1, so Rate*4 comes to 12.5 * 4 = 50 once calculated.
        book.createName().setNameName("Rate");
        book.getName("Rate").setRefersToFormula("Data!$A$1");
        r1.createCell(4).setCellFormula("Rate*4");
        // Cached values for all but D2 and E2, which keep none.
        book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(r1.getCell(0));
        book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(r1.getCell(1));
        book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(r1.getCell(2));

        XSSFRow r2 = data.createRow(2);
        XSSFCell styled = r2.createCell(0);
        styled.setCellValue(1234.5);
        XSSFCellStyle style = book.createCellStyle();
        XSSFFont bold = book.createFont();
        bold.setBold(true);
        style.setFont(bold);
        // The fill colour is given as three RGB bytes and reads back as 0xFF0000.
        style.setFillForegroundColor(new XSSFColor(new byte[] {(byte) 0xFF, 0, 0}, null));
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setDataFormat(book.createDataFormat().getFormat("0.00"));
        style.setBorderBottom(BorderStyle.THIN);
        styled.setCellStyle(style);
        r2.createCell(1).setCellValue("merged");
        // Rows 2 to 3 and columns 1 to 2, which is B3:C4.
        data.addMergedRegion(new CellRangeAddress(2, 3, 1, 2));
        data.setColumnHidden(5, true);
        data.getPrintSetup().setLandscape(true);
        data.setMargin(org.apache.poi.ss.usermodel.PageMargin.LEFT, 1.5);

        // createTempFile makes a unique name, so makeBook can run in any test without clashing
        // with names given to newFile.
        File file = File.createTempFile("book", ".xlsx", tmp.getRoot());
        try (OutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        book.close();
        return file;
    }

    @Test
    public void loadsValuesFormulasStylesMergesAndPageSetup() throws Exception {
        Workbook book = new Workbook(makeBook().getPath());
        assertEquals(2, book.getSheets().getCount());
        Sheet data = book.getSheets().get(0);
        assertEquals("Data", data.getName());
        Sheet other = book.getSheets().findSheetByName("Other Sheet");
        assertNotNull(other);
        assertEquals("over there", other.getCells().getCell(0, 1).getStringValue());

        Worksheet cells = data.getCells();
        assertEquals(12.5, cells.getCell(0, 0).getNumber(), 0);
        assertEquals("hello", cells.getCell(0, 1).getValue());
        // 2024-03-15 as its serial day, shown by its style's format.
        assertEquals(45366.0, cells.getCell(0, 2).getNumber(), 0);
        assertEquals("yyyy-mm-dd", cells.getCell(0, 2).getStyle().getNumberFormatString());

        // Cached results as stored, then the ones without a cache once recalculated.
        assertTrue(cells.getCell(1, 0).hasFormula());
        assertEquals(25.0, cells.getCell(1, 0).getNumber(), 0);
        assertEquals(42.0, cells.getCell(1, 1).getNumber(), 0);
        assertEquals(37.5, cells.getCell(1, 2).getNumber(), 0);
        // D2 and E2 had no cached result and get one from recalculate, while B2's value is
        // unchanged at 42.
        book.recalculate(new CalcOptions());
        assertEquals("hello!", cells.getCell(1, 3).getStringValue());
        assertEquals(50.0, cells.getCell(1, 4).getNumber(), 0);
        assertEquals(42.0, cells.getCell(1, 1).getNumber(), 0);

        Cell styled = cells.getCell(2, 0);
        WorkbookCellStyle style = styled.getStyle();
        assertEquals(2, style.getNumberFormatId()); // built-in 0.00
        assertTrue(style.getFont().isBold());
        assertFalse(cells.getCell(0, 0).getStyle().getFont().isBold());
        assertEquals(1, style.getFillPattern());
        assertEquals(0xFF0000, style.foregroundColor.getRgbValue());
        assertEquals(1, style.getBorders().getSlotFor(8).getValue());

        List<String> merges = new ArrayList<>();
        for (Object area : cells.getMergedAreaList()) {
            CellArea a = (CellArea) area;
            // The two limits are the last row and last column index of an .xlsx sheet, 1048575 and
            // 16383.
            merges.add(a.formatArea(1048575, 16383, false));
        }
        assertEquals("[B3:C4]", merges.toString());
        assertTrue(cells.isColumnHidden(5));
        assertFalse(cells.isColumnHidden(4));
        assertEquals(0, data.getPageSetup().getOrientation()); // landscape
        // Other Sheet keeps the default orientation, which reads as 1.
        assertEquals(1, other.getPageSetup().getOrientation());
        assertEquals(1.5, data.getPageSetup().getMarginLeft(), 0);
    }

    @Test
    public void notASpreadsheetCutShortOrLockedGivesTheEnginesError() throws Exception {
        // Plain text under an .xlsx name must give load error code 4.
        File text = tmp.newFile("notes.xlsx");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write("just some words, not a workbook\n".getBytes("UTF-8"));
        }
        expectLoadError(text, 4);

        // A download cut short: half of a good package.
        byte[] good = java.nio.file.Files.readAllBytes(makeBook().toPath());
        File cut = tmp.newFile("cut.xlsx");
        try (OutputStream out = new FileOutputStream(cut)) {
            out.write(good, 0, good.length / 2);
        }
        try {
            new Workbook(cut.getPath());
            fail("loaded " + cut.getName());
        } catch (java.io.IOException e) {
            assertEquals("The file is corrupted.", e.getMessage());
        }

        POIFSFileSystem fs = new POIFSFileSystem();
        // Agile encryption with a password wraps the package in an OLE file, which must give load
        // error code 6.
        Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
        encryptor.confirmPassword("secret");
        // The encrypted package is written into fs when this data stream closes, which happens
        // before fs is saved to disk.
        try (OutputStream out = encryptor.getDataStream(fs)) {
            new XSSFWorkbook().write(out);
        }
        File locked = tmp.newFile("locked.xlsx");
        try (OutputStream out = new FileOutputStream(locked)) {
            fs.writeFilesystem(out);
        }
        fs.close();
        expectLoadError(locked, 6);
    }

    /**
     * Formulas saved without results (POI writes no cached values unless told to), one of them
     * shared down B1:B3 as a spreadsheet program writes a filled-down formula, one using the text
     * functions, and one with a syntax error: the book loads, the formulas give their values, and
     * the exported page shows them.
     */
    @Test
    public void formulasWithoutStoredResultsAreCalculatedOnLoadAndShowOnThePage() throws Exception {
        XSSFWorkbook poi = new XSSFWorkbook();
        XSSFSheet data = poi.createSheet("Data");
        XSSFSheet other = poi.createSheet("Other");
        // Other!C1:C3 hold 100, 200 and 300, and A1:A3 hold 2, 3 and 4. So B1 = 20 + 2 + 100 =
        // 122, B2 = 30 + 5 + 200 = 235 and B3 = 40 + 9 + 300 = 349.
        for (int r = 0; r < 3; r++) {
            other.createRow(r).createCell(2).setCellValue(100 * (r + 1));
            data.createRow(r).createCell(0).setCellValue(r + 2);
            data.getRow(r).createCell(1).setCellFormula("A" + (r + 1) + "*10+SUM($A$1:A" + (r + 1) + ")+Other!C" + (r + 1));
        }
        data.getRow(0).createCell(3).setCellValue("pear");
        // With "pear" in D1: UPPER gives PEAR, LEN gives 4 and LEFT gives pe, joined as "PEAR4pe".
        data.getRow(0).createCell(2).setCellFormula("UPPER(D1)&LEN(D1)&LEFT(D1,2)");
        // A4 adds B1:B3, so 122 + 235 + 349 = 706.
        data.createRow(3).createCell(0).setCellFormula("SUM(B1:B3)");
        data.getRow(1).createCell(3).setCellValue("after");
        // This formula is made invalid below; C2 then loads without a formula while D2's text
        // still loads.
        data.getRow(1).createCell(2).setCellFormula("1+1");
        // The name's formula is also made invalid below, so C3, which uses the name, shows
        // "#NAME?".
        poi.createName().setNameName("Broken");
        poi.getName("Broken").setRefersToFormula("Data!$A$1*2");
        data.getRow(2).createCell(2).setCellFormula("Broken");
        File made = tmp.newFile("made.xlsx");
        try (OutputStream out = new FileOutputStream(made)) {
            poi.write(out);
        }
        poi.close();
        // B1's formula is shared down to B3; C2's and the name's are broken.
        File file = rewriteSheet(made, new String[] {"<f>A1*10+SUM($A$1:A1)+Other!C1</f>", "<f t=\"shared\" ref=\"B1:B3\" si=\"0\">A1*10+SUM($A$1:A1)+Other!C1</f>",
                "<f>A2*10+SUM($A$1:A2)+Other!C2</f>", "<f t=\"shared\" si=\"0\"/>", "<f>A3*10+SUM($A$1:A3)+Other!C3</f>", "<f t=\"shared\" si=\"0\"/>", "<f>1+1</f>", "<f>1+*2</f>",
                "Data!$A$1*2</definedName>", "Data!$A$1*/2</definedName>"});

        // POI evaluated nothing in this book, so every formula value below comes from calculation
        // on load.
        Workbook book = new Workbook(file.getPath());
        Worksheet cells = book.getSheets().get(0).getCells();
        assertEquals(122.0, cells.getCell(0, 1).getNumber(), 0);
        assertEquals(235.0, cells.getCell(1, 1).getNumber(), 0);
        assertEquals(349.0, cells.getCell(2, 1).getNumber(), 0);
        assertEquals(706.0, cells.getCell(3, 0).getNumber(), 0);
        assertEquals("PEAR4pe", cells.getCell(0, 2).getStringValue());
        assertFalse(cells.getCell(1, 2).hasFormula());
        assertEquals("#NAME?", cells.getCell(2, 2).getValue());
        assertEquals("after", cells.getCell(1, 3).getStringValue());

        // PDFBox on Android needs its resource loader set up with the application before a
        // document is loaded.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File pdf = new File(tmp.getRoot(), "made.pdf");
        // A fresh load of the same file is exported, so the page shows values calculated during
        // that load.
        new Workbook(file.getPath()).exportAs(pdf.getPath(), 13);
        try (PDDocument doc = PDDocument.load(pdf)) {
            String page = new PDFTextStripper().getText(doc);
            // The page text is the failure message, so a failing run shows what was exported.
            assertTrue(page, page.contains("122") && page.contains("235") && page.contains("349") && page.contains("706") && page.contains("PEAR4pe"));
        }
    }

    /** A copy of an xlsx with pairs of texts replaced in its workbook part and first worksheet part. */
    private File rewriteSheet(File xlsx, String[] replace) throws Exception {
        // Each entry is read whole into memory; only the workbook part and the first worksheet
        // part are edited, and every entry is copied under its own name.
        File copy = tmp.newFile("rewritten.xlsx");
        try (ZipFile in = new ZipFile(xlsx); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                byte[] bytes = org.apache.poi.util.IOUtils.toByteArray(in.getInputStream(entry));
                if (entry.getName().equals("xl/worksheets/sheet1.xml") || entry.getName().equals("xl/workbook.xml")) {
                    String xml = new String(bytes, "UTF-8");
                    // Pairs are pattern then replacement. Each pattern is applied in the first of
                    // the two parts that contains it, replacing every occurrence there, and is
                    // then set to null so the other part is left alone. Pairs run in order, so a
                    // replacement's text is not matched by a later pattern.
                    for (int i = 0; i < replace.length; i += 2) {
                        if (replace[i] != null && xml.contains(replace[i])) {
                            xml = xml.replace(replace[i], replace[i + 1]);
                            replace[i] = null;
                        }
                    }
                    bytes = xml.getBytes("UTF-8");
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
        // A pattern still present was never found in either part, and the message names it. The
        // caller's array is changed by this method.
        for (int i = 0; i < replace.length; i += 2) {
            assertNull(replace[i], replace[i]);
        }
        return copy;
    }

    /**
     * Loading must throw a LoadException with the given code. A load that succeeds fails the test,
     * and any other exception propagates out of the test.
     */
    private static void expectLoadError(File file, int code) throws Exception {
        try {
            new Workbook(file.getPath());
            fail("loaded " + file.getName());
        } catch (LoadException e) {
            assertEquals(file.getName() + ": " + e, code, e.getErrorCode());
        }
    }
}
