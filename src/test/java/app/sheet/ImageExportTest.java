/*
 * Builds small workbooks with POI, saves each to a temporary .xlsx, exports it through
 * Workbook.exportAs and checks pixels of the decoded image. The pixel positions are worked out
 * from the page geometry: 96 dpi, margins of 67 px across and 72 px down, columns 64 px wide and
 * rows 20 px high. Other tests give a hand-built EMF byte stream to geom2.ImageWriter.load, or
 * build paths with PathShape, and check the resulting bitmap or points. The export helper closes
 * the POI workbook once written, so each workbook can be exported only once.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.ConditionalFormattingThreshold;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFColorScaleFormatting;
import org.apache.poi.xssf.usermodel.XSSFConditionalFormattingRule;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSheetConditionalFormatting;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTDrawing;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTOneCellAnchor;
import org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTTwoCellAnchor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Workbook.exportAs(path, 22): a workbook made with POI, exported to a PNG and read back as a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageExportTest {
    /**
     * Each test gets a fresh folder, so the fixed names in.xlsx and x.png never clash between
     * tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Bitmap export(XSSFWorkbook book) throws Exception {
        File xlsx = tmp.newFile("in.xlsx");
        try (FileOutputStream out = new FileOutputStream(xlsx)) {
            book.write(out);
        }
        book.close();
        File png = new File(tmp.getRoot(), "x.png");
        // Save code 22 writes the PNG. Decoding it back from disk means the assertions see the
        // exported file itself.
        new Workbook(xlsx.getPath()).exportAs(png.getPath(), 22);
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** Pixels darker than mid-grey in the rectangle from (x0, y0) to (x1, y1), ends left out. */
    private static int dark(Bitmap page, int x0, int y0, int x1, int y1) {
        // Only the lowest byte, the blue channel of an ARGB pixel, is compared. Any pixel with
        // little blue, pure yellow included, counts as dark.
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((page.getPixel(x, y) & 0xFF) < 128) n++;
        return n;
    }

    @Test
    public void theSheetsCellsShowOnAPngOfTheLetterPage() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet first = book.createSheet("Sales");
        Row head = first.createRow(0);
        head.createCell(0).setCellValue("Fruit");
        head.createCell(1).setCellValue("Count");
        first.createRow(1).createCell(0).setCellValue("Apples");
        first.getRow(1).createCell(1).setCellValue(12);
        first.createRow(3).createCell(0).setCellValue("Total");
        first.getRow(3).createCell(1).setCellFormula("B2*2");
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
        // Evaluating every formula stores its result in the saved file, so the exported B4 can
        // show 24 (2 * 12).
        book.getCreationHelper().createFormulaEvaluator().evaluateAll();

        Bitmap page = export(book);
        // a letter page at 96 dpi; the margins are 0.7in (67 px) across and 0.75in (72 px) down,
        // columns 64 px wide, rows 20 px high
        assertEquals(816, page.getWidth());
        assertEquals(1056, page.getHeight());
        // (120, 76) lies inside A1: column A spans x 67 to 131 and row 1 spans y 72 to 92.
        assertEquals("yellow A1", 0xFFFFFF00, page.getPixel(120, 76));
        assertTrue("text in A1", dark(page, 68, 72, 131, 92) > 20);
        assertTrue("text in A2", dark(page, 68, 92, 131, 112) > 20);
        // numbers stand at the right of their cells: 12 in B2 and the formula's 24 in B4
        assertTrue("12 in B2", dark(page, 170, 92, 195, 112) > 10 && dark(page, 132, 92, 160, 112) == 0);
        assertTrue("24 in B4", dark(page, 170, 132, 195, 152) > 10);
        // Row 3 is empty. It spans y 112 to 132, so (150, 122) is blank B3.
        assertEquals("white B3", 0xFFFFFFFF, page.getPixel(150, 122));
        // A4's thin borders: lines along its top and bottom edges, white between them
        assertTrue("border over A4", (page.getPixel(125, 132) & 0xFF) < 128 && (page.getPixel(125, 151) & 0xFF) < 192);
        assertEquals("inside A4", 0xFFFFFFFF, page.getPixel(125, 140));
        // The four rows end at y 152, so from y 160 down the page must be blank.
        assertEquals("nothing below the cells", 0, dark(page, 0, 160, 816, 1056));
    }

    @Test
    public void thePngShowsTheActiveSheetOnItsLandscapePage() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet first = book.createSheet("One");
        first.createRow(0).createCell(0).setCellValue("first sheet");
        XSSFSheet second = book.createSheet("Two");
        for (int r = 0; r < 60; r++)
            second.createRow(r).createCell(0).setCellValue("row " + r);
        second.getPrintSetup().setLandscape(true);
        // Only making the second sheet active puts its rows on the PNG; the first sheet's text
        // does not appear.
        book.setActiveSheet(1);

        Bitmap page = export(book);
        // Landscape swaps the letter page's 816 by 1056.
        assertEquals(1056, page.getWidth());
        assertEquals(816, page.getHeight());
        // only the first page: 33 rows of 20 px fit between the 72 px margins
        assertTrue(dark(page, 68, 72, 131, 92) > 20);
        // 816 - 2 * 72 = 672 px, and 672 / 20 = 33.6, so 33 whole rows fit. The last, "row 32",
        // fills y 712 to 732.
        assertTrue(dark(page, 68, 712, 131, 732) > 20);
        // A 34th row would begin at y 732. A blank band from y 745 shows that it goes to a later
        // page and that only the first page is in the PNG.
        assertEquals(0, dark(page, 0, 745, 1056, 816));
    }

    @Test
    public void aTiffOfTheWorkbookHoldsItsPage() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        book.createSheet("Sales").createRow(0).createCell(0).setCellValue("Apples");
        File xlsx = tmp.newFile("in.xlsx");
        try (FileOutputStream out = new FileOutputStream(xlsx)) {
            book.write(out);
        }
        book.close();
        // save code 21, as a .tiff name asks for it: the workbook's pages as one TIFF
        File tiff = new File(tmp.getRoot(), "x.tiff");
        new Workbook(xlsx.getPath()).exportAs(tiff.getPath(), 0);
        byte[] file = java.nio.file.Files.readAllBytes(tiff.toPath());
        // A TIFF file opens with "II" when its byte order is little-endian.
        assertEquals("II", new String(java.util.Arrays.copyOf(file, 2), "ISO-8859-1"));
        // one letter page at 96 dpi, 816 by 1056 pixels of three bytes
        assertTrue("length " + file.length, file.length > 816 * 1056 * 3);
    }

    @Test
    public void aColumnChartWithAOneCellAnchorShowsOnThePng() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("Sales");
        for (int r = 0; r < 3; r++) {
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue("Q" + (r + 1));
            row.createCell(1).setCellValue(10 * (r + 1));
        }
        XSSFDrawing drawing = sheet.createDrawingPatriarch();
        // The two-cell anchor covers columns 3 to 5 and rows 0 to 2. It only creates the chart's
        // frame and is swapped for a one-cell anchor below.
        XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 3, 0, 5, 2));
        XDDFBarChartData bars = (XDDFBarChartData) chart.createData(ChartTypes.BAR,
                chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
        bars.setBarDirection(BarDirection.COL);
        bars.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 1, 1)))
                .setFillProperties(new XDDFSolidFillProperties(XDDFColor.from(new byte[] {(byte) 0xC0, 0, 0})));
        chart.plot(bars);
        // as openpyxl writes it: from D1, 384 by 300 pixels (in EMU) and no to
        CTDrawing anchors = drawing.getCTDrawing();
        CTTwoCellAnchor two = anchors.getTwoCellAnchorArray(0);
        CTOneCellAnchor one = anchors.addNewOneCellAnchor();
        one.setFrom(two.getFrom());
        // 9525 EMU per pixel follows from 914400 EMU per inch at 96 dpi.
        one.addNewExt().setCx(384 * 9525);
        one.getExt().setCy(300 * 9525);
        one.setGraphicFrame(two.getGraphicFrame());
        one.addNewClientData();
        // With the two-cell anchor gone, the one-cell anchor is the chart's only placement, so its
        // ext alone must size the frame.
        anchors.removeTwoCellAnchor(0);

        Bitmap page = export(book);
        // the chart's frame: from D1 (67 + 3 * 64, 72) 384 pixels across and 300 down
        int red = 0;
        // x runs from 259 to 259 + 384 = 643 and y from 72 to 72 + 300 = 372.
        for (int x = 259; x < 643; x++)
            for (int y = 72; y < 372; y++)
                if (page.getPixel(x, y) == 0xFFC00000) red++;
        assertTrue("red bars " + red, red > 10000);
        assertTrue("right and bottom edges", page.getPixel(643, 200) != 0xFFFFFFFF && page.getPixel(400, 372) != 0xFFFFFFFF);
        // ANDing two pixels gives white only when both are white, so one check covers a point past
        // the right edge and one past the bottom.
        assertEquals("white past it", 0xFFFFFFFF, page.getPixel(646, 200) & page.getPixel(400, 375));
        // Nothing dark right of x 646 or below y 375, so the chart stays inside its frame.
        assertEquals(0, dark(page, 646, 0, 816, 1056) + dark(page, 0, 375, 816, 1056));
    }

    @Test
    public void colourScaleAndDataBarShowInTheirCells() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("Scales");
        for (int r = 0; r < 3; r++) {
            Row row = sheet.createRow(r);
            // Column A holds 0, 50 and 100; column B holds 1, 2 and 3.
            row.createCell(0).setCellValue(r * 50);
            row.createCell(1).setCellValue(r + 1);
        }
        XSSFSheetConditionalFormatting formats = sheet.getSheetConditionalFormatting();
        XSSFConditionalFormattingRule scale = formats.createConditionalFormattingColorScaleRule();
        XSSFColorScaleFormatting colours = scale.getColorScaleFormatting();
        // Two control points: the minimum maps to red and the maximum to green.
        colours.setNumControlPoints(2);
        colours.getThresholds()[0].setRangeType(ConditionalFormattingThreshold.RangeType.MIN);
        colours.getThresholds()[1].setRangeType(ConditionalFormattingThreshold.RangeType.MAX);
        colours.setColors(new Color[] {new XSSFColor(new byte[] {(byte) 255, 0, 0}, null), new XSSFColor(new byte[] {0, (byte) 255, 0}, null)});
        formats.addConditionalFormatting(new CellRangeAddress[] {CellRangeAddress.valueOf("A1:A3")}, scale);
        formats.addConditionalFormatting(new CellRangeAddress[] {CellRangeAddress.valueOf("B1:B3")},
                formats.createConditionalFormattingRule(new XSSFColor(new byte[] {0, 0, (byte) 255}, null)));

        Bitmap page = export(book);
        // A1 (0) takes the low colour, A3 (100) the high one, A2 between them
        assertEquals("red A1", 0xFFFF0000, page.getPixel(72, 82));
        assertEquals("green A3", 0xFF00FF00, page.getPixel(72, 122));
        int middle = page.getPixel(72, 102);
        // 50 is halfway between 0 and 100, so red and green both stay above 100 while blue stays
        // near 0.
        assertTrue("A2 between", (middle >> 16 & 0xFF) > 100 && (middle >> 8 & 0xFF) > 100 && (middle & 0xFF) < 20);
        // bars from B's left edge: the lowest value's short, the highest's long
        assertEquals("bar in B1", 0xFF0000FF, page.getPixel(134, 82));
        // x 166 is 35 px into the 64 px column. B1's bar, for the lowest value, ends before it;
        // B3's, for the highest, passes it.
        assertEquals("B1's bar ends", 0xFFFFFFFF, page.getPixel(166, 82));
        assertEquals("B3's bar goes on", 0xFF0000FF, page.getPixel(166, 122));
    }

    @Test
    public void anEnhancedMetafileShowsItsWholeFrameNotJustItsBounds() throws Exception {
        // a 100-pixel picture frame (on a device of 1000 pixels in 254 mm) with a black square
        // over its right half; the bounds hold only what is drawn
        java.nio.ByteBuffer emf = java.nio.ByteBuffer.allocate(88 + 12 + 12 + 24 + 20).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        emf.putInt(1).putInt(88).putInt(50).putInt(0).putInt(99).putInt(99).putInt(0).putInt(0).putInt(2540).putInt(2540)
                .putInt(0x464D4520).putInt(0x10000).putInt(emf.capacity()).putInt(5).putShort((short) 1).putShort((short) 0)
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).putInt(254).putInt(254);
        emf.putInt(37).putInt(12).putInt(0x80000004).putInt(37).putInt(12).putInt(0x80000008);
        emf.putInt(43).putInt(24).putInt(50).putInt(0).putInt(100).putInt(100);
        emf.putInt(14).putInt(20).putInt(0).putInt(16).putInt(20);

        // a picture fill's metafile, as FormatRule loads it: 96 pixels square
        Bitmap picture = geom2.ImageWriter.load(emf.array(), null).getBitmap().getBitmap();
        assertEquals(96, picture.getWidth());
        // 0 is a fully transparent pixel. The left half is inside the 96 pixels even though
        // nothing is drawn there, so the frame, not the drawn bounds, sets the picture.
        assertEquals("left half not drawn", 0, picture.getPixel(20, 48));
        assertEquals("right half black", 0xFF000000, picture.getPixel(76, 48));
    }

    @Test
    public void aBitmapCopiedIntoAMetafileKeepsItsSize() throws Exception {
        // a 4-pixel frame (a device of 40 pixels in 254 mm) filled by a 4 by 4 bitmap, black on
        // its left half and white on its right, copied in at its own size
        java.nio.ByteBuffer emf = java.nio.ByteBuffer.allocate(88 + 188 + 20).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        emf.putInt(1).putInt(88).putInt(0).putInt(0).putInt(3).putInt(3).putInt(0).putInt(0).putInt(2540).putInt(2540)
                .putInt(0x464D4520).putInt(0x10000).putInt(emf.capacity()).putInt(3).putShort((short) 1).putShort((short) 0)
                .putInt(0).putInt(0).putInt(0).putInt(40).putInt(40).putInt(254).putInt(254);
        emf.putInt(76).putInt(188).putInt(0).putInt(0).putInt(3).putInt(3).putInt(0).putInt(0).putInt(4).putInt(4)
                .putInt(0x00CC0020).putInt(0).putInt(0).putFloat(1).putFloat(0).putFloat(0).putFloat(1).putFloat(0).putFloat(0)
                .putInt(0).putInt(0).putInt(100).putInt(40).putInt(140).putInt(48);
        emf.putInt(40).putInt(4).putInt(4).putShort((short) 1).putShort((short) 24).putInt(0).putInt(48)
                .putInt(0).putInt(0).putInt(0).putInt(0);
        for (int row = 0; row < 4; row++)
            emf.put(new byte[] {0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1});
        emf.putInt(14).putInt(20).putInt(0).putInt(16).putInt(20);

        Bitmap picture = geom2.ImageWriter.load(emf.array(), null).getBitmap().getBitmap();
        // Both samples sit at mid-height, one in each half of the picture, so the copied bitmap's
        // halves keep their places.
        assertEquals("black on the left", 0xFF000000, picture.getPixel(12, 48));
        assertEquals("white on the right", 0xFFFFFFFF, picture.getPixel(84, 48));
    }

    @Test
    public void eachFigureOfACustomPathIsPlacedInTheTargetOnce() {
        // two figures, a line at the top left and one in the middle, drawn into a box at (10, 20)
        PathShape geometry = new PathShape();
        geometry.bounds = new geom2.Rect(0, 0, 100, 100);
        // Each M starts a new figure. The expected points are the source points shifted by (10,
        // 20): (0, 0) becomes (10, 20) and (50, 50) becomes (60, 70), so the box's offset is added
        // to each figure once.
        geometry.setPathData("M 0 0 L 10 0 M 50 50 L 60 50");
        geom2.FloatPoint[] points = geometry.buildPath(new geom2.Rect(10, 20, 100, 100), false, false).getPoints();
        // Two move points and two line ends.
        assertEquals(4, points.length);
        assertEquals("first figure's x", 10, points[0].getXCoord(), 0.01);
        assertEquals("first figure's y", 20, points[0].getYCoord(), 0.01);
        assertEquals("second figure's x", 60, points[2].getXCoord(), 0.01);
        assertEquals("second figure's y", 70, points[2].getYCoord(), 0.01);
    }

    @Test
    public void twoCubicsInARowOfACustomPathStayCurves() {
        PathShape geometry = new PathShape();
        geometry.bounds = new geom2.Rect(0, 0, 100, 100);
        // One C command carries six coordinate pairs, which are read as two cubics in a row.
        geometry.setPathData("M 0 0 C 10 0 20 0 30 10 40 20 50 20 60 10");
        byte[] types = geometry.buildPath(new geom2.Rect(0, 0, 100, 100), false, false).getTypes();
        // The start point plus three points per cubic makes 1 + 3 + 3 = 7. Every point after the
        // first must be typed BEZIER, so the second cubic is not turned into lines.
        assertEquals(7, types.length);
        for (int i = 1; i < 7; i++)
            assertEquals("point " + i, geom2.Path.BEZIER, types[i]);
    }
}
