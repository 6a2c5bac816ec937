/*
 * Loads files from disk through new Workbook(path) and checks what comes back. The inputs are a
 * quoted CSV, an XML Spreadsheet with an R1C1 formula, BIFF8 .xls files written by Apache POI with
 * values, formulas, styles, merges and two sheets, BIFF5 streams built byte by byte inside a POIFS
 * container, and password-encrypted .xls files. Files that are not spreadsheets must fail with a
 * LoadException carrying error code 4. The helpers write bytes or a POI workbook into the per-test
 * temporary folder and return the path that the loader is given.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading .csv and .xls files (the latter written by Apache POI) through new Workbook(path). */
@RunWith(RobolectricTestRunner.class)
public class CsvXlsLoadTest {

    /**
     * A fresh folder per test, deleted afterwards, so file names can repeat across tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes raw bytes under the given name and returns the path, for formats built by hand.
     */
    private String write(String name, byte[] bytes) throws Exception {
        File file = dir.newFile(name);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /**
     * Saves a POI workbook to a new file and then closes the workbook, so callers must not use it
     * afterwards.
     */
    private String writeXls(String name, HSSFWorkbook book) throws Exception {
        File file = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        book.close();
        return file.getPath();
    }

    @Test
    public void csvLoadsNumbersTextAndQuotedFields() throws Exception {
        // Rows end in CRLF. The third row has a quoted field holding a comma and a quoted 2,5, and
        // the fourth has doubled quotes inside quotes and an empty last field.
        String csv = "name,qty,price\r\napple,3,1.5\r\n\"pear, green\",12,\"2,5\"\r\n\"say \"\"hi\"\"\",-4,\r\n";
        Worksheet cells = new Workbook(write("fruit.csv", csv.getBytes(StandardCharsets.UTF_8))).getSheets().get(0).getCells();
        assertEquals("name", cells.getCell(0, 0).getStringValue());
        assertEquals("price", cells.getCell(0, 2).getStringValue());
        assertEquals("apple", cells.getCell(1, 0).getStringValue());
        // Unquoted numeric fields become numbers, so getValue returns a Number here.
        assertEquals(3.0, ((Number) cells.getCell(1, 1).getValue()).doubleValue(), 0);
        assertEquals(1.5, ((Number) cells.getCell(1, 2).getValue()).doubleValue(), 0);
        assertEquals("pear, green", cells.getCell(2, 0).getStringValue());
        assertEquals(12.0, cells.getCell(2, 1).getNumber(), 0);
        // The quoted 2,5 stays as text and is not read as a number with a comma decimal.
        assertEquals("2,5", cells.getCell(2, 2).getValue());
        assertEquals("say \"hi\"", cells.getCell(3, 0).getStringValue());
        assertEquals(-4.0, cells.getCell(3, 1).getNumber(), 0);
        // The empty field after -4 yields a blank cell.
        assertTrue(cells.getCell(3, 2).isBlank());
    }

    @Test
    public void aWholeNumberFromACsvComesBackAsANumber() throws Exception {
        Worksheet cells = new Workbook(write("whole.csv", "qty\r\n42\r\n".getBytes(StandardCharsets.UTF_8))).getSheets().get(0).getCells();
        // assertEquals compares boxed objects here, so the value must be the Double 42.0 and not
        // an integer type.
        assertEquals(42.0, cells.getCell(1, 0).getValue());
        assertEquals(4, cells.getCell(1, 0).getValueType());
    }

    @Test
    public void xlsLoadsValuesFormulasStylesMergesAndSheets() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet data = book.createSheet("Data");
        org.apache.poi.ss.usermodel.Sheet second = book.createSheet("Second");
        second.createRow(0).createCell(0).setCellValue("on two \u65e5\u672c");
        for (int i = 1; i < 1500; i++) {
            // enough distinct text for the shared strings to go on in CONTINUE records
            second.createRow(i).createCell(0).setCellValue("entry number " + i);
        }
        Row head = data.createRow(0);
        head.createCell(0).setCellValue("Item");
        head.createCell(1).setCellValue("Count");
        Row row = data.createRow(1);
        row.createCell(0).setCellValue("bolts");
        row.createCell(1).setCellValue(42);
        row.createCell(2).setCellValue(2.25);
        // With B2 = 42 and C2 = 2.25, these formulas give 42 * 2.25 + 1 = 95.5 and 42 + 2.25 =
        // 44.25, as checked after loading.
        row.createCell(3).setCellFormula("B2*C2+1");
        row.createCell(4).setCellFormula("SUM(B2:C2)");
        row.createCell(6).setCellValue(true);
        row.createCell(7).setCellFormula("A2&\"!\"");
        // Second!A3 is row index 2 of the second sheet, whose text is entry number 2.
        row.createCell(8).setCellFormula("Second!A3");
        row.createCell(9).setCellValue(-1234567.125);
        // clear() drops the current time of day, so the stored date is midnight on 2024-03-15, a
        // whole serial day number.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MARCH, 15);
        CellStyle dateStyle = book.createCellStyle();
        dateStyle.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd"));
        org.apache.poi.ss.usermodel.Cell date = row.createCell(5);
        date.setCellValue(day.getTime());
        date.setCellStyle(dateStyle);
        CellStyle styled = book.createCellStyle();
        Font bold = book.createFont();
        bold.setBold(true);
        styled.setFont(bold);
        styled.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
        styled.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        styled.setBorderBottom(BorderStyle.THIN);
        styled.setDataFormat(book.createDataFormat().getFormat("0.00"));
        head.getCell(1).setCellStyle(styled);
        Row blanks = data.createRow(6);
        for (int i = 0; i < 3; i++) {
            blanks.createCell(i).setCellStyle(styled); // a run of styled blanks: one MULBLANK
        }
        CellStyle other = book.createCellStyle();
        Font red = book.createFont();
        red.setItalic(true);
        red.setColor(IndexedColors.RED.getIndex());
        red.setFontHeightInPoints((short) 14);
        red.setFontName("Courier New");
        other.setFont(red);
        other.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
        other.setWrapText(true);
        head.getCell(0).setCellStyle(other);
        // Widths are in units of 1/256 of a character, so this column is 20 characters wide.
        data.setColumnWidth(0, 20 * 256);
        head.setHeightInPoints(30);
        // The merged area is A4:C5, rows 3 to 4 and columns 0 to 2, and its top-left cell gets the
        // text.
        data.addMergedRegion(new CellRangeAddress(3, 4, 0, 2));
        data.createRow(3).createCell(0).setCellValue("merged");
        // Evaluating everything stores each formula's cached result in the file, unlike the next
        // test, whose formulas are saved without results.
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        // Sheet index 1, named Second, becomes active, and the loader must report that index.
        book.setActiveSheet(1);
        Workbook loaded = new Workbook(writeXls("book.xls", book));

        assertEquals(2, loaded.getSheets().getCount());
        assertEquals("Data", loaded.getSheets().get(0).getName());
        assertEquals("Second", loaded.getSheets().get(1).getName());
        assertEquals(1, loaded.getSheets().getActiveSheetIndex());
        assertEquals("on two \u65e5\u672c", loaded.getSheets().get(1).getCells().getCell(0, 0).getStringValue());
        // The last of the 1500 strings checks text stored after the shared strings have moved into
        // CONTINUE records.
        assertEquals("entry number 1499", loaded.getSheets().get(1).getCells().getCell(1499, 0).getStringValue());
        Worksheet cells = loaded.getSheets().get(0).getCells();
        assertEquals("bolts", cells.getCell(1, 0).getStringValue());
        assertEquals(42.0, cells.getCell(1, 1).getNumber(), 0);
        assertEquals(2.25, cells.getCell(1, 2).getNumber(), 0);
        assertTrue(cells.getCell(1, 3).hasFormula());
        assertEquals(95.5, cells.getCell(1, 3).getNumber(), 0);
        assertEquals(44.25, cells.getCell(1, 4).getNumber(), 0);
        assertFalse(cells.getCell(1, 1).hasFormula());
        assertEquals(Boolean.TRUE, cells.getCell(1, 6).getValue());
        assertEquals("bolts!", cells.getCell(1, 7).getStringValue());
        assertEquals("entry number 2", cells.getCell(1, 8).getStringValue());
        assertEquals(-1234567.125, cells.getCell(1, 9).getNumber(), 0);
        // The date comes back as its serial day number, 45366 for 2024-03-15, and its yyyy-mm-dd
        // format is kept on the style.
        assertEquals(45366.0, cells.getCell(1, 5).getNumber(), 0);
        assertEquals("yyyy-mm-dd", cells.getCell(1, 5).getStyle().getFormat());

        WorkbookCellStyle style = cells.getCell(0, 1).getStyle();
        assertTrue(style.getFont().isBold());
        assertFalse(cells.getCell(0, 0).getStyle().getFont().isBold());
        // Fill pattern 1 is what POI writes for SOLID_FOREGROUND, and the yellow palette index
        // maps to RGB 0xFFFF00 through the loaded workbook.
        assertEquals(1, style.getFillPattern());
        assertEquals(IndexedColors.YELLOW.getIndex(), style.getForeIndex());
        assertEquals(0xFFFF00, style.foregroundColor.rgbOf(loaded));
        assertEquals(2, style.getFormatIndex()); // built-in "0.00"
        // A THIN border is written with line style 1.
        assertEquals(1, style.getBorders().getSlotFor(8).getLineStyle());

        // The styled blanks in row 7 stay blank but keep the style's fill.
        assertTrue(cells.getCell(6, 1).isBlank());
        assertEquals(1, cells.getCell(6, 1).getStyle().getFillPattern());
        WorkbookCellStyle headStyle = cells.getCell(0, 0).getStyle();
        assertTrue(headStyle.getFont().isItalic());
        assertEquals(14.0, headStyle.getFont().getSize(), 0);
        assertEquals("Courier New", headStyle.getFont().getName());
        assertEquals(0xFF0000, headStyle.getFont().getColor().rgbOf(loaded));
        assertEquals(2, headStyle.getAlignment()); // centre
        assertTrue(headStyle.isWrapped());
        assertEquals(20.0, cells.getColumnWidthChars(0), 0);
        // 30 points is 40 pixels at 96 dpi (30 * 96 / 72), so the pixel height is scaled to 96 dpi
        // before the comparison.
        assertEquals(40, cells.getRowHeightPixelsAt(0) * 96 / UnitConverter.getScreenDpi()); // 30 pt
        List merged = cells.getMergedAreaList();
        assertEquals(1, merged.size());
        CellArea area = (CellArea) merged.get(0);
        assertEquals(3, area.firstRow);
        assertEquals(4, area.lastRow);
        assertEquals(0, area.firstColumn);
        assertEquals(2, area.lastColumn);
        // The text written to A4 survives inside the merged area.
        assertEquals("merged", cells.getCell(3, 0).getStringValue());
    }

