/*
 * Reads one pivot table's records from a binary stream into a new PivotTable that parse adds to
 * the sheet's pivot table list. parse reads the header record first, which links the table to a
 * cache source and sets the counts later readers rely on: item counts, item strides, and the root
 * cell used for negative field indexes. It then dispatches on each following record type until it
 * meets one it doesn't handle, which it steps back over and leaves for the caller. When the
 * header's cache entry is of another kind, the remaining records are kept as raw bytes instead.
 * Every reader loads the next body through advance into the shared recordData, and the style
 * reader is also exposed statically for other style records.
 */
package app.sheet;
import app.util.IntFormatter;

import app.util.Files;
import java.util.ArrayList;

class PivotTableParser {
	
	/**
	 * Supplies each record's bytes through advance and continueRecord; clearDataCache also reaches
	 * the source workbook through it.
	 */
	private XlsWorkbookReader context;
	private BinaryStreamReader reader;
  /**
   * Body of the record most recently read by advance or continueRecord; every read method and
   * readString index into it.
   */
  private byte[] recordData;
  private int dataOffset;
  private int recordType;
  /**
   * Row item count read from header offset 32; readRowIndexes makes this many entries for
   * rowItems.
   */
  private int blockCount;
  /**
   * Column item count read from header offset 34; readRowIndexes makes this many entries for
   * columnItems.
   */
  private int pairCount;
  /**
   * Header value at offset 24; plus 4 it is the number of shorts in each row item, and when
   * non-zero the first 180 record fills the row-axis fields.
   */
  private int flags;
  /**
   * Header value at offset 26; plus 4 it is the number of shorts in each column item.
   */
  private int cellCount;
  private int extraCount;
  /**
   * Header value at offset 30; above 1 the header creates the root cell kept in lastCell.
   */
  private int sheetCount;
  private Workbook3 workbook;
  private Sheet session;
  /**
   * The pivot table being filled; every reader writes into it.
   */
  private PivotTable sheet;
  /**
   * Two-byte scratch buffer that every record-type read goes through.
   */
  private byte[] tagBuffer = new byte[2];
  /**
   * Root cell with index -2, set by readSheetHeader only when sheetCount exceeds 1; readColumnRefs
   * uses it for negative field indexes and readRowRecord links each data field to it.
   */
  private CellFormat lastCell;

  PivotTableParser() {
  }

  /**
   * Reads a 251 record and the chain that must follow it: a 240 text-formatting record, as many
   * 242 records as the count at its offset 6 (each optionally followed by one 245 record of child
   * shorts), then a 244 style record. If an expected type is missing the method steps back over it
   * and returns, and the cursor is then never added to the event list, since that happens only
   * after the 244 record. Called only from readFilterRecord's loop.
   */
  private void readFormatRecord() throws Exception {
    advance();
    ItemCursor temp_cell = new ItemCursor(sheet.eventList);
    // Only the low four bits of byte 0 are kept, so 0x3A gives mode 10.
    temp_cell.mode = (byte) (255 & this.recordData[0] & 15);
    ByteCodec.readUnsignedShort(this.recordData, 2);

    if (((recordType = this.reader.readShort(tagBuffer)) & 65535) != 240) {
      this.reader.seekEnd(-2);
      return;
    }
    advance();
    TextFormatting text_format = new TextFormatting();
    temp_cell.scratch = text_format;
    text_format.kind = this.recordData[0];
    text_format.tabIndex = this.recordData[1];
    text_format.flags = ByteCodec.readUnsignedShort(this.recordData, 2);
    int count = (ByteCodec.readUnsignedShort(this.recordData, 6) & 65535);
    // The four extra bytes are read only when the enabled flag is set and the body is exactly 12
    // bytes; any other length leaves them untouched.
    var jFlag = text_format.isEnabled() && this.recordData.length==12;
    if (jFlag) {
      text_format.alignment = this.recordData[8];
      text_format.indent = this.recordData[9];
      text_format.spacing = this.recordData[10];
      text_format.level = this.recordData[11];
    }

    for (int idx = 0; idx < count; idx++) {
      if (((recordType = this.reader.readShort(tagBuffer)) & 65535) != 242) {
        this.reader.seekEnd(-2);
        return;
      }
      advance();
      CellStyleFlags cellStyleFlags = new CellStyleFlags();
      BlobBuffer.add(text_format.children, cellStyleFlags);
      cellStyleFlags.attributes = ByteCodec.readUnsignedShort(this.recordData, 0);
      cellStyleFlags.mask = ByteCodec.readUnsignedShort(this.recordData, 2);
      cellStyleFlags.readBits(ByteCodec.readUnsignedShort(this.recordData, 4));
      int childCount = (ByteCodec.readUnsignedShort(this.recordData, 6) & 65535);
      // A 242 record with a non-zero child count at offset 6 must be followed directly by a 245
      // record; children are read two bytes each and the loop stops early if the body is shorter
      // than the count says, so count 5 in a 6-byte body keeps 3.
      if (childCount > 0) {
        if (((recordType = this.reader.readShort(tagBuffer)) & 65535) == 245) {
          advance();
          int position = 0;
          for (int child = 0; child < childCount; child++) {
            if (position >= this.recordData.length) break;
            int data_value = ByteCodec.readUnsignedShort(this.recordData, position);
            data_value &= 65535;
            BlobBuffer.add(cellStyleFlags.children, data_value);
            position += 2;
          }
          continue;
        }
        this.reader.seekEnd(-2);
        return;
      }
    }

    if (((recordType = this.reader.readShort(tagBuffer)) & 65535) != 244) {
      this.reader.seekEnd(-2);
      return;
    }
    advance();
    WorkbookCellStyle cell_style = new WorkbookCellStyle(workbook);
    // The style is read from offset 0 of the 244 body and interned in the workbook list returned
    // by getHiddenSheets; the cursor keeps the returned index.
    if (this.recordData != null) {
      int[] array = new int[]{0};
      applyCellStyle(this.recordData, array, cell_style);
      temp_cell.index = this.workbook.getHiddenSheets().internEntry(cell_style);
    }
    sheet.eventList.addItem(temp_cell);
  }

