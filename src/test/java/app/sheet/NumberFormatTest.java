/*
 * Formats values with FormatUtil.formatValue against one shared FormatSpec. For colour codes it
 * calls spec.format instead, whose result carries the colour as well as the text. Each test covers
 * one family of pattern features.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Cell values through the engine's number formats (FormatUtil over FormatSpec). */
public class NumberFormatTest {
    private final FormatSpec spec = new FormatSpec();

    private String show(Object value, String pattern) {
        return FormatUtil.formatValue(spec, value, pattern);
    }

    @Test
    public void numbersRoundHalfAwayFromZeroAndGroup() {
        // 2.675 has no exact binary form yet still becomes 2.68, so the rounding must work on the
        // decimal value.
        assertEquals("2.68", show(2.675, "0.00"));
        assertEquals("1,234,568", show(1234567.891, "#,##0"));
        assertEquals("1.23E+04", show(12345.0, "0.00E+00"));
        // A trailing comma divides by 1000: 1234567 becomes 1234.567, which rounds to 1,235.
        assertEquals("1,235", show(1234567.0, "#,##0,"));
    }

    @Test
    public void percentagesAndCurrency() {
        assertEquals("26%", show(0.256, "0%"));
        assertEquals("12.3%", show(0.1234, "0.0%"));
        assertEquals("$1,234.50", show(1234.5, "$#,##0.00"));
        assertEquals("-$1,234.50", show(-1234.5, "$#,##0.00"));
        // The bracketed currency code shows only its symbol; the part after the hyphen adds no
        // text.
        assertEquals("\u20ac1,234.50", show(1234.5, "[$\u20ac-407]#,##0.00"));
    }

    @Test
    public void sectionsPickPositiveNegativeZeroAndConditions() {
        String pattern = "#,##0.00;(#,##0.00);\"zero\"";
        assertEquals("5.00", show(5.0, pattern));
        // The negative section supplies the brackets and no minus sign is added.
        assertEquals("(5.00)", show(-5.0, pattern));
        assertEquals("zero", show(0.0, pattern));
        assertEquals("0.50", show(0.5, "[<1]0.00;0"));
        // 5 fails the [<1] condition and falls through to the second section.
        assertEquals("5", show(5.0, "[<1]0.00;0"));
        EvalResult red = spec.format("0;[Red]-0", -3.0, false);
        assertEquals("-3", red.getText());
        assertEquals(ArgbColor.red(), red.getColor());
    }

    @Test
    public void theChineseNameForCyanColoursTheValue() {
        assertEquals(ArgbColor.cyan(), spec.format("[\u84dd\u7eff\u8272]0", 3.0, false).getColor());
    }

    @Test
    public void datesAndTimes() {
        double serial = 45306.5; // 2024-01-15 12:00
        assertEquals("2024-01-15", show(serial, "yyyy-mm-dd"));
        assertEquals("15-Jan-24", show(serial, "d-mmm-yy"));
        assertEquals("Monday, January 15, 2024", show(serial, "dddd, mmmm d, yyyy"));
        assertEquals("12:00 PM", show(serial, "h:mm AM/PM"));
        assertEquals("18:00:00", show(0.75, "hh:mm:ss"));
        // [h] counts elapsed hours beyond 24: 1.5 days is 36 hours.
        assertEquals("36:00", show(1.5, "[h]:mm"));
        assertEquals("6:00 \u4e0b\u5348", show(0.75, "h:mm \u4e0a\u5348/\u4e0b\u5348"));
        // a negative date cannot be shown
        assertTrue(show(-1.0, "yyyy-mm-dd").startsWith("#"));
    }

    @Test
    public void builtInFormatNumbers() {
        // Going by the expected text, code 14 gives month/day/year, code 7 bracketed currency and
        // code 47 minutes, seconds and tenths.
        assertEquals("1/15/2024", show(45306.0, spec.getFormatCode(14)));
        assertEquals("($1,234.00)", show(-1234.0, spec.getFormatCode(7)).trim());
        // The value is 90.5 seconds in days, shown as 01:30.5.
        assertEquals("01:30.5", show(1.0 / 24 / 60 * 1.5 + 0.5 / 86400, spec.getFormatCode(47)));
    }

    @Test
    public void fractions() {
        assertEquals("2 1/2", show(2.5, "# ?/?"));
        assertEquals("3/8", show(0.375, "?/8"));
        // With one-digit denominators, 3 1/7 is nearest, since 1/7 is 0.142857.
        assertEquals("3 1/7", show(3.142857, "# ?/?"));
    }

    @Test
    public void chineseNumeralsKeepTheGroupUnitOfTrailingZeros() {
        // 10^13: ten (\u4e00\u5341) of the 10^12 group unit (\u5146)
        assertEquals("\u4e00\u5341\u5146", show(10000000000000.0, "[DBNum1][$-804]General"));
    }

    @Test
    public void textAndGeneral() {
        // With four sections, the fourth, which holds @, applies to text.
        assertEquals("[abc]", show("abc", "0;-0;0;\"[\"@\"]\""));
        // Text with no text section in the pattern is shown unchanged.
        assertEquals("abc", show("abc", "0.00"));
        assertEquals("Total: abc", show("abc", "\"Total: \"@"));
        assertEquals("1234.5", show(1234.5, "General"));
        // In binary the sum is 0.30000000000000004; General keeps too few digits to show the tail.
        assertEquals("0.3", show(0.1 + 0.2, null));
        // Twelve integer digits are too many for General, which switches to scientific with six
        // significant digits.
        assertEquals("1.23457E+11", show(123456789012.0, "General"));
    }
}
