/*
 * Holds display state for an element and implements ChartOptions by storing each setter's argument
 * in a private field, often one whose name differs from the setter's. Its TextElement2 model
 * supplies font, paint and owner, and the owner is resolved to a Block for the content checks and
 * widths. setTitle picks a state from a separator list and keeps the text, which getSeparator
 * returns. dispose releases the model and the fragment handlers once and unregisters the instance.
 */
package app.sheet;

import app.sheet.Registry;
import app.sheet.StringCodec;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Table;
import app.text.FontList;

class ShapeState implements ChartOptions {

  /**
   * Order matters: setTitle turns the position SEPARATORS.indexOf reports into a state code.
   */
  private static final FontList SEPARATORS = new FontList(", ", ". ", "; ", " ", "\n");
  private ShapeSet set;
  private boolean autoScaled;
  private int axisIndex;
  private String text = "";
  private int lineSpacing = 0;
  private String rawText = "";
  private boolean bold = false;
  private boolean italic = false;
  private int rotation = 0;
  /**
   * The callout tip, written by PresetShapeRenderer when it lays out a rounded-rectangle callout.
   */
  FloatPoint orientation = new FloatPoint();
  private boolean visible = true;
  Table table = Table.empty();
  FloatPoint borderStyle = FloatPoint.origin();
  FloatPoint shadowStyle = FloatPoint.origin();
  FloatPoint glowStyle = FloatPoint.origin();
  boolean useAutoText = false;
  double explosion = 0;
  FloatPoint outlineStyle = FloatPoint.origin();
  private TextElement2 model;
  private boolean selected;
  private boolean hovered;
  private boolean pressed;
  private boolean focused;
  private boolean dragged;
  
  /**
   * Indicates that this object has been disposed
   */
  private boolean disposed = false;
  private boolean hidden;
  private int index;
  private int state;
  double angleRadians;
  Rect bounds;
  Rect originalBounds;
  private int order;
  private int scale;
  private int step;
  private String label;
  private boolean enabled;
  private TextFragmentList handlers;

  ShapeState(Board board, Object owner, int index) {
    this.model = new TextElement2(board, owner, index, 14);
    this.selected = false;
    this.hovered = false;
    this.pressed = false;
    this.focused = false;
    this.dragged = false;
    this.hidden = false;
    this.index = 0;
    this.state = 0;
    this.order = 0;
    this.scale = 1;
    this.step = 1;
    this.label = null;
    this.enabled = true;
    this.handlers = new TextFragmentList();
  }

  @Override
  public ShapeSet getAxis() {
    // The axis set is created on first request and reused afterwards.
    if (set == null) {
      set = new ShapeSet();
    }
    return set;
  }

  public boolean isVisible() {
    return visible;
  }

  int computeMarkerSize() {
    int size = 0;
    if (getModel().getPaint() != null) {
      // Without paint the size stays 0.
      size = ArrayUtil.roundToInt(getModel().measureWidth());
    }
    return size;
  }

  public int getAxisIndex() {
    return axisIndex;
  }

  boolean isPointingLeft() {
    // True strictly between -3π/2 and -π/2 radians.
    return angleRadians > -4.71238898038469
        && angleRadians < -1.5707963267948966;
  }

  boolean isPointingRight() {
    // True between -π and 0.0087 radians, exclusive, or below -6.2745.
    return angleRadians < 0.008697830681563268
            && angleRadians > -3.141592653589793
        || angleRadians < -6.274487476498023;
  }

  int getAngleSector() {
    // Splits degrees into 45-degree sectors: -90 lies in [-112.5, -67.5) and gives 4, 45 gives 1,
    // and angles of 67.5 or more, below -360, or in [-292.5, -247.5) give 8.
    double angle = angleRadians * 180 / 3.141592653589793;

    if ((angle < -292.5 && angle >= -337.5) || (angle < 67.5 && angle >= 22.5)) {
      return 1;
    } else if ((angle < -337.5 && angle >= -360) || (angle < 22.5 && angle >= -22.5)) {
      return 2;
    } else if (angle < -22.5 && angle >= -67.5) {
      return 3;
    } else if (angle < -67.5 && angle >= -112.5) {
      return 4;
    } else if (angle < -112.5 && angle >= -157.5) {
      return 5;
    } else if (angle < -157.5 && angle >= -202.5) {
      return 6;
    } else if (angle < -202.5 && angle >= -247.5) {
      return 7;
    }
    return 8;
  }

  TextElement2 getModel() {
    return model;
  }

