/*
 * Decodes one drawable object's run of binary records from a stream into a DrawableItem and a
 * member object. readAll drives the run. It reads a header record, then a 220 record that creates
 * the member through the workbook's styles, then loops over record ids until it meets one it does
 * not handle, which it leaves unread. Each handler calls expectRecord to load the next record's
 * length and body into the shared data field, then picks fields out at fixed offsets, so handlers
 * must run in the order the records appear. sheetInfo and currentObject, created by the first two
 * steps, are what later handlers write into.
 */
package app.sheet;

class RecordDecoder {
  /**
   * Format version, compared as an unsigned byte: from 3 the style titles in readDimension move,
   * from 4 column records carry an explicit last index.
   */
  private byte version;
  private Object source;
  private Workbook context;
  private BinaryStreamReader input;
  private Sheet owner;
  /**
   * Two-byte scratch buffer handed to every readShort call on the stream.
   */
  private byte[] buffer;
  /**
   * Body of the most recently loaded record, overwritten by each expectRecord call; null when that
   * record's length was zero.
   */
  private byte[] data;
  private int lastRecordId;
  /**
   * Raw length as read; users mask it with 0xFFFF to get 0 to 65535.
   */
  private int recordLength;
  private int index;
  /**
   * Created by readBeginHeader; every later handler writes into it, so the header must be read
   * first.
   */
  private DrawableItem sheetInfo = null;
  /**
   * Created by readRecordLinks; readFlagsRecord and skipRecord cast it to the subtype they need.
   */
  private MemberInfo currentObject = null;
  private int objectType;
  private String name = null;

  RecordDecoder(Workbook context, Sheet owner, BinaryStreamReader input, Object source, byte version, int index) {
    this.source = source;
    this.input = input;
    this.version = version;
    this.context = context;
    this.owner = owner;
    this.index = index;
    this.buffer = new byte[2];
  }

  /**
   * Passes codes through unchanged, apart from 65534 and 65529, which become -2 and -5, their
   * signed 16-bit values; the default mask leaves any 0 to 65535 value as it is.
   */
  private static int normalizeCode(int code) {
    switch(code) {
    case 0:
      return 0;
    case 1:
      return 1;
    case 3:
      return 3;
    case 4:
      return 4;
    case 5:
      return 5;
    case 6:
      return 6;
    case 7:
      return 7;
    case 8:
      return 8;
    case 10:
      return 10;
    case 11:
      return 11;
    case 12:
      return 12;
    case 65534:
      return -2;
    case 65529:
      return -5;
    default:
      return code & '\uffff';
    }
  }

  /**
   * Reads a settings block at offset: four skipped bytes, flags short at +4, version int at +8,
   * options int at +12, extra count at +16, one-byte decimal and list separators at +20 and +21,
   * eight-byte key/value pairs from +22, then a length-prefixed string. Returns the offset past
   * the string, or -1 with a fixed fallback text when the length runs past the array. With two
   * extras the string starts at offset + 38.
   */
  static int readCellBlock(LocaleSettings settings, byte[] bytes, int offset) {
    offset += 4;
    short flags = ByteCodec.readShort(bytes, offset);
    settings.setHidden((flags & 2) != 0);
    // Bits 2 and 3 pick the mode; the value 3 leaves the mode unchanged.
    switch(flags >> 2 & 3) {
    case 0:
      settings.setMode(0);
      break;
    case 1:
      settings.setMode(1);
      break;
    case 2:
      settings.setMode(2);
    }

    settings.setClipped((flags & 16) != 0);
    // Bit 15 says a code page is present; its index is the flags shifted right by 5 and masked
    // with 767, mapped through indexToCodePage.
    if((32768 & flags) != 0) {
      int codePageIndex = flags >> 5 & 767;
      settings.codePage = LocaleSettings.indexToCodePage(codePageIndex);
    }

    offset += 4;
    settings.version = ByteCodec.readInt(bytes, offset);
    offset += 4;
    int options = ByteCodec.readInt(bytes, offset);
    settings.setLocked((options & 1) != 0);
    settings.setBold((options & 2) != 0);
    settings.setItalic((options & 4) != 0);
    settings.setUnderline((options & 8) != 0);
    settings.setDirty((options & 16) != 0);
    settings.setStrike((options & 32) != 0);
    // Bits 6 and 7 pick the compact mode; 3 again leaves it unchanged.
    switch(options >> 6 & 3) {
    case 0:
      settings.setCompactMode(0);
      break;
    case 1:
      settings.setCompactMode(1);
      break;
    case 2:
      settings.setCompactMode(2);
    }

    // Bits 8 to 15 are used only when bit 4 marked the settings dirty; options 0x4112 sets bold
    // and dirty and makes 'A' the last char.
    if(settings.isDirty()) {
      settings.setLastChar((char)(options >> 8 & 255));
    }

    offset += 4;
    int extraCount = ByteCodec.readInt(bytes, offset);
    offset += 4;
    // Each separator is one byte widened to a char, so it covers only codes 0 to 255.
    settings.decimalSeparator = (char)(bytes[offset] & 255);
    ++offset;
    settings.listSeparator = (char)(bytes[offset] & 255);
    ++offset;
    if(extraCount > 0) {
      for(int i = 0; i < extraCount; ++i) {
        int key = ByteCodec.readInt(bytes, offset);
        offset += 4;
        int value = ByteCodec.readInt(bytes, offset);
        offset += 4;
        settings.getExtras().addEntry(key, value);
      }
    }

    int textLength = ByteCodec.readShort(bytes, offset);
    if(offset + textLength > bytes.length) {
      settings.text = "Aspose.Cells.csv";
      return -1;
    } else {
      int[] position = new int[]{offset};
      settings.text = StringCodec.readStringAdvancing(bytes, position);
      return position[0];
    }
  }

