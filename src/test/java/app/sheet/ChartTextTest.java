/*
 * Checks chart text linked to a cell range: TextRunStyle parses a ChartFormula over two cells and
 * lays it out into a SubChart title. A second test checks that a date cell reports its serial day
 * number.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chart title linked to cells (TextRunStyle): their values joined as its text, its font the large default. */
@RunWith(RobolectricTestRunner.class)
public class ChartTextTest {
    @Test
    public void linkedTitleTakesTheCellsText() {
        Workbook book = new Workbook();
        Workbook3 sheets = book.getSheets();
        Sheet sheet = sheets.createNamedSheet("Data");
        sheet.getWorksheet().getCell(0, 0).setValue("Sales");
        sheet.getWorksheet().getCell(0, 1).setValue("North");
        Chart chart = new Chart(sheet);

        TextRunStyle text = new TextRunStyle();
        text.parseText(new ChartFormula(chart, "Data!A1:B1", null), chart);
        SubChart title = new SubChart(chart);
        // The title's text becomes the two cell values joined by one space, while its picture path
        // keeps the range reference as written.
        text.layout(title, sheets, true);

        assertEquals("Sales North", title.getText());
        assertEquals("Data!A1:B1", title.getPicturePath());
        assertEquals(18.0, title.getShapeOrNull().getSize(), 0.001);
    }

    @Test
    public void aDateCellGivesItsSerialNumberAsTextAndNumber() {
        Sheet sheet = new Workbook().getSheets().createNamedSheet("Data");
        Cell date = sheet.getWorksheet().getCell(0, 0);
        date.setValue(new DateValue(2024, 1, 15));
        // The value is held as a serial day number, so its text form carries no date formatting.
        assertEquals("45306", date.getStringValue());
        assertEquals(45306.0, date.getNumber(), 0);
    }
}
