package app.sheet;

/**
 * The formula encoder of the binary workbook (TagTreeEncoder in single mode): like the xls one,
 * but with a 4-byte length field and pending-chunk size.
 */
class ExtendedEncoder extends BasicEncoder {

    ExtendedEncoder(Workbook3 context) {
        super(context);
    }

    @Override
    boolean usesLongRef() {
        return true;
    }
}