    @Test
    public void xlsFormulasSavedWithoutTheirResultsAreCalculated() throws Exception {
        // There is no evaluateAll here, so the file holds the formulas without results and the
        // loader must compute them: 560 + 290 + 0 = 850 and 560 - 290 = 270.
        HSSFWorkbook book = new HSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet sheet = book.createSheet("Sums");
        double[] values = {560, 290, 0};
        for (int r = 1; r <= 3; r++) {
            sheet.createRow(r).createCell(1).setCellValue(values[r - 1]);
        }
        sheet.getRow(1).createCell(2).setCellFormula("SUM(B2:B4)");
        sheet.getRow(2).createCell(2).setCellFormula("B2-B3");
        Worksheet cells = new Workbook(writeXls("unsaved.xls", book)).getSheets().get(0).getCells();
        assertEquals(850.0, cells.getCell(1, 2).getNumber(), 0);
        assertEquals(270.0, cells.getCell(2, 2).getNumber(), 0);
    }

    @Test
    public void xmlSpreadsheetFormulaOverAWholeColumnSumsTheColumn() throws Exception {
        // The formula sits in B1, and C[-1] refers to the whole column one to its left, so once
        // recalculated it adds 560 and 290 to give 850.
        String xml = "<?xml version=\"1.0\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"Sums\"><Table>"
                + "<Row><Cell><Data ss:Type=\"Number\">560</Data></Cell><Cell ss:Formula=\"=SUM(C[-1])\"/></Row>"
                + "<Row><Cell><Data ss:Type=\"Number\">290</Data></Cell></Row></Table></Worksheet></Workbook>";
        Workbook book = new Workbook(write("sums.xml", xml.getBytes(StandardCharsets.UTF_8)));
        book.recalculate(new CalcOptions());
        assertEquals(850.0, book.getSheets().get(0).getCells().getCell(0, 1).getNumber(), 0);
    }

