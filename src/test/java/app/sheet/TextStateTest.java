/*
 * Builds FilterColumns holding custom criteria, a top-ten filter and a value list, passes each
 * through a TextState and writes it back with writeTo against the same FormulaParser. The filter
 * type, column id and filter fields of the result are then compared with what went in. The last
 * test copies a DrawingInfo with assign and checks that an explicit colour stays explicit in the
 * copy.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An autofilter column's criteria as TextState packs them and writes them back to a FilterColumn. */
public class TextStateTest {

    @Test
    public void customCriteriaRoundTrip() {
        FormulaParser autofilter = new FormulaParser(null, null);
        FilterColumn column = new FilterColumn(autofilter, 2);
        // The asserts below read these back as two criteria: operator 4 with 10.0 and operator 1
        // with "x". The flag true comes back as isMultiple.
        column.setCriteria(4, 10.0, true, 1, "x");

        FilterColumn written = new TextState(column).writeTo(autofilter);

        assertEquals(2, written.getColumnId());
        // setCriteria sets filter type 1 on its own; unlike in the other tests, there is no
        // setFilterType call.
        assertEquals(1, written.getFilterType());
        CustomFilters filters = (CustomFilters) written.getFilter();
        assertTrue(filters.isMultiple());
        assertEquals(2, filters.getCount());
        assertEquals(4, filters.get(0).getOperator());
        assertEquals(10.0, (Double) filters.get(0).getValue(), 0);
        assertEquals(1, filters.get(1).getOperator());
        assertEquals("x", filters.get(1).getValue());
    }

    @Test
    public void topTenKeepsItsFlagsCountAndValue() {
        FormulaParser autofilter = new FormulaParser(null, null);
        FilterColumn column = new FilterColumn(autofilter, 0);
        // As the asserts read them back: top is false, percent is true and the count is 25.
        Top10Filter top = new Top10Filter(false, true, 25);
        top.setFilterValue(3.5);
        // Here the type is set explicitly next to the filter object it goes with.
        column.setFilterType(5);
        column.setFilter(top);

        Top10Filter written = (Top10Filter) new TextState(column).writeTo(autofilter).getFilter();

        assertFalse(written.isTop());
        assertTrue(written.isPercent());
        assertEquals(25, written.getCount());
        assertEquals(3.5, written.getFilterValue(), 0);
    }

    @Test
    public void valueListKeepsItsTexts() {
        FormulaParser autofilter = new FormulaParser(null, null);
        FilterColumn column = new FilterColumn(autofilter, 1);
        ValueFilters values = new ValueFilters();
        values.addValue("North");
        values.addValue("South");
        column.setFilterType(3);
        column.setFilter(values);

        FilterColumn written = new TextState(column).writeTo(autofilter);

        assertEquals(3, written.getFilterType());
        ValueFilters kept = (ValueFilters) written.getFilter();
        // Both texts survive, in the order they were added.
        assertEquals(2, kept.getCount());
        assertEquals("North", kept.get(0));
        assertEquals("South", kept.get(1));
    }

    @Test
    public void bulletCopyKeepsItsColour() {
        DrawingInfo bullet = new DrawingInfo(null);
        bullet.setEnabled(true);
        bullet.getColor().setRgb(2, 0x0000FF);

        DrawingInfo copy = new DrawingInfo(null);
        // The copy starts as a separate object, so its colour can come only from assign.
        copy.assign(bullet, null);

        // The explicit RGB colour stays non-automatic in the copy and keeps its value.
        assertFalse(copy.getColor().isAutomatic());
        assertEquals(0x0000FF, copy.getColor().getRgbValue());
    }
}
