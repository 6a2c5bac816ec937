/*
 * Holds one run of shape text: its text, fonts, color, flags, insets, bullet, position, rotation
 * and effects. Inset spans and the bullet (border) are created on first access. The peek methods
 * and getBorder return them without creating. resolveLength turns a Span into pixels, either as an
 * absolute point size or as a fraction of a reference length. copyFrom brings layout state over
 * from another run, but not its text or fonts.
 */
package app.sheet;

import geom2.PlotStyle;
import geom2.Rect;

class ShapeTextRun {
private PlotStyle fontOverride;
private ShapeBinding extra;
private DrawingInfo border;
private Span leftInset;
private Span rightInset;
private Span bottomInset;
private int top;
private int left;
Rect padding;
private int alignment;
private boolean suppressed;
private int level;
private double rotation;
ShapeModel sheetData;
private String text;
private PlotStyle font;
private ArgbColor style;
int mode;
private FlagState format;

/**
 * The text, font, style and mode are kept as given. The flags are copied into a new FlagState, so
 * later changes to the caller's flags do not reach this run.
 */
ShapeTextRun(String text, PlotStyle font, ArgbColor style, FlagState flags, int mode, int breakMode) {
  this.padding = new Rect(0.0F, 0.0F, 0.0F, 0.0F);
  this.alignment = 7;
  this.suppressed = false;
  this.level = -1;
  this.rotation = 0.0D;
  this.sheetData = null;
  this.text = text;
  this.font = font;
  this.style = style;
  this.mode = mode;
  // Mode 2 needs text; with null or empty text the run falls back to mode 1.
  if (mode == 2 && (text == null || "".equals(text))) {
    this.mode = 1;
  }

  // setBreakMode writes the alignment field, so the default of 7 above is always overwritten.
  this.setBreakMode(breakMode);
  this.format = new FlagState();
  this.format.setLeftEnabled(flags.isLeftEnabled());
  this.format.setRightEnabled(flags.isRightEnabled());
  this.format.setUpEnabled(flags.isUpEnabled());
  this.format.setDownEnabled(flags.isDownEnabled());
  // The offset is taken from getEffectiveOffset, not from a raw offset field.
  this.format.setOffset(flags.getEffectiveOffset());
  this.format.setBackEnabled(flags.isBackEnabled());
  this.format.setFrontEnabled(flags.isFrontEnabled());
  this.format.setHidden(flags.isHidden());
}

/**
 * With unit 1 the value is hundredths of a point turned into pixels: 1200 at 96 dpi gives 12 × 96
 * / 72 = 16. Otherwise the value is a fraction of reference in 1/100000 steps: 50000 of 200 gives
 * 100. Only this second form is clamped at 0.
 */
static float resolveLength(Span span, float reference) {
  int unit = span.start;
  float length = span.end;
  if (unit == 1) {
    length = length / 100.0F * (float)UnitConverter.getScreenDpi() / 72.0F;
  } else {
    length = reference * (length / 100000.0F);
    length = length < 0.0F ? 0.0F : length;
  }

  return length;
}

/**
 * Creates the inset on first call. peekLeftInset returns null instead, so callers can test for
 * presence.
 */
Span leftInset() {
  if (this.leftInset == null) {
    this.leftInset = new Span();
  }

  return this.leftInset;
}

Span peekLeftInset() {
  return this.leftInset;
}

Span rightInset() {
  if (this.rightInset == null) {
    this.rightInset = new Span();
  }

  return this.rightInset;
}

Span peekRightInset() {
  return this.rightInset;
}

Span bottomInset() {
  if (this.bottomInset == null) {
    this.bottomInset = new Span();
  }

  return this.bottomInset;
}

Span peekBottomInset() {
  return this.bottomInset;
}

int getTop() {
  return this.top;
}

float getTopPoints() {
  // Turns top from EMUs into points, then into pixels at the screen dpi.
  return (float)((this.getTop() / CellConstants.emusPerPoint) * (double)UnitConverter.getScreenDpi() / 72.0D);
}

int getLeft() {
  return this.left;
}

float getLeftPoints() {
  return (float)((this.getLeft() / CellConstants.emusPerPoint) * (double)UnitConverter.getScreenDpi() / 72.0D);
}

double getRotation() {
  return this.rotation;
}

public int getAlignment() {
  return this.alignment;
}

void setRotation(double rotation) {
  this.rotation = rotation;
}

/**
 * The value goes into alignment, which getAlignment returns.
 */
public void setBreakMode(int alignment) {
  this.alignment = alignment;
}

public void setText(String text) {
  this.text = text;
}

public void setFont(PlotStyle font) {
  this.font = font;
}

/**
 * Insets and the border are copied only when other has them, so values already on this run are
 * kept otherwise. The text, fonts, style, mode, format, padding, font override and extra are not
 * copied. sheetData is shared by reference.
 */
void copyFrom(ShapeTextRun other) {
  this.suppressed = other.suppressed;
  this.setLevel(other.getLevelValue());
  if (other.peekBottomInset() != null) {
    this.bottomInset().copyFrom(other.bottomInset());
  }

  if (other.peekLeftInset() != null) {
    this.leftInset().copyFrom(other.leftInset());
  }

  if (other.peekRightInset() != null) {
    this.rightInset().copyFrom(other.rightInset());
  }

  if (other.getBorder() != null) {
    this.getOrCreateBorder().copyFrom(other.getBorder(), (CopyContext)null);
  }

  this.top = other.top;
  this.left = other.left;
  this.rotation = other.rotation;
  this.sheetData = other.sheetData;
}

void setExtra(ShapeBinding extra) {
  this.extra = extra;
}

void setSuppressed(boolean suppressed) {
  this.suppressed = suppressed;
}

public String getTextValue() {
  return this.text;
}

void setLevel(int level) {
  this.level = level;
}

void setFontOverride(PlotStyle fontOverride) {
  this.fontOverride = fontOverride;
}

public PlotStyle getFont() {
  return this.font;
}

void setTop(int top) {
  this.top = top;
}

public ArgbColor getStyle() {
  return this.style;
}

void setLeft(int left) {
  this.left = left;
}

public FlagState getFormat() {
  return this.format;
}

boolean startsWithTab() {
  // True only in mode 1 when the text's first character is a tab.
  return this.mode == 1 && this.getTextValue() != null && this.getTextValue().indexOf('\t') == 0;
}

boolean hasPrivateUseChars() {
  // Looks for characters in U+F020–U+F0FF anywhere in the text.
  return new RegexPattern("([\\uF020-\\uF0FF]+)").find(this.getTextValue());
}

PlotStyle resolveFont() {
  // A set override wins; otherwise the run's own font is used.
  return this.fontOverride == null ? this.getFont() : this.fontOverride;
}

boolean hasExtra() {
  return this.extra != null;
}

ShapeBinding getExtra() {
  return this.extra;
}

DrawingInfo getOrCreateBorder() {
  if (this.border == null) {
    this.border = new DrawingInfo((Element)null);
  }

  return this.border;
}

DrawingInfo getBorder() {
  return this.border;
}

boolean isSuppressed() {
  return this.suppressed;
}

int getLevelValue() {
  return this.level;
}

/*
 * The run's bullet (kept as its border: getOrCreateBorder), its text outline and highlight, under
 * the names the converter sets them by.
 */
LineStyle line;
private boolean highlighted;

void setBullet(boolean enabled) {
  // Creates the border if needed, so enabling or disabling a bullet always leaves a border
  // present.
  this.getOrCreateBorder().setEnabled(enabled);
}

DrawingInfo getBulletInfo() {
  return this.getOrCreateBorder();
}

void setHighlighted(boolean highlighted) {
  this.highlighted = highlighted;
}

boolean isHighlighted() {
  return this.highlighted;
}

/*
 * The paragraph's left, right and bottom spacing under the names the converter copies them by
 * (leftInset, rightInset, bottomInset), and the run's superscript and subscript, kept on its
 * format's up/down pair (the one the 70% size is read from).
 */
Span getLeftBorder() {
  return this.leftInset();
}

Span getRightBorder() {
  return this.rightInset();
}

Span getBottomBorder() {
  return this.bottomInset();
}

void setSuperscript(boolean superscript) {
  // Superscript is the format's up flag, so it also changes what getFormat reports.
  this.format.setUpEnabled(superscript);
}

void setSubscript(boolean subscript) {
  this.format.setDownEnabled(subscript);
}

/** The binding of the run's text to its linked data, if any. */
TextBinding textBinding;

/** The effects the run is drawn with (shadow, glow). */
TextRunEffect effect;

void setEffect(TextRunEffect effect) {
  this.effect = effect;
}

TextRunEffect getEffect() {
  return effect;
}

  /** The drawing node this run stands for; null for runs of plain text. */
  DrawingNode source;

  /**
   * The node is kept by reference, and null is allowed.
   */
  void setSource(DrawingNode source) {
     this.source = source;
  }
}
