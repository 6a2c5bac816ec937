/*
 * Holds the settings shared by number-formatting formula tokens: the workbook and its sheets,
 * start index, radix, the unsigned and strict choices, digit limits and four separator characters,
 * all fixed by the constructor. Strict tokens take their separators from the workbook's view
 * settings, while the others pick fixed characters by radix. The two builder overrides add the
 * superclass output only while quoteFlag is set, and in debug mode they append a description and
 * log the buffer. setReader and clearReader set and clear the inherited sheet field.
 */
package app.sheet;

import app.sheet.StringUtil;
import app.util.ExceptionFormatter;

abstract class AbstractFormatter extends FormulaToken2 {

    public Workbook3 owner;
    public Workbook context;
    public int startIndex;
    public int radix;
    public boolean unsigned, quoteFlag, enabledFlag, strictFlag, hiddenFlag, signAllowed;
    public char groupSeparator, terminator, decimalSeparator, escapeChar;
    public int maxValue;
    public int maxDigits;

    /**
     * context must not be null, because owner is read from its sheets. The flag defaults are
     * assigned first and strictFlag is then overwritten, so it ends up equal to the strict
     * argument.
     */
    protected AbstractFormatter(Workbook context, int startIndex, boolean strict, int radix, boolean unsigned) {
        enabledFlag = true;
        hiddenFlag = false;
        quoteFlag = true;
        strictFlag = false;
        this.context = context;
        owner = context.getSheets();
        strictFlag = strict;
        this.startIndex = startIndex;
        this.radix = radix;
        this.unsigned = unsigned;
        maxValue = unsigned ? 65535 : 1048575;
        maxDigits = unsigned ? 255 : 16383;
        // Strict mode takes all four separators from the workbook's view settings and returns
        // early, so it never gets the fixed '.' escape character and never allows a sign.
        if (strict) {
            ViewSettings settings = context.getViewSettings();
            ColorScheme scheme = settings.getColorScheme();
            groupSeparator = scheme.getGroupSeparator();
            terminator = scheme.getTerminator();
            decimalSeparator = scheme.getDecimalSeparator();
            escapeChar = settings.getNumberFormat().getDecimalChar();
            signAllowed = false;
            return;
        }
        // Radix 14 uses '|' as terminator and ';' as decimal separator. Radixes 6 to 9 and 16
        // allow a sign only when the start index is 1 or 2. Every other radix gets the plain ','
        // and ';' set with no sign.
        switch (radix) {
            case 14 -> {
                signAllowed = false;
                groupSeparator = ',';
                terminator = '|';
                decimalSeparator = ';';
            }
            case 6, 7, 8, 9, 16 -> {
                signAllowed = startIndex == 2 || startIndex == 1;
                groupSeparator = ',';
                terminator = ';';
                decimalSeparator = ',';
            }
            default -> {
                signAllowed = false;
                groupSeparator = ',';
                terminator = ';';
                decimalSeparator = ',';
            }
        }
        escapeChar = '.';
    }

    public void setReader(Sheet argumentKindName) {
        this.sheet = argumentKindName;
    }

    public void clearReader() {
        sheet = null;
    }

    @Override
    void throwBuilder(StringBuilder out) {
        if (quoteFlag) {
            super.throwBuilder(out);
        }
        if (ExceptionFormatter.isDebug()) {
            appendWrapped(out);
            ExceptionFormatter.log(StringUtil.toText(out));
        }
    }

    @Override
    void throwWrappedBuilder(StringBuilder out) {
        if (quoteFlag) {
            super.throwWrappedBuilder(out);
        }
        if (ExceptionFormatter.isDebug()) {
            out.append('(');
            describeInto(out);
            out.append(')');
            ExceptionFormatter.log(StringUtil.toText(out));
        }
    }

    @Override
    public Workbook3 getSheets() {
        return owner;
    }

    @Override
    public boolean isBlank() {
        return unsigned;
    }
}