  /**
   * Reads a string with a leading flag byte: 0 means length 8-bit characters decoded as Latin-1,
   * anything else means length UTF-16 units. position moves past the flag and the characters, so
   * from 24 with length 5 it becomes 30 for Latin-1 and 35 for UTF-16.
   */
  private String readString(int[] position, int length) throws Exception {
    String ret2;
    String ret1;
    if (this.recordData[position[0]]==0) {
      ret1 = Encodings.latin1().decode(this.recordData, position[0]+1, length);
      position[0] = position[0]+length+1;
      return ret1;
    }
    int byte_len = length*2;
    ret2 = Encodings.utf16().decode(this.recordData, position[0]+1, byte_len);
    position[0] = position[0]+byte_len+1;
    return ret2;
  }

  /**
   * Removes the cached entry under the _SX_DB_CUR node whose key is the record's row index as
   * text; does nothing when either the node or the entry is absent.
   */
  private void clearDataCache(ParsedObject record) throws Exception {
    ConfigTree _SX_DB_CUR = context.sourceBook.getRoot().getChild("_SX_DB_CUR");
    if (_SX_DB_CUR==null) return;
    String sPath = IntFormatter.format(record.rowIndex);
    var cachedRecord = _SX_DB_CUR.getCachedEntry(sPath);
    if (cachedRecord==null) return;
    _SX_DB_CUR.remove(sPath);
  }

  /**
   * Reads the first 181 record into rowItems (blockCount entries of flags + 4 shorts) and later
   * ones into columnItems (pairCount entries of cellCount + 4 shorts). An entry that runs past the
   * end of the body is completed from a following 60 continuation record.
   */
  private void readRowIndexes(boolean is_row) throws Exception {
    advance();
    int total_entries;
    ArrayList entry_list;
    int stride_plus;
    if (is_row) {
      total_entries = this.blockCount;
      entry_list = new ArrayList(total_entries);
      this.sheet.rowItems = entry_list;
      stride_plus = this.flags;
    } else {
      total_entries = this.pairCount;
      entry_list = new ArrayList(total_entries);
      this.sheet.columnItems = entry_list;
      stride_plus = this.cellCount;
    }
    stride_plus += 4;

    int byte_offset = 0;
    for (int outer_idx = 0; outer_idx < total_entries; outer_idx++) {
      // Example: a stride of 6 shorts in a 20-byte body fills entry 0 from bytes 0 to 11; entry 1
      // would need bytes 12 to 23, so bytes 12 to 19 give its first 4 shorts and the
      // continuation's first 4 bytes give the other 2.
      if (stride_plus * 2 + byte_offset > this.recordData.length) {
        // Data spans multiple records
        int[] array = new int[stride_plus];
        BlobBuffer.add(entry_list, array);
        int list_index = 0;
        while (byte_offset < this.recordData.length) {
          int short_data = ByteCodec.readShort(this.recordData, byte_offset);
          array[list_index] = short_data;
          byte_offset += 2;
          list_index++;
        }

        // Handles multi-record data collection
        if (((recordType = this.reader.readShort(tagBuffer)) & 65535) != 60) {
          this.reader.seekEnd(-2);
          return;
        }

        advance();
        byte_offset = 0;
        while (list_index < stride_plus) {
          int short_data = ByteCodec.readShort(this.recordData, byte_offset);
          array[list_index] = short_data;
          byte_offset += 2;
          list_index++;
        }

        // When the continuation is used up exactly, a following 181 record ends this list early so
        // the caller reads it as the next list; any other type sends the next entry into the split
        // path, which then looks for another 60 record.
        if (byte_offset == this.recordData.length) {
          int next_tag = this.reader.readShort(tagBuffer) & 65535;
          this.reader.seekEnd(-2);
          if (next_tag == 181) {
            return;
          }
        }
        continue;
      }
      int[] array = new int[stride_plus];
      BlobBuffer.add(entry_list, array);
      for (int list_index = 0; list_index < stride_plus; list_index++) {
        int short_data = ByteCodec.readShort(this.recordData, byte_offset);
        array[list_index] = short_data;
        byte_offset += 2;
      }
    }

  }