  /**
   * Fills a property from a 220 record: code at 0, kind in the low two bits of byte 2, shared flag
   * in bit 3, value kind at 4, boolean short at 6, value from byte 8. valueType 2 marks a decoded
   * value, 0 a raw byte copy.
   */
  private void readProperty(NamedProperty property) throws Exception {
    this.expectRecord(220);
    property.setCode(normalizeCode(ByteCodec.readUnsignedShort(this.data, 0)));
    int kind = this.data[2] & 255 & 3;
    property.shared = (this.data[2] & 255 & 8) != 0;
    short valueKind = ByteCodec.readShort(this.data, 4);
    short boolValue = ByteCodec.readShort(this.data, 6);
    // Kind 1 with value kind 4 is a boolean from the short at 6; 0x0001 there gives TRUE.
    if(kind == 1 && valueKind == 4) {
      property.valueType = 2;
      property.value = Boolean.valueOf(boolValue != 0);
    } else {
      switch(kind) {
      case 0:
        property.valueType = 2;
        property.value = this.readString(8);
        break;
      case 1:
        switch(valueKind) {
        case 1:
          property.value = ByteCodec.readValue(this.data, 8);
          break;
        case 2:
          property.value = this.readString(8);
          break;
        case 2048:
          property.value = ByteCodec.readInt(this.data, 8);
          break;
        // An unknown value kind returns with neither valueType nor value set.
        default:
          return;
        }

        property.valueType = 2;
        break;
      // Kind 2 copies the body after byte 8 as raw bytes, so a 20-byte record gives 12 bytes; a
      // record shorter than 8 bytes, or an empty one, throws. Kind 3 sets nothing.
      case 2:
        property.valueType = 0;
        int length = (this.recordLength & '\uffff') - 8;
        if(length < 0 || this.data == null || 8 + length > this.data.length) {
          throw new CellShiftException(6, "Invalid data.");
        }

        byte[] bytes = new byte[length];
        System.arraycopy(this.data, 8, bytes, 0, length);
        property.value = bytes;
      }

    }
  }

  /**
   * The member must be a ChartObject; flags 0x05 sets options 0 and 2 and clears options 1, 3, 4
   * and 5.
   */
  static void applyProtectionFlags(MemberInfo member, short flags) {
    ChartObject chart = (ChartObject)member;
    for(int bit = 0; bit < 6; ++bit) {
      chart.options[bit] = (flags & 1 << bit) != 0;
    }
  }

