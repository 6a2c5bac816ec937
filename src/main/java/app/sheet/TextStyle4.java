/*
 * Carries text formatting on a DrawingNode: font name, alignment, bold, italic and underline
 * flags, a set of float metrics such as size, spacing, indents, margins, scale and opacity, and a
 * private bit set that addFlag5 ORs bits into and hasFlag6 tests. copyFrom copies every field from
 * another node of this class before running the superclass copy.
 */
package app.sheet;

class TextStyle4 extends DrawingNode {
  private int flags7;
  String fontName = "";
  boolean underlined = false;
  int align = 0;
  boolean bold = false;
  boolean italic = false;
  float fontSize = 0;
  float lineSpacing = 0;
  float charSpacing = 0;
  float wordSpacing = 0;
  float leftIndent = 0;
  float rightIndent = 0;
  float topMargin = 0;
  float bottomMargin = 0;
  float firstLineIndent = 0;
  float tabWidth = 0;
  float scaleX = 0;
  float scaleY = 0;
  float opacity = 0;

  TextStyle4(Workbook workbook, Element initFrom, int allocator) {
    super(workbook, initFrom, allocator);
  }

  boolean hasFlag6(int flag) {
    // True when any bit of the given mask is set, so a mask with several bits needs just one of
    // them.
    return (flag & this.flags7) != 0;
  }

  void addFlag5(int flag) {
    this.flags7 = flag | this.flags7;
  }

  @Override
  void copyFrom(DrawingNode from, CopyContext context) {
    // Throws ClassCastException when from is not a TextStyle4.
    TextStyle4 source = (TextStyle4)from;
    this.flags7 = source.flags7;
    this.fontName = source.fontName;
    this.underlined = source.underlined;
    this.align = source.align;
    this.bold = source.bold;
    this.italic = source.italic;
    this.fontSize = source.fontSize;
    this.lineSpacing = source.lineSpacing;
    this.charSpacing = source.charSpacing;
    this.wordSpacing = source.wordSpacing;
    this.leftIndent = source.leftIndent;
    this.rightIndent = source.rightIndent;
    this.topMargin = source.topMargin;
    this.bottomMargin = source.bottomMargin;
    this.firstLineIndent = source.firstLineIndent;
    this.tabWidth = source.tabWidth;
    this.scaleX = source.scaleX;
    this.scaleY = source.scaleY;
    this.opacity = source.opacity;
    // The superclass copy runs after the fields here, so the base copy logic sees this node
    // already carrying the source's text settings.
    super.copyFrom(from, context);
  }
}
