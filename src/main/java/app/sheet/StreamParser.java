/*
 * Decodes a binary workbook stream of length-prefixed records into the workbook's fonts, fills,
 * borders, named and cell styles, external names, pivot cache entries and ARGB colors. parse makes
 * two passes over the reader. The first pass, readHeaderRecords, collects colors up to an end
 * code. The reader is then rewound, and each record is dispatched by its code to a read method
 * that decodes the payload into one of the parser's lists. These lists only buffer records; when
 * the closing record arrives, buildDocument resolves their cross-references by position and
 * installs the finished styles.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the parse state for one stream: the reader, the current record's code and payload, and
 * lists that keep decoded records in stream order so later records can refer to earlier ones by
 * position.
 */
class StreamParser
{
  /**
   * Set by parse; every read method takes its payload from it, so none of them may run before
   * parse.
   */
  ByteReader reader;

  /**
   * Length of the most recently skipped payload, as read from its variable-length prefix.
   */
  private int position;
  /**
   * Code of the record being handled, updated by every dispatch loop including the nested one in
   * readPageBlock.
   */
  private int opcode;
  private ParserContext context;
  private Workbook document;
  private Workbook3 pageList;
  /**
   * Payload of the current record; each read method refills it with readBlock before decoding, and
   * readEntry reads from it directly.
   */
  private byte[] buffer;

  /**
   * Fonts in stream order; an entry's fontListIndex selects one, and buildDocument maps each
   * position to the font's own index.
   */
  private ArrayList nodes;
  /**
   * Name tokens keyed by the integer read from their record, matched by buildDocument against
   * positions in items.
   */
  private HashMap fontNames;
  /**
   * Entries read after code 626, which buildDocument turns into named styles.
   */
  private ArrayList items;
  /**
   * Entries read after code 617, which buildDocument turns into cell styles parented to the named
   * ones.
   */
  private ArrayList childItems;
  /**
   * Border sets in stream order, selected by an entry's styleIndex.
   */
  private ArrayList records;
  /**
   * Fill states in stream order, selected by an entry's groupIndex.
   */
  private ArrayList entries;
  /**
   * Same options object as context.options at construction; buildDocument stores the font index
   * map in it.
   */
  private NodeOptions output;


  StreamParser(ParserContext context)
  {
    // The workbook and its sheet collection are cached once; all lists start empty and are filled
    // only during parse.
    this.context = context;
    this.document = context.workbook;
    this.pageList = this.document.getSheets();
    this.nodes = new ArrayList();
    this.entries = new ArrayList();
    this.fontNames = new HashMap();
    this.items = new ArrayList();
    this.childItems = new ArrayList();
    this.records = new ArrayList();
    this.output = context.options;
  }

  // Reads a color value; flag[0] is set when the color type is not recognized
  static ColorDefinition readOperand(byte[] data, int pos, boolean[] flag)
  {
    // The flag is cleared first, so one array can be reused across several reads.
    flag[0] = false;
    ColorDefinition fs = new ColorDefinition(false);
    // Transparency is the signed 16-bit value at offset 2 divided by 32767, so 32767 gives 1.0 and
    // 0 gives 0.0.
    fs.setTransparency((double) ByteCodec.readShort(data, pos + 2) / (double)Short.MAX_VALUE);
    // Dropping the low bit and shifting keeps the top seven bits as the color kind: 0 only sets
    // the visible flag, 1 and 3 carry an index below 64 in the next byte, 2 is a literal RGB
    // value, and 4 or more is unrecognized.
    int type = (data[pos] & 255) & 254;
    switch(type >> 1)
    {
    case 0:
      break;
    case 1:
      // An index of 64 or more is not stored, and the color ends with only the visible flag, as
      // kind 0 does.
      if ((data[pos + 1] & 255) < 64)
      {
        fs.setRgb(3, data[pos + 1] & 255);
        return fs;
      }
      break;
    case 2:/*rgb*/
      // Bytes 4 to 6 are packed high byte first, so 0x12, 0x34, 0x56 become 0x123456.
      fs.setRgb(2, ((data[pos + 4] & 255) << 16) + ((data[pos + 5] & 255) << 8) + (data[pos + 6] & 255));
      return fs;
    case 3:
      if ((data[pos + 1] & 255) < 64)
      {
        fs.setRgb(4, data[pos + 1] & 255);
        return fs;
      }
      break;
    default:
      fs.setVisibleFlag(true);
      flag[0] = true;
      return fs;
    }
    fs.setVisibleFlag(true);
    return fs;
  }

