/*
 * Decodes a binary stream of sheet records into the sheet model: parseRecords reads a compressed
 * record id, dispatches it to a reader, and skips any id it does not handle by reading a var-int
 * length and skipping that many bytes. Most container records are read by nested loops that run
 * until their own closing id and then skip one trailing byte. Inside a container, child records
 * fill the object it just created, such as a conditional format rule, custom view, scenario,
 * filter column or cell. Every reader shares the scratch fields data, recordId and savedPos, and
 * works on the input and sheet objects that parseRecords installs, so parseRecords must run first.
 * Some records set state that later ones read: record 147 sets the flag readRange checks, row
 * records set the row for later cells, and column-less cell records continue from the previous
 * cell.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.Dimension;
import app.sheet.BlobBuffer;
import app.util.ValueConverter;
import java.util.HashMap;

class BiffRecordParser {

  /**
   * Supplies the workbook, options and stream parser; parseRecords points that stream parser's
   * reader at the same input this parser reads.
   */
  private ParserContext parent;
  /**
   * Set by parseRecords; receives name lookups, bound names, header and footer texts and the
   * default page title.
   */
  private WorkbookContext context;
  private Workbook book;
  /**
   * Holds the Sheet taken from context.sheet that all readers fill; its Worksheet is kept in
   * styles.
   */
  private Sheet workbook;
  /**
   * Worksheet of that sheet; cell and row lookups in the cell-table readers go through it. Several
   * methods declare a local named styles that hides this field.
   */
  private Worksheet styles;
  private ByteReader input;
  /**
   * Set from the 0x01 bit of byte 2 of record 147.
   */
  private boolean biff8;
  /**
   * Shared-value table taken from the workbook's recalcEngine; rich-string cell records append to
   * it, and index-based cell records look entries up by position.
   */
  private RangeListener formulaTable;
  /**
   * Options from the parent; used here to map stored style numbers through resolveColor and to
   * parse rich strings.
   */
  private NodeOptions sharedCache;
  /**
   * Last block read; most readers overwrite it first, and readBorder reads it as its caller left
   * it, so no reader may assume it still holds an earlier record.
   */
  private byte[] data;
  /**
   * recordId holds the latest id read from the stream and savedPos the length of a skipped record;
   * both are scratch values that every loop reuses.
   */
  private int recordId, savedPos;
  /**
   * Set from the 0x01 bit of byte 1 of record 147; readRange then reads fit-to-pages counts
   * instead of a zoom, so record 147 must come before 478 for it to take effect.
   */
  private boolean compressed;

  /**
   * Captures workbook-level objects only; the per-sheet fields stay null until parseRecords sets
   * them.
   */
  BiffRecordParser(ParserContext parent) {
    this.parent = parent;
    this.book = parent.workbook;
    this.sharedCache = parent.options;
    this.formulaTable = book.getSheets().recalcEngine;
  }

  /**
   * Reads record 639 into a BoundName and files it in context.boundNames under a fixed prefix plus
   * the name. Layout: visibility int at 0 (any value but 1 means visible), global bit at 4, name
   * number at 8, flag bits at 12, label string at 14.
   */
  private void readNameRecord() throws Exception {
    data = input.readBlock();

    BoundName entry = new BoundName(false);
    int pos = 0;

    entry.visible = (ByteCodec.readInt(data, pos) != 1);
    entry.global = ((data[pos + 4] & 0xFF & 1) == 1);
    pos += 8;

    entry.name = ShortMapper.intToString(ByteCodec.readInt(data, pos));

    pos += 4;

    entry.binary = ((data[pos] & 0xFF & 1) == 1);
    entry.macro = ((data[pos] & 0xFF & 2) == 2);
    pos += 2;

    // A one-element array serves as an in-out position, so readStringAt can report where the
    // string ended.
    int[] cursor = {pos};

    entry.label = ByteUtil.readStringAt(data, cursor);

    pos = cursor[0];

    // A binary entry keeps its blob verbatim. The copy spans the stored length plus 8 bytes from
    // pos, length field included, and checkLength throws if that runs past the block. For a stored
    // length of 20 at pos 30, bytes 30 to 57 are copied.
    if (entry.binary) {
      entry.rawData = new byte[checkLength(data, pos, ByteCodec.readInt(data, pos) + 8)];
      System.arraycopy(data, pos, entry.rawData, 0, entry.rawData.length);

    } else {
      cursor[0] = pos;

      String refText = ByteUtil.readStringAt(data, cursor);

      // Only a name known to the context gives a target; an unknown reference text leaves target
      // unset.
      NameEntry ref = context.lookupName(refText);

      if (ref != null) {
        entry.target = ref.refersTo;
      }
    }

    context.boundNames.put("\0s" + entry.name, entry);
  }

  /**
   * Reads record 644: a number at 0 becomes the path, then a type string is resolved through
   * context.findType, then the name string follows. The result goes into the same boundNames map
   * with the same key prefix as readNameRecord, keyed by path.
   */
  private void readExternName() throws Exception {
    ConfigEntry external = new ControlProperty(false);

    data = input.readBlock();

    external.path = ShortMapper.intToString(ByteCodec.readInt(data, 0));

    int[] ptr = new int[]{4};

    String type = ByteUtil.readStringAt(data, ptr);

    int pos = ptr[0];

    external.type = context.findType(type);

    ptr[0] = pos;

    external.name = ByteUtil.readStringAt(data, ptr);

    context.boundNames.put("\0s" + external.path, external);
  }

  /**
   * Reads a data bar container (record 467 under readRows) into a new DataBarFormat. Minimum
   * length, maximum length and the show-value flag come from bytes 0 to 2, then child records
   * follow until id 468.
   */
  private void readRowHeader(ArrayValue entry) {
    DataBarFormat hf = new DataBarFormat(entry);
    int rules = 0;
    data = input.readBlock();
    hf.minLength = data[0];
    hf.maxLength = data[1];
    hf.showValue = data[2] == 1;

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 468) {
        break;
      } else if (recordId == 564) {
        data = input.readBlock();

        boolean[] optional = {false};

        // Record 564 carries the bar color; its operand replaces the color the format holds.
        hf.getColor().copyFrom(StreamParser.readOperand(data, 0, optional));
      } else if (recordId == 471) {
        ConditionalFormatValue value = readRichText(entry);

        // The first value record becomes startRule and every later one overwrites endRule, so with
        // three such records the third ends up as endRule.
        if (rules++ == 0) {
          hf.startRule = value;
        } else {
          hf.endRule = value;
        }
      } else {
        // Any other child is skipped whole: its var-int length is read, then that many bytes are
        // skipped.
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    // Skips the byte after the closing id, which the loop read without taking a length.
    input.skip(1);

    entry.setDataBar(hf);
  }

  /**
   * Reads record 1051, the extended data bar. It updates the DataBarFormat returned by
   * entry.getDataBar() rather than creating one, and its fields start at offset 4 of the block.
   */
  private void readColumnFormat(ArrayValue entry) throws Exception {
    DataBarFormat hf = entry.getDataBar();
    int rules = 0;
    data = input.readBlock();

    int pos = 4;

    hf.minLength = data[pos];
    pos++;
    hf.maxLength = data[pos];
    pos++;
    hf.showValue = data[pos] == 1;
    pos++;

    hf.setAxisMode(data[pos] & 0xFF);
    pos++;
    hf.direction = data[pos] & 0xFF;
    pos++;
    // Flag bits: 0x01 selects fill mode 1 (else 0), 0x02 sets border, and 0x04 and 0x08 force the
    // border and fill color modes to 0. A clear 0x04 or 0x08 leaves that mode as it was.
    int flag = data[pos] & 0xFF;
    pos++;

    if ((flag & 1) != 0) {
      hf.getFillOptions().mode = 1;
    } else {
      hf.getFillOptions().mode = 0;
    }

    hf.border = (flag & 2) != 0;

    if ((flag & 4) != 0) {
      hf.getColorOptions().borderMode = 0;
    }

    if ((flag & 8) != 0) {
      hf.getColorOptions().fillMode = 0;
    }

    // colors that the following records override, in record order
    java.util.List<ColorDefinition> styles = new java.util.ArrayList<ColorDefinition>();

    // A color joins the list only if its mode, as it stands after the flags above, calls for it;
    // the axis color joins unless the axis mode is 2.
    if (hf.getFillOptions().getMode() == 1) {
      BlobBuffer.add(styles, hf.getFillOptions().getColor());
    }

    if (hf.getColorOptions().getFillMode() == 0) {
      BlobBuffer.add(styles, hf.getColorOptions().getFillColor());
    }

    if (hf.getColorOptions().getBorderMode() == 0) {
      BlobBuffer.add(styles, hf.getColorOptions().getBorderColor());
    }

    if (hf.getAxisMode() != 2) {
      BlobBuffer.add(styles, hf.getAxisColor());
    }

    // Index of the next list slot that a 1055 record overwrites.
    int marker = 0;

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 1050) {
        ConditionalFormatValue value = readHyperlinksValue(entry);

        // Value records are assigned as in readRowHeader: the first becomes startRule, each later
        // one endRule.
        if (rules++ == 0) {
          hf.startRule = value;
        } else {
          hf.endRule = value;
        }
      } else if (recordId == 1156) {
        break;
      } else if (recordId == 1055) {
        boolean[] cursor = new boolean[]{false};
        // The color operand starts at offset 4 of the 1055 block.
        ColorDefinition fmt = StreamParser.readOperand(data = input.readBlock(), 4, cursor);

        // Records beyond the list are counted but change nothing: with two colors listed, a third
        // 1055 record only moves marker to 3.
        if (marker < styles.size()) {
          styles.get(marker).copyFrom(fmt);
        }

        marker++;
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);

    entry.setDataBar(hf);
  }

  /**
   * Reads record 161 (the sheet's auto filter) into the sheet's FormulaParser. When the workbook
   * has a _FILTERDATABASE name scoped to this sheet, that name is attached to the parser before
   * the range and columns are read.
   */
  private void readAutoFilter() throws Exception {
    FormulaParser parser = workbook.getFormulaParser();

    DefinedName entry = book.getSheets().getNames().findName("_FILTERDATABASE", workbook.getSheetName());

    if (entry != null) {
      parser.setName(entry);
    }

    readSheetFormat(parser, input);
  }

  /**
   * Reads a color scale container (record 469 under readRows) and adds it to the entry as an
   * extended value. Value records (471) and color records (564, operand at offset 0) are collected
   * in order until id 470.
   */
  private void readArrayFormula(ArrayValue entry) {
    ColorScale value = new ColorScale(book, entry);

    IconSetCfvoList cfvos = new IconSetCfvoList(entry);
    java.util.List<ColorDefinition> styles = new java.util.ArrayList<ColorDefinition>(3);

    data = input.readBlock();

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 470) {
        break;
      } else if (recordId == 471) {
        cfvos.addCfvo(readRichText(entry));
      } else if (recordId == 564) {
        data = input.readBlock();

        boolean[] flag = {false};

        ColorDefinition fmt = StreamParser.readOperand(data, 0, flag);

        BlobBuffer.add(styles, fmt);
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);

    // Colors pair with values by position. Two values fill min and max with low and high colors,
    // and three also fill mid. Any other count adds the ColorScale with no rules or colors set.
    if (cfvos.getCount() == 2) {
      value.minRule = cfvos.get(0);
      value.maxRule = cfvos.get(1);
      value.lowColor = styles.get(0);
      value.setHighColor(styles.get(1));
    } else if (cfvos.getCount() == 3) {
      value.minRule = cfvos.get(0);
      value.midRule = cfvos.get(1);
      value.maxRule = cfvos.get(2);
      value.setLowColor(styles.get(0));
      value.setMidColor(styles.get(1));
      value.setHighColor(styles.get(2));
    }

    entry.addExtended(value);
  }

  /**
   * Reads the extended conditional formatting container (record 1135). Each pass of the outer loop
   * skips one byte and starts with no rule and no format. Record 1046 opens a format, 1048 records
   * add or update its rules, 1047 closes it, and 1136 ends the whole container.
   */
  private void readSheet() throws Exception {
    sheetLoop:
    while (true) {
      input.skip(1);

      ArrayValue entry = null;
      ConditionalFormatting format = null;

      while (true) {
        recordId = input.readCompressedInt();
        if (recordId == 507) {
          data = input.readBlock();

          int pos = 4;

          // Records 507 and 1171 both read a frame at offset 4 and give its style to the current
          // rule, so a rule record must precede them.
          LocalPair value = StreamParser.readFrame(data, pos, workbook.getWorkbook());

          entry.style = value.style;
        } else if (recordId == 1052) {
          readHyperlinkColumns(entry);
        } else if (recordId == 1171) {
          data = input.readBlock();

          LocalPair range = StreamParser.readFrame(data, 4, workbook.getWorkbook());
          entry.style = range.style;

        } else if (recordId == 1136) {
          input.skip(1);
          return;
        } else if (recordId == 1049) {
          // Record 1049 ends the current rule; later child records need a new 1048 before them.
          input.skip(1);
          entry = null;
        } else if (recordId == 1051) {
          readColumnFormat(entry);

        } else if (recordId == 1157) {
          readSharedFormula(entry);

        } else if (recordId == 1048) {
          data = input.readBlock();

          // SerializedBlock.read consumes the leading blob section and returns where the fixed
          // fields start; every offset below is relative to that position.
          SerializedBlock blob = new SerializedBlock();
          int pos = blob.read(data, 0);

          // the rule GUID is followed by a flag telling whether it is present
          int guidPos = pos + 46;
          boolean flag;

          // A present GUID lets the record update a rule already on the sheet. All conditional
          // formats are searched, and a match is reused in place and not added again. Without a
          // match, or without a GUID, a new rule is created and added to the current format.
          if (data[guidPos + 16] == 1) {
            byte[] guid = new byte[16];
            System.arraycopy(data, guidPos, guid, 0, guid.length);

            Dimension target = new Dimension(guid);

            int total = workbook.getConditionalFormats().getCount();

            entry = null;
            flag = true;

            if (total > 0) {
              for (int i = 0; i < total; i++) {
                ConditionalFormatting current = workbook.getConditionalFormats().get(i);

                for (int j = 0; j < current.getRuleCount(); j++) {
                  ArrayValue candidate = current.getRule(j);

                  if (target.equals(candidate.getGuid())) {
                    entry = candidate;
                    flag = false;

                    break;
                  }
                }

                if (entry != null) {
                  break;
                }
              }
            }
          } else {
            entry = null;
            flag = true;
          }

          if (entry == null) {
            entry = new ArrayValue(format);
          }

          int state = data[pos] & 0xFF;
          int column = ByteCodec.readInt(data, pos + 4);
          int sheetIndex = ByteCodec.readInt(data, pos + 8);
          short order = ByteCodec.readShort(data, pos + 12);

          // A stored order of -1 keeps the rule's existing priority.
          if (order != -1) {
            entry.setPriority(order);
          }

          int cellType = ByteCodec.readInt(data, pos + 16);
          Conversions.applyRowFormat(data, state, column, cellType, entry);
          entry.setType(Conversions.toCellType(cellType));

          // The index is applied only when it is at least 0 and below the count of
          // book.getSheets().getHiddenSheets().
          if (sheetIndex >= 0
              && sheetIndex < book.getSheets().getHiddenSheets().getCount()) {
            entry.setStyleIndex(sheetIndex);
          }

          entry.setBool((data[pos + 28] & 0xFF & 2) != 0);
          ByteCodec.readInt(data, pos + 30);
          ByteCodec.readInt(data, pos + 34);
          ByteCodec.readInt(data, pos + 38);

          // The first blob becomes the prefix bytes. Every later blob is passed to setSecondBytes,
          // so with three blobs the third is the last one passed.
          if (blob.blobs != null) {
            for (int i = 0; i < blob.blobs.length; i++) {
              if (i == 0) {
                entry.setPrefixBytes(blob.blobs[0]);
              } else {
                entry.setSecondBytes(blob.blobs[i]);
              }
            }
          }

          // The label sits 20 bytes past the GUID start, after 16 GUID bytes and the 4-byte field
          // holding the presence flag. It is read only when at least its 4-byte length fits in the
          // block.
          int labelPos = guidPos + 20;

          if (labelPos + 4 <= data.length) {
            entry.setLabel(ByteUtil.readBlob(data, labelPos, true));
          }

          // Only newly created rules are added; a rule found by GUID already belongs to its
          // format.
          if (flag) {
            format.addRule(entry);
          }
        } else if (recordId == 1046) {
          data = input.readBlock();

          // The format is created but not added here; record 1047 adds it, and only if it got at
          // least one rule.
          format = new ConditionalFormatting(workbook.getConditionalFormats());

          SerializedBlock blob = new SerializedBlock();
          int pos = blob.read(data, 0);

          // The hidden flag sits 4 bytes after the blob section.
          format.hidden = (data[pos + 4] == 1);

          format.ranges = blob.getAreas();

        } else if (recordId == 1047) {
          if (format.getRuleCount() > 0) {
            workbook.getConditionalFormats().addConditional(format);
          }
          // Restarting the outer loop skips the byte after the closing id and resets the current
          // rule and format to null.
          continue sheetLoop;
        } else {
          savedPos = input.readVarInt();
          input.skip(savedPos);
        }
      }
    }
  }

  /**
   * Reads record 1157, the extended color scale, into a new ColorScale for the entry. It works
   * like readArrayFormula, but its value records are 1050 (read with readHyperlinksValue), its
   * 1055 color records carry the operand at offset 4, and 1158 ends it.
   */
  private void readSharedFormula(ArrayValue entry) throws Exception {
    ColorScale value = new ColorScale(book, entry);

    IconSetCfvoList cfvos = new IconSetCfvoList(entry);
    java.util.List<ColorDefinition> styles = new java.util.ArrayList<ColorDefinition>(3);

    data = input.readBlock();

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 1050) {
        ConditionalFormatValue cfvo = readHyperlinksValue(entry);
        cfvos.addCfvo(cfvo);
      } else if (recordId == 1158) {
        break;
      } else if (recordId == 1055) {
        data = input.readBlock();

        boolean[] flag = {false};

        ColorDefinition fmt = StreamParser.readOperand(data, 4, flag);

        BlobBuffer.add(styles, fmt);
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);

    // The pairing is the same as readArrayFormula: two values fill min and max, three also fill
    // mid, and colors are taken by position, so each value needs a matching color record.
    if (cfvos.getCount() == 2) {
      value.minRule = cfvos.get(0);
      value.maxRule = cfvos.get(1);
      value.lowColor = styles.get(0);
      value.setHighColor(styles.get(1));
    } else if (cfvos.getCount() == 3) {
      value.minRule = cfvos.get(0);
      value.midRule = cfvos.get(1);
      value.maxRule = cfvos.get(2);
      value.setLowColor(styles.get(0));
      value.setMidColor(styles.get(1));
      value.setHighColor(styles.get(2));
    }

    entry.addExtended(value);
  }

  /**
   * Reads the conditional formatting container (record 461). The format is added to the sheet
   * before its rules are read, so it stays on the sheet even if it holds none. The hidden flag is
   * at byte 4, ranges start at offset 8, and child records follow until 462.
   */
  private void readRows() throws Exception {
    data = input.readBlock();

    int index = workbook.getConditionalFormats().addConditional(new ConditionalFormatting(workbook.getConditionalFormats()));
    ConditionalFormatting format = workbook.getConditionalFormats().get(index);

    format.hidden = (data[4] == 1);

    ArrayValue entry = null;

    format.ranges = ByteUtil.readList(data, 8);

    while (true) {
      recordId = input.readCompressedInt();
      // Each rule record (463) creates a rule, attaches it to this format, and makes it the target
      // for the GUID, data bar, color scale and icon set records that follow.
      if (recordId == 463) {
        data = input.readBlock();

        entry = new ArrayValue(format);
        format.addRule(entry);

        // Fixed offsets in the rule block: state byte 0, column 4, index 8, priority short 12,
        // cell type 16, the 0x02 bit of byte 28, blob lengths at 30 and 34, label at 42.
        int state = data[0] & 0xFF;
        int column = ByteCodec.readInt(data, 4);
        int cellType = ByteCodec.readInt(data, 16);

        Conversions.applyRowFormat(data, state, column, cellType, entry);
        entry.setType(Conversions.toCellType(ByteCodec.readInt(data, 16)));

        int sheetIndex = ByteCodec.readInt(data, 8);

        // The index is applied unless it is -1 or not below the hidden-sheet count.
        if (sheetIndex != -1
            && sheetIndex < book.getSheets().getHiddenSheets().getCount()) {
          entry.setStyleIndex(sheetIndex);
        }

        entry.setBool((data[28] & 0xFF & 2) != 0);
        entry.setPriority(ByteCodec.readShort(data, 12));
        int prefixLength = ByteCodec.readInt(data, 30);
        int secondLength = ByteCodec.readInt(data, 34);
        ByteCodec.readInt(data, 38);

        entry.setLabel(ByteUtil.readText(data, 42));

        // Formula blobs are read from offset 46 only when entry.name() is null. Each nonzero
        // length in the header selects one blob, copied as its stored length plus 8 bytes, and the
        // second blob starts where the first ended.
        if (entry.name() == null) {
          int pos = 46;

          if (prefixLength != 0) {
            entry.setPrefixBytes(new byte[checkLength(data, pos, ByteCodec.readInt(data, pos) + 8)]);
            System.arraycopy(data, pos, entry.getFirstBlob(), 0, entry.getFirstBlob().length);
            pos += entry.getFirstBlob().length;
          }

          if (secondLength != 0) {
            entry.setSecondBytes(new byte[checkLength(data, pos, ByteCodec.readInt(data, pos) + 8)]);
            System.arraycopy(data, pos, entry.getSecondBlob(), 0, entry.getSecondBlob().length);
          }
        }
      } else if (recordId == 1146) {
        data = input.readBlock();

        // Record 1146 gives the current rule the GUID at offset 4, so a 1048 record later in the
        // stream can find this rule and update it in place.
        byte[] guid = new byte[16];
        System.arraycopy(data, 4, guid, 0, guid.length);

        entry.setGuid(new Dimension(guid));
      } else if (recordId == 467) {
        readRowHeader(entry);
      } else if (recordId == 469) {
        readArrayFormula(entry);
      } else if (recordId == 465) {
        readHyperlinks(entry);
      } else if (recordId == 462) {
        break;
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads the data validation container (record 573). Each 64 record adds one ConditionalRule to
   * the sheet's validation list before filling its fields, until id 574.
   */
  private void readCellFormats() throws Exception {
    data = input.readBlock();

    DataValidationList formatSet = workbook.getDataValidations();

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 64) {
        data = input.readBlock();

        ConditionalRule format = new ConditionalRule(formatSet);

        formatSet.addValidationChecked(format);

        // The low four bits give the operator; values 0 to 7 pass through unchanged, and 8 to 15
        // leave it unset.
        switch (data[0] & 0xFF & 15) {
          case 0:
            format.setOperator(0);
            break;
          case 1:
            format.setOperator(1);
            break;
          case 2:
            format.setOperator(2);
            break;
          case 3:
            format.setOperator(3);
            break;
          case 4:
            format.setOperator(4);
            break;
          case 5:
            format.setOperator(5);
            break;
          case 6:
            format.setOperator(6);
            break;
          case 7:
            format.setOperator(7);
            break;
          default:
            break;
        }

        // Bits under mask 112 map 0 to priority 1, 16 to 2 and 32 to 0; other values leave it
        // unchanged.
        switch (data[0] & 0xFF & 112) {
          case 0:
            format.setPriority(1);
            break;
          case 16:
            format.setPriority(2);
            break;
          case 32:
            format.setPriority(0);
            break;
          default:
            break;
        }

        int flagCombo = data[1] & 0xFF;
        format.setShowPrompt((flagCombo & 1) != 0);
        format.setInCellDropdown((flagCombo & 2) == 0);

        // six bits of byte 1 and two bits of byte 2
        switch (((data[2] & 0xFF & 3) << 6) + ((data[1] & 0xFF & 252) >> 2)) {
          // Example: byte 1 = 0x06 and byte 2 = 0 give (0 << 6) + (4 >> 2) = 1, so rank 1. Values
          // 4 to 10 keep the current rank, while 0, 3 and anything above 10 set rank 0.
          case 1:
            format.setRank(1);
            break;
          case 2:
            format.setRank(2);
            break;
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
            break;
          default:
            format.setRank(0);
            break;
        }

        flagCombo = data[2] & 0xFF;
        format.setStopIfTrue((flagCombo & 4) != 0);
        format.setAllowBlank((flagCombo & 8) != 0);

        // The high nibble of byte 2 selects the type: 0, 16, 32, 48, 64, 80, 96 and 112 map to 0,
        // 7, 1, 8, 2, 4, 3 and 5. The low bits of that byte were already used for rank, stop and
        // blank.
        switch (data[2] & 0xFF & 240) {
          case 0:
            format.setType(0);
            break;
          case 16:
            format.setType(7);
            break;
          case 32:
            format.setType(1);
            break;
          case 48:
            format.setType(8);
            break;
          case 64:
            format.setType(2);
            break;
          case 80:
            format.setType(4);
            break;
          case 96:
            format.setType(3);
            break;
          case 112:
            format.setType(5);
            break;
          default:
            break;
        }

        int pos = 8;
        // The area count is at offset 4, then that many 16-byte areas follow from offset 8 as
        // first row, last row, first column, last column. Two areas put the strings at offset 40.
        int length = ByteCodec.readInt(data, 4);

        for (int i = 0; i < length; i++) {
          CellArea range = new CellArea();
          range.firstRow = ByteCodec.readInt(data, pos);
          range.lastRow = ByteCodec.readInt(data, pos + 4);
          range.firstColumn = ByteCodec.readInt(data, pos + 8);
          range.lastColumn = ByteCodec.readInt(data, pos + 12);

          BlobBuffer.add(format.ranges, range);
          pos += 4 + 4 + 4 + 4;
        }

        int[] ptr = new int[]{pos};

        // Four strings follow in order, all advancing one shared position cursor.
        String firstFormula = ByteUtil.readStringAt(data, ptr);

        format.setFirstText(firstFormula);

        String secondFormula = ByteUtil.readStringAt(data, ptr);

        format.setSecondText(secondFormula);

        String mathValue = ByteUtil.readStringAt(data, ptr);

        format.setPrefix(mathValue);

        mathValue = ByteUtil.readStringAt(data, ptr);

        format.setLabel(mathValue);

        pos = ptr[0];

        // Each formula blob is copied only when its stored length is positive, as length plus 8
        // bytes from its length field, and checkLength throws if that overruns the block. A zero
        // first length leaves pos in place for the second.
        int valueLength = ByteCodec.readInt(data, pos);

        if (valueLength > 0) {
          format.formula1Bytes = new byte[checkLength(data, pos, valueLength + 8)];
          System.arraycopy(data, pos, format.formula1Bytes, 0, format.formula1Bytes.length);
          pos += format.formula1Bytes.length;
        }

        valueLength = ByteCodec.readInt(data, pos);

        if (valueLength > 0) {
          format.formula2Bytes = new byte[checkLength(data, pos, valueLength + 8)];
          System.arraycopy(data, pos, format.formula2Bytes, 0, format.formula2Bytes.length);
        }

      } else if (recordId == 574) {
        break;
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads record 1054, the extended data validation container; each 1053 child adds one rule until
   * id 1154. The area count is at offset 12 and areas start at 16. The flag bytes are decoded by
   * readBorder at whatever position follows the areas and any inline formulas.
   */
  private void readCellRecords() {
    data = input.readBlock();

    DataValidationList formatSet = workbook.getDataValidations();

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 1053) {
        data = input.readBlock();

        ConditionalRule format = new ConditionalRule(formatSet);
        formatSet.addValidationChecked(format);

        // The 0x04 bit of byte 0 says the formulas are stored inline after the areas.
        boolean externalFormula = (data[0] & 0xFF & 4) != 0;

        ByteCodec.readInt(data, 4);
        int areaCount = ByteCodec.readInt(data, 12);

        int pos = 16;

        if (areaCount > 0) {
          for (int i = 0; i < areaCount; i++) {
            CellArea range = new CellArea();
            range.firstRow = ByteCodec.readInt(data, pos);
            range.lastRow = ByteCodec.readInt(data, pos + 4);
            range.firstColumn = ByteCodec.readInt(data, pos + 8);
            range.lastColumn = ByteCodec.readInt(data, pos + 12);

            BlobBuffer.add(format.ranges, range);

            pos += 4 + 4 + 4 + 4;
          }
        }

        // Inline formulas: 8 bytes are passed over, then come two lengths, then the two formula
        // bodies back to back.
        if (externalFormula) {
          pos += 4;
          pos += 4;

          int length = ByteCodec.readInt(data, pos);
          pos += 4;

          int length2 = ByteCodec.readInt(data, pos);
          pos += 4;

          // Each body is rewrapped as a 4-byte length, the body, and 4 trailing zero bytes. A
          // 10-byte body gives an 18-byte array with 10 written at offset 0 and the body at 4 to
          // 13. checkLength bounds only the body.
          format.formula1Bytes = new byte[checkLength(data, pos, length) + 8];
          ValueConverter.writeInt(format.formula1Bytes, 0, length);
          System.arraycopy(data, pos, format.formula1Bytes, 4, length);
          pos += length;

          format.formula2Bytes = new byte[checkLength(data, pos, length2) + 8];
          ValueConverter.writeInt(format.formula2Bytes, 0, length2);
          System.arraycopy(data, pos, format.formula2Bytes, 4, length2);
          pos += length2;

          int immediateRow = 1048575;

          for (int i = format.ranges.size() - 1; i >= 0; i--) {
            CellArea range = (CellArea) format.ranges.get(i);

            if (range.firstRow < immediateRow) {
              immediateRow = range.firstRow;
            }
          }

        }

        // readBorder reads the flag bytes from the shared data field, which still holds this 1053
        // block.
        readBorder(pos, format);
      } else if (recordId == 1154) {
        break;
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads a hyperlink (record 494): a 16-byte area, then location, address and screen tip strings,
   * and a fourth string read only to advance the cursor.
   */
  private void readNameRecordList() throws Exception {
    CellArea area = ByteUtil.readArea(data = input.readBlock(), 0);
    int[] ptr = {16};
    String location = ByteUtil.readStringAt(data, ptr);
    String address = ByteUtil.readStringAt(data, ptr);
    String screenTip = ByteUtil.readStringAt(data, ptr);
    ByteUtil.readStringAt(data, ptr);

    // An empty address falls back to the refersTo text of the name in context.nameTable that
    // matches the location; with no such name, the address stays as read.
    if (location != null) {
      HashMap names = context.nameTable;

      if (names != null && names.containsKey(location)) {
        NameEntry ref = (NameEntry) names.get(location);

        if (address == null || "".equals(address)) {
          address = ref.refersTo;
        }
      }
    }

    ObjectList links = workbook.getHyperlinks();
    int firstRow = area.firstRow;
    int firstColumn = area.firstColumn;
    // Sizes are inclusive counts: rows 2 to 4 and column 1 give add(2, 1, 3, 1, address).
    int index = links.add(firstRow, firstColumn, area.lastRow - firstRow + 1, area.lastColumn - firstColumn + 1, address);
    Formula link = workbook.getHyperlinks().get(index);

    // An empty or null screen tip leaves the tooltip unset.
    if (screenTip != null && screenTip.length() != 0) {
      link.setTooltip(screenTip);
    }
  }

  /**
   * Adds a MarkupElement to the sheet's getAllowEditRanges() list. It then reads the element's
   * level word at 0, its area list at 2, and its name after that list.
   */
  private void readMergeRange() throws Exception {
    data = input.readBlock();

    MarkupElement range = new MarkupElement(workbook.getAllowEditRanges());
    workbook.getAllowEditRanges().addRangeItem(range);
    range.setLevel(ByteCodec.readWord(data, 0));

    // the name follows the list of 16-byte areas and its 4-byte count
    int pos = 2 + ((range.children = ByteUtil.readList(data, 2)).size() * 16 + 4);

    // Example: three areas put the name at 2 + 3 * 16 + 4 = 54.
    range.setName(ByteUtil.readText(data, pos));
  }

  /**
   * Reads record 535 into the sheet's SheetProtection: a password hash word at 0, then flags in
   * 4-byte slots from offset 2, of which only the first byte is tested. Content editing is allowed
   * when byte 2 is 0; each other flag is on only when its byte is exactly 1.
   */
  private void readWindowSettings2() {
    data = input.readBlock();

    SheetProtection protection = workbook.getProtection();

    protection.setPasswordHash(ByteCodec.readWord(data, 0));
    protection.setContentEditable(data[2] == 0);
    protection.setEditObjects(data[6] == 1);
    protection.setEditScenarios(data[10] == 1);
    protection.setFormatCells(data[14] == 1);
    protection.setFormatColumns(data[18] == 1);
    protection.setFormatRows(data[22] == 1);
    protection.setInsertColumns(data[26] == 1);
    protection.setInsertRows(data[30] == 1);
    protection.setInsertHyperlinks(data[34] == 1);
    protection.setDeleteColumns(data[38] == 1);
    protection.setDeleteRows(data[42] == 1);
    protection.setSelectLockedCells(data[46] == 1);
    protection.setSort(data[50] == 1);
    protection.setAutoFilter(data[54] == 1);
    protection.setPivotTables(data[58] == 1);
    protection.setSelectUnlockedCells(data[62] == 1);
  }

  /**
   * Reads the cell table container (record 145) until id 146. Row records (0) set the row used by
   * every later cell record that carries a column. Records 12 to 18 carry no column and go to the
   * cell right of the previous one, so they need a cell read before them.
   */
  private void readCellRecordsWithRows() throws Exception {
    input.skip(1);

    Cell cell = null;
    int row = 0;

    while (true) {
      recordId = input.readCompressedInt();
      Option shared;

      // Record 62 parses a rich string from offset 8.
      if (recordId == 62) {
        cell = createCell(data = input.readBlock(), 0, row);
        shared = ElementFactory.execute(data, 8, sharedCache);

        // identical rich strings share one entry
        Option existing = formulaTable.find(shared);

        // A hit bumps the existing entry's index counter and the cell points at that entry; a miss
        // appends the new value to the table.
        if (existing != null) {
          existing.index++;
          shared = existing;
        } else {
          formulaTable.append(shared);
        }
      } else if (recordId == 146) {
        input.skip(1);
        return;
      } else if (recordId == 426) {
        CellArea area = ByteUtil.readArea(data = input.readBlock(), 0);
        int length = data.length - 17;
        byte[] formula = new byte[length];
        System.arraycopy(data, 17, formula, 0, length);
        cell.setFormulaRange(new FormulaBlock(area, formula));
        cell.getFormula().setAlwaysCalc(true);
        continue;
      } else if (recordId == 427) {
        CellArea area = ByteUtil.readArea(data = input.readBlock(), 0);
        int length = data.length - 16;
        byte[] formula = new byte[length];
        System.arraycopy(data, 16, formula, 0, length);
        cell.setFormulaRange(new FormulaBlock(area, formula));
        continue;
      } else {
        switch (recordId) {
          case 0:
            row = readRowInfo();
            continue;
          case 1:
            cell = createCell(data = input.readBlock(), 0, row);
            continue;
          case 2:
            cell = createCell(data = input.readBlock(), 0, row);
            cell.setValue(6, ByteCodec.readInt(data, 8));
            continue;
          case 3:
            cell = createCell(data = input.readBlock(), 0, row);
            cell.setValue(3, data[8]);
            continue;
          case 4:
            cell = createCell(data = input.readBlock(), 0, row);
            if (data[8] != 0) {
              cell.setValue(2, Boolean.TRUE);
              continue;
            }
            cell.setValue(2, Boolean.FALSE);
            continue;
          case 5:
            cell = createCell(data = input.readBlock(), 0, row);
            cell.setValue(1, ByteCodec.readDouble(data, 8));
            continue;
          case 6:
            cell = createCell(data = input.readBlock(), 0, row);
            cell.setString(ByteUtil.readText(data, 8));
            continue;
          case 7: {
            cell = createCell(data = input.readBlock(), 0, row);
            // Index into the shared table. In range, the entry's counter is bumped and break
            // reaches setSharedValue; out of range, continue leaves the cell with only its style.
            int index = ByteCodec.readInt(data, 8);
            if (index < formulaTable.count()) {
              shared = formulaTable.slotAt(index);
              shared.index++;
              break;
            }
            continue;
          }
          case 8: {
            cell = createCell(data = input.readBlock(), 0, row);
            int[] ptr = {8};
            String text = ByteUtil.readStringAt(data, ptr);
            // The formula begins two bytes after the string. With a 40-byte block and a 2-char
            // string (4-byte length plus 4 bytes of chars), the string ends at 16, the formula
            // starts at 18 and runs 40 - 10 - 4 - 4 = 22 bytes to the block end.
            int start = ptr[0] + 2;
            int length = data.length - 10 - 4 - text.length() * 2;
            byte[] formula = new byte[length];
            System.arraycopy(data, start, formula, 0, length);
            cell.setFormulaBytes(formula);
            cell.setValue(4, text);
            continue;
          }
          case 9: {
            cell = createCell(data = input.readBlock(), 0, row);
            // Number formula: the cached double is at 8, and the formula bytes run from 18 to the
            // end.
            byte[] formula = new byte[data.length - 18];
            System.arraycopy(data, 18, formula, 0, data.length - 18);
            cell.setFormulaBytes(formula);
            cell.setValue(1, ByteCodec.readDouble(data, 8));
            continue;
          }
          case 10: {
            cell = createCell(data = input.readBlock(), 0, row);
            // Boolean formula: the cached byte at 8 counts as true only when it is 1, unlike
            // record 4 where any nonzero byte is true. The formula bytes start at 11.
            byte[] formula = new byte[data.length - 11];
            System.arraycopy(data, 11, formula, 0, data.length - 11);
            cell.setFormulaBytes(formula);
            if (data[8] == 1) {
              cell.setValue(2, Boolean.TRUE);
              continue;
            }
            cell.setValue(2, Boolean.FALSE);
            continue;
          }
          case 11: {
            cell = createCell(data = input.readBlock(), 0, row);
            // Error formula: the cached byte at 8 is stored with code 3, and the formula starts at
            // 11.
            byte[] formula = new byte[data.length - 11];
            System.arraycopy(data, 11, formula, 0, data.length - 11);
            cell.setFormulaBytes(formula);
            cell.setValue(3, data[8]);
            continue;
          }
          case 12:
            // Offsets in the column-less records sit 4 bytes lower because there is no column int.
            cell = createNextCell(data = input.readBlock(), 0, cell);
            continue;
          case 13:
            cell = createNextCell(data = input.readBlock(), 0, cell);
            cell.setValue(6, ByteCodec.readInt(data, 4));
            continue;
          case 14:
            cell = createNextCell(data = input.readBlock(), 0, cell);
            cell.setValue(3, data[4]);
            continue;
          case 15:
            cell = createNextCell(data = input.readBlock(), 0, cell);
            if (data[4] != 0) {
              cell.setValue(2, Boolean.TRUE);
              continue;
            }
            cell.setValue(2, Boolean.FALSE);
            continue;
          case 16:
            cell = createNextCell(data = input.readBlock(), 0, cell);
            cell.setValue(1, ByteCodec.readDouble(data, 4));
            continue;
          case 17:
            cell = createNextCell(data = input.readBlock(), 0, cell);
            cell.setString(ByteUtil.readText(data, 4));
            continue;
          case 18: {
            cell = createNextCell(data = input.readBlock(), 0, cell);
            int index = ByteCodec.readInt(data, 4);
            if (index < formulaTable.count()) {
              shared = formulaTable.slotAt(index);
              shared.index++;
              break;
            }
            continue;
          }
          default:
            savedPos = input.readVarInt();
            input.skip(savedPos);
            continue;
        }
      }

      // Reached only from records 62, 7 and 18; every other branch continues before this line.
      cell.setSharedValue(4, shared, false);
    }
  }

  /**
   * Reads a row record: row index at 0, style at 4, height word at 8 and flag byte 11. It applies
   * them to the row obtained from the cell table and returns the index for the cells that follow.
   */
  private int readRowInfo() {
    int row = ByteCodec.readInt(data = input.readBlock(), 0);
    SheetRow info = styles.getCellTable().obtainRow(row, false, true, false);
    // the height in twips, as the row keeps it
    info.setHeight((ByteCodec.readWord(data, 8) & 0xFFFF) / 20.0);
    // Byte 11 bits: the low three go to setByte, 0x08 sets collapsed, 0x10 hidden, a clear 0x20
    // marks the height as default, and 0x40 sets the record flag.
    info.setByte((byte) (data[11] & 0xFF & 7));
    info.row.setFlags(1, RecordFlags.withCollapsed(info.row.getFlags(1), (data[11] & 0xFF & 8) != 0));
    info.setHiddenFlag((data[11] & 0xFF & 0x10) != 0);
    RecordFlags height = info.row.readRecord(new RecordFlags(), 4);
    height.setDefault((data[11] & 0xFF & 0x20) >> 5 != 1);
    info.row.writeRecord(height, 4);
    SheetRow.setRecordFlag(info.row, (data[11] & 0xFF & 0x40) != 0);

    // The style at offset 4 is applied, mapped through resolveColor, only when the row reports a
    // value flag.
    if (SheetRow.hasValue(info.row)) {
      SheetRow.setIndex(info.row, sharedCache.resolveColor(ByteCodec.readInt(data, 4)));
    }

    return row;
  }

  /**
   * Reads a column-info record (60) for columns low through high: width at 8, style at 12, a flag
   * bit at 16, and the hidden bit and three mode bits in byte 17.
   */
  private void readRowRecord() {
    data = input.readBlock();

    int low = ByteCodec.readInt(data, 0);
    int high = ByteCodec.readInt(data, 4);
    int width = ByteCodec.readInt(data, 8);
    int storedWidth = ByteCodec.readInt(data, 12);

    int convertedWidth = sharedCache.resolveColor(storedWidth);

    // A negative mapped style falls back to 15.
    if (convertedWidth < 0) {
      convertedWidth = 15;
    }

    boolean flag = (data[16] & 0xFF & 1) != 0;

    boolean location = (16 & (data[17] & 0xFF)) != 0;
    int value = data[17] & 0xFF & 7;

    RangeSpans ranges = workbook.getWorksheet().getColumnStore();
    ChannelState state;

    for (int i = low; i <= high; i++) {
      // a range reaching the last column describes the default column
      if (high >= 16383) {
        state = ranges.ensureTail();
        state.setLevel(i);

      } else {
        state = ranges.get(i);
      }

      state.setIndex(convertedWidth);
      // Width conversion: with a digit width of 7, pad is 263, so a stored 200 gives 200 / 263,
      // about 0.76, and 2816 gives (2816 - 7) / 256, about 10.97.
      int pixel = ColumnWidthUtil.maxDigitWidth(book.getSheets());
      int pad = pixel + 256;

      if (width < pad) {
        state.setQuality((double) width / pad);
      } else {
        state.setQuality((width - pixel) / 256.0);
      }

      if (flag) {
        state.initialize(true);
      }

      state.setModeBits((byte) value);
      state.setHidden(location);

      // After filling the single tail entry the loop stops, however far low is from high.
      if (high >= 16383) {
        break;
      }
    }

  }

  /**
   * Reads record 147: outline directions in byte 0, the compressed and selected bits in byte 1,
   * the biff8 field in byte 2, and the tab color at 3. Two ints then replace frozenRow and
   * frozenCol unless they are -1, and the header text follows.
   */
  private void readDefaultRowHeight() throws Exception {
    data = input.readBlock();

    int pos = 0;

    workbook.outlineBelow = (data[pos] & 0xFF & 64) != 0;

    workbook.outlineRight = (data[pos] & 0xFF & 128) != 0;
    pos++;

    compressed = (data[pos] & 0xFF & 1) != 0;

    workbook.setSelected((data[pos] & 0xFF & 4) != 0);
    pos++;

    biff8 = (data[pos] & 0xFF & 1) != 0;
    pos++;

    boolean[] cursor = new boolean[]{false};

    // readValue decodes the 8-byte color; pos then skips the full 8 bytes whatever its kind.
    ColorDefinition bytes = readValue(data, pos, cursor);

    workbook.getTabColor().copyFrom(bytes);

    pos += 8;

    int fontId = ByteCodec.readInt(data, pos);

    if (fontId != -1) {
      workbook.frozenRow = fontId;
    }

    pos += 4;

    fontId = ByteCodec.readInt(data, pos);

    if (fontId != -1) {
      workbook.frozenCol = fontId;
    }

    pos += 4;

    workbook.headerText = ByteUtil.readText(data, pos);
  }

  /**
   * Reads the window container (record 133) until id 134, first giving the sheet a fresh
   * CellReferenceList; the local named formulaTable hides the field of that name. Record 137 sets
   * display flags, 151 the pane, and 152 adds a selection to getMarks().
   */
  private void readXfExt() {
    input.skip(1);

    CellReferenceList formulaTable = new CellReferenceList(workbook);
    workbook.setRangeList(formulaTable);

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 134) {
        break;
      } else if (recordId == 137) {
        data = input.readBlock();

        workbook.setShowGrid((data[0] & 0xFF & 2) != 0);
        workbook.setShowRowHeaders((data[0] & 0xFF & 4) != 0);
        workbook.setShowColHeaders((data[0] & 0xFF & 8) != 0);
        workbook.setShowOutline((data[0] & 0xFF & 16) != 0);
        workbook.setShowZeros((data[0] & 0xFF & 32) != 0);
        workbook.setRightToLeft((data[0] & 0xFF & 64) != 0);
        workbook.setSelected((data[1] & 0xFF & 1) != 0);

        // View modes 1 and 2 are applied; any other byte leaves the mode unchanged.
        int value = data[2];

        switch (value) {
          case 1:
            workbook.setViewMode(1);
            break;
          case 2:
            workbook.setViewMode(2);
            break;
        }

        // Frozen row and column are written here without the -1 check that record 147 applies.
        workbook.frozenRow = ByteCodec.readInt(data, 6);
        workbook.frozenCol = ByteCodec.readInt(data, 10);
        workbook.setZoom(ByteCodec.readInt(data, 14));
        workbook.setZoomFactor(ByteCodec.readShort(data, 18));
      } else if (recordId == 151) {
        readPane(workbook.getPaneSettings());
      } else if (recordId == 152) {
        readRangeNamed(workbook.getMarks());
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads record 485 into the worksheet: the default column width, the default row height and the
   * two outline levels.
   */
  private void readDefaultColumnWidth() {
    data = input.readBlock();

    int width = ByteCodec.readInt(data, 0);
    double defaultWidth = 0.0;

    if (width == -1) {
      // derive the width from the base column width in characters
      int baseWidth = ByteCodec.readWord(data, 4);
      // Integer division matters: with a digit width of 7, padding 5 and base 8, (7 * 8 + 5) / 8
      // is 7, plus 1 is 8, times 8 is 64, minus 5 is 59, and 59 / 7 is about 8.43.
      int charWidth = ColumnWidthUtil.maxDigitWidth(book.getSheets());
      int base = baseWidth & 0xFFFF;
      int padding = ColumnWidthUtil.padding;
      defaultWidth = (double) (((charWidth * base + padding) / base + 1) * base - padding) / ColumnWidthUtil.maxDigitWidth(book.getSheets());
    } else {
      double converted;

      if (ColumnWidthUtil.maxDigitWidth(book.getSheets()) + 256 > width) {
        converted = width / (ColumnWidthUtil.maxDigitWidth(book.getSheets()) + 256.0);
      } else {
        converted = (width - ColumnWidthUtil.maxDigitWidth(book.getSheets())) / 256.0;
      }

      // A negative result leaves the width at 0.0.
      if (!(converted < 0.0)) {
        defaultWidth = converted;
      }
    }

    workbook.getWorksheet().getColumnStore().setDefault(defaultWidth);

    int height = ByteCodec.readWord(data, 6) & 0xFFFF;
    // When the 0x02 bit of byte 8 is set, a height of 0 is stored instead of the word at 6.
    int rowHeight = (data[8] & 0xFF & 2) == 0 ? height : 0;

    workbook.getWorksheet().setDefaultRowHeight(rowHeight);
    workbook.getWorksheet().setRowOutlineLevel(data[10]);
    workbook.getWorksheet().setColumnOutlineLevel(data[11]);
  }

  /**
   * Returns length unchanged when pos through pos + length lies inside bs, and throws otherwise.
   * Comparing against bs.length - pos avoids int overflow in pos + length. Example: a 50-byte
   * block with pos 40 and length 20 throws because 20 > 10.
   */
  private static int checkLength(byte[] bs, int pos, int length) {
    if (length < 0 || pos < 0 || pos > bs.length || length > bs.length - pos) {
      throw new IndexOutOfBoundsException("record length out of range: " + length);
    }
    return length;
  }

  /**
   * Fetches the cell at row and at the column stored at pos. Its style comes from the low 24 bits
   * of the int at pos + 4, mapped through resolveColor.
   */
  private Cell createCell(byte[] bs, int pos, int row) {
    int column = ByteCodec.readInt(bs, pos);
    int styleIndex = sharedCache.resolveColor(ByteCodec.readInt(bs, pos + 4) & 0xFFFFFF);
    Cell cell = styles.getCell(row, column);
    cell.setStyleIndex(styleIndex);
    return cell;
  }

  // a cell record without a column continues right of the previous cell
  private Cell createNextCell(byte[] bs, int pos, Cell previous) {
    // previous must be non-null; the style comes from the low 24 bits of the int at pos.
    int styleIndex = sharedCache.resolveColor(ByteCodec.readInt(bs, pos) & 0xFFFFFF);
    Cell cell = styles.getCell(previous.getRowIndex(), previous.getColumnIndex() + 1);
    cell.setStyleIndex(styleIndex);
    return cell;
  }

  /**
   * Decodes the three flag bytes at pos with the same layout readCellFormats reads from offset 0.
   * The first byte holds operator and priority; the second, the prompt and dropdown bits plus six
   * rank bits; the third, two rank bits, the stop and blank bits, and the type.
   */
  private void readBorder(int pos, ConditionalRule format) {
    switch (data[pos] & 0xFF & 15) {
      case 0:
        format.setOperator(0);
        break;
      case 1:
        format.setOperator(1);
        break;
      case 2:
        format.setOperator(2);
        break;
      case 3:
        format.setOperator(3);
        break;
      case 4:
        format.setOperator(4);
        break;
      case 5:
        format.setOperator(5);
        break;
      case 6:
        format.setOperator(6);
        break;
      case 7:
        format.setOperator(7);
        break;
      default:
        break;
    }

    switch (data[pos] & 0xFF & 112) {
      case 0:
        format.setPriority(1);
        break;
      case 16:
        format.setPriority(2);
        break;
      case 32:
        format.setPriority(0);
        break;
      default:
        break;
    }

    int flagPos = pos + 1;

    if ((data[flagPos] & 0xFF & 1) != 0) {
      format.setShowPrompt(true);
    } else {
      format.setShowPrompt(false);
    }

    if ((data[flagPos] & 0xFF & 2) == 0) {
      format.setInCellDropdown(true);
    } else {
      format.setInCellDropdown(false);
    }

    int modePos = pos + 2;

    switch (((data[modePos] & 0xFF & 3) << 6) + ((data[flagPos] & 0xFF & 252) >> 2)) {
      case 1:
        format.setRank(1);
        break;
      case 2:
        format.setRank(2);
        break;
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        break;
      default:
        format.setRank(0);
        break;
    }

    if ((data[modePos] & 0xFF & 4) == 0) {
      format.setStopIfTrue(false);
    } else {
      format.setStopIfTrue(true);
    }

    if ((data[modePos] & 0xFF & 8) == 0) {
      format.setAllowBlank(false);
    } else {
      format.setAllowBlank(true);
    }

    switch (data[modePos] & 0xFF & 240) {
      case 0:
        format.setType(0);
        break;
      case 16:
        format.setType(7);
        break;
      case 32:
        format.setType(1);
        break;
      case 48:
        format.setType(8);
        break;
      case 64:
        format.setType(2);
        break;
      case 80:
        format.setType(4);
        break;
      case 96:
        format.setType(3);
        break;
      case 112:
        format.setType(5);
        break;
      default:
        break;
    }
  }

  /**
   * Reads the auto-filter range as four ints at 0, 4, 8 and 12, then one filter column per record
   * 163 until id 162. It is static, so it uses only the parser and reader passed in.
   */
  static void readSheetFormat(FormulaParser parser, ByteReader reader) throws Exception {
    byte[] bs = reader.readBlock();
    parser.setRange(ByteCodec.readInt(bs, 0), ByteCodec.readInt(bs, 4), ByteCodec.readInt(bs, 8), ByteCodec.readInt(bs, 12));

    while (true) {
      int id = reader.readCompressedInt();

      if (id == 162) {
        break;
      }

      if (id != 163) {
        reader.skip(reader.readVarInt());
        continue;
      }

      readFilterColumn(parser, reader);
    }

    reader.skip(1L);
  }

  /**
   * Byte 0 of the first block equal to 1 joins the filters with and. Each 174 record then adds one
   * filter until id 173.
   */
  private static void readCustomFilters(CustomFilters filters, ByteReader reader) throws Exception {
    filters.setAnd(reader.readBlock()[0] == 1);

    while (true) {
      int id = reader.readCompressedInt();

      if (id == 173) {
        break;
      }

      if (id != 174) {
        reader.skip(reader.readVarInt());
        continue;
      }

      byte[] bs = reader.readBlock();
      byte type = bs[0];
      byte operator = bs[1];
      CustomFilter filter = new CustomFilter();
      filters.add(filter);

      // type 6 holds a string criterion, the others a number
      if (type == 6) {
        // A string criterion is read at offset 10 and tagged 4; a numeric one is the double at 2,
        // tagged 1. Both take their operator from byte 1.
        filter.setCriteria(Conversions.toFilterOperator(operator & 0xFF), 4, ByteUtil.readText(bs, 10));
        continue;
      }

      filter.setCriteria(Conversions.toFilterOperator(operator & 0xFF), 1, ByteCodec.readDouble(bs, 2));
    }

    reader.skip(1L);
  }

  /**
   * Reads an icon set container (465 under readRows): the step count comes from the int at 0. A
   * clear 0x02 bit of byte 4 means visible, and the 0x04 bit marks it dirty. The set is attached
   * before its value records (471) are read, and id 466 ends it.
   */
  private void readHyperlinks(ArrayValue entry) {
    PercentBands icons = new PercentBands(entry);
    icons.setStepCount(Conversions.toCode(ByteCodec.readInt(data = input.readBlock(), 0)));

    if ((data[4] & 0xFF & 2) == 0) {
      icons.setVisible(true);
    } else {
      icons.setVisible(false);
    }

    if ((data[4] & 0xFF & 4) != 0) {
      icons.dirty = true;
    }

    entry.setIconSet(icons);

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 466) {
        break;
      } else if (recordId == 471) {
        ConditionalFormatValue value = readRichText(entry);
        icons.getPoints().addCfvo(value);
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads a break list container (392) into a PageBreakList; each 396 child adds a break through
   * readStructEntry, and 393 ends it.
   */
  private void readRowStruct(PageBreakList structure) {
    ByteCodec.readInt(data = input.readBlock(), 0);

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 393) {
        break;
      } else if (recordId == 396) {
        readStructEntry(false, null, structure);
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads value filters: the blank flag at 0 and the calendar type at 4, then date groups (175)
   * and string values (167) until id 166.
   */
  private static void readValueFilters(ValueFilters filters, ByteReader reader) throws Exception {
    byte[] bs = reader.readBlock();
    filters.setBlank(bs[0] == 1);
    filters.calendarType = Conversions.toCalendarType(ByteCodec.readInt(bs, 4));

    while (true) {
      int id = reader.readCompressedInt();

      if (id == 166) {
        break;
      }

      if (id == 175) {
        byte[] block = reader.readBlock();
        DateCondition item = new DateCondition();
        filters.addDateGroup(item);
        // Date group layout: year short at 0, month short at 2, day int at 4, hour at 8, minute at
        // 10, second at 12, and grouping type int at 20.
        item.setYear(ByteCodec.readShort(block, 0));
        item.setMonth(ByteCodec.readShort(block, 2));
        item.setDay(ByteCodec.readInt(block, 4));
        item.setHour(ByteCodec.readShort(block, 8));
        item.setMinute(ByteCodec.readShort(block, 10));
        item.setSecond(ByteCodec.readShort(block, 12));
        item.setType(Conversions.toDateGrouping(ByteCodec.readInt(block, 20)));
      } else if (id == 167) {
        filters.addValue(ByteUtil.readText(reader.readBlock(), 0));
      } else {
        reader.skip(reader.readVarInt());
      }
    }

    reader.skip(1L);
  }

  /**
   * Reads pane settings: split positions are stored as doubles and truncated to int, then come the
   * top row, left column and active pane. The 0x01 bit of byte 28 sets frozen; the 0x02 bit hides
   * the split, while a clear bit leaves showSplit as it was.
   */
  private void readPane(PaneSettings pane) {
    pane.setHorizontalSplit((int) ByteCodec.readDouble(data = input.readBlock(), 0));
    pane.setVerticalSplit((int) ByteCodec.readDouble(data, 8));
    pane.setTopRow(ByteCodec.readInt(data, 16));
    pane.setLeftColumn(ByteCodec.readInt(data, 20));
    pane.setActivePane((byte) ByteCodec.readInt(data, 24));
    workbook.setFrozen((data[28] & 0xFF & 1) != 0);

    if ((data[28] & 0xFF & 2) != 0) {
      workbook.setShowSplit(false);
    }
  }

  /**
   * Works like readRowStruct but for column breaks: children go through readStructEntry with
   * isColumn set, and 395 ends it.
   */
  private void readRowStruct2(ColumnVisitor structure) {
    ByteCodec.readInt(data = input.readBlock(), 0);

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 395) {
        break;
      } else if (recordId == 396) {
        readStructEntry(true, structure, null);
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads a selection record: the constructor takes the int at 0, row, column and range index come
   * from 4, 8 and 12, and the area list from 16. The result is appended to references.
   */
  private void readRangeNamed(CellReferenceList references) {
    data = input.readBlock();
    CellRangeTracker reference = new CellRangeTracker(ByteCodec.readInt(data, 0));
    reference.setRow(ByteCodec.readInt(data, 4));
    reference.setColumn(ByteCodec.readInt(data, 8));
    reference.setRangeIndex(ByteCodec.readInt(data, 12));
    reference.setRanges(ByteUtil.readList(data, 16));
    BlobBuffer.add(references, reference);
  }

  /**
   * Orders first and last so first is not greater, so 10 and 3 become 3 and 10. Column lists take
   * (first, last, index) and row lists (index, first, last); only the list matching isColumn is
   * used, so the other may be null.
   */
  private void readStructEntry(boolean isColumn, ColumnVisitor columns, PageBreakList rows) {
    int index = ByteCodec.readInt(data = input.readBlock(), 0);
    int first = ByteCodec.readInt(data, 4);
    int last = ByteCodec.readInt(data, 8);

    if (last < first) {
      int swap = last;
      last = first;
      first = swap;
    }

    if (isColumn) {
      columns.insertBreak(first, last, index);
    } else {
      rows.insertBreak(index, first, last);
    }
  }

  /**
   * Reads one filter column: the column id is at 0, the 0x01 bit of byte 4 hides the button, and a
   * clear 0x02 bit shows it. Each filter record builds a fresh FilterColumn, replacing any earlier
   * one. The last one built is added when id 164 arrives; if none was built, nothing is added.
   */
  private static void readFilterColumn(FormulaParser parser, ByteReader reader) throws Exception {
    byte[] bs = reader.readBlock();
    int columnId = ByteCodec.readInt(bs, 0);
    boolean hiddenButton = (bs[4] & 0xFF & 1) == 1;
    boolean showButton = (bs[4] & 0xFF & 2) == 0;
    FilterColumn column = null;

    while (true) {
      // Here break and continue both lead back to the loop; break only leaves the switch.
      switch (reader.readCompressedInt()) {
        case 164:
          reader.skip(1L);

          if (column != null) {
            parser.columns.add(column);
          }

          return;
        case 165: {
          column = new FilterColumn(parser.columns, columnId, hiddenButton, showButton);
          column.setFilterType(3);
          ValueFilters filters = new ValueFilters();
          column.setFilter(filters);
          readValueFilters(filters, reader);
          continue;
        }
        case 168: {
          byte[] block = reader.readBlock();
          column = new FilterColumn(parser.columns, columnId, hiddenButton, showButton);
          column.setFilterType(0);
          ColorFilter filter = new ColorFilter();
          column.setFilter(filter);
          filter.setCellColor(block[4] == 1);
          filter.setStyleIndex(ByteCodec.readInt(block, 0));
          continue;
        }
        case 169: {
          byte[] block = reader.readBlock();
          int iconType = ByteCodec.readInt(block, 0);
          int iconId = ByteCodec.readInt(block, 4);
          column = new FilterColumn(parser.columns, columnId, hiddenButton, showButton);
          column.setFilterType(4);
          IconFilter filter = new IconFilter(column);
          column.setFilter(filter);
          filter.setIconType(Conversions.toCode(iconType));
          filter.setIconId(iconId);
          break;
        }
        case 170: {
          byte[] block = reader.readBlock();
          column = new FilterColumn(parser.columns, columnId, hiddenButton, showButton);
          column.setFilterType(5);
          boolean top = (block[0] & 0xFF & 1) != 0;
          boolean percent = (block[0] & 0xFF & 2) != 0;
          boolean hasCount = (block[0] & 0xFF & 4) != 0;
          double countValue = ByteCodec.readDouble(block, 1);
          double filterValue = ByteCodec.readDouble(block, 9);
          // The 0x04 flag bit says a count is stored: flags 0x05 give top with the stored count,
          // and flags 0x01 give top with count 10.
          int count = hasCount ? (int) countValue : 10;
          Top10Filter filter = new Top10Filter(top, percent, count);
          column.setFilter(filter);
          filter.setFilterValue(filterValue);
          break;
        }
        case 171: {
          byte[] block = reader.readBlock();
          column = new FilterColumn(parser.columns, columnId, hiddenButton, showButton);
          column.setFilterType(2);
          ValueEntry filter = new ValueEntry();
          column.setFilter(filter);
          filter.setType(Conversions.toDynamicFilterType(ByteCodec.readInt(block, 0)));
          // The maximum is set only when byte 4 is 1, though the double at 13 is always read.
          boolean hasMax = block[4] == 1;
          double value = ByteCodec.readDouble(block, 5);
          double max = ByteCodec.readDouble(block, 13);

          if (hasMax) {
            filter.setMaxValue(max);
          }

          filter.setValue(value);
          break;
        }
        case 172: {
          column = new FilterColumn(parser.columns, columnId, hiddenButton, showButton);
          column.setFilterType(1);
          CustomFilters filters = new CustomFilters();
          column.setFilter(filters);
          readCustomFilters(filters, reader);
          continue;
        }
        default:
          reader.skip(reader.readVarInt());
          continue;
      }
    }
  }

  /**
   * Reads record 1052, the extended icon set: the step count comes from the int at 4, and the
   * visibility and dirty bits from byte 8. Values (1050) and custom icons (1112) follow until
   * 1155.
   */
  private void readHyperlinkColumns(ArrayValue entry) throws Exception {
    PercentBands icons = new PercentBands(entry);
    icons.setStepCount(Conversions.toCode(ByteCodec.readInt(data = input.readBlock(), 4)));

    int index = 0;

    if ((data[8] & 0xFF & 2) == 0) {
      icons.setVisible(true);
    } else {
      icons.setVisible(false);
    }

    if ((data[8] & 0xFF & 4) != 0) {
      icons.dirty = true;
    }

    entry.setIconSet(icons);

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 1050) {
        ConditionalFormatValue value = readHyperlinksValue(entry);
        icons.getPoints().addCfvo(value);
      } else if (recordId == 1112) {
        int iconType = ByteCodec.readInt(data = input.readBlock(), 4);
        // Each 1112 record fills the next point from icons.getCache(), starting at 0, with the
        // icon code at 4 and the icon index at 8 of its block.
        IndexedPoint icon = icons.getCache().get(index);
        icon.setIconCode(Conversions.toCode(iconType));
        icon.setIconIndex(ByteCodec.readInt(data, 8));
        index++;
      } else if (recordId == 1155) {
        break;
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }

    input.skip(1);
  }

  /**
   * Reads a value record (471): type int at 0, number double at 4, visibility bytes at 12 and 16,
   * formula length int at 20.
   */
  private ConditionalFormatValue readRichText(ArrayValue entry) {
    ConditionalFormatValue text = new ConditionalFormatValue(entry);

    data = input.readBlock();

    int type = ByteCodec.readInt(data, 0);

    text.setType(Conversions.columnCode(type));

    // type is reused from here on as the running offset.
    type = 4;

    double value = ByteCodec.readDouble(data, type);
    text.setNumber(value);
    type += 8;

    // Visibility is set only when byte 12 is 1; then byte 16 equal to 1 makes it visible, and any
    // other value hidden.
    if (data[type + 0] == 1) {
      if (data[type + 4] == 1) {
        text.setVisible(true);
      } else {
        text.setVisible(false);
      }
    }

    type += 4 + 4;

    int formulaLength = ByteCodec.readInt(data, type);

    // The stored length only decides whether a formula exists; the bytes taken are everything from
    // 24 to the block end.
    if (formulaLength > 0) {
      formulaLength = (data.length - 24);
      byte[] formulaBytes = new byte[formulaLength];
      System.arraycopy(data, 24, formulaBytes, 0, formulaBytes.length);

      text.setFormulaBytes(formulaBytes);
    }

    return text;
  }

  /**
   * Reads record 479: an options byte at 0, then six strings from offset 2. Each string is split
   * by ColorCodes.splitSegments, and its non-null segments are stored by index. In order, they go
   * to primary center, alternate center, primary left, alternate left, primary right and alternate
   * right.
   */
  private void readSharedStrings(PageSetup setup) throws Exception {
    data = input.readBlock();
    int[] ptr;

    int pos = 0;

    setup.setOptionsByte(data[pos]);
    pos = 0 + 2;

    ptr = new int[]{pos};

    String text = ByteUtil.readStringAt(data, ptr);
    pos = ptr[0];

    // A null or empty string leaves every slot of its group untouched.
    if (text != null
        && !"".equals(text)) {
      String[] values = ColorCodes.splitSegments(text);

      for (int i = 0; i < values.length; i++) {
        if (values[i] != null) {
          setup.setPrimaryCenter(i, values[i]);
        }
      }
    }

    ptr[0] = pos;

    String value = ByteUtil.readStringAt(data, ptr);
    pos = ptr[0];

    if (value != null
        && !"".equals(value)) {
      String[] values = ColorCodes.splitSegments(value);

      for (int i = 0; i < values.length; i++) {
        if (values[i] != null) {
          setup.setAlternateCenter(i, values[i]);
        }
      }
    }

    ptr[0] = pos;

    String header = ByteUtil.readStringAt(data, ptr);
    pos = ptr[0];

    if (header != null
        && !"".equals(header)) {
      String[] values = ColorCodes.splitSegments(header);

      for (int i = 0; i < values.length; i++) {
        if (values[i] != null) {
          setup.setPrimaryLeft(i, values[i]);
        }
      }
    }

    ptr[0] = pos;

    String footer = ByteUtil.readStringAt(data, ptr);
    pos = ptr[0];

    if (footer != null
        && !"".equals(footer)) {
      String[] values = ColorCodes.splitSegments(footer);

      for (int i = 0; i < values.length; i++) {
        if (values[i] != null) {
          setup.setAlternateLeft(i, values[i]);
        }
      }
    }

    ptr[0] = pos;

    String bottom = ByteUtil.readStringAt(data, ptr);
    pos = ptr[0];

    if (bottom != null
        && !"".equals(bottom)) {
      String[] values = ColorCodes.splitSegments(bottom);

      for (int i = 0; i < values.length; i++) {
        if (values[i] != null) {
          setup.setPrimaryRight(i, values[i]);
        }
      }
    }

    ptr[0] = pos;

    String note = ByteUtil.readStringAt(data, ptr);

    if (note != null
        && !"".equals(note)) {
      String[] values = ColorCodes.splitSegments(note);

      for (int i = 0; i < values.length; i++) {
        if (values[i] != null) {
          setup.setAlternateRight(i, values[i]);
        }
      }
    }

  }

  /**
   * Reads an extended value record (1050): a blob section first, then type, number, visibility
   * bytes and formula length at offsets relative to its end. A positive length takes the formula
   * from the first blob, not from the block tail as readRichText does.
   */
  private ConditionalFormatValue readHyperlinksValue(ArrayValue entry) throws Exception {
    ConditionalFormatValue value = new ConditionalFormatValue(entry);

    data = input.readBlock();
    int pos = 0;

    SerializedBlock blob = new SerializedBlock();
    pos = blob.read(data, pos);

    int type = ByteCodec.readInt(data, pos + 0);

    pos += 4;

    value.setType(Conversions.columnCode(type));

    double val = ByteCodec.readDouble(data, pos);
    value.setNumber(val);
    pos += 8;

    if (data[pos] == 1) {
      if (data[pos + 4] == 1) {
        value.setVisible(true);
      } else {
        value.setVisible(false);
      }
    }

    pos += 4 + 4;

    int formulaLength = ByteCodec.readInt(data, pos);

    if (formulaLength > 0) {
      value.setFormulaBytes(blob.blobs[0]);
    }

    return value;
  }

  /**
   * Reads record 1041 into a new RecordStreamGroup appended to the sheet's stream groups, then
   * adds one RecordStream per 1043 child until 1059.
   */
  private void readAxisSettings() throws Exception {
    data = input.readBlock();

    RecordStreamGroup group = new RecordStreamGroup();
    workbook.getStreamGroups().items.add(group);
    group.emptyCellsMode = 0;
    group.kind = 1;

    SerializedBlock blob = new SerializedBlock();
    int pos = blob.read(data, 0);
    // the options after the group's formula block, as SheetRecordWriter writes them back
    group.data = java.util.Arrays.copyOfRange(data, pos, data.length);
    // The 0x01 bit of the flags short selects the first blob as the group's formula bytes.
    short flags = (short) (group.flags = ByteCodec.readShort(data, pos));
    pos += 2;

    if ((flags & 1) != 0) {
      byte[][] chunks = blob.blobs;

      if (chunks != null && chunks.length > 0) {
        group.formulaBytes = chunks[0];
      }
    }

    // eight colors follow, each eight bytes long
    boolean[] missing = {false};
    ColorDefinition color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    // A color flagged missing leaves the group's field as constructed.
    if (!missing[0]) {
      group.seriesColor = color;
    }

    missing = new boolean[]{false};
    color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    if (!missing[0]) {
      group.negativeColor = color;
    }

    missing = new boolean[]{false};
    color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    if (!missing[0]) {
      group.axisColor = color;
    }

    missing = new boolean[]{false};
    color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    if (!missing[0]) {
      group.markersColor = color;
    }

    missing = new boolean[]{false};
    color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    if (!missing[0]) {
      group.firstMarkerColor = color;
    }

    missing = new boolean[]{false};
    color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    if (!missing[0]) {
      group.lastMarkerColor = color;
    }

    missing = new boolean[]{false};
    color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    if (!missing[0]) {
      group.highMarkerColor = color;
    }

    missing = new boolean[]{false};
    color = StreamParser.readOperand(data, pos, missing);
    pos += 8;

    if (!missing[0]) {
      group.lowMarkerColor = color;
    }

    // minAxisType and maxAxisType are not read in this method, so the manual bounds are taken only
    // when the group already holds 2 there; the 8-byte slots are passed over either way.
    if (group.minAxisType == 2) {
      group.manualMin = ByteCodec.readDouble(data, pos);
    }

    pos += 8;

    if (group.maxAxisType == 2) {
      group.manualMax = ByteCodec.readDouble(data, pos);
    }

    pos += 8;

    group.lineWeight = ByteCodec.readDouble(data, pos);

    // The byte after the line weight picks 0, 1 or 2 for empty cells; any other value keeps the 0
    // set at the start.
    byte emptyMode = data[pos + 8];

    switch (emptyMode) {
      case 0:
        group.emptyCellsMode = 0;
        break;
      case 1:
        group.emptyCellsMode = 1;
        break;
      case 2:
        group.emptyCellsMode = 2;
        break;
    }

    while (true) {
      recordId = input.readCompressedInt();
      if (recordId == 1043) {
        data = input.readBlock();

        SerializedBlock itemBlob = new SerializedBlock();
        itemBlob.read(data, 0);

        // Each item uses the first area and the first blob of its block.
        CellArea area = (CellArea) itemBlob.getAreas().get(0);
        group.add(new RecordStream(area.firstRow, area.firstColumn, itemBlob.blobs[0]));
      } else if (recordId == 1059) {
        // The closing id 1059 is followed by a length that is read and skipped, unlike the
        // one-byte skip the other containers use.
        savedPos = input.readVarInt();
        input.skip(savedPos);
        return;
      } else {
        savedPos = input.readVarInt();
        input.skip(savedPos);
      }
    }
  }

  /**
   * Decodes an 8-byte color at pos; its kind is the first byte shifted right by one. Kind 1 with
   * an index below 64, kind 2 and kind 3 return real colors. Kind 0, kind 1 with an index of 64 or
   * more, and any other kind return a color with only the visible flag set; the other kinds also
   * set missing[0].
   */
  ColorDefinition readValue(byte[] bs, int pos, boolean[] missing) {
    missing[0] = false;
    ColorDefinition value = new ColorDefinition(false);
    int kind = (bs[pos] & 0xFF) >> 1;

    if (kind != 0) {
      if (kind != 1) {
        if (kind == 2) {
          // 24-bit RGB
          int rgbPos = pos + 4;
          // Example: bytes 0x12, 0x34, 0x56 at pos + 4 give 0x123456.
          value.setRgb(2, ((bs[rgbPos] & 0xFF) << 16) + ((bs[rgbPos + 1] & 0xFF) << 8) + (bs[rgbPos + 2] & 0xFF));
          return value;
        }

        if (kind == 3) {
          value.setRgb(4, bs[pos + 1] & 0xFF);
          // The short at pos + 2 is scaled by 32767, so 32767 gives 1.0 and 16384 gives about 0.5.
          value.setTransparency(ByteCodec.readShort(bs, pos + 2) / 32767.0);
          return value;
        }

        missing[0] = true;
      } else {
        int indexPos = pos + 1;

        if ((bs[indexPos] & 0xFF) < 64) {
          value.setRgb(3, bs[indexPos] & 0xFF);
          return value;
        }
      }
    }

    value.setVisibleFlag(true);
    return value;
  }

  /**
   * Reads the scenario container (500): row and column counts as shorts, an area list at 4, then
   * scenarios. A 502 record starts one, 504 records add cells to it, 503 closes it and 501 ends
   * the container, so a 504 needs a 502 before it in the same pass.
   */
  void readStyleRecords() throws Exception {
    data = input.readBlock();

    ScenarioList scenarios = workbook.getScenarios();
    scenarios.rowCount = ByteCodec.readShort(data, 0);
    scenarios.colCount = ByteCodec.readShort(data, 2);
    scenarios.items = ByteUtil.readList(data, 4);

    scenarioLoop:
    while (true) {
      ItemInfo scenario = null;

      while (true) {
        recordId = input.readCompressedInt();
        if (recordId == 501) {
          input.skip(1);
          return;
        } else if (recordId == 502) {
          data = input.readBlock();

          scenario = new ItemInfo();
          scenarios.add(scenario);

          scenario.readOnly = data[2] == 1;
          scenario.hidden = data[6] == 1;

          String name = ByteUtil.readText(data, 10);
          scenario.title = name;

          // each string is stored as a 4-byte length and two bytes per char
          int pos = 10 + ((name == null ? 0 : name.length() * 2) + 4);
          // Example: a 2-char title puts the name at 10 + 4 + 4 = 18; a null title counts as just
          // the 4-byte length.
          scenario.name = ByteUtil.readText(data, pos);

          pos = pos + ((scenario.name == null ? 0 : scenario.name.length() * 2) + 4);
          scenario.path = ByteUtil.readText(data, pos);
        } else if (recordId == 503) {
          input.skip(1);
          continue scenarioLoop;
        } else if (recordId == 504) {
          data = input.readBlock();

          Annotation cell = new Annotation();
          scenario.getMetadata().addEntry(cell);

          // Cell entry layout: start and end ints at 0 and 4, a format id short at 16, and text at
          // 18.
          cell.start = ByteCodec.readInt(data, 0);
          cell.end = ByteCodec.readInt(data, 4);
          cell.formatId = ByteCodec.readShort(data, 16);
          cell.text = ByteUtil.readText(data, 18);
        } else {
          savedPos = input.readVarInt();
          input.skip(savedPos);
        }
      }
    }
  }

  /**
   * Reads print options from the bits of byte 0: 0x01 headings, 0x02 gridlines, 0x04 horizontal
   * centering. Vertical centering needs both 0x08 and 0x10, so 0x08 alone gives false.
   */
  void readProtectionFlags(PageSetup setup) {
    setup.setPrintHeadings(((data = input.readBlock())[0] & 0xFF & 1) != 0);
    setup.setPrintGridlines((data[0] & 0xFF & 2) != 0);
    setup.setCenterHorizontally((data[0] & 0xFF & 4) != 0);
    setup.setCenterVertically((data[0] & 0xFF & 24) == 24);
  }

  /**
   * Reads page setup record 478. When the 0x04 bit of byte 32 is set, paper size, fit or zoom,
   * resolution and orientation are skipped; the remaining flags and the title are read either way.
   */
  void readRange(PageSetup setup, CustomView view) throws Exception {
    data = input.readBlock();

    boolean isValue = ((data[32] & 0xFF & 4) == 4);

    if (!isValue) {

      setup.setPaperSizeCode(ByteCodec.readInt(data, 0));

      // When the compressed flag from record 147 is set, pages tall and wide come from 24 and 28.
      // Otherwise the zoom at 4 is clamped to 10..400, so 5 becomes 10 and 500 becomes 400.
      if (compressed) {
        int fit = ByteCodec.readInt(data, 24);

        setup.setPagesTallChecked(fit);

        fit = ByteCodec.readInt(data, 28);

        setup.setPagesWideChecked(fit);

      } else {
        int scale = ByteCodec.readInt(data, 4);

        if (scale < 10) {
          scale = 10;
        } else if (scale > 400) {
          scale = 400;
        }

        setup.setZoom(scale);

      }

      int xResolution = ByteCodec.readInt(data, 8);

      setup.setHorizontalDpi(xResolution);

      int yResolution = ByteCodec.readInt(data, 12);

      setup.setVerticalDpi(yResolution);

      boolean isDraft = ((data[32] & 0xFF & 64) != 0);

      // Orientation is set only when the 0x40 bit is clear: a set 0x02 bit gives 0, else 1.
      if (!isDraft) {
        boolean isLandscape = ((data[32] & 0xFF & 2) != 0);

        setup.setOrientation(isLandscape ? 0 : 1);
      }

    }

    boolean isInched = ((data[32] & 0xFF & 128) != 0);

    if (isInched) {
      setup.setPaperSize(ByteCodec.readInt(data, 20));
      setup.setScalingFlag(false);

    }

    int mode = (data[32] & 0xFF & 1) != 0 ? 1 : 0;
    setup.setScaleFactor(mode);

    boolean isCentered = ((data[32] & 0xFF & 8) != 0);

    setup.setCentered(isCentered);

    boolean hasComments = ((data[32] & 0xFF & 16) != 0);

    setup.setPrintComments(hasComments);

    boolean hasPaperSize = ((data[32] & 0xFF & 32) != 0);

    // The 0x20 bit sets page order 0, and the 0x01 bit of byte 33 then overrides it with 2.
    if (hasPaperSize) {
      setup.setPageOrder(0);
    }

    isCentered = ((data[32 + 1] & 0xFF & 1) != 0);

    if (isCentered) {
      setup.setPageOrder(2);
    }

    // The 0x02 and 0x04 bits of byte 33 pick the sheet order: 0 maps to 2, 1 to 0, 2 to 1 and 3 to
    // 3.
    int flag = (data[32 + 1] & 0xFF & 6) >> 1;

    switch (flag) {
      case 0:
        setup.setSheetOrder(2);
        break;
      case 1:
        setup.setSheetOrder(0);
        break;
      case 2:
        setup.setSheetOrder(1);
        break;
      case 3:
        setup.setSheetOrder(3);
        break;
    }

    int[] ptr = new int[]{34};

    String value = ByteUtil.readStringAt(data, ptr);

    // Without a view, the title goes to context.defaultTitle; readFormatRecords passes its current
    // view so the title lands there instead.
    if (view == null) {
      context.defaultTitle = value;

    } else {
      view.title = value;
    }

  }

  /**
   * Installs context, sheet, worksheet and input, then dispatches top-level records until id 130,
   * after which one byte is skipped. Unhandled ids are skipped by length, so an id handled only
   * inside a container is passed over if it appears at top level.
   */
  void parseRecords(WorkbookContext context, ByteReader input) throws Exception {
    // When there is a stream parser, it is pointed at this same reader.
    if (this.parent.streamParser != null) {
      this.parent.streamParser.reader = input;
    }

    this.context = context;

    this.workbook = context.sheet;
    this.styles = workbook.getWorksheet();

    this.input = input;

    while (true) {
      recordId = this.input.readCompressedInt();
      if (recordId == 60) {
        readRowRecord();
        continue;
      } else if (recordId == 130) {
        this.input.skip(1);
        return;
      } else if (recordId == 133) {
        readXfExt();
        continue;
      } else if (recordId == 145) {
        readCellRecordsWithRows();
        continue;
      } else if (recordId == 147) {
        readDefaultRowHeight();
        continue;
      } else if (recordId == 161) {
        readAutoFilter();
        continue;
      } else if (recordId == 177) {
        readExternalNames();
        continue;
      } else if (recordId == 392) {
        readRowStruct(workbook.getRowBreaks());
        continue;
      } else if (recordId == 394) {
        readRowStruct2(workbook.getColumnBreaks());
        continue;
      } else if (recordId == 422) {
        readFormatRecords();
        continue;
      } else if (recordId == 461) {
        readRows();
        continue;
      } else if (recordId == 476) {
        readMarginValues(workbook.getPageSetup());
        continue;
      } else if (recordId == 477) {
        readProtectionFlags(workbook.getPageSetup());
        continue;
      } else if (recordId == 478) {
        readRange(workbook.getPageSetup(), null);
        continue;
      } else if (recordId == 479) {
        readSharedStrings(workbook.getPageSetup());
        continue;
      } else if (recordId == 485) {
        readDefaultColumnWidth();
        continue;
      } else if (recordId == 494) {
        readNameRecordList();
        continue;
      } else if (recordId == 500) {
        readStyleRecords();
        continue;
      } else if (recordId == 535) {
        readWindowSettings2();
        continue;
      } else if (recordId == 536) {
        readMergeRange();
        continue;
      } else if (recordId == 550) {
        // Records 550, 551, 552 and 562 each hold one text, read from offset 0 into the context.
        this.data = this.input.readBlock();

        context.oddHeader = ByteUtil.readText(this.data, 0);
        continue;
      } else if (recordId == 551) {
        this.data = this.input.readBlock();

        context.evenHeader = ByteUtil.readText(this.data, 0);
        continue;
      } else if (recordId == 552) {
        this.data = this.input.readBlock();

        context.leftFooter = ByteUtil.readText(this.data, 0);
        continue;
      } else if (recordId == 562) {
        this.data = this.input.readBlock();

        context.rightFooter = ByteUtil.readText(this.data, 0);
        continue;
      } else if (recordId == 573) {
        readCellFormats();
        continue;
      } else if (recordId == 639) {
        readNameRecord();
        continue;
      } else if (recordId == 644) {
        readExternName();
        continue;
      } else if (recordId == 1041) {
        readAxisSettings();
        continue;
      } else if (recordId == 1054) {
        readCellRecords();
        continue;
      } else if (recordId == 1135) {
        readSheet();
        continue;
      } else {
        savedPos = this.input.readVarInt();
        this.input.skip(savedPos);
      }
    }
  }

  /**
   * Reads the custom views container (422). Record 423 starts a view and adds it to the sheet. The
   * pane, selection, break and page setup records that follow fill that view and need a 423 before
   * them. Record 424 ends the view and 425 the container.
   */
  void readFormatRecords() throws Exception {
    input.skip(1);

    viewLoop:
    while (true) {
      CustomView view = null;

      while (true) {
        recordId = input.readCompressedInt();
        if (recordId == 151) {
          readPane(view.getPane());
        } else if (recordId == 152) {
          readRangeNamed(view.getShading());
        } else if (recordId == 392) {
          readRowStruct(view.getSampler());
        } else if (recordId == 394) {
          readRowStruct2(view.getCache());
        } else if (recordId == 423) {
          view = new CustomView(workbook);
          workbook.getCustomViews().items.add(view);

          data = input.readBlock();
          byte[] guid = new byte[16];
          System.arraycopy(data, 0, guid, 0, 16);

          view.guid = new Dimension(guid);
          view.tabId = ByteCodec.readInt(data, 16);
          view.setWidth(ByteCodec.readInt(data, 20));
          view.pool.setRgb(1, ByteCodec.readInt(data, 24));

          // The flag bits map one by one to view and print settings, except bits 22-23 and 26-27,
          // which are two-bit fields.
          int flags = ByteCodec.readInt(data, 28);
          view.setLabelsEnabled((flags & 1) != 0);
          view.setAntialias((flags & 2) != 0);
          view.setCompact((flags & 4) != 0);
          view.setShadowed((flags & 8) != 0);
          view.setRounded((flags & 0x10) != 0);
          view.showZeros = (flags & 0x20) != 0;
          view.getAnimator().setPrintHeadings((flags & 0x40) != 0);
          view.getAnimator().setPrintGridlines((flags & 0x80) != 0);
          view.getAnimator().setCenterHorizontally((flags & 0x100) != 0);
          view.getAnimator().setCenterVertically((flags & 0x200) != 0);
          view.getAnimator().setFitToPage((flags & 0x400) != 0);
          view.hasPrintArea = (flags & 0x800) != 0;
          view.singlePrintArea = (flags & 0x1000) != 0;
          view.filterMode = (flags & 0x2000) != 0;
          view.autoFilter = (flags & 0x4000) != 0;
          view.verticalSplit = (0x20000 & flags) != 0;
          view.horizontalSplit = (0x40000 & flags) != 0;
          view.hiddenRows = (0x80000 & flags) != 0;
          view.hiddenColumns = (0x200000 & flags) != 0;

          // Header state: 0 gives 0, 0x400000 gives 1 and 0x800000 gives 2, while both bits set
          // leave the field unchanged; the layout bits below follow the same pattern.
          int headerState = 0xC00000 & flags;

          if (headerState == 0) {
            view.headerState = 0;
          } else if (headerState == 0x400000) {
            view.headerState = 1;
          } else if (headerState == 0x800000) {
            view.headerState = 2;
          }

          view.uniqueFilter = (0x2000000 & flags) != 0;

          int layout = 0xC000000 & flags;

          if (layout == 0) {
            view.setMode(0);
          } else if (layout == 0x4000000) {
            view.setMode(1);
          } else if (layout == 0x8000000) {
            view.setMode(2);
          }

          view.showRuler = (flags & 0x20000000) != 0;

          // Only the first row and first column of the area at 32 are kept.
          CellArea area = ByteUtil.readArea(data, 32);
          view.metrics.firstRow = area.firstRow;
          view.metrics.firstColumn = area.firstColumn;
        } else if (recordId == 424) {
          input.skip(1);
          continue viewLoop;
        } else if (recordId == 425) {
          input.skip(1);
          return;
        } else if (recordId == 476) {
          readMarginValues(view.getAnimator());
        } else if (recordId == 477) {
          readProtectionFlags(view.getAnimator());
        } else if (recordId == 478) {
          readRange(view.getAnimator(), view);
        } else if (recordId == 479) {
          readSharedStrings(view.getAnimator());
        } else {
          savedPos = input.readVarInt();
          input.skip(savedPos);
        }
      }
    }
  }

  /**
   * Reads six margins as doubles at offsets 0 to 40, in the order left, right, top, bottom,
   * header, footer.
   */
  void readMarginValues(PageSetup setup) {
    setup.setMarginLeft(ByteCodec.readDouble(data = input.readBlock(), 0));
    setup.setMarginRight(ByteCodec.readDouble(data, 8));
    setup.setMarginTop(ByteCodec.readDouble(data, 16));
    setup.setMarginBottom(ByteCodec.readDouble(data, 24));
    setup.setMarginHeader(ByteCodec.readDouble(data, 32));
    setup.setMarginFooter(ByteCodec.readDouble(data, 40));
  }

  /**
   * Reads record 177: a count at 0, then up to that many 176 records, each adding one area to the
   * worksheet's merged areas.
   */
  void readExternalNames() {
    int count = ByteCodec.readInt(this.data = this.input.readBlock(), 0);
    MergedAreaList areas = workbook.getWorksheet().mergedAreas;

    for (int i = 0; i < count; i++) {
      recordId = this.input.readCompressedInt();

      // After count areas the loop ends without reading further, which leaves the next record to
      // parseRecords.
      if (recordId != 176) {
        // step back over an unexpected record so the caller sees it
        if (recordId == 178) {
          this.input.skip(1L);
        } else {
          this.input.skip(-2L);
        }

        return;
      }

      areas.addArea(ByteUtil.readArea(this.data = this.input.readBlock(), 0));
    }
  }
}
