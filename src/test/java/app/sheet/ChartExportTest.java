/*
 * Checks chart output in two ways. The export tests build an xlsx with Apache POI, export it
 * through the engine's Workbook.exportAs and render page 1 with PdfBox-Android at 72 dpi, so a
 * pixel equals a point. They then measure colours with count, heights, tinted and shared inside
 * boxes worked out from the charts' cell anchors. The other tests build a Widget with SheetContext
 * series and points by hand, call a chart layout class on a DefaultFlattener canvas, and check
 * axis bounds, returned rectangles, the canvas state or the colours that overridden draw calls
 * receive.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import geom2.ColorFill;
import geom2.IntRect;
import geom2.Rect;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFLineProperties;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisCrosses;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.BarGrouping;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.Grouping;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFAreaChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFPieChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Charts of an xlsx (made with POI) exported to PDF: columns and pies, bars, lines and areas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartExportTest {
    /**
     * A fresh folder for each test, removed after it, holds the xlsx and the PDF; the rendered PNG
     * is written outside it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Full-alpha ARGB values. fill and colour hand POI only the low three bytes, and count
     * compares red, green and blue alone, so alpha never affects a match.
     */
    private static final int RED = 0xFFC00000;
    private static final int BLUE = 0xFF2060C0;

    /**
     * Anchors the chart from the top-left of cell (col1, row1) to the top-left of cell (col2,
     * row2) with zero offsets. The legend goes on the right, so several measuring boxes below stop
     * short of their right edge.
     */
    private static XSSFChart chart(XSSFDrawing drawing, int col1, int row1, int col2, int row2, String title) {
        XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, col1, row1, col2, row2));
        chart.setTitleText(title);
        chart.setTitleOverlay(false);
        chart.getOrAddLegend().setPosition(LegendPosition.RIGHT);
        return chart;
    }

    /**
     * The byte casts keep the low eight bits of each shift, so RED, 0xFFC00000, becomes C0, 00,
     * 00.
     */
    private static void fill(XDDFChartData.Series series, int argb) {
        series.setFillProperties(new XDDFSolidFillProperties(XDDFColor.from(
                new byte[] {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb})));
    }

    /** The number of pixels of the box (in points at 72 dpi) within a small distance of the colour. */
    private static int count(Bitmap page, int argb, int x0, int y0, int x1, int y1) {
        // Scans the half-open box [x0, x1) by [y0, y1). A pixel counts when its red, green and
        // blue differences from the colour sum to under 24; C8, 04, 00 against RED differs by 8 +
        // 4 + 0 = 12 and counts.
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = page.getPixel(x, y);
                int d = Math.abs(((p >> 16) & 0xFF) - ((argb >> 16) & 0xFF)) + Math.abs(((p >> 8) & 0xFF) - ((argb >> 8) & 0xFF))
                        + Math.abs((p & 0xFF) - (argb & 0xFF));
                n += d < 24 ? 1 : 0;
            }
        }
        return n;
    }

    /** The shortest and tallest run of the colour over the columns of the box that hold any. */
    private static int[] heights(Bitmap page, int argb, int x0, int y0, int x1, int y1) {
        // Each one-pixel column's count is the height of the colour in it, so for upright bars the
        // range is the shortest and the tallest bar. Columns without the colour are passed over,
        // and a box with none returns {Integer.MAX_VALUE, 0}.
        int[] range = {Integer.MAX_VALUE, 0};
        for (int x = x0; x < x1; x++) {
            int n = count(page, argb, x, y0, x + 1, y1);
            if (n > 0) {
                range[0] = Math.min(range[0], n);
                range[1] = Math.max(range[1], n);
            }
        }
        return range;
    }

    @Test
    public void aColumnChartAndAPieChartShowTheirBarsSlicesAxesTitlesAndLegends() throws Exception {
        // PdfBox-Android needs its resources loaded with the application context before documents
        // are read or rendered.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        XSSFWorkbook book = new XSSFWorkbook();
        // the charts stand on the first sheet, their data on the second, so page 1 holds only the charts' texts
        XSSFSheet charts = book.createSheet("Charts");
        charts.createRow(0).createCell(0).setCellValue("Report");
        XSSFSheet sheet = book.createSheet("Data");
        String[] fruit = {"Apples", "Pears", "Plums"};
        double[][] counts = {{12, 30, 18}, {20, 8, 26}};
        Row head = sheet.createRow(0);
        head.createCell(1).setCellValue("North");
        head.createCell(2).setCellValue("South");
        for (int r = 0; r < 3; r++) {
            Row row = sheet.createRow(r + 1);
            row.createCell(0).setCellValue(fruit[r]);
            row.createCell(1).setCellValue(counts[0][r]);
            row.createCell(2).setCellValue(counts[1][r]);
        }
        XSSFDrawing drawing = charts.createDrawingPatriarch();
        // Category labels from A2:A4 of the Data sheet (rows 1 to 3, column 0), shared by both
        // charts.
        XDDFDataSource<String> names = XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(1, 3, 0, 0));

        // columns 0-6 (48 points each), rows 5-20 (15 points each): the chart is 288 by 225 points
        XSSFChart columns = chart(drawing, 0, 5, 6, 20, "Fruit by region");
        XDDFCategoryAxis bottom = columns.createCategoryAxis(AxisPosition.BOTTOM);
        XDDFValueAxis left = columns.createValueAxis(AxisPosition.LEFT);
        left.setCrosses(AxisCrosses.AUTO_ZERO);
        XDDFBarChartData bars = (XDDFBarChartData) columns.createData(ChartTypes.BAR, bottom, left);
        bars.setBarDirection(BarDirection.COL);
        // Clustered columns stand side by side in each category, so each bar's height stands for
        // one value.
        bars.setBarGrouping(BarGrouping.CLUSTERED);
        for (int s = 0; s < 2; s++) {
            // North reads B2:B4 and South reads C2:C4. Each title points at its header cell in row
            // 0 as an absolute reference.
            XDDFNumericalDataSource<Double> values = XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(1, 3, s + 1, s + 1));
            XDDFChartData.Series series = bars.addSeries(names, values);
            series.setTitle(s == 0 ? "North" : "South", new CellReference("Data", 0, s + 1, true, true));
            fill(series, s == 0 ? RED : BLUE);
        }
        columns.plot(bars);

        // below it, rows 22-37
        XSSFChart pie = chart(drawing, 0, 22, 6, 37, "North share");
        // A pie has no axes, hence the two nulls. Varied colours give each slice its own colour,
        // and the slice count at the end depends on that.
        XDDFPieChartData slices = (XDDFPieChartData) pie.createData(ChartTypes.PIE, null, null);
        slices.setVaryColors(true);
        slices.addSeries(names, XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(1, 3, 1, 1)))
                .setTitle("North", new CellReference("Data", 0, 1, true, true));
        pie.plot(slices);

        File xlsx = tmp.newFile("charts.xlsx");
        try (FileOutputStream out = new FileOutputStream(xlsx)) {
            book.write(out);
        }
        book.close();
        File pdf = new File(tmp.getRoot(), "charts.pdf");
        // Reads the saved file with the engine's Workbook and writes the PDF into the same
        // temporary folder.
        new Workbook(xlsx.getPath()).exportAs(pdf.getPath(), 13);

        try (PDDocument doc = PDDocument.load(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            // Only page 1 is stripped, and it holds no data cells, so the fruit names and axis
            // numbers found there come from the charts.
            stripper.setEndPage(1);
            String text = stripper.getText(doc);
            // Page index 0 at 72 dpi gives one pixel per point, so the point coordinates below
            // index pixels directly.
            Bitmap page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
            // The rendering goes to the system temp folder, outside the TemporaryFolder, so it
            // stays for inspection after the run.
            try (FileOutputStream png = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "chartexport-page1.png"))) {
                page.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            // The values run from 8 to 30, so the value axis is expected to show 0, 10, 20 and 30.
            for (String expected : new String[] {"Fruit by region", "North share", "North", "South", "Apples", "Pears", "Plums", "0", "10", "20", "30"}) {
                assertTrue(expected + " in " + text, text.contains(expected));
            }
            // the column chart's box, from the top margin (54) plus 5 rows of 15 points
            int top = 54 + 75;
            // top is 129, and the 225-point chart ends at 354.
            int bottomEdge = top + 225;
            // its frame spans the anchor's cells: the right edge at 50.4 + 288, the bottom at top + 225
            assertTrue("right edge", count(page, 0xFFFFFFFF, 337, top + 100, 340, top + 101) < 3);
            assertTrue("bottom edge", count(page, 0xFFFFFFFF, 150, bottomEdge - 2, 151, bottomEdge + 1) < 3);
            // Just past the frame near 338.4, the strip from x 343 to 345 must be all white, so
            // nothing spills right of the frame.
            assertEquals(3, count(page, 0xFFFFFFFF, 343, top + 100, 346, top + 101));
            // Bar pixels are counted over the whole chart width, legend keys included, and each
            // colour must reach more than 800.
            int redBars = count(page, RED, 50, top, 340, bottomEdge);
            int blueBars = count(page, BLUE, 50, top, 340, bottomEdge);
            assertTrue("red bars " + redBars, redBars > 800);
            assertTrue("blue bars " + blueBars, blueBars > 800);
            // bar heights follow the values (red 12, 30, 18; blue 20, 8, 26) over the plot, left of the legend
            int[] red = heights(page, RED, 50, top, 280, bottomEdge);
            int[] blue = heights(page, BLUE, 50, top, 280, bottomEdge);
            // Tallest over shortest gives 30 / 12 = 2.5 for red and 26 / 8 = 3.25 for blue. The
            // tolerances of 0.15 and 0.25 allow for pixel heights that are rounded.
            assertEquals("red 30 against 12", 2.5, red[1] / (double) red[0], 0.15);
            assertEquals("blue 26 against 8", 3.25, blue[1] / (double) blue[0], 0.25);
            // the pie, left of its legend: three slices in three distinct, non-grey colours
            int pieTop = 54 + 22 * 15;
            int[] seen = new int[3];
            int kinds = 0;
            for (int y = pieTop + 40; y < pieTop + 200 && kinds < 3; y += 3) {
                for (int x = 60; x < 260 && kinds < 3; x += 3) {
                    int p = page.getPixel(x, y);
                    int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                    // A spread over 40 between the largest and smallest channel rules out white,
                    // grey and black pixels such as text and frame lines.
                    boolean coloured = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 40;
                    boolean known = false;
                    // A pixel within count's tolerance of a colour already seen is not a new kind.
                    for (int k = 0; k < kinds; k++) {
                        known |= count(page, seen[k], x, y, x + 1, y + 1) == 1;
                    }
                    // A colour is taken only when all 25 pixels of the 5 by 5 square around it
                    // match it, so blended edges between two slices are not counted. The kinds < 3
                    // tests in both loops also keep seen from overflowing.
                    if (coloured && !known && count(page, p, x - 2, y - 2, x + 3, y + 3) == 25) {
                        seen[kinds++] = p;
                    }
                }
            }
            assertEquals("slice colours", 3, kinds);
        }
    }

    /**
     * Line series get a 2-point pen in the colour and other types a solid fill; plot passes true
     * only for LINE charts.
     */
    private static void colour(XDDFChartData.Series series, int argb, boolean line) {
        if (line) {
            XDDFLineProperties pen = new XDDFLineProperties(new XDDFSolidFillProperties(XDDFColor.from(
                    new byte[] {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb})));
            pen.setWidth(2.0);
            series.setLineProperties(pen);
        } else {
            fill(series, argb);
        }
    }

    /** The number of pixels of the box whose channel at the shift (16 red, 0 blue) stands out of the other two. */
    private static int tinted(Bitmap page, int shift, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = page.getPixel(x, y);
                // With shift 16, c is red and o is blue; with shift 0, c is blue and o, shifted by
                // 16, is red; g is always green. RED, C0 00 00, gives 192 - 0 > 40 under shift 16.
                // Unlike count, this also counts lighter or blended shades of the colour.
                int c = (p >> shift) & 0xFF, g = (p >> 8) & 0xFF, o = (p >> (16 - shift)) & 0xFF;
                n += c - Math.max(g, o) > 40 ? 1 : 0;
            }
        }
        return n;
    }

    /** A chart of the two series of the Data sheet, 5 columns by 13 rows from (col, row) of the Charts sheet. */
    private static void plot(XSSFDrawing drawing, XSSFSheet data, int col, int row, String title, ChartTypes type, BarDirection dir, Object grouping) {
        // grouping must be a BarGrouping for BAR charts and a Grouping for the others, or the cast
        // throws. dir is read only for bars, and any type other than BAR and LINE is handled as
        // AREA. Every chart, area included, gets a bottom category axis and a left value axis.
        XSSFChart chart = chart(drawing, col, row, col + 5, row + 13, title);
        XDDFChartData plot = chart.createData(type, chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
        if (plot instanceof XDDFBarChartData) {
            ((XDDFBarChartData) plot).setBarDirection(dir);
            ((XDDFBarChartData) plot).setBarGrouping((BarGrouping) grouping);
        } else if (plot instanceof XDDFLineChartData) {
            ((XDDFLineChartData) plot).setGrouping((Grouping) grouping);
        } else {
            ((XDDFAreaChartData) plot).setGrouping((Grouping) grouping);
        }
        // Four categories from A2:A5, with values in B2:B5 and C2:C5.
        XDDFDataSource<String> names = XDDFDataSourcesFactory.fromStringCellRange(data, new CellRangeAddress(1, 4, 0, 0));
        for (int s = 0; s < 2; s++) {
            XDDFChartData.Series series = plot.addSeries(names, XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(1, 4, s + 1, s + 1)));
            series.setTitle(s == 0 ? "North" : "South", new CellReference("Data", 0, s + 1, true, true));
            colour(series, s == 0 ? RED : BLUE, type == ChartTypes.LINE);
        }
        chart.plot(plot);
    }

    /** The box of a chart placed by plot at (col, row), in points of the printed page (margins 50.4 and 54, cells 48 by 15). */
    private static int[] box(int col, int row) {
        // The int cast drops the fraction of 50.4, and the box sits 2 points inside the 240 by 195
        // anchor on every side. For example, box(5, 16) starts at x 290, y 294 and gives {292,
        // 296, 528, 487}.
        int x = (int) (50.4 + col * 48), y = 54 + row * 15;
        return new int[] {x + 2, y + 2, x + 238, y + 193};
    }

    /** The number of lines (rows, or columns when vertical) of the box that hold both colours. */
    private static int shared(Bitmap page, int[] b, boolean vertical) {
        int n = 0;
        // When vertical, the loop runs one-pixel columns from b[0] to b[2] over the full height;
        // otherwise it runs one-pixel rows from b[1] to b[3]. A line counts once if it holds at
        // least one pixel of each colour.
        for (int i = vertical ? b[0] : b[1]; i < (vertical ? b[2] : b[3]); i++) {
            int[] line = vertical ? new int[] {i, b[1], i + 1, b[3]} : new int[] {b[0], i, b[2], i + 1};
            n += count(page, RED, line[0], line[1], line[2], line[3]) > 0 && count(page, BLUE, line[0], line[1], line[2], line[3]) > 0 ? 1 : 0;
        }
        return n;
    }

    /** Horizontal and stacked bars, lines and areas are drawn by their own layouts when printed. */
    @Test
    public void barsLinesAndAreasAreDrawnByTheirTypes() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet charts = book.createSheet("Charts");
        charts.createRow(0).createCell(0).setCellValue("Report");
        XSSFSheet data = book.createSheet("Data");
        String[] fruit = {"Apples", "Pears", "Plums", "Figs"};
        double[][] counts = {{12, 30, 18, 6}, {20, 8, 26, 14}};
        Row head = data.createRow(0);
        head.createCell(1).setCellValue("North");
        head.createCell(2).setCellValue("South");
        for (int r = 0; r < 4; r++) {
            Row row = data.createRow(r + 1);
            row.createCell(0).setCellValue(fruit[r]);
            row.createCell(1).setCellValue(counts[0][r]);
            row.createCell(2).setCellValue(counts[1][r]);
        }
        XSSFDrawing drawing = charts.createDrawingPatriarch();
        // Five charts of 5 by 13 cells in a grid at columns 0 and 5 and rows 2, 16 and 30, with
        // one empty row between chart rows.
        plot(drawing, data, 0, 2, "Bars", ChartTypes.BAR, BarDirection.BAR, BarGrouping.CLUSTERED);
        plot(drawing, data, 5, 2, "Stacked columns", ChartTypes.BAR, BarDirection.COL, BarGrouping.STACKED);
        plot(drawing, data, 0, 16, "Lines", ChartTypes.LINE, null, Grouping.STANDARD);
        plot(drawing, data, 5, 16, "Areas", ChartTypes.AREA, null, Grouping.STANDARD);
        plot(drawing, data, 0, 30, "Stacked bars", ChartTypes.BAR, BarDirection.BAR, BarGrouping.STACKED);

        File xlsx = tmp.newFile("types.xlsx");
        try (FileOutputStream out = new FileOutputStream(xlsx)) {
            book.write(out);
        }
        book.close();
        File pdf = new File(tmp.getRoot(), "types.pdf");
        // Same export as in the first test, into the same temporary folder.
        new Workbook(xlsx.getPath()).exportAs(pdf.getPath(), 13);
        try (PDDocument doc = PDDocument.load(pdf)) {
            Bitmap page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
            // horizontal bars: the red bars' lengths follow 12, 30, 18, 6 (30 against 6), and no
            // bar is stacked on another (the legend keys, right of the plot, left out)
            int[] bars = box(0, 2);
            bars[2] -= 60;
            // In each pixel row, the red count is the length of the red bar crossing it; rows
            // without red are skipped. 30 / 6 = 5, within 0.6.
            int shortest = Integer.MAX_VALUE, longest = 0;
            for (int y = bars[1]; y < bars[3]; y++) {
                int n = count(page, RED, bars[0], y, bars[2], y + 1);
                if (n > 0) {
                    shortest = Math.min(shortest, n);
                    longest = Math.max(longest, n);
                }
            }
            assertEquals("red 30 against 6", 5.0, longest / (double) shortest, 0.6);
            assertEquals(0, shared(page, bars, false));
            // stacked columns stand on one another, stacked bars lie end to end
            assertTrue("stacked columns", shared(page, box(5, 2), true) > 60);
            assertTrue("stacked bars", shared(page, box(0, 30), false) > 30);
            // lines are lines in the series' colours, areas are filled
            int[] lines = box(0, 16);
            // The legend's 60 points are left out, leaving a box of 176 by 191, about 33,600
            // pixels. A 2-point line gives tens to hundreds of tinted pixels, so the cap of 1000
            // tells a line apart from a filled shape.
            int redLine = tinted(page, 16, lines[0], lines[1], lines[2] - 60, lines[3]);
            int blueLine = tinted(page, 0, lines[0], lines[1], lines[2] - 60, lines[3]);
            assertTrue("red line " + redLine, redLine > 40 && redLine < 1000);
            assertTrue("blue line " + blueLine, blueLine > 40 && blueLine < 1000);
            int[] areas = box(5, 16);
            // Filled areas give thousands of pixels of each colour over the whole box, legend
            // included.
            assertTrue("red area", count(page, RED, areas[0], areas[1], areas[2], areas[3]) > 2000);
            assertTrue("blue area", count(page, BLUE, areas[0], areas[1], areas[2], areas[3]) > 4000);
        }
    }

    /** Bubble markers are drawn in a saved state, and the canvas gets its own state back after. */
    @Test
    public void bubbleMarkersGiveTheCanvasItsStateBack() throws Exception {
        // The translate makes the current state one that the test can compare by identity.
        // assertSame passes only if layoutSeries leaves that very state object current, not an
        // equal copy.
        DefaultFlattener canvas = new DefaultFlattener(200, 100, null, null, null, null, null);
        canvas.translateTransform(20, 10);
        RenderGraphicsState before = canvas.currentState;
        Widget widget = new Widget();
        SheetContext series = new SheetContext(widget, widget.getDataSet(), 12);
        widget.getDataSet().add(series);
        BubbleChartLayout.layoutSeries(canvas, series, new Rect(0, 0, 160, 80), 80, 0, 0);
        assertSame(before, canvas.currentState);
    }

    /** A point on a reversed value axis lies below the axis line, and its error bars start there. */
    @Test
    public void pointsOnAReversedValueAxisHangBelowIt() throws Exception {
        Widget widget = new Widget();
        SheetContext series = new SheetContext(widget, widget.getDataSet(), 37);
        widget.getDataSet().add(series);
        widget.peekHeaderBorder().setMinValue(0);
        widget.peekHeaderBorder().setMaxValue(4);
        widget.peekLeftBorder().setMinValue(0);
        widget.peekLeftBorder().setMaxValue(100);
        widget.peekLeftBorder().setReversed(true);
        ChartPoint point = (ChartPoint) series.getChartCollection().createPoint(0);
        point.setNumericValue(25);
        point.setObjectValue(25.0);
        DefaultFlattener canvas = new DefaultFlattener(400, 200, null, null, null, null, null);
        LabelLayoutHelper.layoutLabels(canvas, series, new IntRect(0, 0, 400, 200), 0, 0, 1);
        // 25 of 100 over 200 px: 50 px down from the axis line at y 0.
        assertEquals(50.0F, ((ErrorBarPoint) series.getCellFormat().shapes.get(0)).origin.getY(), 1e-3F);
    }

    /** A later stacked column series that does not overlap the first keeps the same place in every slot. */
    @Test
    public void stackedColumnsOfALaterSeriesStayInTheirSlots() throws Exception {
        Widget widget = new Widget();
        widget.getValueAxis().setMaximum(100);
        for (int s = 0; s < 2; s++) {
            SheetContext series = new SheetContext(widget, widget.getDataSet(), 15);
            series.setPageScale(0);
            widget.getDataSet().add(series);
            for (int i = 0; i < 3; i++) {
                ChartPoint point = (ChartPoint) series.getChartCollection().createPoint(i);
                point.setNumericValue(10);
                point.setObjectValue(10.0);
            }
        }
        DefaultFlattener canvas = new DefaultFlattener(400, 200, null, null, null, null, null);
        // Series 1 is the later one. The list holds one Object[] per category with the bar's Rect
        // at element 2, and a width of 300 over 3 categories gives slots of 100.
        ArrayList bars = ChartLayout.buildColumnPoints(canvas, widget.getDataSet().getSeries(1), new IntRect(0, 0, 300, 200), 3);
        // Slots of 100 and bars of 100 / 3.5: half a gap (21.4) and one bar (28.6) into each slot.
        for (int i = 0; i < 3; i++) {
            // 21.4 + 28.6 puts each bar 50 into its slot, at 50, 150 and 250.
            assertEquals(100 * i + 50, ((Rect) ((Object[]) bars.get(i))[2]).getX(), 1e-3F);
        }
    }

    /** A bubble chart whose axes run 0 to 10 by 2 (ticks top first), with bubbles at (x, y) and (5, 5). */
    private static Widget bubbles(double x, double y) {
        // Both axes get a maximum of 10 and a target value of 2. Inserting each tick at index 0
        // leaves the list as 10, 8, ..., 0. The anchor value is a bubble's x and the numeric value
        // its y, and the second bubble always sits at (5, 5).
        Widget widget = new Widget();
        SheetContext series = new SheetContext(widget, widget.getDataSet(), 12);
        widget.getDataSet().add(series);
        for (ChartAxis axis : new ChartAxis[] {widget.peekHeaderBorder(), widget.peekRightBorder()}) {
            axis.setMaximum(10);
            axis.setTargetValue(2);
            for (int v = 0; v <= 10; v += 2) {
                axis.tickValues.add(0, (double) v);
            }
        }
        double[][] at = {{x, y}, {5, 5}};
        for (int i = 0; i < 2; i++) {
            ChartPoint point = (ChartPoint) series.getChartCollection().createPoint(i);
            point.setAnchorValue(at[i][0]);
            point.setNumericValue(at[i][1]);
            point.setObjectValue(at[i][1]);
        }
        return widget;
    }

    /** A bubble whose marker reaches the low ends widens both axes down by a unit, keeping their tops. */
    @Test
    public void bubblesAtTheLowEndsLowerTheAxisMinimums() throws Exception {
        // Only the boolean flags differ from the next test's call. With these, each minimum falls
        // by the axis's target value of 2, from 0 to -2, and each maximum stays 10.
        Widget widget = bubbles(0.5, 0.5);
        BubbleChartLayout.adjustAxes(GraphicsFactory.create(GraphicsFactory.graphicsType, 400, 200, null, null, null, null, null), widget.getDataSet(),
                new Rect(0, 0, 400, 200), 2, false, false, false, true, false, false, false, true);
        for (ChartAxis axis : new ChartAxis[] {widget.peekHeaderBorder(), widget.peekRightBorder()}) {
            assertEquals(-2.0, axis.getMinimum(), 0.0);
            assertEquals(10.0, axis.getMaximum(), 0.0);
        }
    }

    /** A bubble whose marker reaches the high ends widens both axes up by a unit, keeping their bottoms. */
    @Test
    public void bubblesAtTheHighEndsRaiseTheAxisMaximums() throws Exception {
        // At (9.5, 9.5) each maximum rises by the same 2, from 10 to 12, and each minimum stays 0.
        Widget widget = bubbles(9.5, 9.5);
        BubbleChartLayout.adjustAxes(GraphicsFactory.create(GraphicsFactory.graphicsType, 400, 200, null, null, null, null, null), widget.getDataSet(),
                new Rect(0, 0, 400, 200), 2, false, false, true, false, false, false, true, false);
        for (ChartAxis axis : new ChartAxis[] {widget.peekHeaderBorder(), widget.peekRightBorder()}) {
            assertEquals(0.0, axis.getMinimum(), 0.0);
            assertEquals(12.0, axis.getMaximum(), 0.0);
        }
    }

    /** Stacked lines whose last series ends higher than the first draw their up-down bar with the up bars' fill. */
    @Test
    public void stackedLinesRisingToTheLastSeriesTakeTheUpBarFill() throws Exception {
        Widget widget = new Widget();
        widget.getValueAxis().setMaximum(100);
        for (int s = 0; s < 2; s++) {
            SheetContext series = new SheetContext(widget, widget.getDataSet(), 38);
            widget.getDataSet().add(series);
            ChartPoint point = (ChartPoint) series.getChartCollection().createPoint(0);
            point.setNumericValue(10);
            point.setObjectValue(10.0);
        }
        SheetContext first = widget.getDataSet().getSeries(0);
        // Up-down bars are switched on for the first series only. Its header cells' fill is red
        // and its footer cells' fill navy, so the recorded colour shows which of the two fills was
        // used.
        first.upDownBars = true;
        first.getHeaderCells().getFill().setForegroundColor(ArgbColor.red());
        first.getFooterCells().getFill().setForegroundColor(ArgbColor.navy());
        ArrayList<ArgbColor> fills = new ArrayList<>();
        // drawImage records each fill's colour instead of drawing, and the assertion expects
        // exactly one call, with red.
        DefaultFlattener canvas = new DefaultFlattener(400, 200, null, null, null, null, null) {
            @Override
            public void drawImage(geom2.Shape shape, Rect bounds) {
                fills.add(((ColorFill) shape).getColor());
            }
        };
        // The second series stacks 10 on the first's 10, so the last point lies higher.
        ChartLayout.buildLinePoints(canvas, first, new IntRect(0, 0, 400, 200), 200, 1);
        assertEquals(Arrays.asList(ArgbColor.red()), fills);
    }

    /** A hidden point on a date category axis leaves the point after it its own marker. */
    @Test
    public void aHiddenPointLeavesTheNextPointItsOwnMarker() throws Exception {
        Widget widget = new Widget();
        widget.peekHeaderBorder().setScaleMode(2);
        widget.peekHeaderBorder().setTickCount(0);
        widget.peekHeaderBorder().setMaximum(4);
        widget.peekLeftBorder().setMaximum(100);
        SheetContext series = new SheetContext(widget, widget.getDataSet(), 37);
        widget.getDataSet().add(series);
        ArgbColor[] colours = {ArgbColor.red(), ArgbColor.navy(), ArgbColor.green()};
        for (int i = 0; i < 3; i++) {
            widget.getDataSet().getCategories().add((double) (i + 1));
            ChartPoint point = (ChartPoint) series.getChartCollection().createPoint(i);
            point.setNumericValue(25);
            point.setObjectValue(25.0);
            // Only point 1 is hidden. Each point's marker level is 3 and its colour is red, navy
            // or green in turn.
            point.setHidden(i == 1);
            point.getLineRenderer().setLevel(3);
            point.getLineRenderer().getStore().setForegroundColor(colours[i]);
        }
        ArrayList<ArgbColor> markers = new ArrayList<>();
        // fillRectangle records each marker's colour. Red then green means the hidden navy point
        // draws no marker and point 2 keeps its own green.
        DefaultFlattener canvas = new DefaultFlattener(400, 200, null, null, null, null, null) {
            @Override
            public void fillRectangle(geom2.Shape shape, float x, float y, float width, float height) {
                markers.add(((ColorFill) shape).getColor());
            }
        };
        ChartLayout.layoutPoints(canvas, series, new IntRect(0, 0, 400, 200), 200, 0, 3);
        assertEquals(Arrays.asList(ArgbColor.red(), ArgbColor.green()), markers);
    }

    /** The value range of a 100% stacked chart's shapes is taken over all its categories, more than it has series. */
    @Test
    public void theValueRangeCoversEveryCategory() {
        Widget widget = new Widget();
        double[][] values = {{10, -5, 40}, {20, 5, -30}};
        for (double[] row : values) {
            SheetContext series = new SheetContext(widget, widget.getDataSet(), 2);
            widget.getDataSet().add(series);
            for (int i = 0; i < row.length; i++) {
                ChartPoint point = (ChartPoint) series.getChartCollection().createPoint(i);
                point.setNumericValue(row[i]);
                point.setObjectValue(row[i]);
            }
        }
        // One-element arrays that findValueRange fills as out-parameters.
        double[] max = {0};
        double[] min = {0};
        // Category sums: +30; +5 and -5; +40 and -30.
        ChartLayout.findValueRange(widget.getDataSet(), 0, max, min);
        // Category 2 holds both extremes, 40 and -30, and is the third category with only two
        // series, so these values come out only if every category is visited.
        assertEquals(40.0, max[0], 0.0);
        assertEquals(-30.0, min[0], 0.0);
    }
}
