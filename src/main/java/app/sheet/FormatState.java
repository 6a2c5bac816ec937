/*
 * Holds the formatting state of one element, packing alignment codes, a style code and boolean
 * flags into flags and recording in mask which parts were set explicitly. Every setter updates its
 * value and its mask bit, and getFlag falls back to a default for bits never set, so callers can
 * tell a value never set from one set to false. copyFrom copies all of this from another instance,
 * creating the fill, line and drawing objects on demand.
 */
package app.sheet;

import java.util.Iterator;

public class FormatState extends Element {
  DrawingInfo drawing;
  TextObject fillFormat;
  int pageIndex;
  int colSpan;
  int rowSpan;
  LineSpec lineSpec;
  String name;
  // bits 16-19: style code, 20-23: horizontal align, 24-27: vertical align; low bits: boolean flags
  int flags;
  private int level;
  private int depth;
  // which bits of flags have been set explicitly
  int mask;
  boolean enabled = true;
  private int angle;
  private int limit = 0;
  Workbook context;
  LineDocument owner;

  FormatState(int row, int column, Workbook context, LineDocument owner) {
     super(row, column, context.getSheets(), owner);
     this.context = context;
     this.owner = owner;
  }

  /**
   * Marks the bit as explicit in mask, then sets or clears it in flags; the same bit value serves
   * both fields.
   */
  void setFlag(int bit, boolean on) {
     this.mask |= bit;
     this.flags = on ? this.flags | bit : this.flags & ~bit;
  }

  void setLimit(int limit) {
     this.limit = limit;
     this.addMask(8192);
  }

  void setFlag8(boolean on) {
     this.setFlag(8, on);
  }

  boolean isFlag8() {
     return this.getFlag(8, false);
  }

  int getLevel() {
     return this.level;
  }

  void setStyleCode(int code) {
     // The constant clears bits 16-19 before the code is or-ed in; getStyleCode reads back only
     // those four bits.
     this.flags = code << 16 | this.flags & -983041;
     this.addMask(512);
  }

  void setAngle(int angle) {
     this.angle = angle;
     this.addMask(2048);
  }

  boolean isMaskSet(int bit) {
     return (bit & this.mask) != 0;
  }

  /**
   * Stored codes 1 to 4 map to 1, 8, 3 and 6 and anything else to 7, so setVerticalAlign(8) stores
   * 2 and reads back 8, while setVerticalAlign(2) stores 0 and reads back 7.
   */
  public int getVerticalAlign() {
     byte alignment = 7;
     int code = this.flags >> 24 & 15;
     switch (code) {
        case 1:
           alignment = 1;
           break;
        case 2:
           alignment = 8;
           break;
        case 3:
           alignment = 3;
           break;
        case 4:
           alignment = 6;
           break;
        default:
           alignment = 7;
     }

     return alignment;
  }

  public DrawingInfo getDrawing() {
     if (this.drawing == null) {
        this.drawing = new DrawingInfo(this);
     }

     return this.drawing;
  }

  /**
   * Codes 1 to 4 map to 0, 1, 3 and 4 and any other code to 2, so alignment 2, stored as code 0,
   * reads back as 2.
   */
  public int getHorizontalAlign() {
     byte alignment = 2;
     int code = this.flags >> 20 & 15;
     switch (code) {
        case 1:
           alignment = 0;
           break;
        case 2:
           alignment = 1;
           break;
        case 3:
           alignment = 3;
           break;
        case 4:
           alignment = 4;
           break;
        default:
           alignment = 2;
     }

     return alignment;
  }

  /**
   * Reports 0 when the bit is set and 1 otherwise, mirroring setFlag1, which sets the bit for 0; a
   * never-set bit reads as 1.
   */
  public int getFlag1Value() {
     return this.getFlag(1, false) ? 0 : 1;
  }

  public int getFlag2Value() {
     return this.getFlag(2, false) ? 0 : 1;
  }

  public int getFlag4Value() {
     return this.getFlag(4, false) ? 0 : 1;
  }

  public LineSpec getLineSpec() {
     if (this.lineSpec == null) {
        this.lineSpec = new LineSpec();
     }

     return this.lineSpec;
  }

  void addMask(int bit) {
     this.mask = bit | this.mask;
  }

  public boolean isFlag32() {
     return this.getFlag(32, false);
  }

  public boolean isFlag64() {
     return this.getFlag(64, false);
  }

  public boolean isFlag16() {
     return this.getFlag(16, false);
  }