  public boolean isHovered() {
    return hovered;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override
  public void setWidth(int width) {
    // setWidth stores into index, which getCount returns.
    index = width;
  }

  @Override
  public void setTitle(String title) {
    if (title != null && !"".equals(title)) {
      // Positions 0 to 4 give states 2, 4, 3, 1 and 5, and anything else 6; a null or empty title
      // sets state 0 and keeps the previous rawText.
      int kind = SEPARATORS.indexOf(title);
      switch (kind) {
        case 0:
          setState(2);
          break;
        case 1:
          setState(4);
          break;
        case 2:
          setState(3);
          break;
        case 3:
          setState(1);
          break;
        case 4:
          setState(5);
          break;
        default:
          setState(6);
      }
      // Titles longer than 255 characters are cut to their first 255.
      if (title.length() > 255) {
        title = title.substring(0, 255);
      }
      rawText = title;
    } else {
      setState(0);
    }
  }

  @Override
  public void setShowGrid(boolean value) {
    // setShowGrid drives hovered, which getSeparator and the content checks read.
    hovered = value;
  }

  public String getSeparator() {
    // A title-less state gives ", ", or "\n" when the default font size is 35 or 44 and hovered
    // and focused are set while selected and dragged are clear.
    if (getState() == 0 || rawText == null || "".equals(rawText)) {
      int size = getModel().getDefaultFontSize();
      if (size == 35 || size == 44) {
        if (isHovered() && isFocused() && !isSelected() && !isDragged()) {
          return "\n";
        }
      }
      return ", ";
    } else {
      return rawText;
    }
  }

  @Override
  public DrawingSettings getData() {
    return model;
  }

  @Override
  public void setHeight(int height) {
    lineSpacing = height;
  }

  @Override
  public void setLabel(String label) {
    text = label;
  }

  @Override
  public void setShowLabels(boolean value) {
    // setShowLabels drives pressed, which only isPressed reads.
    pressed = value;
  }

  public int getOrder() {
    return order;
  }

  public void setState(int state) {
    this.state = state;
  }

  @Override
  public void setFooter(String footer) {
    // setFooter sets label, which getName returns and the content checks test.
    label = footer;
  }

  @Override
  public void setShowAxis(boolean value) {
    // setShowAxis drives focused, used with a swimming block in the content checks.
    focused = value;
  }

  boolean hasContent() {
    // Any non-empty name, or any of hidden, hovered, focused, selected or dragged, counts as
    // content.
    if (getName() != null && getName().length() > 0) {
      return true;
    }
    return isHidden() || isHovered() || isFocused() || isSelected() || isDragged();
  }

  public int getScale() {
    return scale;
  }

  @Override
  public void setMargin(int margin) {
    order = margin;
  }

  @Override
  public void setAnimated(boolean value) {
    // setAnimated drives dragged, read by the content checks and getSeparator.
    dragged = value;
  }

  public int getStep() {
    return step;
  }

  @Override
  public void dispose() {
    // dispose always unregisters, even when disposeResources already ran.
    disposeResources(true);
    Registry.unregister(this);
  }

  @Override
  public void setStrokeWidth(int strokeWidth) {
    scale = strokeWidth;
  }

  @Override
  public void setSmooth(boolean value) {
    // setSmooth drives selected, which isOnlyLabel requires.
    selected = value;
  }

  public boolean isPressed() {
    return pressed;
  }

  int getStyleKind() {
    // Bold wins over italic.
    if (isBold()) {
      return 1;
    } else if (isItalic()) {
      return 2;
    } else {
      return 0;
    }
  }

  @Override
  public void setPadding(int padding) {
    step = padding;
  }

  @Override
  public void setStacked(boolean value) {
    // setStacked drives hidden, used with a crouching block in the content checks.
    hidden = value;
  }

  public boolean isFocused() {
    return focused;
  }

  public int getRotation() {
    return rotation;
  }

  /** Called by the garbage collector on an object when garbage collection determines that there are no more references to the object. */
  @Override
  protected void finalize() throws Exception {
    disposeResources(false);
  }

  @Override
  public void setOpacity(int opacity) {
    // setOpacity stores into rotation, returned by getRotation.
    rotation = opacity;
  }

  @Override
  public void setInteractive(boolean interactive) {
    // setInteractive drives bold, which getStyleKind checks first.
    bold = interactive;
  }

  public boolean isDragged() {
    return dragged;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setRadius(int radius) {
    // setRadius stores into axisIndex, returned by getAxisIndex.
    axisIndex = radius;
  }

  @Override
  public void setReversed(boolean reversed) {
    // setReversed drives italic, which getStyleKind checks after bold.
    italic = reversed;
  }

  public boolean isEmptyLabel() {
    return ArrayUtil.isNullOrEmpty(getName());
  }

  public boolean isAutoScaled() {
    return autoScaled;
  }

  @Override
  public void setLogScale(boolean value) {
    // setLogScale stores into enabled, returned by isEnabled.
    enabled = value;
  }

  boolean hasDisplayableContent() {
    // A non-empty name or any of selected, hovered or dragged suffices; otherwise the owner
    // decides, read as a Block directly or through a ShapeItem's owner.
    if (getName() == null || "".equals(getName())) {
      if (isSelected()) {
        return true;
      } else if (isHovered()) {
        return true;
      } else if (isDragged()) {
        return true;
      }
    } else {
      return true;
    }

    Block block = null;
    if (model.getOwner() instanceof Block) {
      block = (Block) model.getOwner();
    } else if (model.getOwner() instanceof ShapeItem) {
      ShapeItem box = (ShapeItem) model.getOwner();
      block = box.getOwner().getBlock();
    }
    // With a block, swimming plus focused or crouching plus hidden still counts; without one the
    // result is false.
    if (block != null && block.isSwimming() && isFocused()) {
      return true;
    }

    return block != null && block.isCrouching() && isHidden();
  }

  @Override
  public int getCount() {
    // Returns the value from setWidth only while the model is ready and auto-top; otherwise 9.
    if (getModel().isReady() && getModel().isAutoTop()) {
      return index;
    }
    return 9;
  }

  @Override
  public void setRounded(boolean rounded) {
    // setRounded stores into visible, returned by isVisible.
    visible = rounded;
  }

  boolean hasPendingTasks() {
    // True while handlers holds any fragment.
    return handlers.getCount() > 0;
  }

  public int getLineSpacing() {
    return lineSpacing;
  }

  public int getState() {
    return state;
  }

  boolean isOnlyLabel() {
    // True only when selected is set without hovered or dragged and neither the swimming-focused
    // nor the crouching-hidden block case applies; with no resolvable block that is enough.
    if (!isSelected()) {
      return false;
    } else if (isHovered()) {
      return false;
    } else if (isDragged()) {
      return false;
    }

    Block block = null;
    if (model.getOwner() instanceof Block) {
      block = (Block) model.getOwner();
    } else if (model.getOwner() instanceof ShapeItem) {
      ShapeItem box = (ShapeItem) model.getOwner();
      block = box.getOwner().getBlock();
    }
    if (block != null && block.isSwimming() && isFocused()) {
      return false;
    }
    return block == null || !block.isCrouching() || !isHidden();
  }

  protected void disposeResources(boolean disposing) {
    // The disposed guard makes the release run once; finalize passes false, which only marks the
    // object disposed without touching model or handlers.
    if (!disposed) {
      if (disposing) {
        if (model != null) {
          model.dispose();
        }
        if (handlers != null) {
          for (int i = 0; i < handlers.getCount(); i++) {
            TextFragment listener = handlers.fragmentAt(i);
            if (listener != null) {
              listener.dispose();
            }
          }
        }
      }
      disposed = true;
    }
  }

  @Override
  public String getSubtitle() {
    // The marker must follow at least one character, since indexOf > 0 skips a text starting with
    // it, and "e+" is checked only when "E+" is absent.
    if (text.indexOf("E+") > 0) {
      return StringCodec.replace(text, "E+", "E");
    } else if (text.indexOf("e+") > 0) {
      return StringCodec.replace(text, "e+", "e");
    } else {
      return text;
    }
  }

  public boolean isBold() {
    return bold;
  }

  @Override
  public String getName() {
    return label;
  }

  public boolean isItalic() {
    return italic;
  }

  @Override
  public TextFragmentList getPalette() {
    return handlers;
  }

  int getBoxWidth() {
    Block block = null;
    if (model.getOwner() instanceof Block) {
      block = (Block) model.getOwner();
    } else if (model.getOwner() instanceof ShapeItem) {
      ShapeItem box = (ShapeItem) model.getOwner();
      block = box.getOwner().getBlock();
    }
    // A collapsed block or no block gives the fixed width 27.
    if (block != null && !block.isCollapsed()) {
      return computeFontWidth();
    }
    return 27;
  }

  int computeFontWidth() {
    int width = 0;
    if (model.getPaint() != null) {
      // Fonts of size 6 or less use 0.6, others 0.465: a measured width of 20 at size 10 gives 9.3
      // before rounding, and any result below 3 becomes 3; without paint the width is 0.
      float multiplier = model.getPaint().getSize() <= 6 ? 0.6f : 0.465f;
      width = ArrayUtil.roundToInt(model.measureWidth() * multiplier);
      if (width < 3) {
        width = 3;
      }
    }
    return width;
  }

  /** Where the label's line points to (the layouts set it as they place the point). */
  FloatPoint anchor = FloatPoint.origin();

  /** Whether the value takes the point's own number format, and the format's linked flag. */
  boolean sourceLinked = true;
  boolean formatFlag;

  boolean isSourceLinked() {
    return sourceLinked;
  }

  boolean getFormatFlag() {
    return formatFlag;
  }

  /** The label position (9 best fit, with leader lines), as setState holds it. */
  int getMode() {
    return getState();
  }

  /** Whether the label keeps a fixed width, so its frame grows by the margin at the sides too (ChartLayoutPass); none set it. */
  boolean widthFixed;

  boolean isWidthFixed() {
    return widthFixed;
  }
}
