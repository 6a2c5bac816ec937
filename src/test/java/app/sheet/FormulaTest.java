package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A workbook built in code, formulas entered at their cells and the book recalculated. Formula text
 * goes in as the loaders put it (Cell.setFormulaBytes of the book's parse, package-private: the
 * engine has no public call that takes formula text).
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaTest {
    private Workbook book;
    private Worksheet cells;

    @Before
    public void build() {
        book = new Workbook();
        Workbook3 sheets = book.getSheets();
        cells = sheets.createNamedSheet("Data").getWorksheet();
        cells.getCell(0, 0).setValue(10);
        cells.getCell(1, 0).setValue(20.0);
        cells.getCell(2, 0).setValue(30);
        cells.getCell(0, 1).setValue("apple");
        cells.getCell(1, 1).setValue("pear");
        cells.getCell(0, 2).setValue(1.5);
        cells.getCell(1, 2).setValue(2.5);
        sheets.get(0).getWorksheet().getCell(0, 0).setValue(5);
    }

    private void enter(int row, int column, String formula) {
        Cell cell = cells.getCell(row, column);
        cell.setFormulaBytes(cells.getSheetOptions().getCellIndex().parseFormula(-1, formula, row, column, 0, 64, true, false, false));
    }

    /** Each formula goes into column E of its own row; all are calculated together. */
    private Object[] calculate(String... formulas) {
        for (int i = 0; i < formulas.length; i++) {
            enter(i, 4, formulas[i]);
        }
        book.recalculate(new CalcOptions());
        Object[] values = new Object[formulas.length];
        for (int i = 0; i < formulas.length; i++) {
            Object value = cells.getCell(i, 4).getValue();
            values[i] = value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
        }
        return values;
    }

    @Test
    public void formulasRecalculateToTheirValues() {
        Object[] v = calculate("=A1+A2*2", "=SUM(A1:A3)", "=AVERAGE(A1:A3)", "=IF(A1>5,\"big\",\"small\")",
                "=VLOOKUP(\"pear\",B1:C2,2,FALSE)", "=CONCATENATE(B1,\"-\",B2)&\"!\"", "=YEAR(DATE(2024,3,15))+DAY(DATE(2024,3,15))",
                "=E2/A1", "=COUNT(A1:C3)", "=SUM(Data!A1:A2)+Sheet1!A1",
                "=DATE(2024,3,15)-DATE(2023,12,31)", "=DATE(2024,1,1)", "=ROW()*100+COLUMN(C7)*10+ROWS(A1:B4)+COLUMNS(A1:B4)",
                "=INDIRECT(\"A\"&2)+SUM(INDIRECT(\"Data!A1:A3\"))");
        assertEquals(50.0, v[0]);
        assertEquals(60.0, v[1]);
        assertEquals(20.0, v[2]);
        assertEquals("big", v[3]);
        assertEquals(2.5, v[4]);
        assertEquals("apple-pear!", v[5]);
        assertEquals(2039.0, v[6]);
        assertEquals(6.0, v[7]);
        assertEquals(5.0, v[8]);
        assertEquals(35.0, v[9]);
        assertEquals(75.0, v[10]);
        assertEquals(45292.0, v[11]);
        assertEquals(1336.0, v[12]);
        assertEquals(80.0, v[13]);
        // A changed input is picked up by the next recalculation.
        cells.getCell(0, 0).setValue(40);
        book.recalculate(new CalcOptions());
        assertEquals(90.0, ((Number) cells.getCell(1, 4).getValue()).doubleValue(), 0);
    }

    @Test
    public void mistakesGiveErrorValues() {
        Object[] v = calculate("=A1/0", "=A1/C3", "=VLOOKUP(\"plum\",B1:C2,2,FALSE)", "=\"abc\"+1", "=NOSUCHNAME+1",
                "=Nowhere!A1+1", "=A1+#REF!", "=INDEX(A1:A3,5)", "=IF(\"x\",1,2)", "=E10", "=INDIRECT(\"A1+*\")");
        assertEquals("#DIV/0!", v[0]);
        assertEquals("#DIV/0!", v[1]);
        assertEquals("#N/A", v[2]);
        assertEquals("#VALUE!", v[3]);
        assertEquals("#NAME?", v[4]);
        assertEquals("#REF!", v[5]);
        assertEquals("#REF!", v[6]);
        assertEquals("#REF!", v[7]);
        assertEquals("#VALUE!", v[8]);
        // A formula that is its own cell (E10) keeps its last result, none, instead of recursing.
        assertNull(v[9]);
        assertEquals("#REF!", v[10]);
    }

    @Test
    public void aUnionWithADeletedReferenceGivesRef() {
        // the #REF! on the right of the union takes as many bytes as one on the left
        Object[] v = calculate("=SUM((A1,#REF!))", "=SUM((#REF!,A1))");
        assertEquals("#REF!", v[0]);
        assertEquals("#REF!", v[1]);
    }

    /** A 3-D operand that names its sheet by its reference table index stands for that sheet, not the evaluating one. */
    @Test
    public void sheetOperandByTableIndexResolvesOnItsSheet() {
        enter(0, 4, "=Sheet1!A1");
        Workbook3 sheets = book.getSheets();
        int index = sheets.getLinkTable().find(sheets.getOwnBookIndex(), 0, 0, false);
        CellEvaluator evaluator = new CellEvaluator(sheets.get(1), 3, new CalcOptions());
        assertEquals("Sheet1", ReferenceOperand.sheetCellRef(index, 0, 0).resolve(evaluator).getWorkbookSheet().getName());
        Object value = new ParsedToken(32, ReferenceOperand.sheetCellRef(index, 0, 0)).resolve(evaluator).boxedValue();
        assertEquals(5.0, ((Number) value).doubleValue(), 0);
    }

    /** Copied into an xls book, a reference past its last row or column is #REF!, not a cell near that end. */
    @Test
    public void referencePastTheXlsSheetCopiedIntoAnXlsBookGivesRef() {
        Workbook xls = new Workbook(5);
        Worksheet target = xls.getSheets().get(0).getWorksheet();
        target.getCell(64959, 0).setValue(5);
        target.getCell(0, 255).setValue(5);
        String[] formulas = {"=A1048000+1", "=XFD1+1"};
        for (int i = 0; i < formulas.length; i++) {
            byte[] code = cells.getSheetOptions().getCellIndex().parseFormula(-1, formulas[i], i, 4, 0, 64, true, false, false);
            target.getCell(i, 4).setFormulaBytes(ComponentState.transformCode(code, -1, 0, 0, new CopyContext(0, book, xls)));
        }
        xls.recalculate(new CalcOptions());
        assertEquals("#REF!", target.getCell(0, 4).getValue());
        assertEquals("#REF!", target.getCell(1, 4).getValue());
    }

    @Test
    public void precedenceAndCoercion() {
        Object[] v = calculate("=2+3*4^2", "=-2^2", "=(2+3)*4", "=\"3\"+4", "=A1&\"x\"", "=10-2-3", "=2^3^2", "=5%*A2", "=TRUE+1", "=1+2=3");
        assertEquals(50.0, v[0]);
        assertEquals(4.0, v[1]);
        assertEquals(20.0, v[2]);
        assertEquals(7.0, v[3]);
        assertEquals("10x", v[4]);
        assertEquals(5.0, v[5]);
        assertEquals(64.0, v[6]);
        assertEquals(1.0, v[7]);
        assertEquals(2.0, v[8]);
        assertEquals(Boolean.TRUE, v[9]);
    }

    @Test
    public void geometricMeanOfValuesWhoseProductOverflows() {
        // The product 1E600 is past the double range; the mean is still 1E200.
        Object[] v = calculate("=GEOMEAN(1E200,1E200,1E200)", "=GEOMEAN(5,5,5,5)");
        assertEquals(1e200, (Double) v[0], 1e188);
        assertEquals(5.0, v[1]);
    }

    @Test
    public void textFunctionsAndWildcardCriteria() {
        Object[] v = calculate("=UPPER(B1)&LEN(B2)&LEFT(B2,2)&RIGHT(B1,9)", "=COUNTIF(B1:B2,\"P*\")", "=COUNTIF(B1:B2,\"?pple\")",
                "=COUNTIF(B1:B2,\"a~*\")", "=MID(B1,2,3)&TRIM(\"  a  b \")&FIND(\"p\",B1,3)&SUBSTITUTE(B1,\"p\",\"b\",2)",
                "=VALUE(\"1.5\")*2", "=TEXT(A1*1.5,\"0.00\")&REPT(\"-\",2)&EXACT(B1,\"Apple\")",
                "=SEARCH(\"P?A\",B2)&PROPER(\"hello wORLD\")&CODE(CHAR(65))", "=ISTEXT(B1)&ISNUMBER(A1)&ISBLANK(D9)&ISNUMBER(B1)");
        assertEquals("APPLE4peapple", v[0]);
        assertEquals(1.0, v[1]);
        assertEquals(1.0, v[2]);
        assertEquals(0.0, v[3]);
        assertEquals("ppla b3apble", v[4]);
        assertEquals(3.0, v[5]);
        assertEquals("15.00--FALSE", v[6]);
        assertEquals("1Hello World65", v[7]);
        assertEquals("TRUETRUETRUEFALSE", v[8]);
    }

    @Test
    public void searchWithAnEscapedStarBesideAWildcard() {
        // "~*" is a literal star, "?" any one character: "*b" starts at 2.
        assertEquals(2.0, calculate("=SEARCH(\"~*?\",\"a*b\")")[0]);
    }
    @Test
    public void conditionalAggregatesOfSeveralCriteria() {
        cells.getCell(2, 1).setValue("apple");
        cells.getCell(2, 2).setValue(4);
        Object[] v = calculate("=SUMIFS(A1:A3,B1:B3,\"apple\",C1:C3,\">2\")", "=COUNTIFS(B1:B3,\"a*\",A1:A3,\"<=30\")",
                "=AVERAGEIF(B1:B3,\"apple\",A1:A3)", "=AVERAGEIFS(C1:C3,A1:A3,\">15\")", "=MAXIFS(A1:A3,B1:B3,\"<>pear\")",
                "=MINIFS(C1:C3,B1:B3,\"apple\")", "=SUMIFS(A1:A3,B1:B2,\"apple\")", "=AVERAGEIF(B1:B3,\"plum\")");
        assertEquals(30.0, v[0]);
        assertEquals(2.0, v[1]);
        assertEquals(20.0, v[2]);
        assertEquals(3.25, v[3]);
        assertEquals(30.0, v[4]);
        assertEquals(1.5, v[5]);
        assertEquals("#VALUE!", v[6]);
        assertEquals("#DIV/0!", v[7]);
    }

    /** A number criteria matches the cells' numbers; ranges past 100 rows go through the calculation's cache, shared by equal calls. */
    @Test
    public void criteriaOverLongRangesAndNumbers() {
        for (int row = 3; row < 150; row++) {
            cells.getCell(row, 0).setValue(row % 5);
            cells.getCell(row, 1).setValue(row % 2 == 0 ? "even" : "odd");
        }
        Object[] v = calculate("=SUMIFS(A1:A150,B1:B150,\"even\",A1:A150,\">2\")", "=SUMIFS(A1:A150,B1:B150,\"even\",A1:A150,\">2\")",
                "=COUNTIF(A1:A150,3)", "=COUNTIFS(B1:B150,\"odd\",A1:A150,\"=4\")");
        assertEquals(105.0, v[0]);
        assertEquals(105.0, v[1]);
        assertEquals(30.0, v[2]);
        assertEquals(15.0, v[3]);
    }

    /** TEXTJOIN drops only the last delimiter: one empty text gives "", not the delimiter. */
    @Test
    public void textJoinOfOneEmptyTextIsEmpty() {
        Object[] v = calculate("=TEXTJOIN(\",\",FALSE,\"\")", "=TEXTJOIN(\",\",FALSE,\"a\",\"\")");
        assertEquals("", v[0]);
        assertEquals("a,", v[1]);
    }

    /** Odd first coupon: the yield at which the bond's price is 113.597717 (7.85% coupon, half-yearly, actual/actual) is 6.25%. */
    @Test
    public void oddFirstCouponYieldSolvesThePrice() {
        OddFirstYieldFunction f = new OddFirstYieldFunction(new DateValue(2008, 11, 11), new DateValue(2021, 3, 1), new DateValue(2008, 10, 15),
                new DateValue(2009, 3, 1), 0.0785, 113.597717, 100, 2, 1, 1e-6);
        assertEquals(0.0625, ((NumericValue) f.findRoot(0.05)).getValue(), 1e-7);
    }

    /** Regular coupons: PRICE(2008-02-15, 2017-11-15, 5.75%, 6.5%, 100, 2, 0) is 94.634362, and solving it back gives 6.5%. */
    @Test
    public void couponYieldSolvesThePrice() {
        assertEquals(94.634362, CurveMath.evaluateCurve(new DateValue(2008, 2, 15), new DateValue(2017, 11, 15), 0.0575, 0.065, 100, 2, 0), 1e-6);
        Evaluator y = CurveRootFinder.solveRoot(new DateValue(2008, 2, 15), new DateValue(2017, 11, 15), 0.0575, 94.634362, 100, 2, 0, 1e-6, 0.05);
        assertEquals(0.065, ((NumericValue) y).getValue(), 1e-7);
    }

    /** Student's t: the two-tailed 5% point with 10 degrees of freedom is 2.228139. */
    @Test
    public void tInverseSolvesTheTwoTailedProbability() {
        CurveDerivative f = new CurveDerivative(10, 0.05);
        assertTrue(f.solve(1.0, 100, 1e-10));
        assertEquals(2.228139, f.result(), 1e-6);
    }
}