  /**
   * With wrapOnly only bit 8 is used, as the wrapped flag. Otherwise the member must be a
   * ClassMember: bits 0 to 2 give a level of 0 to 5, with 6 and 7 leaving it unchanged, and bits 3
   * to 11 go to its style flags.
   */
  static void applyAlignmentFlags(MemberInfo member, short flags, boolean wrapOnly) {
    if(wrapOnly) {
      member.wrapped = (flags & 256) != 0;
    } else {
      ClassMember classMember = (ClassMember)member;
      switch(flags & 7) {
      case 0:
        classMember.setLevel(0);
        break;
      case 1:
        classMember.setLevel(1);
        break;
      case 2:
        classMember.setLevel(2);
        break;
      case 3:
        classMember.setLevel(3);
        break;
      case 4:
        classMember.setLevel(4);
        break;
      case 5:
        classMember.setLevel(5);
      }

      StyleFlags styleFlags = member.getFlags();
      styleFlags.modified = (flags & 8) != 0;
      // Bit 4 is stored inverted: flag1 is true when the bit is clear.
      styleFlags.setFlag1((flags & 16) == 0);
      styleFlags.locked = (flags & 32) != 0;
      styleFlags.setFlag5((flags & 64) != 0);
      styleFlags.setFlag2((flags & 128) != 0);
      styleFlags.setFlag3((flags & 256) != 0);
      styleFlags.setFlag4((flags & 512) != 0);
      styleFlags.setFlag6((flags & 1024) != 0);
      styleFlags.setFlag0((flags & 2048) != 0);
    }

  }

  /**
   * The length counts UTF-16 units, so a length of 3 decodes 6 bytes starting two bytes after
   * offset.
   */
  private String readString(int offset) {
    short length = ByteCodec.readShort(this.data, offset);
    // a length of 0xFFFF marks an empty string
    return (length & '\uffff') == '\uffff'?"":Encodings.utf16().decode(this.data, offset + 2, length << 1);
  }

  // The query table's flag words go to DrawableItem's bits as ClassFileWriter writes them back:
  // the first word's bits 0-5, 9 and 10 to the same bits, bit 7 to bit 13, the second word's
  // bits 0-5 to bits 14-19; record 2050's bits 0 and 1 are selectable and visible, its bits 4, 6
  // and 7 bits 24-26; record 2054's bits are the style bits and level.
  private void readBeginHeader() throws Exception {
    // With -1 the id is not read, so readAll's caller must already have consumed this header
    // record's id.
    this.expectRecord(-1);
    this.sheetInfo = new DrawableItem(this.source);
    // A ListObject source holds the item as its target; any other source has it appended to the
    // owner's drawables.
    if(this.source instanceof ListObject) {
      ((ListObject)this.source).target = this.sheetInfo;
    } else {
      BlobBuffer.add(this.owner.getDrawables().items, this.sheetInfo);
    }

    short flags = ByteCodec.readShort(this.data, 0);
    this.sheetInfo.setBit0((flags & 1) != 0);
    this.sheetInfo.setBit1((flags & 2) != 0);
    this.sheetInfo.setBit2((flags & 4) != 0);
    this.sheetInfo.setBit3((flags & 8) != 0);
    this.sheetInfo.setBit4((flags & 16) != 0);
    this.sheetInfo.setBit5((flags & 32) != 0);
    // Bit 12 gives level 2 only when bit 6 is clear: 0x1040 yields level 1 and 0x1000 yields level
    // 2.
    this.sheetInfo.setFlagLevel((flags & 64) != 0?1:0);
    this.sheetInfo.setBit13((flags & 128) != 0);
    this.sheetInfo.locked = (flags & 256) != 0;
    this.sheetInfo.setBit9((flags & 512) != 0);
    this.sheetInfo.setBit10((flags & 1024) != 0);
    if(this.sheetInfo.getFlagLevel() == 0) {
      this.sheetInfo.setFlagLevel((flags & 4096) != 0?2:0);
    }

    // Bytes 6 to 9 are not read; the display name starts at byte 10.
    this.sheetInfo.dpi = ByteCodec.readShort(this.data, 2);
    short moreFlags = ByteCodec.readShort(this.data, 4);
    this.sheetInfo.setBit14((moreFlags & 1) != 0);
    this.sheetInfo.setBit15((moreFlags & 2) != 0);
    this.sheetInfo.setBit16((moreFlags & 4) != 0);
    this.sheetInfo.setBit17((moreFlags & 8) != 0);
    this.sheetInfo.setBit18((moreFlags & 16) != 0);
    this.sheetInfo.setBit19((moreFlags & 32) != 0);
    this.sheetInfo.displayName = StringCodec.readString(this.data, 10);
  }

