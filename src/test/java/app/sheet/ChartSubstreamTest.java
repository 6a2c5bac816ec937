/*
 * Saves an xlsx bar chart with two series over the same three categories, loads it, and has
 * TimingMap write that chart's .xls substream into a byte buffer. The test then walks the stream
 * record by record, each record being a two-byte little-endian id, a two-byte length and that many
 * body bytes. It checks the first and last ids, that every block opened is closed without the
 * nesting going below zero, and that there are two series, each with a format record.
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

/** The .xls chart substream TimingMap writes for a sheet's chart (ContentStreamWriter's series). */
@RunWith(RobolectricTestRunner.class)
public class ChartSubstreamTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesEachSeriesWithItsFormatInsidePairedBlocks() throws Exception {
        File xlsx = tmp.newFile("chart.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet sheet = book.createSheet("Data");
            for (int r = 0; r < 3; r++) {
                sheet.createRow(r).createCell(0).setCellValue("c" + r);
                sheet.getRow(r).createCell(1).setCellValue(r + 1);
                // Column B holds 1, 2, 3 and column C holds 0, 2, 4, giving the two series below
                // their own values.
                sheet.getRow(r).createCell(2).setCellValue(2 * r);
            }
            XSSFDrawing drawing = sheet.createDrawingPatriarch();
            XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 3, 0, 9, 12));
            XDDFChartData data = chart.createData(ChartTypes.BAR, chart.createCategoryAxis(AxisPosition.BOTTOM),
                    chart.createValueAxis(AxisPosition.LEFT));
            for (int c = 1; c <= 2; c++) {
                data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                        XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, c, c)));
            }
            chart.plot(data);
            try (FileOutputStream out = new FileOutputStream(xlsx)) {
                book.write(out);
            }
        }
        Chart chart = new Workbook(xlsx.getPath()).getSheets().get(0).getCharts().get(0);
        ByteBufferStream buffer = new ByteBufferStream();
        // TimingMap writes through a LittleEndianWriter into the buffer, so the bytes walked below
        // are exactly what add produced for this one chart.
        new TimingMap(chart.getWorkbook(), 0, "Data", new LittleEndianWriter(buffer)).add(chart);
        byte[] bytes = buffer.toByteArray();

        int depth = 0;
        int series = 0;
        int formats = 0;
        int first = -1;
        int last = -1;
        for (int at = 0; at < bytes.length; ) {
            // Both header fields are read low byte first, so header bytes 0x09 0x08 give id
            // 0x0809, which is 2057.
            int id = (bytes[at] & 0xff) | (bytes[at + 1] & 0xff) << 8;
            int length = (bytes[at + 2] & 0xff) | (bytes[at + 3] & 0xff) << 8;
            if (first == -1) {
                first = id;
                // A chart substream's BOF.
                assertEquals(0x20, bytes[at + 6]);
            }
            last = id;
            // Ids 4147 and 4148 raise and lower the nesting depth, so a close that comes before
            // its open drives the depth negative.
            depth += id == 4147 ? 1 : id == 4148 ? -1 : 0;
            series += id == 4099 ? 1 : 0;
            formats += id == 4102 ? 1 : 0;
            // Skipping the four header bytes plus the body lands on the next header.
            at += 4 + length;
            // A length running past the end would leave at beyond the buffer, and that fails here
            // as well.
            assertEquals(true, at <= bytes.length && depth >= 0);
        }
        assertEquals(2057, first);
        assertEquals(10, last);
        // A depth of zero at the end means each opened block was closed.
        assertEquals(0, depth);
        assertEquals(2, series);
        assertEquals(2, formats);
    }

    /** A 3-D chart's view record (id 4154) is built with its 14-byte body and length. */
    @Test
    public void threeDViewRecordIsBuilt() {
        assertEquals(14, new Chart3DRecord().getLength());
    }
}
