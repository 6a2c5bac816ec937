/*
 * Builds an .xlsx with one chart through POI, saves it, loads it through the engine's Workbook and
 * checks the first series. One test checks the bytes that CellRecordBuilder.writeRange puts into
 * the series record, first for cell ranges and then for a literal value list. The other checks
 * that a smoothed line series keeps vary colours off. Each test closes the POI workbook before the
 * engine opens the file, so the engine reads the saved package rather than POI's objects in
 * memory.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The .xls series record (4099) of a chart read from an xlsx: value types and counts. */
@RunWith(RobolectricTestRunner.class)
public class SeriesRecordTest {
    /**
     * A fresh folder for each test, deleted afterwards; newFile refuses a name already used in it,
     * so each test picks its own file name.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsTheCategoriesAndValuesTheSeriesRefersTo() throws Exception {
        File xlsx = tmp.newFile("chart.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet sheet = book.createSheet("Data");
            String[] names = {"North", "South", "East"};
            // Column A holds the three names as text and column B the numbers 1, 2 and 3 (r + 1),
            // so both ranges below are three cells long.
            for (int r = 0; r < 3; r++) {
                sheet.createRow(r).createCell(0).setCellValue(names[r]);
                sheet.getRow(r).createCell(1).setCellValue(r + 1);
            }
            XSSFDrawing drawing = sheet.createDrawingPatriarch();
            // The anchor's last four arguments are columns 3 to 9 and rows 0 to 12; where the
            // chart sits plays no part in the assertions.
            XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 3, 0, 9, 12));
            XDDFChartData data = chart.createData(ChartTypes.BAR, chart.createCategoryAxis(AxisPosition.BOTTOM),
                    chart.createValueAxis(AxisPosition.LEFT));
            // CellRangeAddress takes first row, last row, first column, last column: A1:A3 are the
            // categories and B1:B3 the values.
            data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                    XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 1, 1)));
            // plot puts the chart data, with its one series, into the chart part that is saved
            // below.
            chart.plot(data);
            try (FileOutputStream out = new FileOutputStream(xlsx)) {
                book.write(out);
            }
        }
        // The try block has closed the POI workbook and its stream, so the file on disk is
        // complete when the engine opens it by path.
        Chart chart = new Workbook(xlsx.getPath()).getSheets().get(0).getCharts().get(0);
        Series series = chart.getSeriesList().get(0);

        CellRecordBuilder record = new CellRecordBuilder();
        // The chart's subtype is passed along with the series, and the record's bytes come back
        // from getData.
        record.writeRange(series, chart.getChartSubtype());
        byte[] bytes = record.getData();
        // Both refer to cells (type 1), three of each.
        assertEquals(1, bytes[0]);
        assertEquals(1, bytes[2]);
        assertEquals(3, bytes[4]);
        assertEquals(3, bytes[6]);

        // A literal list of values, one of them text, types the values as text (3).
        series.setValueObject("{1,x,3,4}");
        // A new builder for the second record, so its bytes are not read from the builder that
        // already wrote the first one.
        record = new CellRecordBuilder();
        record.writeRange(series, chart.getChartSubtype());
        assertEquals(3, record.getData()[0]);
        // The count at offset 4 follows the literal's four entries, 1, x, 3 and 4, not the three
        // cells of B1:B3 it replaced.
        assertEquals(4, record.getData()[4]);
    }

    /** A smoothed line series read from an xlsx does not vary its colours by point. */
    @Test
    public void smoothingASeriesLeavesItsVaryColorsAlone() throws Exception {
        File xlsx = tmp.newFile("line.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet sheet = book.createSheet("Data");
            for (int r = 0; r < 3; r++) {
                sheet.createRow(r).createCell(0).setCellValue("c" + r);
                sheet.getRow(r).createCell(1).setCellValue(r + 1);
            }
            XSSFDrawing drawing = sheet.createDrawingPatriarch();
            XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 3, 0, 9, 12));
            XDDFChartData data = chart.createData(ChartTypes.LINE, chart.createCategoryAxis(AxisPosition.BOTTOM),
                    chart.createValueAxis(AxisPosition.LEFT));
            // Vary colours is switched off on the chart data before the series is added, so the
            // saved chart states it explicitly.
            data.setVaryColors(false);
            ((XDDFLineChartData.Series) data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                    XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 1, 1)))).setSmooth(true);
            chart.plot(data);
            try (FileOutputStream out = new FileOutputStream(xlsx)) {
                book.write(out);
            }
        }
        // The engine's own Series, reached through its first sheet, first chart and first series.
        Series series = new Workbook(xlsx.getPath()).getSheets().get(0).getCharts().get(0).getSeriesList().get(0);
        assertFalse(series.isVaryColors());
    }
}