  /**
   * Decodes a style block from data at offset_ref[0]: a 4-byte mask, a 2-byte word, then one
   * sub-block for each of mask bits 25 to 30 that is set, in the fixed order number format, font,
   * alignment, border, pattern, protection. Each present sub-block advances attr2 by its size (2
   * or a variable length, then 118, 8, 8, 4 and 2 bytes), so the order is what places every later
   * field. Within a sub-block, lower mask bits mark single attributes absent, and offset_ref[0]
   * ends at the block's end.
   */
  private void applyCellStyle(byte[] data, int[] offset_ref, WorkbookCellStyle cell_style) throws Exception {
    int index = offset_ref[0];
    long attr1 = ByteCodec.readUnsignedInt(data, index);
    int idx = index + 4;
    int attr3 = ByteCodec.readUnsignedShort(data, idx);
    // Bit 0 of the word's first byte chooses whether the number format is a built-in id or an
    // inline string.
    boolean third = (data[idx] & 255 & 1) != 0;
    int attr2 = idx + 2;
    long mask = attr1 & 4294967295L;
    // An all-zero mask returns before offset_ref is written, so the caller's offset stays at the
    // block start rather than past the 6 header bytes.
    if (mask == 0L) return;
    int lv_40000000 = 1073741824;
    int lv_08000000 = 134217728;
    int lv_04000000 = 67108864;
    int lv_02000000 = 33554432;
    int lv_10000000 =  268435456;
    int lv_20000000 =  536870912;
    if ((mask & lv_02000000) != 0L) {
      if (!third) {
        // Built-in format: the second byte is the format id; its text comes from the first entry
        // in the workbook's external names whose index matches, and id 14 then gets m/d/yyyy
        // whatever was found.
        int code = data[attr2+1] & 255;
        for (int nameIdx = 0; nameIdx < this.workbook.getExternalNames().size(); nameIdx++) {
          Utf8Constant fmt = (Utf8Constant)
            this.workbook.getExternalNames().get(nameIdx);
          if (code == fmt.getIndex()) {
            if (fmt.getText()!=null && !"".equals(fmt.getText())) {
              cell_style.setFormat(fmt.getText());
            }
            break;
          }
        }
        cell_style.setFormatId(code);
        if (cell_style.getFormatId()==0xe) {
          cell_style.setFormat("m/d/yyyy");
        }
        attr2 = attr2 + 2;
      } else {
        // Inline format: a presence short, then a character count and a flag-prefixed string;
        // these read recordData, which both callers set to the same array as data. With presence 0
        // only 2 bytes are consumed.
        short formatPresent = ByteCodec.readShort(this.recordData, attr2);
        attr2 = attr2 + 2;
        if (formatPresent > 0) {
          short formatLength = ByteCodec.readShort(this.recordData, attr2);
          attr2 = attr2 + 2;
          if (formatLength > 0) {
            int[] array = new int[] {attr2};
            String fmt_text = readString(array, formatLength);
            cell_style.setFormat(fmt_text);
            attr2 = array[0];
          }
        }
      }
    }
    if ((mask & lv_04000000) != 0L) {
      // a zero in these slots means the matching font attribute is present
      boolean escapementSet = ByteCodec.readInt(data, attr2+0x5c) == 0;
      boolean underlineSet = ByteCodec.readInt(data, attr2+0x60) == 0;
      boolean weightSet = ByteCodec.readInt(data, attr2+0x64) == 0;
      int optionsOffset = attr2 + 0x58;
      boolean italicSet = (data[optionsOffset] & 255 & 2)==0;
      boolean strikeSet = (data[optionsOffset] & 255 & 0x80)==0;
      // The stored height is divided by 20 before use, so 240 gives size 12; -1 leaves the size
      // unset.
      int height = ByteCodec.readInt(data, attr2+0x40);
      if (height != -1) {
        cell_style.getFontInfo().setSize((short) (height / 0x14));
      }
      if (italicSet) {
        cell_style.getFontInfo().setItalic(((data[attr2+0x44] & 255 & 2))!=0);
      }
      // The word at 0x48 is the weight (400 normal, 700 bold); the slot at 0x64 marks it set.
      if (weightSet) {
        cell_style.getFontInfo().setWeight(ByteCodec.readUnsignedShort(data, attr2+0x48) & 65535);
      }
      if (strikeSet) {
        cell_style.getFontInfo().setStrikeout(((data[attr2+0x44] & 255 & 128))!=0);
      }
      if (escapementSet) {
        short escapement = ByteCodec.readShort(data, attr2+0x4a);
        switch(escapement) {
          case 1:
            cell_style.getFontInfo().setSuperscript(true);
            break;
          case 2:
            cell_style.getFontInfo().setSubscript(true);
        }
      }
      if (underlineSet) {
        byte ch = data[attr2+0x4c];
        // Underline codes 0, 1, 2, 0x21 and 0x22 become 0 to 4; any other code leaves the
        // underline untouched.
        switch(ch) {
          case 0x00:
            cell_style.getFontInfo().setUnderline(0);
            break;
          case 0x01:
            cell_style.getFontInfo().setUnderline(1);
            break;
          case 0x02:
            cell_style.getFontInfo().setUnderline(2);
            break;
          case 0x21:
            cell_style.getFontInfo().setUnderline(3);
            break;
          case 0x22:
            cell_style.getFontInfo().setUnderline(4);
            break;
        }
      }
      // The int at 0x50 is the font colour's palette index, -1 when the block leaves it unset.
      int fontIndex = ByteCodec.readInt(data, attr2+0x50);
      if (fontIndex != -1) {
        cell_style.getFontInfo().setColorIndex(fontIndex);
      }
      // The font sub-block always spans 0x76 bytes, whichever of its fields were applied.
      attr2 = attr2 + 0x76;
    }
    if ((mask & lv_08000000) != 0L) {
      // Alignment block: byte 0 holds the horizontal code (bits 0-2), wrap (bit 3) and the
      // vertical code (bits 4-6); byte 1 the rotation; byte 2 the short indent (bits 0-3),
      // shrink to fit (bit 4) and the reading order (bits 6-7); bytes 4 on the long indent.
      // The mask bits 0-6 and 31 each mark one of these as absent.
      if ((mask & 1L) == 0L) {
        cell_style.setAlignment(Conversions.toHAlignment(data[attr2] & 255 & 7));
      }
      if ((mask & 2L) == 0L) {
        cell_style.setVerticalAlign(Conversions.toVAlignment((data[attr2] & 255 & 112) >> 4));
      }
      if ((mask & 4L) == 0L) {
        cell_style.setWrapped(((data[attr2+0x00] & 255 & 8))!=0);
      }
      if ((mask & 8L) == 0L) {
        cell_style.setRotation(data[attr2+0x01] & 255);
      }
      // The long indent at byte 4 wins unless it is 255; then the four-bit indent at byte 2 is
      // used, so byte 2 = 0x03 with byte 4 = 0xFF gives 3, while byte 4 = 10 gives 10.
      if ((mask & 32L) == 0L) {
        int val1 = data[attr2+0x02] & 255 & 15;
        int val4 = data[attr2+0x04] & 255;
        if (val4==255) {
          cell_style.setIndent(val1);
        } else {
          cell_style.setIndent(val4);
        }
      }
      if ((mask & 64L) == 0L) {
        cell_style.setShrinkToFit(((data[attr2+0x02] & 255 & 16))!=0);
      }
      if ((mask & 0x80000000L) == 0L) {
        // Reading order 3 matches no case and leaves the text direction unset.
        byte mode = (byte) (((data[attr2+0x02] & 255 & 192) >> 6));
        switch(mode) {
          case 0x00:
            cell_style.setTextDirection(0);
            break;
          case 0x01:
            cell_style.setTextDirection(1);
            break;
          case 0x02:
            cell_style.setTextDirection(2);
            break;
        }
      }
      attr2 = attr2 + 8;
    }
    // Border sub-block: the first word holds four 4-bit line styles, for borders 1, 2, 4 and 8
    // from the low nibble up; colours come from the second word and the following 4-byte value,
    // and mask bits 10 to 15 mark each border absent. Bit 2 of the 2-byte header word marks the
    // borders as applied.
    if ((mask & lv_10000000)!=0L) {
      if ((attr3 & 65535 &  4)!=0) {
        cell_style.getBorders().applied = true;
      }
      // Example: a first word of 0x2131 gives style 1 for border 1, 3 for border 2, 1 for border 4
      // and 2 for border 8.
      int pair1 = ByteCodec.readUnsignedShort(data, attr2);
      long pair2 = ByteCodec.readUnsignedShort(data, attr2+2) & 65535;
      // Border 1 takes its colour from bits 0 to 5 of the second word, border 2 from bits 7 to 13.
      if ((mask & 1024L)==0) {
        cell_style.getBorders().getBorder(1).setValue(pair1 & 65535 & 15);
        cell_style.getBorders().getBorder(1).setColor(
          this.workbook.getRecalcOptions().colorOf((int) (pair2 & 4294967295L & 0x3f)));
      }
      if ((mask & 2048L)==0) {
        cell_style.getBorders().getBorder(2).setValue((pair1 & 65535 & 0xf0) >> 4);
        cell_style.getBorders().getBorder(2).setColor(
          this.workbook.getRecalcOptions().colorOf((int) ((pair2 & 4294967295L & 0x3f80)>>7)));
      }
      // Bits 14 and 15 of the second word switch on borders 16 and 32; both take their style from
      // bits 21 to 24 and their colour from bits 14 to 20 of the 4-byte value, so they always
      // share one style and colour.
      long pair2_data = pair2 & 4294967295L;
      boolean lv_00004000 = (pair2_data & 0x4000)!=0;
      boolean lv_00008000 = (pair2_data & 0x8000)!=0;
      // The 4-byte value gives border 4's colour in bits 0 to 6 and border 8's in bits 7 to 13.
      long attr4 = ByteCodec.readUnsignedInt(data, attr2+4);
      if ((mask & 4096L)==0) {
        cell_style.getBorders().getBorder(4).setValue((pair1 & 65535 & 0xf00) >> 8);
        cell_style.getBorders().getBorder(4).setColor(
          this.workbook.getRecalcOptions().colorOf((int) (attr4 & 4294967295L & 0x7f)));
      }
      if ((mask & 8192L)==0) {
        cell_style.getBorders().getBorder(8).setValue((0xf000 & (pair1 & 65535)) >> 12);
        cell_style.getBorders().getBorder(8).setColor(
          this.workbook.getRecalcOptions().colorOf((int) ((attr4 & 4294967295L & 0x3f80)>>7)));
      }
      if ((mask & 16384L)==0 && lv_00004000) {
        long attr4_data = attr4 & 4294967295L;
        cell_style.getBorders().getBorder(16).setValue((int) ((attr4_data & 0x1e00000)>>21));
        cell_style.getBorders().getBorder(16).setColor(
          this.workbook.getRecalcOptions().colorOf((int) ((attr4_data & 0x1fc000)>>14)));
      }
      if ((mask & 32768L)==0 && lv_00008000) {
        long attr4_data = attr4 & 4294967295L;
        cell_style.getBorders().getBorder(32).setValue((int) ((attr4_data & 0x1e00000)>>21));
        cell_style.getBorders().getBorder(32).setColor(
          this.workbook.getRecalcOptions().colorOf((int) ((attr4_data & 0x1fc000)>>14)));
      }
      attr2 = attr2 + 8;
    }
    if ((mask & lv_20000000)!=0L) {
      // Pattern block: bits 10-15 of the first word are the fill pattern, then the foreground
      // (bits 0-6) and background (bits 7-13) palette indexes of the second word.
      if ((mask & 65536L)==0) {
        cell_style.setFillPattern(Conversions.toBorderStyle((data[attr2+1] & 255)>>2));
      }
      if ((mask & 131072L)==0) {
        int code = data[attr2+2] & 255 & 127;
        cell_style.setForegroundColor(this.workbook.getRecalcOptions().colorOf(code));
      }
      if ((mask & 262144L)==0) {
        int colorIndex = (ByteCodec.readUnsignedShort(data, attr2+2) & 0xFFFF & 16256) >> 7;
        cell_style.setBackgroundColor(this.workbook.getRecalcOptions().colorOf(colorIndex));
      }
      attr2 = attr2 + 4;
    }
    if ((mask & lv_40000000)!=0L) {
      // Protection block: bit 0 locked, bit 1 hidden (mask bits 8 and 9 mark them absent).
      if ((mask & 256L)==0) {
        cell_style.setLocked(((data[attr2] & 255 & 1))!=0);
      }
      if ((mask & 512L)==0) {
        cell_style.setHidden(((data[attr2] & 255 & 2))!=0);
      }
      attr2 = attr2 + 2;
    }
    // The caller continues reading from here; the static wrapper returns this offset.
    offset_ref[0] = attr2;
  }