  int getDepth() {
     return this.depth;
  }

  int getLimit() {
     return this.limit;
  }

  int getStyleCode() {
     return this.flags >> 16 & 15;
  }

  int getAngle() {
     return this.angle;
  }

  public void setVerticalAlign(int alignment) {
     int code = 0;
     switch (alignment) {
        case 1:
           code = 1;
           break;
        case 2:
        case 4:
        case 5:
        default:
           code = 0;
           break;
        case 3:
           code = 3;
           break;
        case 6:
           code = 4;
           break;
        case 7:
           code = 0;
           break;
        case 8:
           code = 2;
     }

     // Bits 24-27 are cleared before the new code goes in.
     this.flags = this.flags & -251658241 | code << 24;
     this.addMask(4096);
  }

  public void setFlag32(boolean on) {
     this.setFlag(32, on);
  }

  public void setHorizontalAlign(int alignment) {
     byte code = 4;
     switch (alignment) {
        case 0:
           code = 1;
           break;
        case 1:
           code = 2;
           break;
        case 2:
           code = 0;
           break;
        case 3:
           code = 3;
           break;
        case 4:
           code = 4;
           break;
        default:
           code = 0;
     }

     this.flags = this.flags & -15728641 | code << 20;
     this.addMask(1024);
  }

  public void setFlag64(boolean on) {
     this.setFlag(64, on);
  }

  public void setFlag16(boolean on) {
     this.setFlag(16, on);
  }

  public void setFlag1(int value) {
     this.setFlag(1, value == 0);
  }

  public void setFlag2(int value) {
     this.setFlag(2, value == 0);
  }

  /**
   * Scalars and mask are copied as they are; the fill format is copied into a new or existing
   * TextObject, which ensureFillFormat may first seed from baseFormat.
   */
  @Override
  void copyFrom(Element other, CopyContext copyContext) {
     super.copyFrom(other, copyContext);
     FormatState source = (FormatState)other;
     this.angle = source.angle;
     if (source.fillFormat != null) {
        this.ensureFillFormat().copyFrom(source.fillFormat, (CopyContext)null);
     } else {
        this.fillFormat = null;
     }

     this.limit = source.limit;
     this.mask = source.mask;
     this.depth = source.depth;
     this.pageIndex = source.pageIndex;
     this.flags = source.flags;
     this.level = source.level;
     this.colSpan = source.colSpan;
     this.rowSpan = source.rowSpan;
     // The line spec is rebuilt entry by entry and stays null when the source has none or it is
     // empty.
     this.lineSpec = null;
     if (source.lineSpec != null && source.lineSpec.getCount() > 0) {
        Iterator iterator = source.lineSpec.iterator();

        while(iterator.hasNext()) {
           KeyedEntry entry = (KeyedEntry)iterator.next();
           this.getLineSpec().add(entry.key, entry.value);
        }
     }

     this.name = source.name;
     this.enabled = source.enabled;
     // When the source has no drawing, this object's drawing is left as it was.
     if (source.drawing != null) {
        this.getDrawing().copyFrom(source.drawing, copyContext);
     }

  }

  public void setFlag4(int value) {
     this.setFlag(4, value == 0);
  }

  @Override
  public int getKind() {
     return 1;
  }

  /**
   * Creates the fill format on first use and seeds it from baseFormat when there is one.
   */
  TextObject ensureFillFormat() {
     if (this.fillFormat == null) {
        this.fillFormat = new TextObject(this.context.getSheets(), this);
        if (this.baseFormat != null) {
           this.fillFormat.copyFrom(this.baseFormat, (CopyContext)null);
        }
     }

     return this.fillFormat;
  }

  void setLevel(int level) {
     this.level = level;
     this.addMask(128);
  }

  boolean getFlag(int bit, boolean defaultValue) {
     return this.isMaskSet(bit) ? (bit & this.flags) != 0 : defaultValue;
  }

  /**
   * Unlike ensureFillFormat, creates the fill format without copying baseFormat.
   */
  TextObject peekFillFormat() {
     if (this.fillFormat == null) {
        this.fillFormat = new TextObject(this.context.getSheets(), this);
     }

     return this.fillFormat;
  }

  void setDepth(int depth) {
     this.depth = depth;
     this.addMask(256);
  }

  /** Whether flag bit is set; an unset mask bit reads as clear. */
  boolean hasFlag(int bit) {
     return getFlag(bit, false);
  }
}
