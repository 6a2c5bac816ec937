/*
 * Writes the cell records of a loaded .xls sheet with RowBlockWriter, once directly and once
 * through a CellCache backed by a file, and requires the same bytes both times. The test then
 * wraps those records in a hand-built workbook stream, a globals substream and one sheet
 * substream, so that XlsWorkbookReader can read them back. The values, booleans and formula
 * results read back are then compared with what POI stored. A second test checks how many block
 * offsets the writer reserves for a sheet with sparse rows.
 */
package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The .xls sheet writer's cell records (RowBlockWriter) read back by the engine's .xls reader. */
@RunWith(RobolectricTestRunner.class)
public class SheetCellWriterTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Builds one record: the type in two bytes, then the body length in two bytes, each low byte
     * first, then the body. For example, type 0x000A with an empty body gives the four bytes 0A 00
     * 00 00.
     */
    private static byte[] record(int type, byte[] body) {
        byte[] out = new byte[4 + body.length];
        out[0] = (byte) type;
        out[1] = (byte) (type >> 8);
        out[2] = (byte) body.length;
        out[3] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, out, 4, body.length);
        return out;
    }

    @Test
    public void cellsOfALoadedXlsAreWrittenAsTheReaderReadsThem() throws Exception {
        File file = new File(dir.getRoot(), "cells.xls");
        try (HSSFWorkbook book = new HSSFWorkbook()) {
            HSSFSheet sheet = book.createSheet("Data");
            HSSFRow first = sheet.createRow(0);
            first.createCell(0).setCellValue(12.5);
            first.createCell(1).setCellValue(true);
            first.createCell(2).setCellValue(7);
            first.createCell(3).setCellValue(8);
            // Row 40 puts these cells in a later 32-row block than row 0; A41 doubles A1, so 12.5
            // gives 25.
            sheet.createRow(40).createCell(0).setCellFormula("A1*2");
            sheet.getRow(40).createCell(1).setCellFormula("\"a\"&\"b\"");
            // evaluateAll stores the formula results in the file, so the loaded cells carry 25 and
            // "ab" as cached values.
            book.getCreationHelper().createFormulaEvaluator().evaluateAll();
            try (FileOutputStream out = new FileOutputStream(file)) {
                book.write(out);
            }
        }
        Workbook loaded = new Workbook(file.getPath());
        // Sheet index 0, with null passed for the cell cache and the save path, so the writer
        // takes its rows from the loaded workbook.
        RowBlockWriter writer = new RowBlockWriter(new BiffSaveContext(new WorkbookContext2(null, loaded, null), null, null), 0);
        ByteBufferStream cells = new ByteBufferStream();
        writer.writeTo(new LittleEndianWriter(cells));
        assertEquals(0, writer.firstRow);
        // Row 40 is the last row with cells, and lastRow is one past it; maxSpan is 4 because the
        // first row has four cells, A to D.
        assertEquals(41, writer.lastRow);
        assertEquals(4, writer.maxSpan);
        // two 32-row blocks, each closed by its DBCELL
        assertEquals(2, writer.offsets.size());

        // read ahead through the cell cache into a temp file, the same records
        RowBlockWriter cached = new RowBlockWriter(new BiffSaveContext(new WorkbookContext2(null, loaded, null), new CellCache(), new File(dir.getRoot(), "save").getPath()), 0);
        ByteBufferStream fromFile = new ByteBufferStream();
        cached.writeTo(new LittleEndianWriter(fromFile));
        assertArrayEquals(cells.toByteArray(), fromFile.toByteArray());

        // a workbook stream around the cells: globals with plain cell formats and one sheet, then
        // the sheet
        byte[] bof = record(0x0809, new byte[] {0, 6, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        byte[] eof = record(0x000A, new byte[0]);
        byte[] name = "Data".getBytes("ISO-8859-1");
        byte[] sheetEntry = new byte[8 + name.length];
        // The name's length goes at byte 6 and its characters from byte 8 on; all other bytes of
        // the entry stay zero.
        sheetEntry[6] = (byte) name.length;
        System.arraycopy(name, 0, sheetEntry, 8, name.length);
        byte[] format = record(0x00E0, new byte[20]);
        // Offset of the sheet's BOF: the globals BOF (20 bytes), 32 format records (24 each), the
        // sheet entry's 4-byte header plus its 12-byte body, and the globals EOF (4). That is 20 +
        // 768 + 4 + 12 + 4 = 808.
        int sheetStart = bof.length + 32 * format.length + 4 + sheetEntry.length + eof.length;
        // The offset is written into the entry's first four bytes only now that it is known, and
        // before the entry is wrapped into its record below.
        System.arraycopy(ByteCodec.intToBytes(sheetStart), 0, sheetEntry, 0, 4);
        ByteBufferStream stream = new ByteBufferStream();
        stream.write(bof);
        for (int i = 0; i < 32; i++) {
            stream.write(format);
        }
        stream.write(record(0x0085, sheetEntry));
        stream.write(eof);
        stream.write(bof);
        stream.write(cells.toByteArray());
        stream.write(eof);
        // Back to the start, so the reader begins at the globals BOF.
        stream.seek(0);

        Workbook read = new Workbook();
        new XlsWorkbookReader(read, null).readWorkbook(stream);
        Worksheet data = read.getSheets().get(0).getCells();
        assertEquals(12.5, data.getCell(0, 0).getNumber(), 0);
        assertEquals(Boolean.TRUE, data.getCell(0, 1).getValue());
        assertEquals(7.0, data.getCell(0, 2).getNumber(), 0);
        assertEquals(8.0, data.getCell(0, 3).getNumber(), 0);
        // Row index 1 lies between the two written rows and has no cells, so its value reads back
        // as null.
        assertNull(data.getCell(1, 0).getValue());
        assertTrue(data.getCell(40, 0).hasFormula());
        assertEquals(25.0, data.getCell(40, 0).getNumber(), 0);
        // The text result of the concatenating formula comes back as the cell's value.
        assertEquals("ab", data.getCell(40, 1).getValue());
    }

    @Test
    public void placeholderOffsetsCountTheBlocksFromTheFirstRowOn() throws Exception {
        Workbook book = new Workbook();
        Worksheet cells = book.getSheets().get(0).getWorksheet();
        // Only rows 40 and 100 hold values; rows 0 to 39 are empty.
        cells.getCell(40, 0).setValue(1);
        cells.getCell(100, 0).setValue(2);
        // rows 40 and 100 lie in the 32-row blocks 32-63, 64-95 and 96-127
        RowBlockWriter writer = new RowBlockWriter(new BiffSaveContext(new WorkbookContext2(null, book, null), null, null), 0);
        // The offsets already exist once the writer is built, and writeTo leaves their count at
        // three.
        assertEquals(3, writer.offsets.size());
        writer.writeTo(new LittleEndianWriter(new ByteBufferStream()));
        assertEquals(3, writer.offsets.size());
    }
}