  /**
   * Unlike readString there is no flag byte: length UTF-16 units are read straight from position.
   */
  private String readUnicodeString(int[] position, int length) throws Exception {
    Encodings enc = Encodings.utf16();
    String strVal = enc.decode(this.recordData, position[0], length*2);
    position[0] = position[0] + length*2;
    return strVal;
  }

  /**
   * Reads a 2148 record, the layout PivotSerializer writes, and keeps its bytes from offset 4 in
   * the table's record list. Byte 4 is the class and byte 5 the kind: class 0 kind 30 carries the
   * style text, class 0 kind 2 the multiselect flag, class 23 kind 0 a field name whose options
   * record must follow, and class 29 kinds 56 and 60 a selected field and its value.
   */
  private void readFontRecord() throws Exception {
    advance();    
    var newBytes = new byte[this.recordData.length-4];
    System.arraycopy(this.recordData, 4, newBytes, 0, newBytes.length);
    sheet.recordList.add(newBytes);
    if (this.recordData[4] == 0) {
      if (this.recordData[5] == 30) {
        // The text length is at offset 14 and its UTF-16 characters start at 16, matching the
        // offsets 10 and 12 PivotSerializer uses before the 4 header bytes.
        short temp_length = ByteCodec.readShort(recordData, 14);
        if (temp_length > 0) {
          int position = 14 + 2; // 0x10
          String temp = readUnicodeString(new int[]{position}, temp_length);
          sheet.setCaptionText(temp);
        }
      } else {
        if (this.recordData[5] == 2) {
          // Bit 2 of byte 7 set means multiselect is off; it is the bit PivotSerializer sets in
          // its byte 3.
          if ((this.recordData[7] & 255 & 4) != 0) {
            sheet.setAllowMultiselect(false);
          } else {
            sheet.setAllowMultiselect(true);
          }
        }
      }
    } else if (this.recordData[4] == 23) {
      if (this.recordData[5] == 0) {
        int position = 12; // 0xc
        short temp_length = ByteCodec.readShort(this.recordData, position);
        position += 2; // 0xe
        CellFormat field = null;
        if (temp_length > 0) {
          int position_container[] = new int[]{position};
          String temp = readString(position_container, temp_length);
          // The name is matched against the row fields ignoring case; no match leaves field null,
          // but the options record is still consumed and stored.
          field = this.sheet.getRowFields().findItemIgnoreCase(temp);

        }
        // The field's options must be the very next record; another type is stepped back over and
        // nothing more is read here.
        recordType = this.reader.readShort(tagBuffer);
        if (recordType != 2148) {
          this.reader.seekEnd(-2);
          return;
        }
        advance();
        position = 4;
        newBytes = new byte[this.recordData.length -position];
        System.arraycopy(this.recordData, position, newBytes, 0, newBytes.length);
        sheet.recordList.add(newBytes);
        if (this.recordData[5] == 25) {
          if (field != null) {
            // Byte 6 of the options record: 0x20 means the field is disabled and 0x08 hidden, as
            // PivotSerializer writes them.
            if ((this.recordData[6] & 255 & 32) != 0) {
              field.setEnabled(false);
            } else {
              field.setEnabled(true);
            }
            if ((this.recordData[6] & 255 & 8) != 0) {
              field.setHidden(true);
            } else {
              field.setHidden(false);
            }
          }
        }
        return;
      }
    } else if (this.recordData[4] == 29) {
      if (this.recordData[5] == 56) {
        // The int at offset 6 is an index into the row fields; the field found becomes the target
        // of a later kind 60 record.
        int index_raw = ByteCodec.readInt(this.recordData, 6);
        this.sheet.selectedField = sheet.getRowFields().getItem(index_raw);
      } else {
        if (this.recordData[5] == 60) {
          // The double at offset 26 is truncated toward zero, so 3.9 becomes 3; it is dropped when
          // no field was selected before.
          double high_byte_raw = ByteCodec.readDouble(recordData, 26);
          if (sheet.selectedField!=null) {
            sheet.selectedField.value = (int) high_byte_raw;
          }
        }
      }
    }
  }