  /**
   * Reads count consecutive 205 records, one string each, and joins them through ValueMath.join; a
   * count of 0 gives null, not an empty string.
   */
  private String readStrings(int count) throws Exception {
    if(count == 0) {
      return null;
    } else {
      StringBuilder builder = new StringBuilder();
      int[] position = new int[1];

      for(int i = 0; i < count; ++i) {
        this.expectRecord(205);
        if((ByteCodec.readShort(this.data, 0) & '\uffff') == '\uffff') {
          builder.append("");
        } else {
          // Each record has its own data buffer, so reading restarts at 0.
          position[0] = 0;
          builder.append(StringCodec.readStringAt(this.data, position));
        }
      }

      return ValueMath.join(builder);
    }
  }

  /**
   * Reads the 220 record that creates currentObject, then the records it announces in this order:
   * title, comment, caption and footer, each property's 205 name and 220 value, then note. The
   * stream must hold them in exactly this order, and sheetInfo must already exist.
   */
  private void readRecordLinks() throws Exception {
    this.expectRecord(220);
    short flags = ByteCodec.readShort(this.data, 0);
    // The low three bits give the object type, which decides the member's subtype and so which
    // casts below succeed.
    this.objectType = flags & 7;
    // One-element out parameter that createMember sets when the member is merged.
    boolean[] merged = new boolean[]{false};
    this.currentObject = this.context.getStyles().createMember(this.index, this.objectType, this.context, this.sheetInfo.qualifiedName(this.owner), merged);
    boolean isMerged = merged[0];
    this.sheetInfo.index = this.currentObject.getFormat();
    boolean hasComment = (flags & 8) != 0;
    boolean hasTitle = (flags & 16) != 0;
    boolean hasNote = (flags & 32) != 0;
    boolean hasCaption = (flags & 64) != 0;
    this.currentObject.setWrapText((flags & 128) != 0);
    if(this.currentObject.type == 4) {
      ((ChartObject)this.currentObject).stacked = (flags & 256) != 0;
    }

    if(isMerged) {
      this.currentObject.setMerged(true);
    }

    // Signed shorts at bytes 2 to 10, each a number of 205 records to read.
    short propertyCount = ByteCodec.readShort(this.data, 2);
    short titleCount = ByteCodec.readShort(this.data, 4);
    short footerCount = ByteCodec.readShort(this.data, 6);
    short noteCount = ByteCodec.readShort(this.data, 8);
    short commentCount = ByteCodec.readShort(this.data, 10);
    if(hasTitle) {
      ((ClassMember)this.currentObject).setTitle(this.readStrings(titleCount));
    }

    if(hasComment) {
      ((ClassMember)this.currentObject).comment = this.readStrings(commentCount);
    }

    // The caption reads as many records as the title count.
    if(hasCaption) {
      ChartObject chart = (ChartObject)this.currentObject;
      chart.caption = this.readStrings(titleCount);
      chart.footer = this.readStrings(footerCount);
    }

    if(propertyCount > 0) {
      ValueSourceList properties = this.currentObject.getProperties();

      for(int i = 0; i < propertyCount; ++i) {
        NamedProperty property = new NamedProperty(this.currentObject);
        // The property joins the list before it is read, so a throw in readProperty leaves it
        // partly filled in the list.
        properties.add(property);
        property.name = this.readStrings(1);
        this.readProperty(property);
      }
    }

    // Read last, so a note replaces any comment read above.
    if(hasNote) {
      ((ClassMember)this.currentObject).comment = this.readStrings(noteCount);
    }

  }

