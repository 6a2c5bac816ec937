package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving a loaded workbook with exportAs (xlsx 6, xls 5, csv 1) and loading what was written. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Data: A1 12.5, B1 "hello", A2 =SUM($A$1,A1)+1, B2 7; Second: A1 "on two". */
    Workbook loadMadeBook() throws Exception {
        File file = new File(dir.getRoot(), "book.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet data = book.createSheet("Data");
            data.createRow(0).createCell(0).setCellValue(12.5);
            data.getRow(0).createCell(1).setCellValue("hello");
            data.createRow(1).createCell(0).setCellFormula("SUM($A$1,A1)+1");
            data.getRow(1).createCell(1).setCellValue(7);
            book.createSheet("Second").createRow(0).createCell(0).setCellValue("on two");
            book.getCreationHelper().createFormulaEvaluator().evaluateAll();
            try (FileOutputStream out = new FileOutputStream(file)) {
                book.write(out);
            }
        }
        return new Workbook(file.getPath());
    }

    private String save(Workbook book, String name, int format) throws Exception {
        String path = new File(dir.getRoot(), name).getPath();
        book.exportAs(path, format);
        assertTrue(name + " written", new File(path).length() > 0);
        return path;
    }

    private static void assertValues(Workbook book) {
        assertEquals(2, book.getSheets().getCount());
        assertEquals("Data", book.getSheets().get(0).getName());
        assertEquals("Second", book.getSheets().get(1).getName());
        Worksheet cells = book.getSheets().get(0).getCells();
        assertEquals(12.5, cells.getCell(0, 0).getNumber(), 0);
        assertEquals("hello", cells.getCell(0, 1).getStringValue());
        assertEquals(7.0, cells.getCell(1, 1).getNumber(), 0);
        assertTrue(cells.getCell(1, 0).hasFormula());
        book.recalculate(new CalcOptions());
        assertEquals(26.0, cells.getCell(1, 0).getNumber(), 0);
        assertEquals("on two", book.getSheets().get(1).getCells().getCell(0, 0).getStringValue());
    }

    @Test
    public void xlsxSavedAndLoadedAgainKeepsValuesFormulaAndSheets() throws Exception {
        Workbook book = loadMadeBook();
        String out = save(book, "out.xlsx", 6);
        assertValues(new Workbook(out));
        // Once calculated, the formula's result is saved with it.
        book.recalculate(new CalcOptions());
        save(book, "out.xlsx", 6);
        try (org.apache.poi.ss.usermodel.Workbook poi = WorkbookFactory.create(new File(out))) {
            assertTrue(poi instanceof XSSFWorkbook);
            assertEquals("Second", poi.getSheetName(1));
            assertEquals("SUM($A$1,A1)+1", poi.getSheet("Data").getRow(1).getCell(0).getCellFormula());
            assertEquals(26.0, poi.getSheet("Data").getRow(1).getCell(0).getNumericCellValue(), 0);
            assertEquals("hello", poi.getSheet("Data").getRow(0).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void xlsAndCsvSavedAndLoadedAgain() throws Exception {
        Workbook book = loadMadeBook();
        String xls = save(book, "out.xls", 5);
        assertValues(new Workbook(xls));
        try (org.apache.poi.ss.usermodel.Workbook poi = WorkbookFactory.create(new File(xls))) {
            assertTrue(poi instanceof HSSFWorkbook);
            assertEquals("SUM($A$1,A1)+1", poi.getSheet("Data").getRow(1).getCell(0).getCellFormula());
            assertEquals("hello", poi.getSheet("Data").getRow(0).getCell(1).getStringCellValue());
            assertEquals("on two", poi.getSheet("Second").getRow(0).getCell(0).getStringCellValue());
        }

        // CSV keeps the active (first) sheet's shown values, the formula's calculated result.
        book = loadMadeBook();
        book.recalculate(new CalcOptions());
        String csv = save(book, "out.csv", 1);
        assertEquals("12.5,hello\n26,7\n", new String(Files.readAllBytes(new File(csv).toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n"));
        Worksheet cells = new Workbook(csv).getSheets().get(0).getCells();
        assertEquals(12.5, cells.getCell(0, 0).getNumber(), 0);
        assertEquals("hello", cells.getCell(0, 1).getStringValue());
        assertEquals(26.0, cells.getCell(1, 0).getNumber(), 0);
    }
}
