/*
 * Fills the 20-byte body of record type 224 from a WorkbookCellStyle. The constructor zeroes the
 * body and sets fixed default bytes through initDefaults. buildHeader then writes the style's
 * attributes, fill, colour slots, slot styles and alignment into the body, mostly by OR-ing bits
 * into those defaults, and returns a StyleOptionList of values the body cannot carry. The private
 * writers share the data array and several split one value across two bytes, so the order in which
 * buildHeader calls them decides which bits survive. setWidth works on its own and only touches
 * bytes 0 and 1.
 */
package app.sheet;

import app.util.ArrayUtils;
import app.sheet.ByteCodec;
import app.util.ValueUtils;

class BiffXfRecord extends RecordBase {
  BiffXfRecord() {
    this.setRecordType(224);
    this.setLength(20);
    this.data = new byte[20];
    this.initDefaults();
  }

  // Writes the slot styles into bytes 10 and 11 and the primary value into bytes 13, 16 and 17.
  private void writeSpacing(WorkbookCellStyle cellStyle) {
    // Each slot's style goes into one nibble: slots 1 and 2 share byte 10 (low, then high) and
    // slots 4 and 8 share byte 11. A zero style writes nothing and leaves the nibble at its
    // default zero.
    SlotSet slotSet = cellStyle.getSlots();
    int bitsFromCode1 = slotSet.getSlotFor(1).getStyle();
    if (bitsFromCode1 != 0) {
      byte current = this.data[10];
      current = (byte)(current | (byte)bitsFromCode1);
      this.data[10] = current;
    }
    int bitsFromCode2 = slotSet.getSlotFor(2).getStyle();
    if (bitsFromCode2 != 0) {
      byte current = this.data[10];
      bitsFromCode2 = (byte)bitsFromCode2 << 4;
      current = (byte)(current | (byte)bitsFromCode2);
      this.data[10] = current;
    }
    int bitsFromCode3 = slotSet.getSlotFor(4).getStyle();
    if (bitsFromCode3 != 0) {
      byte current = this.data[11];
      current = (byte)(current | (byte)bitsFromCode3);
      this.data[11] = current;
    }
    int bitsFromCode4 = slotSet.getSlotFor(8).getStyle();
    if (bitsFromCode4 != 0) {
      byte current = this.data[11];
      bitsFromCode4 = (byte)bitsFromCode4 << 4;
      current = (byte)(current | (byte)bitsFromCode4);
      this.data[11] = current;
    }
    int primaryValue = cellStyle.getSlots().getPrimaryValue();
    if (primaryValue != 0) {
      // The value is cut to a byte before the shift, so its bits 0 to 2 land in bits 5 to 7 of
      // byte 16 and its bit 3 becomes bit 8. Example: 9 becomes 288 (0x120), which ORs 0x20 into
      // byte 16 and, because bit 8 is set, sets bit 0 of byte 17.
      primaryValue = (byte)primaryValue << 5;
      this.data[16] |= (byte)primaryValue;

      if ((primaryValue & 256) == 0)
        this.data[17] &= 0xFE;
      else
        this.data[17] |= 1;

      byte highest = this.data[13];
      // Only the low two bits of the mask survive the shift by 6 and become the top two bits of
      // byte 13; a mask of 3 ORs in 0xC0.
      int mask = cellStyle.getSlots().getMask() & 0xFF;
      byte precedence = (byte)(mask << 6);
      byte result = (byte)(highest | precedence);
      this.data[13] = result;
    }
  }