  /**
   * Decodes a property-list record into a new LocalPair whose style collects border, color,
   * alignment, font and format settings. Bit 7 of the second byte sets pair.flag, the count is at
   * offset 4, and properties start at 6. Each property is a 16-bit id, a 16-bit total length and a
   * payload; unknown ids are skipped by that length. Gradient stops are gathered across the list
   * and applied only after the last property, so their order relative to the gradient header does
   * not matter.
   */
  static LocalPair readFrame(byte[] data, int pos, Workbook3 pageList) throws Exception
  {
    LocalPair pair = new LocalPair(pageList);
    pair.flag = (data[pos + 1] & 255 & 128) != 0;
    int cnt = ByteCodec.readShort(data, pos + 4);
    int p = pos + 6;
    GradientSpec gs = new GradientSpec();
    String type;
    boolean flag2 = false;
    // Set by ids 13 and 14; id 10 sees only values from earlier properties, so a diagonal line
    // listed before its direction is dropped.
    boolean diagonalUp = false;
    boolean diagonalDown = false;
    // Offsets and colors are added in pairs, so index i of one list matches index i of the other.
    ArrayList fillOffsets = new ArrayList(4);
    ArrayList fillColors = new ArrayList(4);
    for (int i = 0; i < cnt; i++)
    {
      int id = ByteCodec.readShort(data, p);
      int slen = ByteCodec.readShort(data, p + 2);
      p += 4;
      int type2;
      switch(id)
      {
      case 0:
        pair.style.setBorderStyle(Conversions.toBorderStyle(data[p] & 255));
        break;
      case 1:
        boolean[] flag2ref = new boolean[]{flag2};
        pair.style.fontColor = readValue(data, p, flag2ref);
        flag2 = flag2ref[0];
        pair.style.markDirty(34);
        break;
      case 2:
        boolean[] flag2ref2 = new boolean[]{flag2};
        pair.style.lineColor = readValue(data, p, flag2ref2);
        flag2 = flag2ref2[0];
        pair.style.markDirty(35);
        break;
      case 3:
        // Kind 0 is linear and 1 is path; any other kind leaves gs.type unset. The angle is
        // truncated to an int, and the doubles at 12, 20, 28 and 36 give x1, y1, x2 and y2.
        type2 = ByteCodec.readInt(data, p);
        if (type2 == 0)
        {
          type = "linear";
          gs.type = type;
        }
        else if (type2 == 1)
        {
          type = "path";
          gs.type = type;
        }
        gs.angle = (int) ByteCodec.readDouble(data, p + 4);
        gs.x1 = ByteCodec.readDouble(data, p + 12);
        gs.y1 = ByteCodec.readDouble(data, p + 20);
        gs.x2 = ByteCodec.readDouble(data, p + 28);
        gs.y2 = ByteCodec.readDouble(data, p + 36);
        pair.style.markDirty(35);
        break;
      case 4:
        // A stop carries its offset as a double at payload offset 2 and its color at offset 10.
        double fillOffset = ByteCodec.readDouble(data, p + 2);
        boolean[] flag2ref3 = new boolean[]{flag2};
        ColorDefinition fillColor = readValue(data, p + 10, flag2ref3);
        flag2 = flag2ref3[0];
        BlobBuffer.add(fillOffsets, fillOffset);
        BlobBuffer.add(fillColors, fillColor);
        break;
      case 5:
        boolean[] flag2ref4 = new boolean[]{flag2};
        pair.getColorInfo().setColor(readValue(data, p, flag2ref4));
        flag2 = flag2ref4[0];
        pair.style.markDirty(16);
        break;
      case 6:
        // Ids 6 to 9 fill slots 4, 8, 1 and 2, which applyStyle uses for top, bottom, left and
        // right.
        readPosition(pair.style.getSlotSet().getSlotFor(4), data, p);
        break;
      case 7:
        readPosition(pair.style.getSlotSet().getSlotFor(8), data, p);
        break;
      case 8:
        readPosition(pair.style.getSlotSet().getSlotFor(1), data, p);
        break;
      case 9:
        readPosition(pair.style.getSlotSet().getSlotFor(2), data, p);
        break;
      case 10:
        // When both switches are on, up (slot 32) wins over down (slot 16), so only one diagonal
        // slot is filled.
        if (diagonalUp)
        {
          readPosition(pair.style.getSlotSet().getSlotFor(32), data, p);
        }
        else if (diagonalDown)
        {
          readPosition(pair.style.getSlotSet().getSlotFor(16), data, p);
        }
        break;
      case 11:
        readPosition(pair.style.getSlotSet().getSlotFor(64), data, p);
        break;
      case 12:
        readPosition(pair.style.getSlotSet().getSlotFor(128), data, p);
        break;
      case 13:
        diagonalUp = data[p] == 1;
        break;
      case 14:
        diagonalDown = data[p] == 1;
        break;
      case 15:
        pair.style.setAlignment(Conversions.toHAlignment(data[p] & 255));
        break;
      case 16:
        pair.style.setVerticalAlign(Conversions.toVAlignment(data[p] & 255));
        break;
      case 17:
        pair.style.setIndent(data[p]);
        break;
      case 18:
        pair.style.setRotation(ByteCodec.readShort(data, p));
        break;
      case 19:
        // Values 1 and 2 are kept; any other byte, including 0, sets direction 0.
        type2 = data[p];
        switch(type2)
        {
        case 1:
          pair.style.setTextDirection(1);
          break;
        case 2:
          pair.style.setTextDirection(2);
          break;
        default:
          pair.style.setTextDirection(0);
          break;
        }
        break;
      case 20:
        pair.style.setWrapped(data[p] != 0);
        break;
      case 22:
        pair.style.setShrinkToFit(data[p] != 0);
        break;
      case 24:
        pair.getColorInfo().setFontName(ByteUtil.readBytes(data, p));
        break;
      case 25:
        pair.getColorInfo().setSize(ByteCodec.readShort(data, p));
        break;
      case 26:
        pair.getColorInfo().setFamily(Conversions.toFontFamily(ByteCodec.readShort(data, p)));
        break;
      case 27:
        // Only 1 (superscript) and 2 (subscript) change the font; other values leave both off.
        type2 = data[p];
        switch(type2)
        {
        case 1:
          pair.getColorInfo().setSuperscript(true);
          break;
        case 2:
          pair.getColorInfo().setSubscript(true);
          break;
        }
        break;
      case 28:
        pair.getColorInfo().setItalic(data[p] != 0);
        break;
      case 29:
        pair.getColorInfo().setStrikeout(data[p] != 0);
        break;
      case 34:
        pair.getColorInfo().setUnderline(data[p]);
        break;
      case 35:
        pair.getColorInfo().setCharset(data[p]);
        break;
      case 36:
        pair.getColorInfo().setIndex(ByteCodec.readShort(data, p));
        break;
      case 37:
        pair.getColorInfo().setScheme(Conversions.toScheme(data[p]));
        break;
      case 38:
        pair.style.setFormat(ByteUtil.readBytes(data, p));
        break;
      case 41:
        pair.style.setFormatIndex(ByteCodec.readShort(data, p));
        break;
      case 43:
        pair.style.setHidden(data[p] != 0);
        break;
      case 44:
        pair.style.setLocked(data[p] != 0);
        break;
      }
      // slen already counts the 4 header bytes skipped above
      p += slen - 4;
    }

    // Without any stops, the gradient header is read but never applied to the style.
    if (fillOffsets.size() != 0)
    {
      double [] offPool = new double[fillOffsets.size()];
      ColorDefinition[] colPool = new ColorDefinition[fillOffsets.size()];
      // The i-th unboxed offset pairs with the i-th color.
      for(int i=0; i<offPool.length; i++)
      {
        offPool[i] = ((Double) fillOffsets.get(i)).doubleValue();
        colPool[i] = (ColorDefinition) fillColors.get(i);
      }
      gs.offsets = offPool;
      gs.colors = colPool;

      GradientSpec.apply(gs, pair.style);
    }

    return pair;
  }
  