  /**
   * With expectedId -1 the id is taken as already read; otherwise it is read into lastRecordId and
   * compared as unsigned 16 bits, and a mismatch throws.
   */
  private int expectRecord(int expectedId) throws Exception {
    if(expectedId != -1 && expectedId != ((this.lastRecordId = this.input.readShort(this.buffer)) & '\uffff')) {
      throw new CellShiftException(6, "Invalid data.");
    } else {
      this.recordLength = this.input.readShort(this.buffer);
      // A zero-length record leaves data null, so handlers that index into data need a non-empty
      // record.
      if((this.recordLength & '\uffff') != 0) {
        this.data = new byte[this.recordLength & '\uffff'];
        this.input.readChunk(this.data);
      } else {
        this.data = null;
      }

      return this.recordLength;
    }
  }

  /**
   * Record 2050: hidden from bit 0 of byte 6, selection bits from the int at 8, and a display name
   * at byte 16 that replaces the one set by readBeginHeader.
   */
  private void readExtraHeader() throws Exception {
    this.expectRecord(-1);
    DrawableItem item = this.sheetInfo;
    item.hidden = (this.data[6] & 255 & 1) != 0;
    int flags = ByteCodec.readInt(this.data, 8);
    this.sheetInfo.setSelectable((flags & 1) != 0);
    this.sheetInfo.setVisible((flags & 2) != 0);
    this.sheetInfo.setBit24((flags & 16) != 0);
    this.sheetInfo.setBit25((flags & 64) != 0);
    this.sheetInfo.setBit26((flags & 128) != 0);
    this.sheetInfo.displayName = StringCodec.readString(this.data, 16);
  }

  /**
   * Record 2054: adds one cell area from the shorts at 4 to 10, applies style and layout flags,
   * reads styleCount inline titles, then columnCount following 2055 records; the shorts at 12 and
   * 14 are read and discarded.
   */
  private void readDimension() throws Exception {
    this.expectRecord(-1);
    CellArea area = new CellArea();
    area.firstRow = ByteCodec.readShort(this.data, 4);
    area.lastRow = ByteCodec.readShort(this.data, 6);
    area.firstColumn = ByteCodec.readShort(this.data, 8);
    area.lastColumn = ByteCodec.readShort(this.data, 10);
    this.sheetInfo.getLayout().add(area);
    ByteCodec.readShort(this.data, 12);
    ByteCodec.readShort(this.data, 14);
    short borderFlags = ByteCodec.readShort(this.data, 16);
    short layoutFlags = ByteCodec.readShort(this.data, 18);
    this.sheetInfo.setStyleBit0((borderFlags & 1) != 0);
    this.sheetInfo.setStyleBit1((borderFlags & 2) != 0);
    this.sheetInfo.setStyleBit2((borderFlags & 4) != 0);
    this.sheetInfo.getLayout().hidden = (layoutFlags & 16) != 0;
    this.sheetInfo.getLayout().setCollapsed((layoutFlags & 32) != 0);
    this.sheetInfo.getLayout().setOutlined((layoutFlags & 64) != 0);
    this.sheetInfo.setStyleBit3((layoutFlags & 128) != 0);
    this.sheetInfo.setStyleBit4((layoutFlags & 512) != 0);
    // Bits 10 to 14 give a style level of 0 to 31; 0x0C00 yields 3.
    this.sheetInfo.setStyleLevel(layoutFlags >> 10 & 31);
    this.sheetInfo.getLayout().level = this.data[20];
    int columnCount = ByteCodec.readInt(this.data, 24);
    int styleCount = ByteCodec.readInt(this.data, 28);
    this.sheetInfo.offsetX = ByteCodec.readInt(this.data, 32);
    this.sheetInfo.offsetY = ByteCodec.readShort(this.data, 36);
    this.sheetInfo.sequence = ByteCodec.readShort(this.data, 38);
    int offset = 40;
    // From version 3 the inline titles start four bytes later.
    if((this.version & 255) >= 3) {
      offset = 44;
    }

    if(styleCount != 0) {
      int[] position = new int[]{offset};

      for(int i = 0; i < styleCount; ++i) {
        ColumnRecord record = new ColumnRecord();
        this.sheetInfo.getSecondaryStyle().add(record);
        record.title = StringCodec.readStringAt(this.data, position);
      }
    }

    // Column records must follow this record directly in the stream.
    for(int i = 0; i < columnCount; ++i) {
      this.readColumnInfo();
    }

  }

