package app.sheet;

import java.io.File;
import java.io.FileOutputStream;
import org.apache.poi.hssf.usermodel.*;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchR10Test {
    @Test
    public void run() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet s = book.createSheet("One");
        HSSFSheet h = book.createSheet("Hidden");
        h.createRow(0).createCell(0).setCellValue(3);
        book.setSheetHidden(1, true);
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 9000; i++) big.append((char) ('a' + i % 26));
        Row r0 = s.createRow(0);
        r0.createCell(0).setCellValue(big.toString());
        r0.createCell(1).setCellFormula("1/0");
        r0.createCell(2).setCellErrorValue(FormulaError.NA.getCode());
        Name n = book.createName(); n.setNameName("Rate"); n.setRefersToFormula("Hidden!$A$1");
        r0.createCell(3).setCellFormula("Rate*2");
        r0.createCell(4).setCellValue("after big \u00e9");
        Drawing d = s.createDrawingPatriarch();
        Comment c = d.createCellComment(new HSSFClientAnchor(0,0,0,0,(short)1,1,(short)3,4));
        c.setString(new HSSFRichTextString("note")); r0.getCell(4).setCellComment(c);
        Hyperlink link = book.getCreationHelper().createHyperlink(org.apache.poi.common.usermodel.HyperlinkType.URL);
        link.setAddress("https://example.com"); r0.getCell(4).setHyperlink(link);
        s.createFreezePane(1, 1);
        s.setAutoFilter(CellRangeAddress.valueOf("A1:E1"));
        s.getPrintSetup().setLandscape(true);
        s.getHeader().setCenter("head");
        s.setRowBreak(5);
        for (int i = 0; i < 300; i++) { org.apache.poi.ss.usermodel.CellStyle st = book.createCellStyle(); st.setIndention((short)(i % 10)); s.createRow(10 + i).createCell(0).setCellStyle(st); s.getRow(10+i).getCell(0).setCellValue(i); }
        org.apache.poi.ss.usermodel.CellStyle fill = book.createCellStyle();
        fill.setFillForegroundColor(IndexedColors.RED.getIndex()); fill.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        Row blanks = s.createRow(2); for (int i = 0; i < 4; i++) blanks.createCell(i).setCellStyle(fill); s.createRow(3).createCell(2).setCellStyle(fill);
        DataValidationHelper dvh = s.getDataValidationHelper();
        s.addValidationData(dvh.createValidation(dvh.createExplicitListConstraint(new String[]{"x","y"}), new CellRangeAddressList(1,1,1,1)));
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();
        File f = new File("/tmp/r10scratch/rich.xls");
        try (FileOutputStream o = new FileOutputStream(f)) { book.write(o); }
        Workbook wb = new Workbook(f.getPath());
        System.out.println("sheets " + wb.getSheets().getCount() + " hidden visible=" + wb.getSheets().get(1).isVisible());
        Worksheet cells = wb.getSheets().get(0).getCells();
        for (int col = 0; col < 5; col++) {
            Object v = cells.getCell(0, col).getValue();
            String t = v == null ? "null" : v.getClass().getSimpleName() + ":" + v;
            System.out.println(col + " " + (t.length() > 60 ? t.substring(0, 30) + "..len" + t.length() : t));
        }
        for (int i = 0; i < 4; i++) System.out.println("blank " + i + " pattern " + cells.getCell(2, i).getStyle().getFillPattern());
        System.out.println("single blank pattern " + cells.getCell(3, 2).getStyle().getFillPattern());
        for (org.apache.poi.hssf.record.Record rec : org.apache.poi.hssf.record.RecordFactory.createRecords(new org.apache.poi.poifs.filesystem.POIFSFileSystem(f).createDocumentInputStream("Workbook"))) { if (rec.getSid() == 0xBE || rec.getSid() == 0x201) System.out.println("rec " + rec.getClass().getSimpleName()); }
        String bigRead = (String) cells.getCell(0, 0).getValue(); System.out.println("big ok " + bigRead.equals(big.toString()));
        System.out.println("row 309: " + cells.getCell(309, 0).getValue() + " indent " + cells.getCell(309, 0).getStyle().getIndent());
    }
}