  /**
   * Reads a 180 record of two-byte field indexes. The first such record goes to the row-axis
   * fields when the header's flags value is non-zero; every other one goes to the column fields.
   */
  private void readColumnRefs(boolean is_first) throws Exception {
    advance();
    PivotFieldList item_list;
    if (is_first && this.flags != 0) {
      item_list = this.sheet.getRowAxisFields();
    } else {
      item_list = this.sheet.getColumnFields();
    }
    short short_value;
    for (int idx = 0; idx < this.recordData.length; idx += 2) {
      short_value = ByteCodec.readShort(this.recordData, idx);
      // A negative index stands for lastCell, the root cell the header creates when sheetCount
      // exceeds 1, which takes the list's level as its axis type. Non-negative indexes pick row
      // fields by position, so those fields must already be read.
      if (short_value < 0) {
        item_list.addItem(this.lastCell);
        this.lastCell.axisType = item_list.level;
      } else {
        CellFormat temp_field = this.sheet.getRowFields()
            .getItem(short_value);
        item_list.addItem(temp_field);
      }
    }
  }

  /**
   * Reads a 2050 record: 14 bytes copied from offset 2, a string whose character count is at 16
   * and flag byte at 18, then the unsigned short directly after the string.
   */
  private void readExternalSheet() throws Exception {
    advance();
    FormulaInfo formulaInfo = new FormulaInfo();
    sheet.formulaInfo = formulaInfo;
    formulaInfo.data = new byte[14];
    System.arraycopy(recordData, 2, formulaInfo.data, 0, formulaInfo.data.length);
    int lenRaw = ByteCodec.readShort(recordData, 16);
    int[] position = new int[] {18};
    String temp_string = readString(position, lenRaw);
    formulaInfo.text = temp_string;
    formulaInfo.value = ByteCodec.readUnsignedShort(recordData, position[0]);
  }

  /**
   * Reads a 2064 record: the int at offset 8 as the state bits, a type at 12, and a name whose
   * length is at 14 and flag-prefixed string at 16, read only when the length is positive.
   */
  private void readDimension() throws Exception {
    advance();
    int flagBits_high = ByteCodec.readInt(recordData, 8);
    sheet.tableState.bits = flagBits_high;
    sheet.tableState.setType(ByteCodec.readUnsignedShort(recordData, 12));
    int temp_length = ByteCodec.readShort(recordData, 14);
    if (temp_length > 0) {
      int[] position = new int[] {16};
      String temp = readString(position, temp_length);
      sheet.tableState.name = temp;
    }
  }

  /**
   * Keeps the table's records as raw bytes when the header's cache entry is not parsed. The first
   * item rebuilds the header record with a type and length in front of the body still held in
   * recordData; each later item is a body alone, collected until a record of type 10, 176 or 574.
   */
  private void readArrayRecord() throws Exception {
    byte[] temp_array = new byte[recordData.length+4];

    byte[] buf1 = ByteCodec.encodeUnsignedShort(this.recordType);
    System.arraycopy(buf1, 0, temp_array, 0, 2);
    byte[] buf2 = ByteCodec.encodeShort((short) recordData.length);
    System.arraycopy(buf2, 0, temp_array, 2, 2);
    System.arraycopy(recordData, 0, temp_array, 4, recordData.length);

    FlagRecordList buffer = new FlagRecordList();
    BlobBuffer.add(buffer.items, temp_array);
    sheet.recordList = buffer;
    while (true) {
      recordType = this.reader.readShort(tagBuffer);
      if (
          recordType==10
          ||
          recordType==176
          ||
          recordType==574
      ) break;
      continueRecord();
      BlobBuffer.add(buffer.items, recordData);
    }
    // Steps back over the type that stopped the loop so the caller reads it.
    reader.seekEnd(-2);
  }