    @Test
    public void fileThatIsNoSpreadsheetGivesTheEnginesError() throws Exception {
        // The inputs are 64 bytes following i * 37 + 1 and a compound file holding only a
        // WordDocument stream of 600 zero bytes, and neither one is a spreadsheet.
        byte[] bytes = new byte[64];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 37 + 1);
        }
        java.io.ByteArrayOutputStream word = new java.io.ByteArrayOutputStream();
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            fs.createDocument(new java.io.ByteArrayInputStream(new byte[600]), "WordDocument");
            fs.writeFilesystem(word);
        }
        String[] paths = {write("noise.bin", bytes), write("letter.doc", word.toByteArray())};
        // Each path must raise a LoadException with code 4 and a message containing the matching
        // phrase.
        String[] messages = {"not supported", "word doc"};
        for (int i = 0; i < paths.length; i++) {
            try {
                new Workbook(paths[i]);
                fail("loaded " + paths[i]);
            } catch (LoadException expected) {
                assertEquals(4, expected.getErrorCode());
                assertTrue(expected.getMessage(), expected.getMessage().contains(messages[i]));
            }
        }
    }

    /**
     * Writes one record as a two-byte type and a two-byte body length, both low byte first,
     * followed by the body. The whole capacity is written, so any bytes left unfilled go out as
     * zeros.
     */
    private static void biff(java.io.ByteArrayOutputStream out, int type, ByteBuffer body) {
        out.write(type);
        out.write(type >> 8);
        out.write(body.capacity());
        out.write(body.capacity() >> 8);
        out.write(body.array(), 0, body.capacity());
    }

    /**
     * Returns a zero-filled buffer of exact size whose multi-byte puts go low byte first.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** An Excel 95 (BIFF5) .xls: one format, sheet "Data" with A1 = 2, B1 = 3 and records after them. */
    private Workbook loadExcel95(java.io.ByteArrayOutputStream cells) throws Exception {
        java.io.ByteArrayOutputStream book = new java.io.ByteArrayOutputStream();
        // The same 0x0809 record opens the global records here and the sheet's records further
        // down, and each section ends with a 0x000A record.
        biff(book, 0x0809, le(8).putShort((short) 0x0500).putShort((short) 5));
        biff(book, 0x00E0, le(16));
        // The byte 4 is the length of the name Data that follows it.
        biff(book, 0x0085, le(11).putInt(51).putShort((short) 0).put((byte) 4).put("Data".getBytes(StandardCharsets.US_ASCII)));
        biff(book, 0x000A, le(0));
        biff(book, 0x0809, le(8).putShort((short) 0x0500).putShort((short) 0x10));
        // Each int holds the row in its low short and the column in its high short, so 0 puts the
        // 2 in A1 and 1 << 16 puts the 3 in B1.
        biff(book, 0x0203, le(14).putInt(0).putShort((short) 0).putDouble(2));
        biff(book, 0x0203, le(14).putInt(1 << 16).putShort((short) 0).putDouble(3));
        // Extra records supplied by a test go after the two numbers and before the sheet's closing
        // record.
        book.write(cells.toByteArray());
        biff(book, 0x000A, le(0));
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            // The records go into a compound file as a stream named Book, and that file is what
            // the loader is given.
            fs.createDocument(new java.io.ByteArrayInputStream(book.toByteArray()), "Book");
            fs.writeFilesystem(file);
        }
        Workbook loaded = new Workbook(write("excel95.xls", file.toByteArray()));
        assertEquals("Data", loaded.getSheets().get(0).getName());
        return loaded;
    }

    @Test
    public void excel95XlsLoadsItsSheetsAndValues() throws Exception {
        Worksheet cells = loadExcel95(new java.io.ByteArrayOutputStream()).getSheets().get(0).getCells();
        assertEquals(2.0, cells.getCell(0, 0).getNumber(), 0);
        assertEquals(3.0, cells.getCell(0, 1).getNumber(), 0);
    }

    @Test
    public void excel95FormulaWithAReferenceSubexpressionLoadsAndCalculates() throws Exception {
        // A2 = SUM(A1:B1) with a range operator: a tMemFunc over its 9 bytes (two tRefV and tRange),
        // then tFuncVarV SUM
        byte[] tokens = {0x29, 9, 0, 0x44, 0, (byte) 0xC0, 0, 0x44, 0, (byte) 0xC0, 1, 0x11, 0x42, 1, 4, 0};
        java.io.ByteArrayOutputStream formula = new java.io.ByteArrayOutputStream();
        // The 22 bytes before the tokens are 4 + 2 + 8 + 2 + 4 + 2. putInt(1) places the formula
        // in A2, and the stored result is 0, so the 5 checked below can come only from
        // recalculation.
        biff(formula, 0x0006, le(22 + tokens.length).putInt(1).putShort((short) 0).putDouble(0).putShort((short) 2)
                .putInt(0).putShort((short) tokens.length).put(tokens));
        Workbook book = loadExcel95(formula);
        // Recalculation sums A1:B1, which is 2 + 3 = 5.
        book.recalculate(new CalcOptions());
        Worksheet cells = book.getSheets().get(0).getCells();
        assertTrue(cells.getCell(1, 0).hasFormula());
        assertEquals(5.0, cells.getCell(1, 0).getNumber(), 0);
    }

    @Test
    public void excel95FormulaWithStringsKeepsTheirText() throws Exception {
        // A2 = "ab"&"cd": two tStr (a length byte, then the characters) and tConcat
        byte[] tokens = {0x17, 2, 'a', 'b', 0x17, 2, 'c', 'd', 0x08};
        java.io.ByteArrayOutputStream formula = new java.io.ByteArrayOutputStream();
        biff(formula, 0x0006, le(22 + tokens.length).putInt(1).putShort((short) 0).putDouble(0).putShort((short) 2)
                .putInt(0).putShort((short) tokens.length).put(tokens));
        Workbook book = loadExcel95(formula);
        // The stored result is again 0, so the joined text abcd comes from recalculation.
        book.recalculate(new CalcOptions());
        assertEquals("abcd", book.getSheets().get(0).getCells().getCell(1, 0).getStringValue());
    }

    private String writeEncryptedXls(String name, String password, String sheet, String text) throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        book.createSheet(sheet).createRow(0).createCell(0).setCellValue(text);
        book.getSheetAt(0).getRow(0).createCell(1).setCellValue(7);
        // POI keeps this password per thread and applies it to later writes, so the finally clears
        // it even when the write fails.
        Biff8EncryptionKey.setCurrentUserPassword(password);
        try {
            return writeXls(name, book);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    @Test
    public void encryptedXlsNeedsItsPassword() throws Exception {
        try {
            // The file is encrypted with a password the loader is not given, so loading must fail
            // with code 6.
            new Workbook(writeEncryptedXls("locked.xls", "pass", "Secret", "hidden"));
            fail("loaded without the password");
        } catch (LoadException expected) {
            assertEquals(6, expected.getErrorCode());
        }
        // encrypted with the default password only (write protection): it opens as it is
        Workbook open = new Workbook(writeEncryptedXls("readonly.xls", "VelvetSweatshop", "Shown", "plain text"));
        assertEquals("Shown", open.getSheets().get(0).getName());
        assertEquals("plain text", open.getSheets().get(0).getCells().getCell(0, 0).getStringValue());
        assertEquals(7.0, open.getSheets().get(0).getCells().getCell(0, 1).getNumber(), 0);
    }
}