  /**
   * Record 2055: flags at 4 (bit 0 hidden, 1 best fit, 2 collapsed, 3 to 10 outline, 11 styled, 13
   * custom width, 15 phonetic), first index at 8, then an optional last index and the title.
   */
  private void readColumnInfo() throws Exception {
    this.expectRecord(2055);
    ColumnRecord column = new ColumnRecord();
    this.sheetInfo.getPrimaryStyle().add(column);
    int flags = ByteCodec.readInt(this.data, 4);
    column.setHidden((flags & 1) != 0);
    column.setBestFit((flags & 2) != 0);
    column.setCollapsed((flags & 4) != 0);
    column.setOutline(flags >> 3 & 255);
    column.setStyled((flags & 2048) != 0);
    column.setCustomWidth((flags & 8192) != 0);
    column.setPhonetic((flags & '\u8000') != 0);
    column.first = ByteCodec.readInt(this.data, 8);
    int offset = 12;
    if((this.version & 255) >= 4) {
      column.last = ByteCodec.readInt(this.data, 12);
      offset = 16;
    } else {
      // By default the range is a single column and the title starts at 12.
      column.last = column.first;
      // Byte 14 equal to 1 doubles the length: a length of 5 then matches only a 29-byte record,
      // which takes its last index from 12 and its title from 16.
      if(19 <= this.data.length) {
        int textLength = ByteCodec.readShort(this.data, 16);
        // older versions store the width only when the record is long enough to hold it
        if(19 + (this.data[14] == 1?textLength + textLength:textLength) == this.data.length) {
          column.last = ByteCodec.readInt(this.data, 12);
          offset = 16;
        }
      }
    }

    int[] position = new int[]{offset};
    column.title = StringCodec.readStringAdvancing(this.data, position);
  }

  /**
   * Record 2051: its type at 4 replaces objectType, then flags, type-specific style flags,
   * alignment bytes, mode and per-property bits. Bits 1 and 0 of the short at 10 announce a 2052
   * and a 2053 record, and linkCount a number of 2058 records, which follow in that order.
   */
  private void readFlagsRecord() throws Exception {
    this.expectRecord(-1);
    this.objectType = ByteCodec.readShort(this.data, 4);
    short flags = ByteCodec.readShort(this.data, 6);
    this.currentObject.setEnabled((flags & 1) != 0);
    // Bit 1 set means hidden.
    this.currentObject.setVisible((flags & 2) == 0);
    short styleFlags = ByteCodec.readShort(this.data, 8);
    // Only types 4, 5 and 7 use the short at 8.
    switch(this.objectType) {
    case 4:
      applyProtectionFlags(this.currentObject, styleFlags);
      break;
    case 5:
      applyAlignmentFlags(this.currentObject, styleFlags, false);
      break;
    case 7:
      applyAlignmentFlags(this.currentObject, styleFlags, true);
    }

    short recordFlags = ByteCodec.readShort(this.data, 10);
    this.currentObject.horizontal = this.data[12];
    this.currentObject.vertical = this.data[13];
    this.currentObject.rotation = this.data[14];
    short linkCount = ByteCodec.readShort(this.data, 18);
    ByteCodec.readShort(this.data, 20);
    this.currentObject.indent = ByteCodec.readShort(this.data, 22);
    short mode = ByteCodec.readShort(this.data, 24);
    if(this.objectType == 4) {
      ChartObject chart = (ChartObject)this.currentObject;
      chart.lockedAspect = (flags & 4) != 0;
      chart.autoScale = (flags & 128) != 0;
      // Mode 3 maps to 0; values outside 1 to 3 leave the mode unchanged.
      switch(mode) {
      case 1:
        chart.mode = 1;
        break;
      case 2:
        chart.mode = 2;
        break;
      case 3:
        chart.mode = 0;
      }
    }

    short valueCount = ByteCodec.readShort(this.data, 26);
    int offset = 28;

    // Two-byte entries start at 28; an existing raw-byte property takes bit 3 of its entry's first
    // byte as hidden, and the offset advances for every entry regardless.
    for(int i = 0; i < valueCount; ++i) {
      if(this.currentObject.properties != null && i < this.currentObject.properties.getCount()) {
        NamedProperty value = this.currentObject.properties.get(i);
        if(value.getValueType() == 0) {
          value.hidden = (this.data[offset] & 255 & 8) != 0;
        }
      }

      offset += 2;
    }

    if((recordFlags & 2) != 0) {
      String subtitle = this.readStringRecord();
      // The string is consumed for every type but kept only on a chart.
      if(this.objectType == 4) {
        ((ChartObject)this.currentObject).subtitle = subtitle;
      }
    }

    if((recordFlags & 1) != 0) {
      this.expectRecord(2053);
      // The member must be a LocaleSettings for this cast.
      readCellBlock((LocaleSettings)this.currentObject, this.data, 0);
    }

    if(linkCount > 0) {
      for(int i = 0; i < linkCount; ++i) {
        this.skipRecord();
      }
    }

  }