  /**
   * Writes the slot colours and the primary link colour into bytes 12 to 16.
   * Colours that are not resolved are added to the option list.
   *
   * @param cellStyle The cell style to read the colours from.
   * @param optionList The option list that receives unresolved colours.
   */
  private void writeEdges(WorkbookCellStyle cellStyle, StyleOptionList optionList) {
    // Each slot with a nonzero style gets its colour index from encodeValue. When the flag comes
    // back false, the colour is also queued in optionList under that slot's code: 9, 10, 7 and 8
    // for the slots, 11 for the primary link.
    boolean autoLeft = false;
    ColorDefinition colorSpec1 = cellStyle.getSlots().getSlotFor(1).color;
    if (cellStyle.getSlots().getSlotFor(1).getStyle() != 0) {
      boolean[] external = { false };
      int borderStyle1 = this.encodeValue(cellStyle, colorSpec1, external);
      autoLeft = external[0];

      if (!autoLeft) {
        optionList.addOption(9, colorSpec1);
      }

      byte current = this.data[12];
      borderStyle1 = (byte)borderStyle1;
      current = (byte)(current | borderStyle1);
      this.data[12] = current;
    }

    boolean autoRight = false;
    ColorDefinition colorSpec2 = cellStyle.getSlots().getSlotFor(2).color;
    if (cellStyle.getSlots().getSlotFor(2).getStyle() != 0) {
      boolean[] external = { autoLeft };
      int borderStyle2 = this.encodeValue(cellStyle, colorSpec2, external);
      autoRight = external[0];

      if (!autoRight) {
        optionList.addOption(10, colorSpec2);
      }

      // The lowest bit goes to the top bit of byte 12, the rest to byte 13
      int borderStyle3 = borderStyle2 >> 1;
      // Example: index 10 has a low bit of 0, so bit 7 of byte 12 is cleared and 5 is ORed into
      // byte 13.
      borderStyle2 = (borderStyle2) & 1;

      if (borderStyle2 == 0)
        this.data[12] = (byte)(this.data[12] & 0x7F);
      else
        this.data[12] |= (byte)0x80;

      byte current = this.data[13];
      current = (byte)(current | (byte)borderStyle3);
      this.data[13] = current;
    }

    boolean autoBottom = false;
    ColorDefinition colorSpec3 = cellStyle.getSlots().getSlotFor(4).color;
    if (cellStyle.getSlots().getSlotFor(4).getStyle() != 0) {
      boolean[] external = { autoRight };
      int borderStyle4 = this.encodeValue(cellStyle, colorSpec3, external);
      autoBottom = external[0];

      if (!autoBottom) {
        optionList.addOption(7, colorSpec3);
      }

      // Slots 4 and 8 repeat the layout of slots 1 and 2 two bytes higher: slot 4 is ORed into
      // byte 14, and slot 8's low bit goes to bit 7 of byte 14 with the rest in byte 15.
      byte current = this.data[14];
      current = (byte)(current | (byte)borderStyle4);
      this.data[14] = current;
    }

    ColorDefinition colorSpec4 = cellStyle.getSlots().getSlotFor(8).color;
    if (cellStyle.getSlots().getSlotFor(8).getStyle() != 0) {
      boolean[] external = { autoBottom };
      int borderStyle5 = this.encodeValue(cellStyle, colorSpec4, external);
      boolean autoTop = external[0];

      if (!autoTop) {
        optionList.addOption(8, colorSpec4);
      }

      int borderStyle6;
      borderStyle6 = borderStyle5;
      borderStyle5 = (borderStyle6) & 1;

      if (borderStyle5 == 0)
        this.data[14] &= 0x7F;
      else
        this.data[14] |= 0x80;

      borderStyle5 = (borderStyle6) >> 1;

      byte current = this.data[15];
      current = (byte)(current | (byte)borderStyle5);
      this.data[15] = current;
    }

    ColorDefinition colorSpec5 = cellStyle.getSlots().getPrimaryLink();
    if (cellStyle.getSlots().getPrimaryValue() != 0) {
      boolean[] external = { false };
      int borderStyle7 = this.encodeValue(cellStyle, colorSpec5, external);
      boolean autoText = external[0];

      if (!autoText) {
        optionList.addOption(11, colorSpec5);
      }

      // The primary link index is split at bit 2. Example: 66 puts 2 into the top bits of byte 15
      // (0x80) and ORs 16 into byte 16, which writeSpacing later ORs into as well.
      int borderStyle8 = borderStyle7 & 0x0003;
      if (borderStyle8 != 0) {
        byte current = this.data[15];
        borderStyle8 = (byte)borderStyle8 << 6;
        current = (byte)(current | (byte)borderStyle8);
        this.data[15] = current;
      }

      borderStyle8 = borderStyle7 & 0xFFFC;

      byte current = this.data[16];
      borderStyle8 = borderStyle8 >> 2;
      current = (byte)(current | (byte)borderStyle8);
      this.data[16] = current;
    }
  }