  /**
   * Copies one border side read by readEntry into a style slot: the color goes into the slot's
   * existing color object, and the line type becomes its value.
   */
  private void applyLayout(Style style, LayoutInfo info)
  {
    style.color.copyFrom(info.color);
    style.setValue(info.index);
  }

  /**
   * Fills a style slot from a border property: a color in the readValue layout at p, then the line
   * type byte at p + 8; the unknown-kind flag is not read back.
   */
  static void readPosition(Style style, byte[] data, int p)
  {
    style.color = readValue(data, p, new boolean[]{false});
    style.setValue(Conversions.toStyleType(data[p + 8] & 255));
  }

  /**
   * Reads one column range inside a page block as three 32-bit integers at offsets 0, 4 and 8:
   * column spec code, width and extra value. The entry's change list is created on first use, so
   * all ranges of one block land in the same list. If building or adding the range throws, the
   * exception is swallowed, only that range is lost, and reading continues.
   */
  private void loadChunk(LayerNode entry)
  {
    this.buffer = this.reader.readBlock();
    if (entry.getContent() == null)
    {
      entry.setContent(new LayerChangeList(entry));
    }
    int bnd = ByteCodec.readInt(this.buffer, 0);
    int wid = ByteCodec.readInt(this.buffer, 4);
    int xf = ByteCodec.readInt(this.buffer, 8);
    try
    {
      ColumnRange column = new ColumnRange(entry.getContent(), Conversions.toColumnSpec(bnd));
      column.setWidth(wid);
      column.extra = xf;
      entry.getContent().addItem(column);
    }
    catch (Exception exception)
    {
    }
  }

  /**
   * Decodes an eight-byte color in the same layout as readOperand. Here only kind 4 sets the flag,
   * and it leaves the visible flag off; kinds 5 and above are treated like kind 0.
   */
  static ColorDefinition readValue(byte[] data, int p, boolean[] flag)
  {
    flag[0] = false;
    ColorDefinition fs = new ColorDefinition(false);
    double d = (double) ByteCodec.readShort(data, p + 2) / (double)Short.MAX_VALUE;
    fs.setTransparency(d);
    int type = (data[p] & 255) >> 1;
    switch(type)
    {
    case 1:
      // An index of 64 or more falls through into the kind 0 case and only sets the visible flag.
      if ((data[p + 1] & 255) <64)
      {
        fs.setRgb(3, data[p + 1] & 255);
        break;
      }
    case 0:
    default:
      fs.setVisibleFlag(true);
      break;
    case 3:
      if ((data[p + 1] & 255) < 64)
      {
        fs.setRgb(4, data[p + 1] & 255);
        break;
      }
      fs.setVisibleFlag(true);
      break;
    case 2:/*rgb*/
      fs.setRgb(2, ((data[p + 4] & 255) << 16) + ((data[p + 5] & 255) << 8) + (data[p + 6] & 255));
      break;
    case 4:
      flag[0] = true;
      break;
    }
    return fs;
  }