  private String readStringRecord() throws Exception {
    this.expectRecord(2052);
    return StringCodec.readString(this.data, 4);
  }

  /**
   * Reads a 2058 record: bit 0 of byte 4 sets the member's wrap flag, and the short at 6 counts
   * the 2052 records that follow, whose strings are read and dropped.
   */
  private void skipRecord() throws Exception {
    this.expectRecord(2058);
    ClassMember member = (ClassMember)this.currentObject;
    int flags = this.data[4] & 255;
    member.setWrapText((flags & 1) != 0);
    short count = ByteCodec.readShort(this.data, 6);

    for(int i = 0; i < count; ++i) {
      this.readStringRecord();
    }

  }

  /**
   * Reads one record of any id, takes a count from its int at 30, then consumes that many 135
   * records whose bodies are discarded.
   */
  private void readCount() throws Exception {
    this.expectRecord(-1);
    int count = ByteCodec.readInt(this.data, 30);

    for(int i = 0; i < count; ++i) {
      this.expectRecord(135);
    }

  }

  /**
   * Entered after readAll read a 2148 id: skips that record and any 2148 records right after it,
   * then steps back over the first other id so readAll reads it next.
   */
  private void readContinued() throws Exception {
    do {
      this.readSingleRecord();
    } while(((this.lastRecordId = this.input.readShort(this.buffer)) & '\uffff') == 2148);

    this.input.seekEnd(-2);
  }

  /**
   * Skips a record body without loading it; length 0x0010 skips 16 bytes.
   */
  private void readSingleRecord() throws Exception {
    this.recordLength = this.input.readShort(this.buffer);
    this.input.seekEnd(this.recordLength & '\uffff');
  }

  /**
   * The stream must sit just after the header record's id.
   */
  void readAll() throws Exception {
    this.readBeginHeader();
    this.readRecordLinks();

    while(true) {
      int recordId = this.input.readShort(this.buffer);
      this.lastRecordId = recordId;
      switch(recordId) {
      // Record 239 is skipped unread.
      case 239:
        this.readSingleRecord();
        break;
      case 2050:
        this.readExtraHeader();
        break;
      case 2051:
        this.readFlagsRecord();
        break;
      case 2054:
        this.readDimension();
        break;
      case 2148:
        this.readContinued();
        break;
      case 2164:
        // The whole 2164 record, id and length included, becomes the item's image data.
        this.sheetInfo.imageData = this.readRawBytes(this.input, recordId & '\uffff');
        break;
      case 2197:
        this.readCount();
        break;
      default:
        // the record belongs to the next object; step back over its id
        this.input.seekEnd(-2);
        return;
      }
    }
  }

  /**
   * Loads a record of any id and returns it rebuilt as a 2-byte id, a 2-byte length and the body,
   * so a 10-byte body yields 14 bytes; an empty record yields the id followed by two zero bytes.
   * The result also replaces data.
   */
  byte[] readRawBytes(BinaryStreamReader reader, int recordId) throws Exception {
    this.expectRecord(-1);
    if(this.data != null && this.data.length != 0) {
      byte[] bytes = new byte[this.data.length + 4];
      System.arraycopy(ByteCodec.toBytes(recordId), 0, bytes, 0, 2);
      System.arraycopy(ByteCodec.toBytes(this.data.length), 0, bytes, 2, 2);
      System.arraycopy(this.data, 0, bytes, 4, this.data.length);
      this.data = bytes;
    } else {
      this.data = new byte[4];
      System.arraycopy(ByteCodec.toBytes(recordId), 0, this.data, 0, 2);
    }

    return this.data;
  }
}