  /**
   * Reads the 176 header record and returns whether the records after it should be parsed. The
   * cache index at offset 14 picks an entry from the workbook's outline settings: kinds 1 and 4
   * are written in full and become the table's source, others are written, their data cache entry
   * removed and false returned. With no entries at all it returns true with no source, so
   * readCellRecord links no cache fields.
   */
  private boolean readSheetHeader() throws Exception {
    advance();
    boolean returnVal;
    int row_col = (
        ByteCodec.readUnsignedShort(this.recordData, 14
    ));
    row_col = row_col&65535;
    int count = this.workbook.getOutlineSettings().getCount();
    if (count > 0) {
      ParsedObject parsed = this.workbook.getOutlineSettings().getShapeAtIndex(row_col);
      byte kind = parsed.getKind();
      switch(kind) {
        case 1:
        case 4:
          new CacheStreamLoader().writeParsedFull(parsed, this.session, this.context);
          sheet.source = parsed;
          returnVal = true;
          break;
        default:
          new CacheStreamLoader().writeParsed(parsed, this.session, this.context);
          this.clearDataCache(parsed);
          returnVal = false;
      }            
    } else {
      returnVal = true;
    }
    
    sheet.hasRows = true;
    sheet.hasColumns = true;
    sheet.hasPages = false;
    sheet.hasData = false;

    // The table's area (first and last row, first and last column), its first header row, and
    // its first data row and column.
    sheet.rowStart = ByteCodec.readUnsignedShort(this.recordData, 0)&65535;
    sheet.rowEnd = ByteCodec.readUnsignedShort(this.recordData, 2)&65535;
    sheet.colStart = this.recordData[4] & 255;
    sheet.colEnd = this.recordData[6] & 255;
    sheet.rowCursor = ByteCodec.readUnsignedShort(this.recordData, 8)&65535;
    sheet.baseRow = ByteCodec.readUnsignedShort(this.recordData, 10)&65535;
    sheet.colCursor = this.recordData[12] & 255;
    // These six counts steer later readers: flags and cellCount give the item strides, blockCount
    // and pairCount the item counts, and sheetCount whether a root cell exists.
    this.flags = (ByteCodec.readUnsignedShort(this.recordData, 24)&65535);
    this.cellCount = (ByteCodec.readUnsignedShort(this.recordData, 26)&65535);
    this.extraCount = (ByteCodec.readUnsignedShort(this.recordData, 28)&65535);
    this.sheetCount = (ByteCodec.readUnsignedShort(this.recordData, 30)&65535);
    this.blockCount = (ByteCodec.readUnsignedShort(this.recordData, 32)&65535);
    this.pairCount = (ByteCodec.readUnsignedShort(this.recordData, 34)&65535);
    
    sheet.lists.recordCount = ByteCodec.readUnsignedShort(recordData, 36);
    sheet.lists.sourceCount = ByteCodec.readShort(recordData, 38);

    int cache_byte_count = ByteCodec.readUnsignedShort(recordData, 40);
    int field_count_persists = ByteCodec.readUnsignedShort(recordData, 42);
    
    int nameLength = cache_byte_count&65535;
    int cache_data_offset;
    // a zero flag byte means the name is stored as 8-bit characters
    boolean nameIsCompressed = recordData[44]==0;
    if (nameIsCompressed) {
      // Example: name length 3 with flag 0 places the bytes at offsets 45 to 47 at even positions
      // of a 6-byte buffer with zeros between them, and the caption's flag byte is then at 48;
      // with a non-zero flag 6 name bytes are read as they are and the caption flag is at 51.
      byte[] byteBuffer = new byte[nameLength*2];
      for (int index=0; index<nameLength; index++) {
        int byteArrayIndex=index*2;
        int arrayIndex = 44+1+index;
        byteBuffer[byteArrayIndex] = recordData[arrayIndex];
      }
      sheet.tableName = Encodings.utf16().decode(byteBuffer, 0, nameLength*2);
      cache_data_offset = 44+1+nameLength;
    } else {
      sheet.tableName = Encodings.utf16().decode(recordData, 45, nameLength*2);
      cache_data_offset = 44+1+nameLength*2;
    }
    // The caption has its own flag byte: 0 means Latin-1 with the count from offset 42, otherwise
    // twice that many bytes of UTF-16.
    if(recordData[cache_data_offset]==0) {
      sheet.lists.dataCaption = Encodings.latin1().decode(recordData, cache_data_offset+1, 0xffff & field_count_persists);
    } else {
      sheet.lists.dataCaption = Encodings.utf16().decode(recordData, cache_data_offset+1, (0xffff & field_count_persists)*2);
    }
    // The root cell is its own parent and has index -2; readColumnRefs and readRowRecord reach it
    // through lastCell.
    if (this.sheetCount > 1) {
      CellFormat root_counter = new CellFormat();
      lastCell = root_counter;
      root_counter.index =  -2;
      root_counter.sheet = sheet;
      root_counter.parentList = sheet.getRowFields();
      root_counter.parent = root_counter;
      sheet.rootCell = root_counter;
    }
    return returnVal;
  }

  /**
   * Reads a 241 record: two style references, six string lengths, a width and flags, then up to
   * six flag-prefixed strings from offset 24 in the order name, label, description, hint, tooltip,
   * alt text. A length of -1 skips that string without moving the offset.
   */
  private void readFilterRecord() throws Exception {
    advance();
    ShapeProperties properties = sheet.properties;
    properties.styleRef = ByteCodec.readShort(recordData, 0);
    int lenName = ByteCodec.readShort(this.recordData, 2);
    int lenLabel = ByteCodec.readShort(this.recordData, 4);
    int lenDescription = ByteCodec.readShort(this.recordData, 6);
    properties.styleRefExt = ByteCodec.readShort(recordData, 8);
    properties.width = ByteCodec.readUnsignedShort(recordData, 14);
    properties.flags = ByteCodec.readUnsignedShort(recordData, 16);

    int lenHint = ByteCodec.readShort(this.recordData, 18);
    int lenTooltip = ByteCodec.readShort(this.recordData, 20);
    int lenAltText = ByteCodec.readShort(this.recordData, 22);
    
    int start = 24;
    if (lenName != -1) {
      int[] position = new int[] {24};
      String name = readString(position, lenName);
      properties.name = name;
      start = position[0];
    }
    if (lenLabel != -1) {
      int[] position = new int[] {start};
      String label = readString(position, lenLabel);
      properties.label = label;
      start = position[0];
    }
    if (lenDescription != -1) {
      int[] position = new int[] {start};
      String description = readString(position, lenDescription);
      properties.description = description;
      start = position[0];
    }
    if (lenHint != -1) {
      int[] position = new int[] {start};
      String hint = readString(position, lenHint);
      properties.hint = hint;
      start = position[0];
    }
    if (lenTooltip != -1) {
      int[] position = new int[] {start};
      String tooltip = readString(position, lenTooltip);
      properties.tooltip = tooltip;
      start = position[0];
    }
    if (lenAltText != -1) {
      int[] position = new int[] {start};
      String altText = readString(position, lenAltText);
      properties.altText = altText;
    }
    // When the two style references don't sum to zero (1 and -1 do), the following records belong
    // to this one: 251 records go to readFormatRecord, and the bodies of any others are kept in
    // children until a record of type 10, 176, 574 or 2050, which is stepped back over.
    if (properties.styleRef+properties.styleRefExt!=0) {
      ArrayList rec_blob = new ArrayList();
      properties.children = rec_blob;
      while (true) {
        this.recordType = this.reader.readShort(tagBuffer);
        if (recordType==10 || recordType==176) {
          break;
        }
        if (recordType==251) {
          readFormatRecord();
          continue;
        }
        if (recordType==574 || recordType==2050) {
          break;
        }
        continueRecord();
        BlobBuffer.add(rec_blob, this.recordData);
      }
      reader.seekEnd(-2);
    }
  }