  /**
   * Recomputes the default character width and derives a column width factor from it. For example,
   * with a width of 7 and padding of 5, nWidth is (56 + 5) / 8 + 1 = 8 and the factor is (64 - 5)
   * / 7, about 8.43. Only sheets present at this point receive the factor.
   */
  private void normalizeScale()
  {
    Workbook3 pageList = this.document.getSheets();
    pageList.recalcDefaultCharWidth();
    int nWidth = (pageList.getDefaultCharWidth() * 8 + ColumnWidthUtil.padding) / 8 + 1;
    double dMulFactor = (double) (nWidth * 8 - ColumnWidthUtil.padding) / (double)pageList.getDefaultCharWidth();
    for (int i = 0; i < pageList.getCount(); i++)
    {
      pageList.get(i).getCells().getColumnStore().defaultValue = dMulFactor;
    }
  }

  /**
   * Reads two strings into the pivot cache collection: the value text at offset 4, then the style
   * name. Each string takes a 4-byte prefix plus two bytes per character, so after "Ab" the name
   * starts at 4 + 4 + 4 = 12. A null string still takes its 4-byte prefix, which puts the name at
   * 8.
   */
  private void readHeader() throws Exception{
    PivotFieldCollection uid = this.pageList.getPivotCaches();
    this.buffer = this.reader.readBlock();
    uid.setValueText(ByteUtil.readString(buffer, 4 ));
    int pt = 4;
    if (uid.getValueText() != null)
    {
      pt += 4 + uid.getValueText().length() * 2;
    }
    else
    {
      pt += 4;
    }
    uid.setStyleName(ByteUtil.readString(buffer, pt));
  }

  /**
   * Reads a page entry and then its nested records up to code 511. The name at offset 6 is
   * appended to the pivot cache collection and fetched back by the returned id, and bits 1 and 2
   * of the first byte set visible and enabled. Nested code 512 adds a column range; other codes
   * are skipped by length. The single byte after 511 is consumed, so parse resumes at the next
   * record code.
   */
  private void readPageBlock() throws Exception
  {
    this.buffer = this.reader.readBlock();
    String name = ByteUtil.readString(buffer, 6);
    int pageID = this.pageList.getPivotCaches().appendEntry(name);
    LayerNode entry = this.pageList.getPivotCaches().get(pageID);
    entry.setVisible((this.buffer[0] & 255 & 2) != 0);
    entry.setEnabled((this.buffer[0] & 255 & 4) != 0);
    do
    {
      int chunkCode = this.reader.readCompressedInt();
      this.opcode = chunkCode;
      switch(chunkCode)
      {
      case 512:
        loadChunk(entry);
        break;

      case 511:
        this.reader.skip(1);
        return;

      default:
        this.position = this.reader.readVarInt();
        this.reader.skip(this.position);
        break;
      }
    } while(true);
  }

  /**
   * Decodes one 10-byte border side: the line type at byte p and a color in the readOperand layout
   * at p + 2. The type comes from this.buffer rather than data, so callers must pass the current
   * buffer, as readRecordSet does.
   */
  LayoutInfo readEntry(byte[] data, int p)
  {
    LayoutInfo entry = new LayoutInfo();
    entry.index = Conversions.toStyleType(this.buffer[p] & 255);
    entry.color = StreamParser.readOperand(data, p + 2, new boolean[] { false });
    return entry;
  }