  int encodeValue(WorkbookCellStyle cellStyle3, ColorDefinition colorSpec4, boolean[] external) {
    // resolveIndex always receives the flag set to true; callers read it back afterwards and queue
    // the colour when it comes back false.
    external[0] = true;
    return colorSpec4.resolveIndex(cellStyle3.getPalette(), 64, true, external);
  }

  /**
   * Creates the cell style header
   *
   * @param cellStyle the cell style to store to byte array
   * @return an option list which contains the colours that could not be stored in the header
   */
  StyleOptionList buildHeader(WorkbookCellStyle cellStyle, int resolveMode) {
    StyleOptionList optionList = new StyleOptionList();

    // A style record stores its used-attribute byte as is. A cell format stores it inverted with
    // bits 0 and 1 cleared, so 0x05 gives 0xFA.
    if (cellStyle.isStyleRecord()) {
      this.data[9] = cellStyle.getUsedAttributes();
    }
    else
      this.data[9] = (byte)(~(cellStyle.getUsedAttributes() & 0xff) & 0xFC);

    if (cellStyle.isStyleRecord()) {
      this.data[4] = 1;
      this.data[5] = 0;
      // A nonzero styleIndex replaces the 1 and 0 with the first two bytes of
      // ByteCodec.toBytes((styleIndex << 4) + 1), so index 2 gives 33. Values whose low 16 bits
      // are 0xFFF1 are skipped.
      if (cellStyle.styleIndex != 0) {
        int indent = (cellStyle.styleIndex << 4) + 1;
        if ((indent & 0xFFFF) != 0xFFF1) {
          System.arraycopy(ByteCodec.toBytes(indent), 0, this.data, 4, 2);
        }
      }
    }
    else {
      this.data[4] = (byte)0xF5;
      this.data[5] = (byte)0xFF;
    }

    // A gradient fill sets byte 17 to 4 and puts the foreground index into byte 18. Both colours,
    // the style and the angle are queued as a Transform under option 6.
    if (cellStyle.isGradientFill()) {
      this.data[17] = 4;

      boolean[] external = { false };
      int textureStyleVal = this.readLength(cellStyle, external);
      boolean autoTextureStyle = external[0];
      if (!autoTextureStyle) {
        optionList.addOption(4, cellStyle.foregroundColor);
      }
      byte current = this.data[18];
      current = (byte)(current & 0x80);
      textureStyleVal = (byte)textureStyleVal;
      current = (byte)(current | (byte)textureStyleVal);
      this.data[18] = current;

      Transform transform = new Transform(null, null);
      transform.setGradient(3, cellStyle.foregroundColor, 0.0, cellStyle.backgroundColor, cellStyle.getGradientStyle(), cellStyle.getGradientAngle());
      optionList.addOption(6, transform);
    }
    else {
      boolean autoPredictor = false;

      // The background index is written only with a fill key, a nonzero pattern and a result other
      // than -1. Its low bit becomes bit 7 of byte 18 and the rest replaces byte 19; 65 sets that
      // bit and makes byte 19 32.
      if (!StringCodec.isEmpty(cellStyle.getFillKey()) && cellStyle.getFillPattern() != 0) {
        boolean[] external = { false };
        int predictorVal = this.readPredictor(cellStyle, external);
        autoPredictor = external[0];

        if (!autoPredictor) {
          optionList.addOption(5, cellStyle.backgroundColor);
        }

        if (predictorVal != -1) {
          int transparency = cellStyle.getFillPattern() << 2;
          this.data[17] = (byte)transparency;

          byte current = (predictorVal & 1) == 1 ? (byte)(this.data[18] | 0x80) : (byte)(this.data[18] & 0x7f);
          this.data[18] = current;
          current = (byte)(predictorVal >> 1);
          this.data[19] = current;
        }
      }

      // Byte 17 holds the pattern shifted left by 2, so pattern 1 gives 4. With pattern 0 and no
      // gradient, bytes 17 and 18 keep their defaults.
      if (cellStyle.getFillPattern() != 0) {
        int transparency = cellStyle.getFillPattern() << 2;
        this.data[17] = (byte)transparency;

        boolean[] external = { autoPredictor };
        int autoVal = this.readLength(cellStyle, external);
        boolean autoBackground = external[0];

        if (!autoBackground) {
          optionList.addOption(4, cellStyle.foregroundColor);
        }

        // Byte 18 keeps bit 7, which the background index may have just set, and takes the
        // foreground index in the other bits.
        byte current = this.data[18];
        current = (byte)(current & 0x80);
        autoVal = (byte)autoVal;
        current = (byte)(current | (byte)autoVal);
        this.data[18] = current;
      }
    }

    // This runs after byte 19 may have been replaced by the background index, so bit 6 is not
    // lost.
    if (cellStyle.isFillEnabled()) {
      this.data[19] |= (byte)64;
    }

    // The slot writers run after the fill code because byte 17 is assigned whole there, while
    // writeSpacing only sets its bit 0. writeSpacing runs after writeEdges and ORs into byte 16 on
    // top of it.
    this.writeEdges(cellStyle, optionList);

    this.writeSpacing(cellStyle);

    this.writeBorderStyle(cellStyle);

    this.writeLineStyle(cellStyle);

    // Alignment 1 sets bit 6 of byte 8; any other nonzero value sets bit 7.
    if (cellStyle.getAlignment() != 0) {
      if (cellStyle.getAlignment() == 1) {
        this.data[8] |= (byte)64;
      }
      else this.data[8] |= (byte)128;
    }

    // -1 means no angle. Otherwise the first two bytes from ByteCodec.toBytes go into bytes 2 and
    // 3.
    if (cellStyle.getAngle() != -1) {
      System.arraycopy(ByteCodec.toBytes(cellStyle.getAngle()), 0, this.data, 2, 2);
    }

    if (cellStyle.isFitText()) {
      this.data[6] |= 0x8;
    }

    // Negative values are stored as 90 minus the value
    if (cellStyle.getRotation() >= 0) {
      // Example: -30 is stored as 120 and 45 as 45.
      this.data[7] = (byte)cellStyle.getRotation();
    }
    else
      this.data[7] = (byte)(90 - cellStyle.getRotation());

    // Bit 0 of byte 4 is set both by the style-record values and by the 0xF5 default, so an
    // unlocked style clears it. Hidden sets bit 1 and quote prefix sets bit 3.
    if (!cellStyle.isLocked()) {
      this.data[4] &= 0XFE;
    }

    if (cellStyle.isHidden()) {
      this.data[4] |= 2;
    }

    if (cellStyle.isQuotePrefix()) {
      this.data[4] |= 8;
    }

    if (cellStyle.isCenterAcross()) {
      this.data[8] |= (byte)16;
    }

    // Values above 15 are added to the option list as a short
    if (cellStyle.getIndent() != 0) {
      // Only the low nibble of byte 8 is cleared, which keeps the centre-across and alignment
      // bits. Example: indent 20 stores 15 here and queues 20 as option 15.
      this.data[8] &= 0xf0;

      if (cellStyle.getIndent() > 15) {
        this.data[8] |= 0xF;
        optionList.addOption(15, (short) cellStyle.getIndent());
      }
      else {
        byte current = this.data[8];
        this.data[8] = (byte)(current | (byte)cellStyle.getIndent());
      }
    }

    // Bit 1 of byte 17 is set last for every style, after every assignment to that byte.
    this.data[17] |= 0x2;

    return optionList;
  }