  /**
   * Reads a 182 record as 6-byte entries: a row field index, position flags and a column number
   * passed to the sheet's column state. Each entry adds its row field to the page fields with a
   * fresh position state, so a 12-byte body adds two page fields.
   */
  private void readColumnInfo() throws Exception {
    advance();
    int blob_len_var = this.recordData.length;
    for (int idx = 0; idx < blob_len_var; idx += 6) {
      int value_1 = ByteCodec.readUnsignedShort(this.recordData, idx);
      value_1 = value_1 & 65535;
      CellFormat column_entry = this.sheet.getRowFields().getItem(value_1);
      this.sheet.getPageFields().addItem(column_entry);
      column_entry.position = new PositionState(column_entry);
      int pos_flags = ByteCodec.readShort(this.recordData, idx+2);
      column_entry.position.flags = (short) pos_flags;
      int pos_value = ByteCodec.readUnsignedShort(this.recordData, idx+4);
      pos_value = pos_value & 65535;
      this.session.getColumnState().markColumn(pos_value);
    }
  }

  /**
   * Reads a 197 record into a new data field appended to the data fields, with its position there
   * as its index. The row field named by the index at offset 0 becomes its parent, and a
   * ReferenceInfo holds the rest of the body.
   */
  private void readRowRecord() throws Exception {
    advance();
    PivotFieldList list = this.sheet.getDataFields();
    CellFormat parent_ref = new CellFormat();
    parent_ref.parentList = list;
    parent_ref.setIndex(list.size());
    list.addItem(parent_ref);

    int row_id = ByteCodec.readUnsignedShort(this.recordData, 0);
    row_id = row_id & 65535;

    // Find parent row field by row_id
    CellFormat parentRowField = this.sheet.getRowFields().getItem(row_id);
    parent_ref.parent = parentRowField;

    ReferenceInfo refInfo = new ReferenceInfo();
    parent_ref.reference = refInfo;
    refInfo.range = parent_ref;
    byte raw_byte = this.recordData[2];
    // Byte 2 is copied to firstRow only for values 0 to 10; any other value leaves firstRow as the
    // new ReferenceInfo had it.
    switch (raw_byte) {
      case 0:
        refInfo.firstRow = 0;
        break;
      case 1:
        refInfo.firstRow = 1;
        break;
      case 2:
        refInfo.firstRow = 2;
        break;
      case 3:
        refInfo.firstRow = 3;
        break;
      case 4:
        refInfo.firstRow = 4;
        break;
      case 5:
        refInfo.firstRow = 5;
        break;
      case 6:
        refInfo.firstRow = 6;
        break;
      case 7:
        refInfo.firstRow = 7;
        break;
      case 8:
        refInfo.firstRow = 8;
        break;
      case 9:
        refInfo.firstRow = 9;
        break;
      case 10:
        refInfo.firstRow = 10;
        break;
      default:
        
    }
    int field5 = this.recordData[4] & 0xff;
    refInfo.firstCol = field5;
    
    short char_value;
    int last_row = ByteCodec.readShort(this.recordData, 6);
    refInfo.lastRow = last_row;
    
    int last_col = ByteCodec.readShort(this.recordData, 8);
    refInfo.lastCol = last_col;

    // The short at offset 10 is kept as flags and also looked up as an external name index for the
    // formula text.
    char_value = ByteCodec.readShort(this.recordData, 10);
    refInfo.flags = char_value;

    String ext_name = this.workbook.getExternalNameText(char_value);
    refInfo.formula = ext_name;
    int high_word = ByteCodec.readUnsignedShort(this.recordData, 12);
    // 0xFFFF at offset 12 means no caption.
    if (high_word != 65535) {
      refInfo.caption = StringCodec.readString(this.recordData, 12);
    }
    // With a root cell present, each data field also gets a flagged cell under it with the same
    // index, so data field 2 is listed as item 2 of the root cell.
    if (this.lastCell != null) {
      CellFormat last = this.lastCell;
      FlaggedCell child_cell = new FlaggedCell(last.getCellItems());
      this.lastCell.getCellItems().addItem(child_cell);
      child_cell.setIndex(parent_ref.getIndex());
      child_cell.format = parent_ref;
    }
  }

