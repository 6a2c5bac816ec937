/*
 * Formats the time-of-day marker. formatBody appends the am label for hours below 12 and the pm
 * label otherwise, and the prefix and suffix go to AffixedFormatter.
 */
package app.sheet;

class AmPmFormatter extends AffixedFormatter {
    private String amLabel;
    private String pmLabel;

    public AmPmFormatter(FormatSectionParser parser, String prefix, String suffix, String am, String pm) {
        super(parser, prefix, suffix);

        amLabel = am;
        pmLabel = pm;
    }

    @Override
    protected void formatBody(StyleConfig config, DateValue date, double value, StringBuilder sb) {
        sb.append(date.getHour() < 12 ? amLabel : pmLabel);
    }
}
