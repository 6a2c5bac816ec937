/*
 * Builds a one-series bar chart over three labelled values with Apache POI, saves it as xlsx, then
 * loads it through Workbook and runs ChartLayoutPass on its first chart once for each of two
 * label-position settings. After each pass the value axis must hold the fixed minimum, maximum and
 * major unit that the layout worked out, in place of the automatic scale stored in the file.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chart layout pass (ChartLayoutPass) over a chart read from an xlsx. */
@RunWith(RobolectricTestRunner.class)
public class ChartLayoutPassTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so the xlsx written here never
     * outlives the run.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesTheLaidOutValueAxisScaleIntoTheChart() throws Exception {
        File xlsx = tmp.newFile("chart.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet sheet = book.createSheet("Data");
            String[] names = {"North", "South", "East"};
            double[] values = {12, 30, 18};
            for (int r = 0; r < 3; r++) {
                sheet.createRow(r).createCell(0).setCellValue(names[r]);
                sheet.getRow(r).createCell(1).setCellValue(values[r]);
            }
            XSSFDrawing drawing = sheet.createDrawingPatriarch();
            // The anchor spans columns 3 to 9 and rows 0 to 12, so the chart sits to the right of
            // the data in columns A and B.
            XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 3, 0, 9, 12));
            XDDFChartData data = chart.createData(ChartTypes.BAR, chart.createCategoryAxis(AxisPosition.BOTTOM),
                    chart.createValueAxis(AxisPosition.LEFT));
            // Categories come from A1:A3 and values from B1:B3, the single series whose largest
            // value, 30, sets the top of the axis scale.
            data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                    XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 1, 1)));
            chart.plot(data);
            try (FileOutputStream out = new FileOutputStream(xlsx)) {
                book.write(out);
            }
        }
        // Both layouts, the Board (1) and the drawing widget (2), scale the value axis of 12, 30 and
        // 18 from 0 to 35 by 5, and the pass copies that into the chart's automatic axis.
        for (int layout = 1; layout <= 2; layout++) {
            // The file is reloaded on each pass, so the second layout starts from the file's
            // automatic axis and not from the values the first pass copied in.
            Chart chart = new Workbook(xlsx.getPath()).getSheets().get(0).getCharts().get(0);
            chart.labelPosition = layout;
            new ChartLayoutPass().process(chart, false, false);
            // The bounds come back as objects, hence the casts, and a zero delta demands exact
            // values.
            assertEquals(0.0D, (Double) chart.getValueAxis().getMinimum(), 0.0D);
            assertEquals(35.0D, (Double) chart.getValueAxis().getMaximum(), 0.0D);
            assertEquals(5.0D, chart.getValueAxis().getMajorUnit(), 0.0D);
        }
    }
}
