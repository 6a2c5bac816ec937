/*
 * Builds the four style entries of a shape and derives a fill and a line reference from them. The
 * constructor fills the entries either with plain defaults, for a SharedFormula source, or with
 * coloured entries chosen by the source's shape type code; then it snapshots them into binding and
 * series. getFont builds a FontStyle from the workbook settings on first call and configures it
 * from minorStyle. getLineWidth resolves majorStyle's name against the workbook's style list and
 * falls back to fixed widths. copyFrom copies another instance's entries and takes a new snapshot.
 */
package app.sheet;

import app.text.FontList;

/**
 * Holds the default font and color style entries of a shape.
 */
class DefaultTextFormat {

  /**
   * Used in getFont to turn minorStyle's name into a scheme index.
   */
  private static final FontList VERSION_KEYS = new FontList("major", "minor");
  StyleEntry footerStyle;
  StyleEntry minorStyle;
  StyleEntry headerStyle;
  StyleEntry majorStyle;
  /** Font created on first call of getFont(), may be <code>null</code> */
  FontStyle fontCache;
  private Shape source;

  DefaultTextFormat(Shape source) {
    this.source = source;
    // SharedFormula sources get entries without colour settings; every other source, when not
    // null, is coloured by its type code.
    if (source instanceof SharedFormula) {
      initDefaults();
    } else {
      initFromSource();
    }
    // Must come after the entries are assigned, because each StyleRef copies the name and colour
    // value once when it is built.
    refreshRefs();
  }

  private void initDefaults() {
    majorStyle = new StyleEntry("0");
    headerStyle = new StyleEntry("0");
    footerStyle = new StyleEntry("0");
    minorStyle = new StyleEntry("minor");
  }

  private void initFromSource() {
    StyleEntry fontRefs;
    if (source == null) {
      return;
    }
    // The listed codes break to the code after the switch, whose major entry is "1". Every other
    // code gets major "2" with an extra ColorTransform(1, 50000) and returns early.
    switch (source.getShapeTypeCode()) {
      case 19:
      case 20:
      case 32:
      case 85:
      case 86:
      case 87:
      case 88:
      case 185:
      case 186:
        break;
      default:
        fontRefs = new StyleEntry("2");
        majorStyle = fontRefs;
        fontRefs.color.setRgb(4, 4);
        majorStyle.color.ensureTransforms().appendEntry(new ColorTransform(1, 50000));
        fontRefs = new StyleEntry("1");
        headerStyle = fontRefs;
        fontRefs.color.setRgb(4, 4);
        fontRefs = new StyleEntry("0");
        footerStyle = fontRefs;
        fontRefs.color.setRgb(4, 4);
        fontRefs = new StyleEntry("minor");
        minorStyle = fontRefs;
        fontRefs.color.setRgb(4, 1);
        return;
    }
    fontRefs = new StyleEntry("1");
    majorStyle = fontRefs;
    fontRefs.color.setRgb(4, 4);
    fontRefs = new StyleEntry("0");
    headerStyle = fontRefs;
    fontRefs.color.setRgb(4, 4);
    fontRefs = new StyleEntry("0");
    footerStyle = fontRefs;
    fontRefs.color.setRgb(4, 4);
    fontRefs = new StyleEntry("minor");
    minorStyle = fontRefs;
    fontRefs.color.setRgb(4, 1);
  }

  FontStyle getFont() {
    // copyFrom does not reset this field, so a font built before a copy stays in use.
    if (fontCache != null) {
      return fontCache;
    }
    fontCache = new FontStyle(source.getWorkbookSettings(), source, true);
    if (minorStyle != null) {
      Workbook book = source.getWorkbookSettings().getOwner();
      int schemeIndex = 0;
      // An indexOf result of 0 gives scheme index 1, and 1 gives 2. Any other result, or a null
      // name, leaves it at 0.
      if (minorStyle.name != null) {
        int forKey =
            VERSION_KEYS.indexOf(minorStyle.name);
        if (forKey == 0) {
          schemeIndex = 1;
        } else if ( forKey == 1) {
          schemeIndex = 2;
        }
      }
      // The flag for the current theme is set to true only when the name is exactly "major";
      // calling equals on the literal also handles a null name.
      book.getViewState().flags.setFlag(book.getViewSettings().getTheme(), "major".equals(minorStyle.name));
      fontCache.configure("Calibri", minorStyle.name != null, schemeIndex);
      ColorDefinition localColor = minorStyle.color;
      if (localColor != null) {
        fontCache.setColor(localColor);
      }
    } else {
      fontCache.configure("Calibri", false, 0);
    }
    return fontCache;
  }

  void copyFrom(DefaultTextFormat other) {
    majorStyle.copyFrom(other.majorStyle);
    minorStyle.copyFrom(other.minorStyle);
    headerStyle.copyFrom(other.headerStyle);
    footerStyle.copyFrom(other.footerStyle);
    refreshRefs();
  }

  int getLineWidth() {
    // The name is mapped to a 1-based position in the workbook's style list; 0 means no style.
    int xf = ShortMapper.lookup(majorStyle.name);
    if (xf == 0) {
      return 0;
    }
    PaletteSource format = source.getWorkbookSettings().getOwner().getViewState();
    // The list is used only when it exists and xf falls inside it. With 3 styles, xf 3 reads
    // get(2), and the size is returned only if the record has bit 0 set.
    if (format != null && format.styles != null && xf <= format.getStyles().size()) {
      StyleRecord se = (StyleRecord) format.getStyles().get(xf - 1);
      if (se.isSet(0)) {
        return se.getSize();
      }
    }
    if (xf == 0) {
      return 0;
    } else if (xf > 1) {
      return 25400;
    } else {
      return 9525;
    }
  }
  /**
   * A style-matrix reference as the fill and line lookups read it: ref is the 1-based index into
   * the theme's list, column the scheme colour that stands for the placeholder colour.
   */
  static class StyleRef {
    String ref;
    int column;

    StyleRef(StyleEntry entry) {
      this.ref = entry.name;
      // -1 marks an entry with no colour definition.
      this.column = entry.color != null ? entry.color.getRgbValue() : -1;
    }
  }

  /** The fill reference (headerStyle) and the line reference (majorStyle); null without them. */
  StyleRef binding;
  StyleRef series;

  private void refreshRefs() {
    binding = headerStyle != null ? new StyleRef(headerStyle) : null;
    series = majorStyle != null ? new StyleRef(majorStyle) : null;
  }
}