  /**
   * Gives the foreground index for byte 18: 64 for pattern 0, otherwise resolveIndex with 65 for
   * pattern 1 and with 64 for any other pattern. Pattern 0 leaves the flag true, so nothing is
   * queued.
   */
  int readLength(WorkbookCellStyle cellStyle, boolean[] external) {
    external[0] = true;

    if (cellStyle.getFillPattern() == 0)
      return 64;

    if (cellStyle.getFillPattern() == 1)
      return cellStyle.foregroundColor.resolveIndex(cellStyle.getPalette(), 65, true, external);

    return cellStyle.foregroundColor.resolveIndex(cellStyle.getPalette(), 64, true, external);
  }

  /**
   * Gives 65 for pattern 0 and 64 for pattern 1, and otherwise resolves backgroundColor.
   * buildHeader calls this only with a nonzero pattern.
   */
  int readPredictor(WorkbookCellStyle cellStyle3, boolean[] external) {
    external[0] = true;

    if (cellStyle3.getFillPattern() == 0)
      return 65;

    if (cellStyle3.getFillPattern() == 1)
      return 64;

    return cellStyle3.backgroundColor.resolveIndex(cellStyle3.getPalette(), 65, true, external);
  }

  /**
   * Writes the line style into bits 4 to 6 of byte 6.
   *
   * @param cellStyle The cell style to read values from.
   */
  private void writeLineStyle(WorkbookCellStyle cellStyle) {
    // Mask 0x8f clears bits 4 to 6 before the new code goes in. Line styles 0, 1, 3, 6 and 9 give
    // 2, 1, 4, 3 and 0; other values keep whatever the bits hold, 2 by default.
    int lineStyle = cellStyle.getLineStyle();
    switch (lineStyle) {
      case 0:
        byte current = this.data[6];
        current = (byte)(current & 0x8f);
        current = (byte)(current | 0x20);
        this.data[6] = current;
        break;
      case 1:
        current = this.data[6];
        current = (byte)(current & 0x8f);
        current = (byte)(current | 0x10);
        this.data[6] = current;
        break;
      case 3:
        current = this.data[6];
        current = (byte)(current & 0x8f);
        current = (byte)(current | 0x40);
        this.data[6] = current;
        break;
      case 6:
        current = this.data[6];
        current = (byte)(current & 0x8f);
        current = (byte)(current | 0x30);
        this.data[6] = current;
        break;
      case 9:
        this.data[6] = (byte)(this.data[6] & 0x8f);
        break;
      default:
        break;
    }
  }

