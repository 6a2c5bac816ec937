package app.sheet;

/**
 * A label paired with a text value.
 */
public class LiteralValue {
  /**
   * value is set only through setValue; parseValue returns its result without storing it.
   */
  double value;
  private String label;
  private String text;

  private LiteralValue() {
    super();
  }

  LiteralValue(String label, String value) {
    this();
    this.label = label;
    this.text = value;
  }

  String getLabel() {
    return label;
  }

  void setValue(double value) {
    this.value = value;
  }

  String getText() {
    return text;
  }

  double getValue() {
    return value;
  }

  /**
   * Parses a text of the form "val &lt;number&gt;" and divides the number by
   * 100000.
   * @return the scaled number, or 0 if the text does not hold one
   */
  public double parseValue() {
    if (text != null && text.startsWith("val")) {
      // Skips "val" plus one separator character, e.g. "val 250000" gives 250000 and a result of
      // 2.5. The text must be at least four characters long.
      final String moddedVal = text.substring(4).trim();
      if (NameValidator.isNumeric(moddedVal)) {
      double retVal = DoubleParser.parse(moddedVal);
      return retVal / 100000.;
      }
    }
    return 0.00D;
  }

  /** The adjust value as a fraction ("val 50000" gives 0.5), as parseValue reads it. */
  double getRatio() {
    return parseValue();
  }
}