  /**
   * Builds workbook styles once the closing record is reached, when every font, border set and
   * fill referred to by index has been read. Fonts are pushed in stream order, and each position
   * is mapped to the font's own index. Named styles are built from items next, with tmp recording
   * where each landed in the style table. Cell styles from childItems then use tmp to find their
   * parent, and the column width factor is recomputed last.
   */
  void buildDocument()
  {
    output.setNameMap(new HashMap());
    for (int i = 0; i < this.nodes.size(); i++)
    {
      ColorInfo info = (ColorInfo) this.nodes.get(i);
      this.pageList.getFormulaStack().push(info);
      output.getNameMap().put(i, info.getIndex());
    }

    HwWorkbook hwb = (HwWorkbook) this.pageList.getStyleTable();
    // Maps a position in items to the table position its named style received.
    HashMap tmp = new HashMap(this.items.size());
    for (int j = 0; j < this.items.size(); j++)
    {
      XfData item = (XfData) this.items.get(j);
      WorkbookCellStyle cellStyle = new WorkbookCellStyle(this.pageList);
      cellStyle.setFlags((byte)0);
      this.applyStyle(item, cellStyle, false);
      cellStyle.setMarked(false);
      cellStyle.formatIndex = -1;
      TokenInfo fontName = (TokenInfo) this.fontNames.get(j);
      if (fontName != null)
      {
        cellStyle.endIndex = fontName.end;
      }
      // Position 0 is always named Normal; other positions get a name only when a name record with
      // that key exists, and a name of Default is renamed Normal.
      String styleName = null;
      if (j != 0)
      {
        if (fontName != null)
        {
          styleName = fontName.text;
          if (styleName.equals("Default"))
          {
            styleName = "Normal";
          }
        }
      }
      else
      {
        styleName = "Normal";
      }
      if (styleName != null)
      {
        cellStyle.setName(styleName);
        // Normal styles are inserted at the table front with flags -4 and mapped to 0; other named
        // styles are appended and mapped to the returned index.
        if (styleName.equals("Normal"))
        {
          cellStyle.setFlags((byte) -4);
          hwb.insert(0, cellStyle);
          tmp.put(j, 0);
        }
        else
        {
          int index = hwb.append(cellStyle);
          tmp.put(j, index);
        }
      }
      else
      {
        // An unnamed style is not added to the table; its position comes from indexOfRecord on the
        // sheet collection.
        int index = this.pageList.indexOfRecord(cellStyle);
        tmp.put(j, index);
      }
    }

    this.context.options.reserve(this.childItems.size());
    for (int j = 0; j < this.childItems.size(); j++)
    {
      XfData style = (XfData) this.childItems.get(j);
      short pno = style.parentIndex;
      // A parent index of 0 or below maps to 0; a positive one must have been mapped above, or tmp
      // returns null and unboxing throws NullPointerException.
      int parentIndex = (pno>0) ? ((Integer) tmp.get(Integer.valueOf(pno))).intValue() : 0;
      WorkbookCellStyle item = new WorkbookCellStyle(this.pageList);
      item.setFlags((byte)0);
      item.setMarked(true);
      // formatIndex on a cell style holds the parent's table position; the first entry overrides
      // it to 0 below.
      item.formatIndex = parentIndex;
      this.applyStyle(style, item, true);
      // The first cell entry is pinned at table position 15 and added to the sheet records, so
      // option index 0 maps to 15; later entries record their appended index.
      if (j != 0)
      {
        int index = hwb.appendRecord(item);
        this.context.options.setRecordIndex(j, index);
      }
      else
      {
        hwb.insert(15, item);
        this.pageList.addSheetRecord(item);
        item.sheetIndex = 0;
        item.formatIndex = 0;
        this.context.options.setRecordIndex(0, 15);
      }
    }
    this.normalizeScale();
  }

  /**
   * Decodes one entry into a new XfData appended to target before the payload is read. Five 16-bit
   * indices come first, then indent and shade bytes, then bit fields in bytes 12 to 14. The apply
   * bits in byte 14 are read with opposite meanings by list: a byte of 0x01 makes only
   * applyNumberFormat true for a cell entry, but makes every flag except applyNumberFormat true
   * for a style entry.
   */
  void readCharacterHeader(ArrayList target, boolean forPageLayout)
  {
    XfData cf = new XfData();
    BlobBuffer.add(target, cf);
    this.buffer = this.reader.readBlock();
    cf.parentIndex = ByteCodec.readShort(this.buffer, 0);
    cf.fontIndex = ByteCodec.readShort(this.buffer, 2);
    cf.fontListIndex = ByteCodec.readShort(this.buffer, 4);
    cf.groupIndex = ByteCodec.readShort(this.buffer, 6);
    cf.styleIndex = ByteCodec.readShort(this.buffer, 8);
    cf.indentLevel = this.buffer[10] & 255;
    // Raw values above 90 become 90 minus the value, so 100 becomes -10 and 180 becomes -90.
    if (cf.indentLevel > 90)
    {
      cf.indentLevel = 90 - cf.indentLevel;
    }
    cf.shadeIndex = this.buffer[11] & 255;
    // Byte 12 holds horizontal alignment in bits 0 to 2, vertical alignment in bits 3 to 5 and
    // wrapping in bit 6.
    cf.hAlign = Conversions.toHAlignment(this.buffer[12] & 255 & 7);
    cf.vAlign = Conversions.toVAlignment((this.buffer[12] & 255 & 56) >> 3);
    cf.wrapText = (this.buffer[12] & 255 & 64) != 0;
    cf.shrink = (this.buffer[13] & 255 & 1) != 0;
    // Bits 2 and 3 of byte 13 give the direction; the value 3 is not kept and becomes 0.
    int direction = (this.buffer[13] & 255 & 12) >> 2;
    switch (direction)
    {
    case 1:
      cf.direction = 1;
      break;
    case 2:
      cf.direction = 2;
      break;
    default:
      cf.direction = 0;
      break;
    }
    cf.locked = (this.buffer[13] & 255 & 16) != 0;
    cf.hidden = (this.buffer[13] & 255 & 32) != 0;
    cf.quotePrefix = (this.buffer[13] & 255 & 64) != 0;
    cf.protectedFlag = (this.buffer[13] & 255 & 128) != 0;
    if (forPageLayout)
    {
      cf.applyNumberFormat = (this.buffer[14] & 255 & 1) != 0;
      cf.applyFont = (this.buffer[14] & 255 & 2) != 0;
      cf.applyStyleProps = (this.buffer[14] & 255 & 4) != 0;
      cf.applyBorder = (this.buffer[14] & 255 & 8) != 0;
      cf.applyFill = (this.buffer[14] & 255 & 16) != 0;
      cf.applyProtection = (this.buffer[14] & 255 & 32) != 0;
    }
    else
    {
      cf.applyNumberFormat = (this.buffer[14] & 255 & 1) == 0;
      cf.applyFont = (this.buffer[14] & 255 & 2) == 0;
      cf.applyStyleProps = (this.buffer[14] & 255 & 4) == 0;
      cf.applyBorder = (this.buffer[14] & 255 & 8) == 0;
      cf.applyFill = (this.buffer[14] & 255 & 16) == 0;
      cf.applyProtection = (this.buffer[14] & 255 & 32) == 0;
    }
  }

