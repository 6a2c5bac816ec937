package app.sheet;

/**
 * One numeric date field (type 1 year, 8 month, 16 day, 32 hour, 64 minute, 128 second) between
 * a prefix and a suffix; padded means "yyyy" for years and two digits for the others.
 */
class DateTokenNode extends AffixedFormatter {
    private final int type;
    private final boolean padded;

    public DateTokenNode(FormatSectionParser parser, String prefix, String suffix, int type, boolean padded) {
        super(parser, prefix, suffix);
        this.type = type;
        this.padded = padded;
    }

    @Override
    protected void formatBody(StyleConfig style, DateValue date, double value, StringBuilder builder) {
        int n;
        switch (type) {
        case 1:
            n = padded ? date.getYear() : date.getYear() % 100;
            if (!padded && n < 10) {
                builder.append('0');
            }
            break;
        case 8:
            n = date.getMonth();
            break;
        case 16:
            n = date.getDay();
            break;
        case 32:
            n = date.getHour();
            break;
        case 64:
            n = date.getMinute();
            break;
        default:
            n = date.getSecond();
        }
        if (padded && type != 1 && n < 10) {
            builder.append('0');
        }
        builder.append(n);
    }
}
