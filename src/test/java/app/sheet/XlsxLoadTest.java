package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

/** Loading .xlsx files (made here with POI) through the engine's Workbook, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class XlsxLoadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
        day.clear();
        day.set(2024, Calendar.MARCH, 15);
        XSSFCell date = r0.createCell(2);
        date.setCellValue(day.getTime());
        XSSFCellStyle dateStyle = book.createCellStyle();
        dateStyle.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd"));
        date.setCellStyle(dateStyle);

        XSSFRow r1 = data.createRow(1);
        r1.createCell(0).setCellFormula("A1*2");
        r1.createCell(1).setCellFormula("'Other Sheet'!A1+2");
        r1.createCell(2).setCellFormula("SUM(A1,A2)");
        r1.createCell(3).setCellFormula("B1&\"!\"");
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
        style.setFillForegroundColor(new XSSFColor(new byte[] {(byte) 0xFF, 0, 0}, null));
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setDataFormat(book.createDataFormat().getFormat("0.00"));
        style.setBorderBottom(BorderStyle.THIN);
        styled.setCellStyle(style);
        r2.createCell(1).setCellValue("merged");
        data.addMergedRegion(new CellRangeAddress(2, 3, 1, 2));
        data.setColumnHidden(5, true);
        data.getPrintSetup().setLandscape(true);
        data.setMargin(org.apache.poi.ss.usermodel.PageMargin.LEFT, 1.5);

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
        book.recalculate(new CalcOptions());
        assertEquals("hello!", cells.getCell(1, 3).getStringValue());
        assertEquals(50.0, cells.getCell(1, 4).getNumber(), 0);
        assertEquals(42.0, cells.getCell(1, 1).getNumber(), 0);

        Cell styled = cells.getCell(2, 0);
        CellStyle3 style = styled.getStyle();
        assertEquals(2, style.getNumberFormatId()); // built-in 0.00
        assertTrue(style.getFont().isBold());
        assertFalse(cells.getCell(0, 0).getStyle().getFont().isBold());
        assertEquals(1, style.getFillPattern());
        assertEquals(0xFF0000, style.foregroundColor.getRgbValue());
        assertEquals(1, style.getBorders().getSlotFor(8).getValue());

        List<String> merges = new ArrayList<>();
        for (Object area : cells.getMergedAreaList()) {
            CellArea a = (CellArea) area;
            merges.add(a.formatArea(1048575, 16383, false));
        }
        assertEquals("[B3:C4]", merges.toString());
        assertTrue(cells.isColumnHidden(5));
        assertFalse(cells.isColumnHidden(4));
        assertEquals(0, data.getPageSetup().getOrientation()); // landscape
        assertEquals(1, other.getPageSetup().getOrientation());
        assertEquals(1.5, data.getPageSetup().getMarginLeft(), 0);
    }

    @Test
    public void notASpreadsheetCutShortOrLockedGivesTheEnginesError() throws Exception {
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
        Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
        encryptor.confirmPassword("secret");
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

    private static void expectLoadError(File file, int code) throws Exception {
        try {
            new Workbook(file.getPath());
            fail("loaded " + file.getName());
        } catch (LoadException e) {
            assertEquals(file.getName() + ": " + e, code, e.getErrorCode());
        }
    }
}