  /**
   * Runs readHeaderRecords, rewinds to the start, then dispatches records until code 279, when
   * buildDocument runs. Codes 626 and 617 have their payload skipped; they only choose which list,
   * and which apply-bit meaning, the following code 47 entries use. A code 47 entry must therefore
   * come after one of them. Codes not listed are skipped by their length prefix.
   */
  void parse(ByteReader reader) throws Exception
  {
    this.reader = reader;
    this.readHeaderRecords();
    // After the rewind, color records taken in the first pass reach the default branch and are
    // skipped.
    this.reader.seek(0);

    ArrayList itemContainer = null;
    boolean forPageLayout = false;
    do
    {
      this.opcode = this.reader.readCompressedInt();
      switch (this.opcode)
      {
      case 507:
        this.buffer = this.reader.readBlock();
        LocalPair pair = readFrame(this.buffer,0, this.pageList);
        // Each frame's style is added to the sheet collection's style records in stream order.
        this.pageList.getStyleRecords().add(pair.style);
        break;
      case 44:
        this.readTag();
        break;
      case 508:
        this.readHeader();
        break;
      case 43:
        this.readNode();
        break;
      case 626:
        this.position = this.reader.readVarInt();
        this.reader.skip(this.position);
        itemContainer = this.items;
        forPageLayout = false;
        break;
      case 617:
        this.position = this.reader.readVarInt();
        this.reader.skip(this.position);
        itemContainer = this.childItems;
        forPageLayout = true;
        break;
      case 47:
        this.readCharacterHeader(itemContainer, forPageLayout);
        break;
      case 45:
        this.readStateEntry();
        break;
      case 510:
        this.readPageBlock();
        break;
      case 48:
        this.readFontName();
        break;
      case 46:
        this.readRecordSet();
        break;
      case 279:
        // The end code is followed by a single byte instead of a length and payload.
        this.reader.skip(1);
        this.buildDocument();
        return;
        
      default:
        this.position = this.reader.readVarInt();
        this.reader.skip(this.position);
        break;
      }
    } while (true);
  }