  /**
   * buildHeader ORs most fields into these bytes, so the defaults must be in place before it runs.
   * A second buildHeader on the same record would mix the bits of both styles.
   */
  void initDefaults() {
    byte current;
    byte[] byteCode0 = this.data;
    ArrayUtils.fillBytes(byteCode0, 0, byteCode0.length, (byte) 0);

    current = (byte)0xF5;
    this.data[4] = current;
    current = (byte)0xFF;
    this.data[5] = current;

    this.data[6] = (byte)0x20;

    this.data[9] = (byte)0xF8;

    this.data[18] = (byte)0xC0;

    this.data[19] = (byte)0x20;
  }

  void setWidth(int width) {
    // A width whose low 16 bits are zero, such as 0x10000, leaves bytes 0 and 1 unchanged.
    if ((width & 0xFFFF) == 0)
      return;

    byte[] widthVal = ByteCodec.toBytes(width);
    System.arraycopy(widthVal, 0, this.data, 0, 2);
  }

  /**
   * Writes the border style into bits 0 to 2 of byte 6.
   *
   * @param cellStyle The cell style to read the border style from
   */
  private void writeBorderStyle(WorkbookCellStyle cellStyle) {
    // Border styles 1 to 8 become codes 2, 6, 7, 4, 0, 5, 1 and 3 in the low three bits of byte 6,
    // which mask 0xF8 clears first. Other values leave those bits as they were.
    switch (cellStyle.getBorderStyle()) {
      case 1:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        this.data[6] = (byte)(this.data[6] | 0x2);
        break;
      case 2:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        this.data[6] = (byte)(this.data[6] | 0x6);
        break;
      case 3:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        this.data[6] = (byte)(this.data[6] | 0x7);
        break;
      case 4:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        this.data[6] = (byte)(this.data[6] | 0x4);
        break;
      case 5:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        break;
      case 6:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        this.data[6] = (byte)(this.data[6] | 0x5);
        break;
      case 7:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        this.data[6] = (byte)(this.data[6] | 0x1);
        break;
      case 8:
        this.data[6] = (byte)(this.data[6] & +0xF8);
        this.data[6] = (byte)(this.data[6] | 0x3);
        break;
    }
  }
}