  /**
   * Reads a 177 record into a new row field whose index is its position in the row fields,
   * followed by up to its item count of 178 item records and an optional 256 options record. The
   * index also picks the cache field at the same position of the table's source, when there is
   * one.
   */
  private void readCellRecord() throws Exception {
    int temp_type = 0;
    CellFormat field_object = new CellFormat(this.sheet.getRowFields());
    field_object.sheet = this.sheet;
    temp_type = this.sheet.getRowFields().size();
    field_object.index = temp_type;
    // The index is taken before addItem, so the third field read gets index 2 and links to source
    // item 2; a source with fewer items leaves link null.
    if (sheet.source!=null && sheet.source.items!=null && temp_type < sheet.source.items.size()) {
      PivotCacheField link = (PivotCacheField) this.sheet.source.items.get(this.sheet.getRowFields().size());
      field_object.link = link;
    }
    this.sheet.getRowFields().addItem(field_object);
    advance();
    ByteCodec.readUnsignedShort(this.recordData, 2);
    // Bit 3 of byte 0 is the visibility; the axis type is the lowest set bit of the low four bits,
    // so 0x0A gives visible with axis 2 and 0x00 leaves the axis type unset.
    boolean is_dimension = (recordData[0] & 255 & 8) != 0;
    field_object.setVisible(is_dimension);
    int header_flags = this.recordData[0] & 255 & 15;
    if ((header_flags & 1) != 0) {
      field_object.axisType = 1;
    } else {
      if ((header_flags & 2) != 0) {
        field_object.axisType = 2;
      } else {
        if ((header_flags&4) != 0) {
          field_object.axisType = 4;
        } else {
          if ((header_flags & 8) != 0) {
            field_object.axisType = 8;
          }
        }
      }
    }

    int flags_word2 = ByteCodec.readUnsignedShort(this.recordData, 4);
    field_object.header.kind = flags_word2;
    int flags_word3 = ByteCodec.readUnsignedShort(this.recordData, 6);
    int entry_count = flags_word3 & 65535;
    int flags_word4 = ByteCodec.readUnsignedShort(this.recordData, 8);
    flags_word4 = flags_word4&65535;
    int idx;
    // 0xFFFF at offset 8 means the field has no header text.
    if (flags_word4 != 65535) {
      field_object.header.text = StringCodec.readString(this.recordData, 8);
    }
    for (idx = 0; idx < entry_count; idx++) {
      // Stops before the count when a record of another type comes and steps back over it; the
      // options check below then reads that same type again.
      if (((recordType = this.reader.readShort(tagBuffer)) & 65535)!=178) {
        reader.seekEnd(-2);
        break;
      }
      advance();

      // Items whose first byte is non-zero are consumed without being kept.
      if (this.recordData[0] == 0) {
        FlaggedCell link_cell = new FlaggedCell(field_object.getCellItems());
        field_object.getCellItems().addItem(link_cell);
        link_cell.flags = ByteCodec.readUnsignedShort(this.recordData, 2);
        link_cell.setIndex(ByteCodec.readUnsignedShort(this.recordData, 4));
        // A selected item marks the linked cache field's spec at the item's index as selected.
        if (link_cell.isSelected() && field_object.link != null) {
          LinkSpec cell_field = (LinkSpec) field_object.link.specs.get(link_cell.getIndex());
          cell_field.selected = true;
        }
        int semi_delim_value = ByteCodec.readUnsignedShort(this.recordData, 6);
        if ((semi_delim_value & 65535) != 65535) {
          link_cell.label = StringCodec.readString(this.recordData, 6);
        }
      }
    }
    // The 256 options record is optional; without it field_object.extraValue is left as it was.
    if (((recordType = this.reader.readShort(tagBuffer)) & 65535)!=256) {
      reader.seekEnd(-2);
      return;
    }
    advance();
    FieldOptions sheetRef = field_object.extraValue;
    sheetRef.sheetIndex = ByteCodec.readUnsignedShort(this.recordData, 0);
    sheetRef.layout = this.recordData[2];
    sheetRef.flagsByte = this.recordData[3];
    sheetRef.extra1 = ByteCodec.readShort(this.recordData, 4);
    sheetRef.extra2 = ByteCodec.readShort(this.recordData, 6);
    short short_value = ByteCodec.readShort(this.recordData, 8);
    sheetRef.refIndex = short_value;
    String resolvedRef = this.workbook.getExternalNameText(short_value);
    sheetRef.refName = resolvedRef;
    // The name part is read only when the body is longer than 10 bytes and its length at offset 10
    // isn't -1.
    if (this.recordData.length <= 10) return;
    short bytesToChars = ByteCodec.readShort(this.recordData, 10);
    if (bytesToChars == -1) return;
    // With flag byte 0 at offset 20 and room for the characters, the name is 8-bit and widened
    // into UTF-16 units; otherwise it is read as UTF-16 from offset 21.
    if ((bytesToChars+21) <= this.recordData.length && this.recordData[20] == 0) {
      byte[] byteBuffer = new byte[bytesToChars*2];
      for (int index=0; index<bytesToChars; index++) {
        int byteArrayIndex = index*2;
        int arrayIndex = 21+index;
        byteBuffer[byteArrayIndex] = recordData[arrayIndex];
      }
      sheetRef.sheetName = Encodings.utf16().decode(byteBuffer, 0, bytesToChars*2);
      // Example: header text Sales and a stored name ?2 give Sales2; a name not starting with ? is
      // kept as read.
      if (sheetRef.sheetName.isEmpty() || sheetRef.sheetName.charAt(0)!='?') {
        return;
      } else {
        String labelText = field_object.header.text;
        // a leading '?' is replaced by the field's header text
        sheetRef.sheetName = labelText + sheetRef.sheetName.substring(1);
      }
    } else {
      sheetRef.sheetName = Encodings.utf16().decode(this.recordData, 21, bytesToChars*2);
    }

  }

  /**
   * Reads the next record through the context and caches its bytes and length.
   * @throws Exception
   */
  private void advance() throws Exception {
    context.readRecord(this.reader);
    recordData = context.getRecordBytes();
    // The record length is cached only here; continueRecord updates recordData alone.
    dataOffset = context.getRecordLength();
  }

  // Reads the body of a record whose type code was already consumed.
  private void continueRecord() throws Exception {
    context.appendRecordData(reader, recordType&65535);
    recordData = context.getRecordBytes();
  }

  /**
   * Reads one pivot table starting at its header record and returns at the first record type it
   * doesn't handle, stepping back over it so the caller can read it.
   */
  void parse(Workbook3 workbook, Sheet session, XlsWorkbookReader context, BinaryStreamReader reader) throws Exception {
    this.session = session;
    this.workbook = workbook;
    this.reader = reader;
    this.context = context;
    // The table is added to the sheet's list before anything is read, so it is listed even when
    // its records are kept raw or reading stops early.
    PivotTable table = sheet = new PivotTable(session.getPivotTables());
    boolean firstColumnRefs = true;
    table.loaded = true;
    session.getPivotTables().addItem(sheet);
    if (!readSheetHeader()) {
      // Gives the stored copy of the header record its type 176 before the raw records are
      // gathered.
      recordType = 176;
      readArrayRecord();
      return;
    }
    boolean firstRowIndexes = true;
    while (true) {
      recordType = reader.readShort(tagBuffer);
      switch (recordType) {
        case 177:
          readCellRecord();
          continue;
        case 197:
          readRowRecord();
          continue;
        case 241:
          readFilterRecord();
          continue;
        case 2050:
          readExternalSheet();
          continue;
        case 2064:
          readDimension();
          continue;
        case 2148:
          readFontRecord();
          continue;
        // Only the first 180 and the first 181 record go to the row lists; later ones go to the
        // column lists.
        case 180:
          readColumnRefs(firstColumnRefs);
          firstColumnRefs = false;
          continue;
        case 181:
          readRowIndexes(firstRowIndexes);
          firstRowIndexes = false;
          continue;
        case 182:
          readColumnInfo();
          continue;
        default:
          reader.seekEnd(-2);
          return;
      }
    }
  }


  /**
   * Reads a cell style block at offset of data, as the style records do; returns the offset after it.
   */
  static int applyCellStyle(Workbook3 workbook, byte[] data, int offset, WorkbookCellStyle cellStyle) throws Exception {
    // A fresh parser with only workbook and recordData set is enough, since the style reader and
    // readString use nothing else; the returned offset equals offset when the mask is zero.
    PivotTableParser parser = new PivotTableParser();
    parser.workbook = workbook;
    parser.recordData = data;
    int[] ref = {offset};
    parser.applyCellStyle(data, ref, cellStyle);
    return ref[0];
  }
}