  /**
   * Copies the property groups of one entry onto a workbook style. A group's values are copied
   * when forPageLayout is set or the entry's own apply flag is on, and that flag is always
   * recorded on the sink. Borders, fills and fonts are looked up by position in records, entries
   * and nodes, so those positions must exist. The number format is taken from the sheet collection
   * by fontIndex.
   */
  void applyStyle(XfData source, WorkbookCellStyle sink, boolean forPageLayout)
  {
    if (forPageLayout || source.applyStyleProps)
    {
      int shadeIndex = source.shadeIndex;
      // A shade index of 0 leaves the parent unset.
      if (shadeIndex > 0){
        sink.setParent(shadeIndex);
      }

      sink.setAlignment(source.hAlign);
      sink.setVerticalAlign(source.vAlign);
      sink.setIndent(source.indentLevel);
      sink.setWrapped(source.wrapText);
      sink.setShrinkToFit(source.shrink);
      sink.setTextDirection(source.direction);
    }
    sink.setApplyAlignment(source.applyStyleProps);
    if (forPageLayout || source.applyBorder)
    {
      LineSet plnb = (LineSet) this.records.get(source.styleIndex);
      if (plnb.left != null)
      {
        applyLayout(sink.getSlotSet().getSlotFor(1), plnb.left);
      }
      if (plnb.right != null)
      {
        applyLayout(sink.getSlotSet().getSlotFor(2), plnb.right);
      }
      if (plnb.top != null)
      {
        applyLayout(sink.getSlotSet().getSlotFor(4), plnb.top);
      }
      if (plnb.bottom != null)
      {
        applyLayout(sink.getSlotSet().getSlotFor(8), plnb.bottom);
      }
      // The diagonal goes to slot 16 when down and slot 32 when up; with both bits set, both slots
      // are filled.
      if (plnb.diagonal != null)
      {
        if (plnb.diagonalDown)
        {
          applyLayout(sink.getSlotSet().getSlotFor(16), plnb.diagonal);
        }
        if (plnb.diagonalUp)
        {
          applyLayout(sink.getSlotSet().getSlotFor(32), plnb.diagonal);
        }
      }
    }
    sink.setApplyBorder(source.applyBorder);

    if (forPageLayout || source.applyFill)
    {
      SplitNodeState state = (SplitNodeState) this.entries.get(source.groupIndex);
      GradientSpec gs = state.owner;
      // A gradient fill is applied as a whole; otherwise the state's border style and its two
      // colors are copied into border style, fontColor and lineColor.
      if (gs != null)
      {
        GradientSpec.apply(gs, sink);
      }
      else
      {
        sink.setBorderStyle(state.depth);
        sink.fontColor.copyFrom(state.leftSet);
        sink.lineColor.copyFrom(state.rightSet);
      }
    }
    sink.setApplyFill(source.applyFill);
    
    if (forPageLayout || source.applyFont)
    {
      sink.getFontInfo().copyFrom((ColorInfo) this.nodes.get(source.fontListIndex));
    }
    sink.setApplyFont(source.applyFont);
    if (forPageLayout || source.applyNumberFormat)
    {
      sink.setFormat(this.document.getSheets().getFormatAt(source.fontIndex));
      sink.setFormatIndex(source.fontIndex);
    }
    sink.setApplyNumberFormat(source.applyNumberFormat);
    if (forPageLayout || source.applyProtection)
    {
      sink.setHidden(source.hidden);
      sink.setLocked(source.locked);
    }
    sink.setApplyProtection(source.applyProtection);
    // The protected flag is copied outside any apply group.
    sink.setProtectedFlag(source.protectedFlag);
  }

  /**
   * Reads a name record keyed by the 32-bit value at offset 0, which buildDocument matches against
   * positions in items. When bit 0 of byte 4 is set, the name is built from the codes in bytes 6
   * and 7. If the bit is clear, or that yields null or empty text, the string at offset 8 is read
   * instead. A later record with the same key replaces the earlier one.
   */
  void readFontName() throws Exception
  {
    TokenInfo fontName = new TokenInfo();
    this.buffer = this.reader.readBlock();
    int index = ByteCodec.readInt(this.buffer, 0);
    fontName.start = index;
    this.fontNames.put(index, fontName);
    if ((this.buffer[4] & 255  & 1) != 0)
    {
      fontName.text = Conversions.toTokenText(this.buffer[6] & 255, this.buffer[7] & 255);
    }

    if (fontName.text == null || ("".equals(fontName.text)) )
    {
      fontName.text = ByteUtil.readString(this.buffer, 8);
    }
  }

  /**
   * Decodes a border set: bit 0 of byte 0 marks a down diagonal and bit 1 an up diagonal, followed
   * by 10-byte sides at 1, 11, 21 and 31 for top, bottom, left and right. The side at 41 is read
   * only when a diagonal bit is set, so otherwise diagonal stays null and applyStyle skips it. The
   * set's position in records is what styleIndex refers to.
   */
  void readRecordSet()
  {
    this.buffer = this.reader.readBlock();
    LineSet lines = new LineSet();
    lines.diagonalDown = (this.buffer[0] & 255 & 1) != 0;
    lines.diagonalUp = (this.buffer[0] & 255 & 2) != 0;
    lines.top = this.readEntry(this.buffer, 1);
    lines.bottom = this.readEntry(this.buffer, 11);
    lines.left = this.readEntry(this.buffer, 21);
    lines.right = this.readEntry(this.buffer, 31);
    if (lines.diagonalUp || lines.diagonalDown)
    {
      lines.diagonal = this.readEntry(this.buffer, 41);
    }

    BlobBuffer.add(this.records, lines);
  }

