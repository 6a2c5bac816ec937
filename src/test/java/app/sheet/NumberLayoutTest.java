/*
 * Builds a FormatSectionParser over a pattern and wraps it in a WrappedTextLayout,
 * FormattedTextLayout or ScientificFormat layout, then evaluates a value through that layout. The
 * second test checks the same kinds of patterns through FormatUtil.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The number-pattern layouts: digits with literal runs placed from the decimal point or the end. */
public class NumberLayoutTest {
    private final FormatSpec spec = new FormatSpec();

    /**
     * Each call makes a new parser, so no state carries from one layout to the next.
     */
    private FormatSectionParser parser(String pattern) {
        FormatSectionParser parser = new FormatSectionParser();
        parser.setContext(spec);
        parser.setText(pattern);
        return parser;
    }

    private String show(FormatBase layout, double value) {
        return layout.evaluateValue(new StyleConfig(), 14, Double.valueOf(value)).getText();
    }

    @Test
    public void literalRunsStayBesideTheirDigits() {
        assertEquals("1,234.50 kg", show(new WrappedTextLayout(parser("#,##0.00\" kg\""), null), 1234.5));
        assertEquals("$1,234,567", show(new WrappedTextLayout(parser("\"$\"#,##0"), null), 1234567));
        // The minus goes before the literal $, not between it and the digits.
        assertEquals("-$5", show(new WrappedTextLayout(parser("\"$\"#,##0"), null), -5));
        assertEquals("123-45-6789", show(new FormattedTextLayout(parser("000-00-0000"), null), 123456789));
    }

    @Test
    public void cellsWithTextBetweenDigitsUseTheLayout() {
        assertEquals("123-45-6789", FormatUtil.formatValue(spec, 123456789.0, "000-00-0000"));
        assertEquals("(555) 123-4567", FormatUtil.formatValue(spec, 5551234567.0, "(000) 000-0000"));
        // 1234.5 rounds to 1235. Digits fill from the right, so 35 fills the two zeros and 12 the
        // first zero.
        assertEquals("12 h 35 m", FormatUtil.formatValue(spec, 1234.5, "0\" h \"00\" m\""));
        // # shows no digit for a zero value, so only the literal hyphen is left.
        assertEquals("-", FormatUtil.formatValue(spec, 0.0, "###-####"));
    }

    @Test
    public void scientificSignAndLiterals() {
        assertEquals("1.23E+04", show(new ScientificFormat(parser("0.00E+00"), null), 12345));
        // E- shows a sign only for negative exponents, while E+ always shows one.
        assertEquals("1.23E04", show(new ScientificFormat(parser("0.00E-00"), null), 12345));
        assertEquals("-1.23E-04", show(new ScientificFormat(parser("0.00E+00"), null), -0.00012345));
        assertEquals("1.2E+04 m", show(new ScientificFormat(parser("0.0E+00\" m\""), null), 12345));
    }
}