  /**
   * Decodes one fill into entries: the first byte is converted to the border style, and colors in
   * the readOperand layout at 4 and 12 fill leftSet and rightSet.
   */
  void readStateEntry()
  {
    this.buffer = this.reader.readBlock();

    SplitNodeState state = new SplitNodeState();
    BlobBuffer.add(this.entries, state);
    
    state.depth = Conversions.toBorderStyle(this.buffer[0] & 255);
    boolean[] flag = new boolean[] { false };
    state.leftSet = StreamParser.readOperand(this.buffer, 4, flag);
    state.rightSet = StreamParser.readOperand(this.buffer, 12, flag);
    
    // A first byte of 40 marks a gradient, with the kind at 20, an int-truncated angle at 24, four
    // coordinates from 32 to 56 and the stop count at 64.
    if (this.buffer[0] == 40)
    {
      int type2 = 0;
      String type;
      GradientSpec gs = new GradientSpec();
      type2 = ByteCodec.readInt(this.buffer, 20);
      if (type2 == 0)
      {
        type = "linear";
        gs.type = type;
      }
      else if (type2 == 1)
      {
        type = "path";
        gs.type = type;
      }
      gs.angle = (int) ByteCodec.readDouble(this.buffer, 24);
      gs.x1 = ByteCodec.readDouble(this.buffer, 32);
      gs.y1 = ByteCodec.readDouble(this.buffer, 40);
      gs.x2 = ByteCodec.readDouble(this.buffer, 48);
      gs.y2 = ByteCodec.readDouble(this.buffer, 56);

      int cnt = ByteCodec.readInt(this.buffer, 64);
      // Stops start at 68 and take 16 bytes each, so a 100-byte buffer allows at most (100 - 68) /
      // 16 = 2 stops; a negative or larger count throws before any array is allocated.
      if (cnt < 0 || cnt > (this.buffer.length - 68) / 16)
      {
        throw new IndexOutOfBoundsException("gradient stop count: " + cnt);
      }
      ColorDefinition[] arr_fs = new ColorDefinition[cnt];
      double[] arr_num = new double[cnt];

      for (int i = 0, p = 68; i < cnt; i++)
      {
        // Each stop is a readValue color, followed by its offset as a double 8 bytes later.
        arr_fs[i] = StreamParser.readValue(this.buffer, p, flag);
        arr_num[i] = ByteCodec.readDouble(this.buffer, p + 8);
        p += 16;
      }

      gs.colors = arr_fs;
      gs.offsets = arr_num;
      state.owner = gs;
    }

  }

  /**
   * Decodes a font into a ColorInfo appended to nodes, at the position fontListIndex uses. The
   * height is at 0, and bits 1 and 3 of byte 2 give italic and strikeout. The weight is at 4, byte
   * 6 selects superscript (1) or subscript (2), and bytes 8 to 10 give underline, family and
   * charset. The color uses the readOperand layout at 12, the scheme byte is at 20, and the name
   * starts at 21.
   */
  void readNode() throws Exception
  {
    this.buffer = this.reader.readBlock();

    ColorInfo info = new ColorInfo(this.pageList,null,false);
    BlobBuffer.add(this.nodes, info);
    info.setFontHeight(ByteCodec.readShort(this.buffer, 0));
    info.setItalic(((this.buffer[2] & 255 & 2) != 0));
    info.setStrikeout((this.buffer[2] & 255 & 8) != 0);
    info.setWeight(ByteCodec.readShort(this.buffer, 4));
    int type = this.buffer[6];
    switch(type)
    {
    case 1:
      info.setSuperscript(true);
      break;
    case 2:
      info.setSubscript(true);
      break;
    }
    info.setFamily(Conversions.toFontFamily(this.buffer[9] & 255));
    info.setCharset(this.buffer[10]);
    info.setUnderline(this.buffer[8]);
    boolean[] flag = new boolean[] { false };
    info.setColor(StreamParser.readOperand(this.buffer, 12, flag));
    int scheme = Conversions.toScheme(this.buffer[20]);
    int[] ix = new int[]{21};
    String name = ByteUtil.readStringAt(this.buffer, ix);
    info.setFontName(name);
    info.setScheme(scheme);
  }

  /**
   * Reads an external name: an unsigned 16-bit index at 0 and a name from offset 2. The external
   * name count is raised to the index when the index is larger, comparing both as unsigned 16-bit
   * values, so it is never lowered here. Names are appended in stream order.
   */
  void readTag() throws Exception
  {
    this.buffer = this.reader.readBlock();
    int index = ByteCodec.readUnsignedShort(this.buffer, 0);
    int[] ix = new int[] { 2 };
    String name = ByteUtil.readStringAt(this.buffer, ix);
    Utf8Constant externalName = new Utf8Constant();
    externalName.setTextAndIndex(name, index);
    if ((this.pageList.getExternalNameCount() & 0xffff) < (0xffff & index))
    {
      this.pageList.setExternalNameCount(index);
    }
    BlobBuffer.add(this.pageList.getExternalNames(), externalName);
  }

  /**
   * First pass, ending after code 279 or 474 and the single byte that follows either. Every code
   * 475 record is counted, and from the ninth on its color is stored on the workbook at count - 8,
   * so the ninth goes to 0 and the tenth to 1. The color is built from byte 3 as the first part
   * and bytes 0 to 2 as the rest.
   */
  void readHeaderRecords()
  {
    int count = 0;
    do
    {
      int chunkCode = this.reader.readCompressedInt();
      this.opcode = chunkCode;
      switch(chunkCode)
      {
      case 475:
        this.buffer = this.reader.readBlock();
        ByteCodec.readInt(this.buffer, 0);
        if (count >= 8)
        {
          this.document.setBorderStyle(ArgbColor.fromArgbParts(this.buffer[3] & 255, this.buffer[0] & 255, this.buffer[1] & 255, this.buffer[2] & 255), count - 8);
        }
        count++;
        break;
      case 279:
      case 474:
        this.reader.skip(1);
        return;
      default:
        this.position = this.reader.readVarInt();
        this.reader.skip(this.position);
        break;
      }
    } while(true);
  }
}
