/*
 * Writes one sheet as a sequence of binary records. Many records are written inline as a two-byte
 * id, a two-byte body length and the body, and the rest come from record objects' writeTo. writeTo
 * drives the order: a type header, a zero-filled index placeholder, the sheet-level settings from
 * writeGlobals, a fixed 14-byte record 512, the pre-built row blocks, writeContent's remaining
 * records and an end record. writeOffsets and writeEofOffset seek back into the placeholder to
 * fill in row bounds and absolute positions once they are known, then return to the end, so the
 * sink must support seek. Metric lookups installed on the worksheet last only for one writeTo call
 * and are reset in its finally block.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Instances hold state: writeTo replaces buffer and mode, and writeContent reads them, so
 * writeContent called on its own uses mode 3 and creates its own buffer.
 */
class SheetWriter
{
  /**
   * When isEnabled returns true, writeTo clears the worksheet after all content has been written.
   */
  private SaveOptions saveOptions;

  /**
   * Obtained from the options object's getSheets; it supplies the maximum digit width for the
   * default-width record and is passed to the shape writer.
   */
  private Workbook3 styleTable;

  /**
   * The sheet's getOptions result, handed to ClassFileWriter for each drawable.
   */
  private Workbook sheet;

  /**
   * The sheet's worksheet: writeTo installs temporary column metrics on it, and row metrics when
   * there are shapes, and resets them afterwards. It is also the source of the column store,
   * merged areas and outline flags.
   */
  private Worksheet bookState;

  /**
   * Pre-built row blocks. Its offsets list sizes the index placeholder, and its row and column
   * bounds are patched into the placeholder and into record 512.
   */
  private RowBlockWriter layout;

  /**
   * The sheet being written; most records take their data from it.
   */
  private Sheet workbook;

  /**
   * writeTo overwrites this with byte 13 of the type header's data, and the value is passed to
   * each drawable writer.
   */
  private byte mode = 3;

  /**
   * Set by writeTo. writeContent creates one over the sink with size 8224 if it is still null when
   * the first drawable is written.
   */
  private BiffRecordBuffer buffer;

  /**
   * Caches the worksheet, the options and the options' getSheets result; nothing is written until
   * writeTo.
   */
  SheetWriter(Sheet paramSheet, RowBlockWriter paramSheetWriter2, SaveOptions paramViewOptions2)
  {
    this.workbook = paramSheet;
    this.bookState = paramSheet.getWorksheet();
    this.sheet = paramSheet.getOptions();
    this.styleTable = this.sheet.getSheets();
    this.layout = paramSheetWriter2;
    this.saveOptions = paramViewOptions2;
  }

  /**
   * Writes a sort header record for the state's area, then one condition record per condition,
   * each scoped to its own slice of that area. A null state or one with no conditions writes
   * nothing, so callers can pass any state.
   */
  private void writeTable(SortState paramColumnSet, LittleEndianWriter paramByteSink2) throws Exception
  {
    if ((paramColumnSet != null) && (paramColumnSet.getColumns().getCount() > 0))
    {
      SortDataRecord localColumnSetWriter1 = new SortDataRecord();
      CellArea localCellArea1 = paramColumnSet.getArea();
      localColumnSetWriter1.init(paramColumnSet, localCellArea1);
      localColumnSetWriter1.writeTo(paramByteSink2);
      Iterator localIterator = paramColumnSet.getColumns().iterator();
      while (localIterator.hasNext())
      {
        SortCondition localColumnInfo = (SortCondition)localIterator.next();
        SortConditionRecord localColumnWriter = new SortConditionRecord();
        CellArea localCellArea2 = new CellArea();
        int i;
        // In row-major order each condition carries a row span and covers the area's full column
        // width; otherwise it carries a column span over the area's full height. The first readInt
        // result becomes the first index and the second becomes the last.
        if (paramColumnSet.isRowMajor())
        {
          localCellArea2.firstRow = localColumnInfo.readInt();
          localCellArea2.lastRow = localColumnInfo.readInt();
          localCellArea2.firstColumn = localCellArea1.firstColumn;
          i = localCellArea1.lastColumn;
        } else
        {
          localCellArea2.firstRow = localCellArea1.firstRow;
          localCellArea2.lastRow = localCellArea1.lastRow;
          localCellArea2.firstColumn = localColumnInfo.readInt();
          i = localColumnInfo.readInt();
        }
        localCellArea2.lastColumn = i;
        localColumnWriter.init(localColumnInfo, localCellArea2);
        localColumnWriter.writeTo(paramByteSink2);
      }
    }
  }

  /**
   * Patches the placeholder and record 512 after the row blocks are written. paramInt is the
   * position just after record 512's 14-byte body, so paramInt - 14 is the body start; two ints
   * and two shorts fill 12 of its bytes and the last two stay zero. paramLong is the placeholder
   * start: +8 and +12 receive the row bounds, and from +20 each block offset is stored as offset
   * plus paramInt, which makes it absolute. Column fields come from this.layout and rows from the
   * parameter; writeTo passes this.layout for both.
   */
  private void writeOffsets(RowBlockWriter paramSheetWriter2, LittleEndianWriter paramByteSink2, long paramLong, int paramInt) throws Exception
  {
    int i = (int)paramByteSink2.position();
    paramByteSink2.seek(paramInt - 14);
    paramByteSink2.writeInt(paramSheetWriter2.firstRow);
    paramByteSink2.writeInt(paramSheetWriter2.lastRow);
    paramByteSink2.writeShort((short)this.layout.firstColumn);
    paramByteSink2.writeShort((short)this.layout.maxSpan);
    paramByteSink2.seek(8L + paramLong);
    paramByteSink2.writeInt(paramSheetWriter2.firstRow);
    paramByteSink2.writeInt(paramSheetWriter2.lastRow);
    paramByteSink2.seek(paramLong + 20L);
    // For example, with the placeholder at 100 and paramInt at 400, a block offset of 0 is stored
    // as 400 at position 120, and the next offset goes at 124.
    int k = paramSheetWriter2.offsets.size();
    for (int j = 0; j < k; j++)
      paramByteSink2.writeInt(paramSheetWriter2.offsets.get(j) + paramInt);
    // Returning to the saved end position lets writing continue after the row blocks.
    paramByteSink2.seek(i);
  }

  /**
   * Reserves record 523 with a 16-byte fixed part plus four bytes per row block, all zero. Its
   * layout must match the seeks in writeOffsets (+8, +12, +20) and writeEofOffset (+16). For
   * example, 3 blocks give a body length of 28, or 32 bytes including the header.
   */
  private void writePlaceholder(LittleEndianWriter paramByteSink2, int paramInt) throws Exception
  {
    paramByteSink2.writeShort((short)523);
    paramByteSink2.writeShort((short)(paramInt * 4 + 16));
    paramByteSink2.writeInt(0);
    paramByteSink2.writeInt(0);
    paramByteSink2.writeInt(0);
    paramByteSink2.writeInt(0);
    for (int i = 0; i < paramInt; i++)
      paramByteSink2.writeInt(0);
  }

  /**
   * Emits the sorted index record only for a non-empty list; an empty list writes nothing.
   */
  private void writeList(LittleEndianWriter paramByteSink2, PageBreakList paramPageBreakList) throws Exception
  {
    if (paramPageBreakList.getCount() > 0)
    {
      SortedIndexRecord localSortedIndexRecord = new SortedIndexRecord();
      localSortedIndexRecord.buildRecords(paramPageBreakList);
      localSortedIndexRecord.writeTo(paramByteSink2);
    }
  }

  /**
   * Follows the same pattern as writeList for ranges from the visitor; an empty visitor writes
   * nothing.
   */
  private void writeBlockList(LittleEndianWriter paramByteSink2, ColumnVisitor paramColumnVisitor) throws Exception
  {
    if (paramColumnVisitor.getCount() > 0)
    {
      RangeIndexRecord localRangeIndexRecord = new RangeIndexRecord();
      localRangeIndexRecord.writeRanges(paramColumnVisitor);
      localRangeIndexRecord.writeTo(paramByteSink2);
    }
  }

  /**
   * Writes table objects: one opening record, then for each table a data record keyed by the
   * table's position m, a header record, any per-column extra records, a style record and a
   * strings record. The per-column records come from the map that serialize fills, so serialize
   * must run before the map is read.
   */
  private void writeRows(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    TableList localTableList = this.workbook.tables;
    if ((localTableList != null) && (localTableList.getCount() > 0))
    {
      BlockStartRecord localBlockStartRecord = new BlockStartRecord();
      localBlockStartRecord.writeTo(paramByteSink2);
      for (int m = 0; m < localTableList.getCount(); m++)
      {
        ListObject localRecordReader2 = localTableList.get(m);
        SheetDataWriter localSheetDataWriter = new SheetDataWriter();
        localSheetDataWriter.serialize(m, localRecordReader2);
        localSheetDataWriter.writeTo(paramByteSink2);
        WorksheetRecord localWorksheetRecord1 = new WorksheetRecord();
        localWorksheetRecord1.encodeHeader(localRecordReader2);
        localWorksheetRecord1.writeTo(paramByteSink2);
        if (localSheetDataWriter.objectProperties != null)
        {
          HashMap localHashMap = localSheetDataWriter.objectProperties;
          Iterator localIterator = localRecordReader2.getColumns().iterator();
          while (localIterator.hasNext())
          {
            // Iteration follows the table's column order, not the map's, so extra records appear
            // in column order; columns with no entry are skipped.
            ExtendedValueDelegate localObjectEntry = (ExtendedValueDelegate)localHashMap.get((ItemNode)localIterator.next());
            if (localObjectEntry != null)
            {
              RecordBase localObjectData = localObjectEntry;
              if (localObjectData == null)
                continue;
              localObjectData.writeTo(paramByteSink2);
            }
          }
        }
        WorksheetRecord localWorksheetRecord2 = new WorksheetRecord();
        localWorksheetRecord2.writeTableStyle(localRecordReader2);
        localWorksheetRecord2.writeTo(paramByteSink2);
        WorksheetRecord localWorksheetRecord3 = new WorksheetRecord();
        localWorksheetRecord3.writeStrings(localRecordReader2);
        localWorksheetRecord3.writeTo(paramByteSink2);
      }
    }
  }

  /**
   * Stores the current position as an int in the placeholder's +16 slot, then writes the index
   * record at that position using the column store's lastValue truncated to int. Masking with
   * 0xFFFFFFFFL keeps only the low 32 bits of paramLong, read as unsigned, before 16 is added.
   */
  private void writeEofOffset(LittleEndianWriter paramByteSink2, long paramLong) throws Exception
  {
    long l = paramByteSink2.position();
    paramByteSink2.seek((paramLong & 0xFFFFFFFFL) + 16L);
    paramByteSink2.writeInt((int)l);
    paramByteSink2.seek(l);
    new IndexRecord3((int)this.bookState.getColumnStore().lastValue).writeTo(paramByteSink2);
  }

  /**
   * Writes each custom view as its own block: a header record, shaded ranges, breaks, page header
   * and footer text, print flags, margins, picture, print settings, header/footer fields, an
   * optional record 157, filter columns and an end record. The page-setup part mirrors the one in
   * writeGlobals, except that the header/footer writer receives the view's listener bytes instead
   * of null.
   */
  private void writeSheets(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    for (int i = 0; i < this.workbook.getCustomViews().getCount(); i++)
    {
      CustomView localRenderOptions2 = (CustomView) this.workbook.getCustomViews().get(i);
      FontInfoRecord localFontInfoRecord = new FontInfoRecord();
      localFontInfoRecord.fillHeader(localRenderOptions2);
      localFontInfoRecord.writeTo(paramByteSink2);
      CellReferenceList localCellReferenceList1 = localRenderOptions2.shading;
      if ((localCellReferenceList1 != null) && (localCellReferenceList1.size() > 0))
        for (CellRangeTracker localCellRangeTracker4 : (Iterable<CellRangeTracker>)localCellReferenceList1)
        {
          ListRecord localListRecord2 = new ListRecord();
          localListRecord2.write(localCellRangeTracker4);
          localListRecord2.writeTo(paramByteSink2);
        }
      PageSetup localPageSetup2 = localRenderOptions2.getAnimator();
      writeList(paramByteSink2, localRenderOptions2.getSampler());
      writeBlockList(paramByteSink2, localRenderOptions2.getCache());
      TextFieldPacket localTextFieldPacket5 = new TextFieldPacket(true);
      localTextFieldPacket5.buildText(localPageSetup2.primaryCenter);
      localTextFieldPacket5.writeTo(paramByteSink2);
      TextFieldPacket localTextFieldPacket6 = new TextFieldPacket(false);
      localTextFieldPacket6.buildText(localPageSetup2.alternateCenter);
      localTextFieldPacket6.writeTo(paramByteSink2);
      // Records 131 and 132 each have a two-byte length of 2 and a body of 0 or 1.
      paramByteSink2.writeWord(131);
      paramByteSink2.writeWord(2);
      if (localPageSetup2.getPrintGridlines())
        paramByteSink2.writeWord(1);
      else
        paramByteSink2.writeWord(0);
      paramByteSink2.writeWord(132);
      paramByteSink2.writeWord(2);
      if (localPageSetup2.getPrintHeadings())
        paramByteSink2.writeWord(1);
      else
        paramByteSink2.writeWord(0);
      Object localObject;
      // Margins 38 to 41 each carry an 8-byte double. A negative inches value skips that margin's
      // record entirely.
      if (localPageSetup2.getMarginTopInches() >= 0.0D)
      {
        paramByteSink2.writeWord(38);
        paramByteSink2.writeWord(8);
        paramByteSink2.writeDouble(localPageSetup2.getMarginTop());
      }
      if (localPageSetup2.getMarginBottomInches() >= 0.0D)
      {
        paramByteSink2.writeWord(39);
        paramByteSink2.writeWord(8);
        paramByteSink2.writeDouble(localPageSetup2.getMarginBottom());
      }
      if (localPageSetup2.getMarginHeaderInches() >= 0.0D)
      {
        paramByteSink2.writeWord(40);
        paramByteSink2.writeWord(8);
        paramByteSink2.writeDouble(localPageSetup2.getMarginHeader());
      }
      if (localPageSetup2.getMarginFooterInches() >= 0.0D)
      {
        paramByteSink2.writeWord(41);
        paramByteSink2.writeWord(8);
        paramByteSink2.writeDouble(localPageSetup2.getMarginFooter());
      }
      if (localPageSetup2.getPicture() != null)
      {
        localObject = new PictureRecord();
        ((PictureRecord)localObject).setData(localPageSetup2.getPicture());
        ((PictureRecord)localObject).writeTo(paramByteSink2);
      }
      localObject = new PrintSettingsRecord();
      ((RecordBase)localObject).setData(localPageSetup2.serialize());
      ((RecordBase)localObject).writeTo(paramByteSink2);
      HeaderFooterRecord localPageFieldWriter = new HeaderFooterRecord();
      localPageFieldWriter.writeFields(localPageSetup2, localRenderOptions2.listener.getBytes());
      localPageFieldWriter.writeTo(paramByteSink2);
      // A depth of zero writes no record 157.
      if (localRenderOptions2.getDepth() != 0)
      {
        paramByteSink2.writeWord(157);
        paramByteSink2.writeWord(2);
        paramByteSink2.writeValue(localRenderOptions2.getDepth());
      }
      // Filter columns are written in list order, and null entries are skipped without writing
      // anything in their place.
      if ((localRenderOptions2.renderer != null) && (localRenderOptions2.getRenderer().columns != null) && (localRenderOptions2.getRenderer().columns.size() > 0))
      {
        ArrayList localStreamTarget1 = localRenderOptions2.getRenderer().columns;
        for (int j = 0; j < localStreamTarget1.size(); j++)
        {
          FilterColumn localExtendedValue1 = (FilterColumn) localStreamTarget1.get(j);
          if (localExtendedValue1 != null)
          {
            localObject = new ExtendedValueDelegate();
            ((ExtendedValueDelegate)localObject).setValue(localExtendedValue1);
            ((ExtendedValueDelegate)localObject).writeTo(paramByteSink2);
          }
        }
      }
      EndOfSheetRecord localEndOfSheetRecord = new EndOfSheetRecord();
      localEndOfSheetRecord.writeTo(paramByteSink2);
    }
  }

  /**
   * Writes every record returned by the column store's buildRuns, in the order it returns them.
   */
  private void writeExtras(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    Iterator localIterator = this.bookState.getColumnStore().buildRuns().iterator();
    while (localIterator.hasNext())
    {
      RecordBase localTextRun1 = (RecordBase)localIterator.next();
      localTextRun1.writeTo(paramByteSink2);
    }
  }

  /**
   * A negative sheet type leaves the version record at its defaults. Otherwise the version comes
   * from the worksheet flags and the sheet type.
   */
  private void writeFileInfo(LittleEndianWriter paramByteSink2) throws Exception
  {
    VersionRecord localVersionRecord = new VersionRecord();
    if (this.workbook.getSheetType() >= 0)
      localVersionRecord.setVersion(this.bookState.getFlags(), this.workbook.getSheetType());
    localVersionRecord.writeTo(paramByteSink2);
  }

  /**
   * Clears one bit per column-store entry, indexed by that entry's level cast to a byte, so
   * entries with the same level clear the same bit. The default-width record follows only when the
   * column store is marked dirty and uses the style table's maximum digit width.
   */
  private void writeFormats(LittleEndianWriter paramByteSink2) throws Exception {
    CharClassTable localCharClassTable = new CharClassTable();
    RangeSpans localRangeSpans = this.bookState.getColumnStore();
    for (int i = 0; i < localRangeSpans.getCount(); i++) {
      localCharClassTable.clearBit((byte)localRangeSpans.getEntryAt(i).getLevel());
    }
    localCharClassTable.writeTo(paramByteSink2);
    if (this.bookState.getColumnStore().dirty) {
      DefaultWidthRecord localDefaultWidthRecord = new DefaultWidthRecord(this.bookState.getColumnStore().getDefault(), ColumnWidthUtil.maxDigitWidth(this.styleTable));
      localDefaultWidthRecord.writeTo(paramByteSink2);
    }
  }

  /**
   * Writes the merged areas as TableRecords. Up to 1024 areas go into a single record built from
   * the whole list.
   */
  private void writeSharedStrings(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    TableRecord localTableRecord;
    if (this.bookState.mergedAreas.getCount() > 0)
    {
      int i = this.bookState.mergedAreas.getCount();
      int j = 1024;
      if (i <= j)
      {
        localTableRecord = new TableRecord(this.bookState.mergedAreas);
        localTableRecord.writeTo(paramByteSink2);
      } else {
        // written in chunks of 1024 entries
        int k = 0;
        while (k < this.bookState.mergedAreas.getCount())
        {
          // The second and third arguments are start and end indexes, not a count. For example,
          // 2500 areas give records for 0-1024, 1024-2048 and 2048-2500; after the third record k
          // and j are both 2500 and the loop ends.
          localTableRecord = new TableRecord(this.bookState.mergedAreas, k, j);
          localTableRecord.writeTo(paramByteSink2);
          int m = j + 1024;
          // Clamping the end to the count keeps the last chunk from running past the list.
          if (m >= this.bookState.mergedAreas.getCount())
            m = this.bookState.mergedAreas.getCount();
          k = j;
          j = m;
        }
      }
    }
  }

  /**
   * Writes conditional formattings in two passes. The first pass splits formattings that have many
   * ranges into copies appended to the list. The second writes each formatting's header and rule
   * records and queues some rule entries in localArrayList1; the final loop writes those queued
   * entries after every formatting. The copies are added to the sheet's own list, so they stay
   * there after writing.
   */
  private void writeCellRecords(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    FormulaEvents localListBase = this.workbook.formulaEvents;
    if ((localListBase == null) || (localListBase.getCount() == 0)) {
      return;
    }
    FormulaEvents localFormulaEvents = this.workbook.formulaEvents;
    int j1 = localFormulaEvents.getCount();
    if (j1 < 1)
      return;
    Sheet localSheet = localFormulaEvents.sheet;
    // Context for cloneFrom, with the same sheet as both source and target.
    CopyContext localCopyContext = new CopyContext(0, localSheet, localSheet);
    // formattings with more than 1026 ranges are split into copies holding at most 1026 ranges each
    int i2 = 1026;
    // The loop bound is the original count j1, so copies appended during the loop are not
    // revisited.
    for (int i = 0; i < j1; i++)
    {
      ConditionalFormatting localConditionalFormatting4 = localFormulaEvents.get(i);
      int m = localConditionalFormatting4.getRangeCount();
      if (m <= i2) {
        continue;
      }
      // Each copy keeps the ranges from n up to i1. The tail beyond i1 is cut before the first n,
      // so the tail's start index still holds when that cut runs. For example, with 2500 ranges
      // the copies get 1026-2052 and 2052-2500.
      for (int n = i2; n < m; ) {
        int k = m - n;
        if (k > i2)
          k = i2;
        ConditionalFormatting localConditionalFormatting5 = new ConditionalFormatting(localFormulaEvents);
        localConditionalFormatting5.cloneFrom(localConditionalFormatting4, localCopyContext);
        int i1 = n + k;
        if (i1 < m)
          BlobBuffer.shiftRange(localConditionalFormatting5.ranges, i1, m - i1);
        BlobBuffer.shiftRange(localConditionalFormatting5.ranges, 0, n);
        localFormulaEvents.addConditional(localConditionalFormatting5);

        n = i1;
      }
      ArrayList localArrayList = localConditionalFormatting4.ranges;
      int k = m - i2;
      // After all copies exist, the original keeps only its first 1026 ranges.
      BlobBuffer.shiftRange(localArrayList, i2, k);
    }
    int i = localFormulaEvents.getCount();
    ArrayList localArrayList1 = new ArrayList();
    Object localObject1;
    Object localObject2;
    // Counts the formattings again, now including the copies.
    for (int i3 = 0; i3 < i; i3++)
    {
      localObject1 = localFormulaEvents.get(i3);
      // i5 marks where this formatting's entries begin in the queue; entries before it belong to
      // earlier formattings that stayed queued.
      int i5 = localArrayList1.size();
      int i7 = ((ConditionalFormatting)localObject1).getRuleCount();
      int i9 = 0;
      for (int i11 = 0; i11 < i7; i11++)
      {
        // i9 counts the valid-mode rules seen so far in this formatting, so each entry receives
        // the number of valid rules ahead of it.
        localObject2 = new ArrayValueRecord(i3, ((ConditionalFormatting)localObject1).getRule(i11), i9);
        int i12;
        // From the second rule on, an entry with a lower priority than the last queued entry is
        // inserted just before it; otherwise it is appended. This moves an entry back by at most
        // one place. For example, priorities 3, 1, 2 give the queue [3], then [1, 3], then [1, 2,
        // 3].
        if (i11 != 0)
        {
          i12 = ((ArrayValueRecord)localObject2).source.getPriority();
          int k = i5 + i11 - 1;
          if (i12 < ((ArrayValueRecord)localArrayList1.get(k)).source.getPriority())
            localArrayList1.add(k, localObject2);
          else
            BlobBuffer.append(localArrayList1, localObject2);
        }
        else
        {
          BlobBuffer.append(localArrayList1, localObject2);
        }
        if (((ArrayValueRecord)localObject2).isValidMode())
          i9++;
      }
      // With no valid rule, the formatting is written as a range record with its full rule count
      // plus one item record per rule. Its entries are then dropped from the queue, removing from
      // the end down to i5.
      if (i9 < 1)
      {
        SeriesRangeRecord localSeriesRangeRecord = new SeriesRangeRecord();
        localSeriesRangeRecord.writeRecord((ConditionalFormatting)localObject1, ((ConditionalFormatting)localObject1).getRuleCount(), i3);
        localSeriesRangeRecord.writeTo(paramByteSink2);
        for (int i11 = 0; i11 < i7; i11++)
        {
          localObject2 = new ItemRecord();
          ((ItemRecord)localObject2).setItem((ArrayValueRecord)localArrayList1.get(i5 + i11));
          ((ItemRecord)localObject2).writeTo(paramByteSink2);
        }
        for (int i11 = localArrayList1.size() - 1; i11 >= i5; i11--) {
          localArrayList1.remove(i11);
        }
      } else {
        // With at least one valid rule, the header carries the valid count i9, and only valid
        // entries get a detail record here.
        ConditionalFormattingRecord localConditionalFormattingRecord = new ConditionalFormattingRecord();
        localConditionalFormattingRecord.fillRecord((ConditionalFormatting)localObject1, i9, i3);
        localConditionalFormattingRecord.writeTo(paramByteSink2);

        // items stay queued unless all of them are valid and none needs a table
        boolean bool = true;
        for (int i10 = 0; i10 < i7; i10++)
        {
          localObject2 = (ArrayValueRecord)localArrayList1.get(i5 + i10);
          if (((ArrayValueRecord)localObject2).isValidMode())
          {
            DetailRecord localDetailRecord = new DetailRecord();
            localDetailRecord.setEntry((ArrayValueRecord)localObject2);
            localDetailRecord.writeTo(paramByteSink2);
            // An invalid entry, or a valid one that needs a table, reaches the assignment below
            // and clears the flag.
            if ((!bool) || (!((ArrayValueRecord)localObject2).needsTable()))
              continue;
          }
          bool = false;
        }
        // Removing from the end keeps the lower indexes stable while this formatting's entries are
        // dropped.
        if (bool)
          for (int i10 = localArrayList1.size() - 1; i10 >= i5; i10--)
            localArrayList1.remove(i10);
      }
    }
    // Queued entries are written after every formatting. A valid entry produces one extension
    // record built with fillHeader; an invalid entry produces an extension record carrying its
    // index, followed by an item record.
    for (i = 0; i < localArrayList1.size(); i++)
    {
      localObject1 = (ArrayValueRecord)localArrayList1.get(i);
      Object localObject3;
      if (((ArrayValueRecord)localObject1).isValidMode())
      {
        localObject2 = new ConditionalFormatExtRecord();
        ((ConditionalFormatExtRecord)localObject2).fillHeader((ArrayValueRecord)localObject1);
        localObject3 = localObject2;
      }
      else
      {
        localObject2 = new ConditionalFormatExtRecord();
        ((ConditionalFormatExtRecord)localObject2).setHeaderId(((ArrayValueRecord)localObject1).index);
        ((RecordBase)localObject2).writeTo(paramByteSink2);
        ItemRecord localItemRecord = new ItemRecord();
        localItemRecord.setItem((ArrayValueRecord)localObject1);
        localObject3 = localItemRecord;
      }
      ((RecordBase)localObject3).writeTo(paramByteSink2);
    }
  }

  /**
   * Writes a link record for each hyperlink with a non-empty target, followed by a tooltip record
   * when its tooltip is non-empty. A hyperlink with an empty target is skipped, and so is its
   * tooltip.
   */
  private void writeMergeCells(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    ListBase localListBase1 = this.workbook.getHyperlinks();
    if ((localListBase1 == null) || (localListBase1.getCount() == 0)) {
      return;
    }
    for (int i = 0; i < this.workbook.getHyperlinks().getCount(); i++) {
      Formula localFormula4 = this.workbook.getHyperlinks().get(i);
      if (StringCodec.isEmpty(localFormula4.getTarget()))
        continue;
      ShellLink localShellLink4 = new ShellLink(localFormula4.getArea(), localFormula4.getDisplayText(), localFormula4.getTarget(), localFormula4);
      localShellLink4.writeTo(paramByteSink2);
      if (!StringCodec.isEmpty(localFormula4.getTooltip()))
      {
        TooltipRecord localHyperlinkRecord = new TooltipRecord();
        localHyperlinkRecord.setRef(localFormula4.getArea(), localFormula4.getTooltip());
        localHyperlinkRecord.writeTo(paramByteSink2);
      }
    }
  }

  /**
   * Writes the filter block only when the sheet has a formula parser. Record 157 carries its size,
   * the filter columns follow with null entries skipped, and the parser's sort state goes last
   * through writeTable.
   */
  private void writeAutoFilter(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    if (!this.workbook.hasFormulaParser())
      return;
    // writeInt emits four bytes at once; in little-endian order 155 becomes id 155 followed by a
    // zero length, which is a record with an empty body.
    if (this.workbook.getFormulaParser().isCompact())
      paramByteSink2.writeInt(155);
    paramByteSink2.writeWord(157);
    paramByteSink2.writeWord(2);
    paramByteSink2.writeValue(this.workbook.getFormulaParser().getSize());
    if ((this.workbook.getFormulaParser().columns != null) && (this.workbook.getFormulaParser().columns.size() > 0))
    {
      // The refresh runs before the column list is read below, so the columns written are the
      // refreshed ones.
      if (this.workbook.getFormulaParser().needsRefresh)
        this.workbook.getFormulaParser().refresh();
      ArrayList localStreamTarget2 = this.workbook.getFormulaParser().columns;
      for (int i = 0; i < localStreamTarget2.size(); i++)
      {
        FilterColumn localExtendedValue3 = (FilterColumn) localStreamTarget2.get(i);
        if (localExtendedValue3 != null)
        {
          ExtendedValueDelegate localObjectEntry1 = new ExtendedValueDelegate();
          localObjectEntry1.setValue(localExtendedValue3);
          localObjectEntry1.writeTo(paramByteSink2);
        }
      }
    }
    writeTable(this.workbook.getFormulaParser().getColumns(), paramByteSink2);
  }

  /**
   * Writes every record that follows the row blocks. The order of the steps below is the order of
   * the records in the stream, and writeRows, protection, ignored errors, edit ranges and tab
   * color come last.
   */
  void writeContent(LittleEndianWriter paramByteSink2)
    throws Exception
  {
    Object localObject1;
    // Shape records are written only when the list is non-empty, which is also the case where
    // writeTo installed row metrics.
    if ((this.workbook.getShapes() != null) && (this.workbook.getShapes().getCount() != 0))
    {
      new RecordStreamWriter(this.styleTable, this.workbook, this.workbook.getShapes(), paramByteSink2).write();
    }
    if ((this.workbook.getPageSetup().getSubRecords() != null) && (this.workbook.getPageSetup().getSubRecords().getCount() != 0))
    {
      localObject1 = new ObjectRecordWriter();
      ((ObjectRecordWriter)localObject1).setHeaderInfo(this.workbook.getPageSetup().getSubRecords());
      ((ObjectRecordWriter)localObject1).writeSimpleRecord(paramByteSink2);
    }
    Iterable localIterable1 = this.workbook.getCellStates();
    if (this.workbook.getCellStates().getCount() > 0)
    {
      Object localObject2;
      // Inactive cell states are skipped. Each active one becomes a note record built from its
      // row, kind, style id, wide flag and label.
      for (CellState localCellState2 : (Iterable<CellState>)localIterable1) {
        if (!localCellState2.isActive())
          continue;
        localObject2 = new NoteRecord();
        ((NoteRecord)localObject2).fillStringRecord(localCellState2.getRow(), (byte)localCellState2.getKind(), localCellState2.getStyle().getId(), localCellState2.isWide(), localCellState2.getLabel());
        ((NoteRecord)localObject2).writeTo(paramByteSink2);
      }
    }
    localObject1 = this.workbook.pivotTables;
    if ((localObject1 != null) && (((ListBase)localObject1).getCount() != 0))
    {
      for (Iterator iterator = this.workbook.pivotTables.iterator(); iterator.hasNext(); )
      {
        ((PivotTable)iterator.next()).writeCache(paramByteSink2);
      }
    }
    HeaderBuffer localHeaderBuffer = new HeaderBuffer();
    localHeaderBuffer.fill(this.workbook);
    localHeaderBuffer.writeTo(paramByteSink2);
    Object localObject2;
    // A zoom of exactly 100 writes no zoom record.
    if (this.workbook.getZoomScale() != 100)
    {
      localObject2 = new ZoomRecord(this.workbook.getZoomScale());
      ((ZoomRecord)localObject2).writeTo(paramByteSink2);
    }
    CellReferenceList localCellReferenceList;
    // The window record is written only for display mode 2.
    if (this.workbook.getDisplayMode() == 2)
    {
      localObject2 = new WindowRecord();
      ((WindowRecord)localObject2).init(this.workbook);
      ((WindowRecord)localObject2).writeTo(paramByteSink2);
    }
    if (this.workbook.peekPaneSettings() != null)
    {
      localObject2 = new PrintTitlesRecord();
      // Frozen panes store the titles directly; otherwise they are stored as a range.
      if (this.workbook.isFrozen())
        ((PrintTitlesRecord)localObject2).setTitles(this.workbook.peekPaneSettings());
      else
        ((PrintTitlesRecord)localObject2).setTitlesRange(this.workbook.peekPaneSettings());
      ((RecordBase)localObject2).writeTo(paramByteSink2);
    }
    if (((localCellReferenceList = this.workbook.getMarks()) != null) && (localCellReferenceList.size() > 0))
      for (CellRangeTracker localCellRangeTracker3 : (Iterable<CellRangeTracker>)localCellReferenceList)
      {
        ListRecord localListRecord1 = new ListRecord();
        localListRecord1.write(localCellRangeTracker3);
        localListRecord1.writeTo(paramByteSink2);
      }
    writeFormats(paramByteSink2);
    // Custom views are written only when renderOptionsList is non-null; writeSheets then reads
    // them through getCustomViews.
    if (this.workbook.renderOptionsList != null)
      writeSheets(paramByteSink2);
    writeSharedStrings(paramByteSink2);
    writeCellRecords(paramByteSink2);
    writeMergeCells(paramByteSink2);
    if (this.workbook.getValidations().getCount() != 0)
    {
      localObject2 = new ArrayList();
      int i = 0;
      // Writers that accept their rule are kept, and their block counts are summed for the header.
      // For example, a totalCount of 25 with a blockSize of 10 adds 25 / 10 = 2, plus 1 for the
      // remainder, giving 3. blockSize must be non-zero because it divides.
      for (int i2 = 0; i2 < this.workbook.getValidations().getCount(); i2++)
      {
        ConditionalRule localConditionalRule = this.workbook.getValidations().get(i2);
        SheetCellWriter localSheetCellWriter = new SheetCellWriter(this.workbook);
        if (localSheetCellWriter.startRecord(localConditionalRule))
        {
          BlobBuffer.append((ArrayList)localObject2, localSheetCellWriter);
          int i3 = localSheetCellWriter.totalCount;
          int i4 = localSheetCellWriter.blockSize;
          i += i3 / i4;
          if (i3 % i4 != 0)
            i++;
        }
      }
      // The header and blocks are written only if some writer produced blocks. Each writer then
      // writes one block for every true result from flushBlock.
      if (i > 0)
      {
        CellStyleHeaderRecord localCellStyleHeaderRecord = new CellStyleHeaderRecord();
        localCellStyleHeaderRecord.init(this.workbook.getValidations(), i);
        localCellStyleHeaderRecord.writeTo(paramByteSink2);
        for (int k = 0; k < ((ArrayList)localObject2).size(); k++)
        {
          SheetCellWriter localSheetCellWriter = (SheetCellWriter)((ArrayList)localObject2).get(k);
          while (localSheetCellWriter.flushBlock())
            localSheetCellWriter.writeTo(paramByteSink2);
        }
      }
    }
    if (this.layout.sharedStrings != null)
    {
      localObject2 = new RowBatchPacket();
      ((RowBatchPacket)localObject2).writeBatch(this.layout.sharedStrings, paramByteSink2);
    }
    localObject2 = this.workbook.drawables;
    Object localObject3;
    if ((localObject2 != null) && (((ListBase)localObject2).getCount() > 0))
    {
      for (int i = 0; i < this.workbook.drawables.getCount(); i++)
      {
        localObject3 = this.workbook.drawables.get(i);
        // The buffer is created once over the sink with size 8224 and reused for every drawable.
        if (this.buffer == null)
          this.buffer = new BiffRecordBuffer(paramByteSink2, 8224);
        new ClassFileWriter(this.sheet, (DrawableItem)localObject3, this.buffer, this.mode).writeTo();
      }
    }
    if (!StringCodec.isEmpty(this.workbook.codeName))
    {
      localObject3 = new CodeNameRecord();
      ((CodeNameRecord)localObject3).encodeText(this.workbook.codeName);
      ((CodeNameRecord)localObject3).writeTo(paramByteSink2);
    }
    // Extras are already-encoded bytes and are appended as they are.
    if (this.workbook.getExtras() != null)
    {
      for (Iterator localIterator = this.workbook.getExtras().iterator(); localIterator.hasNext(); ) { byte[] arrayOfByte = (byte[])localIterator.next();
        paramByteSink2.writeBytes(arrayOfByte); }
    }
    writeRows(paramByteSink2);
    if (this.workbook.protection != null)
    {
      WriteProtectRecord localWriteProtectRecord = new WriteProtectRecord();
      localWriteProtectRecord.writeProtection(this.workbook.getHeaderFlags());
      localWriteProtectRecord.writeTo(paramByteSink2);
    }

    Object localObject4 = this.workbook.ignoredErrors;
    if ((localObject4 != null) && (((ListBase)localObject4).getCount() > 0)) {
      for (int j = 0; j < this.workbook.ignoredErrors.getCount(); j++) {
        IgnoredErrorFeatureRecord localIgnoredErrorFeatureRecord = new IgnoredErrorFeatureRecord();
        localIgnoredErrorFeatureRecord.buildRecords((IgnoredErrorRanges) this.workbook.ignoredErrors.get(j));
        localIgnoredErrorFeatureRecord.writeTo(paramByteSink2);
      }
    }

    if (this.workbook.getAllowEditRanges() != null)
    {
      AllowEditRangeList localAllowEditRangeList = this.workbook.getAllowEditRanges();
      for (int j = 0; j < localAllowEditRangeList.getCount(); j++)
      {
        MarkupElement localMarkupElement = localAllowEditRangeList.get(j);
        AllowEditRecord localAllowEditRecord = new AllowEditRecord();
        localAllowEditRecord.setup(localMarkupElement);
        localAllowEditRecord.writeTo(paramByteSink2);
      }
    }
    // A color type of 0 writes no tab color.
    if (this.workbook.getTabColor().getType() != 0)
    {
      // resolveIndex is given 64 as its fallback. When it returns 64, the record carries 64
      // together with the color's indexed value; otherwise it carries only the resolved index.
      int i5 = this.workbook.getTabColor().resolveIndex(this.workbook.getWorkbook(), 64, false, new boolean[1]);
      if (i5 != 64)
      {
        MessageHeader localMessageHeader1 = new MessageHeader(i5, this.workbook.getTabColor());
        localMessageHeader1.writeTo(paramByteSink2);
      }
      else if (i5 == 64)
      {
        int j = this.workbook.getTabColor().getIndexedColor(this.workbook.getOptions());
        int m = i5;
        int n = j;

        MessageHeader localMessageHeader2 = new MessageHeader(m, n, this.workbook.getTabColor());
        localMessageHeader2.writeTo(paramByteSink2);
      }
    }
  }

  /**
   * Writes the sheet-level settings between the placeholder and the row blocks: calculation
   * settings, print and outline flags, breaks, page setup, extra data, charts, protection, the
   * index record, column runs, scenarios, filters and sort. paramLong is the placeholder start and
   * is used only by writeEofOffset.
   */
  void writeGlobals(LittleEndianWriter paramByteSink2, long paramLong)
    throws Exception
  {
    Object localObject;
    paramByteSink2.writeWord(13);

    paramByteSink2.writeWord(2);
    // Calc mode 1 writes 2 through writeValue, mode 2 writes 0, and every other mode writes 1.
    switch (this.workbook.getWorkbook().getViewSettings().getCalcMode())
    {
    case 1:
      paramByteSink2.writeValue(2);
      break;
    case 2:
      paramByteSink2.writeWord(0);
      break;
    default:
      paramByteSink2.writeWord(1);
    }

    paramByteSink2.writeWord(12);
    paramByteSink2.writeWord(2);
    paramByteSink2.writeValue(this.workbook.getWorkbook().getViewSettings().getIterationCount());
 
    paramByteSink2.writeWord(15);
    paramByteSink2.writeWord(2);
    // The stored flag is the inverse of isPrecisionAsDisplayed, so false writes 1.
    paramByteSink2.writeWord(!this.workbook.getWorkbook().getViewSettings().isPrecisionAsDisplayed() ? 1 : 0);

    paramByteSink2.writeWord(17);
    paramByteSink2.writeWord(2);
    if (this.workbook.getWorkbook().getViewSettings().isIterative())
      paramByteSink2.writeWord(1);
    else
      paramByteSink2.writeWord(0);

    paramByteSink2.writeWord(16);
    paramByteSink2.writeWord(8);
    paramByteSink2.writeDouble(this.workbook.getWorkbook().getViewSettings().getIterationDelta());
  
    paramByteSink2.writeWord(95);
    paramByteSink2.writeWord(2);
    if (this.workbook.getWorkbook().getViewSettings().isSaveCalcChain())
      paramByteSink2.writeWord(1);
    else
      paramByteSink2.writeWord(0);

    Worksheet localWorksheet1 = this.workbook.getWorksheet();
    PageSetup localPageSetup1 = this.workbook.getPageSetup();

    paramByteSink2.writeWord(42);
    paramByteSink2.writeWord(2);
    if (localPageSetup1.isPrintRecords())
      paramByteSink2.writeWord(1);
    else
      paramByteSink2.writeWord(0);

    paramByteSink2.writeWord(43);
    paramByteSink2.writeWord(2);
    if (localPageSetup1.getPrintNotes())
      paramByteSink2.writeWord(1);
    else
      paramByteSink2.writeWord(0);

    paramByteSink2.writeWord(130);
    paramByteSink2.writeWord(2);
    // Record 130 always carries 1.
    paramByteSink2.writeWord(1);
    int i;
    // Outline levels use the low byte of each flag. For example, a low byte of 2 gives an offset
    // of 2 * 12 + 17 = 41 and a level of 3. A zero low byte leaves that side unset, and if both
    // are zero no record is written.
    if (((localWorksheet1.getColumnFlags() & 0xFF) > 0) || ((localWorksheet1.getCellFlags() & 0xFF) > 0))
    {
      localObject = new OutlineLevelsRecord();
      if ((localWorksheet1.getColumnFlags() & 0xFF) > 0)
      {
        ((OutlineLevelsRecord)localObject).setRowOffset((localWorksheet1.getColumnFlags() & 0xFF) * 12 + 17);
        ((OutlineLevelsRecord)localObject).setRowLevel((byte)((localWorksheet1.getColumnFlags() & 0xFF) + 1));
      }
      if ((localWorksheet1.getCellFlags() & 0xFF) > 0)
      {
        ((OutlineLevelsRecord)localObject).setColumnOffset((localWorksheet1.getCellFlags() & 0xFF) * 12 + 17);
        ((OutlineLevelsRecord)localObject).setColumnLevel((byte)((localWorksheet1.getCellFlags() & 0xFF) + 1));
      }
      ((OutlineLevelsRecord)localObject).writeTo(paramByteSink2);
    }
    writeFileInfo(paramByteSink2);
    // 131201 is 0x00020081, so written little-endian this int is id 0x81 with length 2, the header
    // for the two flag bytes built next.
    paramByteSink2.writeInt(131201);

    // Starts from ByteCodec's bytes for 0x0401, then sets or clears single bits: bit 0 of byte 1
    // for non-default scale, and 0x10, 0x40 and 0x80 of byte 0 for sheet type 5, outline below and
    // outline right.
    byte[] arrayOfByte1 = ByteCodec.encode((short) 0x0401);
    if (localPageSetup1.isScaleDefault())
      arrayOfByte1[1] = ((byte)(arrayOfByte1[1] & 0xFFFFFFFE));
    else
      arrayOfByte1[1] = ((byte)(arrayOfByte1[1] | 0x1));
    if (this.workbook.getSheetType() == 5)
      arrayOfByte1[0] = ((byte)(arrayOfByte1[0] | 0x10));
    if (this.workbook.isOutlineBelow())
      arrayOfByte1[0] = ((byte)(arrayOfByte1[0] | 0x40));
    else
      arrayOfByte1[0] = ((byte)(arrayOfByte1[0] & 0xFFFFFFBF));
    if (this.workbook.isOutlineRight())
      arrayOfByte1[0] = ((byte)(arrayOfByte1[0] | 0x80));
    else {
      arrayOfByte1[0] = ((byte)(arrayOfByte1[0] & 0xFFFFFF7F));
    }
    paramByteSink2.writeBytes(arrayOfByte1);
    writeList(paramByteSink2, this.workbook.getRowBreaks());
    writeBlockList(paramByteSink2, this.workbook.getColumnBreaks());
    TextFieldPacket localTextFieldPacket1 = new TextFieldPacket(true);
    localTextFieldPacket1.buildText(localPageSetup1.primaryCenter);
    localTextFieldPacket1.writeTo(paramByteSink2);
    TextFieldPacket localTextFieldPacket2 = new TextFieldPacket(false);
    localTextFieldPacket2.buildText(localPageSetup1.alternateCenter);
    localTextFieldPacket2.writeTo(paramByteSink2);


    paramByteSink2.writeWord(131);
    paramByteSink2.writeWord(2);

    if (localPageSetup1.getPrintGridlines())
      paramByteSink2.writeWord(1);
    else
      paramByteSink2.writeWord(0);


    paramByteSink2.writeWord(132);
    paramByteSink2.writeWord(2);

    if (localPageSetup1.getPrintHeadings())
      paramByteSink2.writeWord(1);
    else
      paramByteSink2.writeWord(0);


    if (localPageSetup1.getMarginTopInches() >= 0.0D)
    {
      paramByteSink2.writeWord(38);
      paramByteSink2.writeWord(8);
      paramByteSink2.writeDouble(localPageSetup1.getMarginTop());
    }


    if (localPageSetup1.getMarginBottomInches() >= 0.0D)
    {
      paramByteSink2.writeWord(39);
      paramByteSink2.writeWord(8);
      paramByteSink2.writeDouble(localPageSetup1.getMarginBottom());
    }


    if (localPageSetup1.getMarginHeaderInches() >= 0.0D)
    {
      paramByteSink2.writeWord(40);
      paramByteSink2.writeWord(8);
      paramByteSink2.writeDouble(localPageSetup1.getMarginHeader());
    }


    if (localPageSetup1.getMarginFooterInches() >= 0.0D)
    {
      paramByteSink2.writeWord(41);
      paramByteSink2.writeWord(8);
      paramByteSink2.writeDouble(localPageSetup1.getMarginFooter());
    }

    if (localPageSetup1.getPicture() != null)
    {
      PictureRecord localPictureRecord = new PictureRecord();
      localPictureRecord.setData(localPageSetup1.getPicture());
      localPictureRecord.writeTo(paramByteSink2);
    }


    RecordBase localRecordBase = new PrintSettingsRecord();
    localRecordBase.setData(localPageSetup1.serialize());
    localRecordBase.writeTo(paramByteSink2);


    HeaderFooterRecord localPageFieldWriter = new HeaderFooterRecord();
    localPageFieldWriter.writeFields(localPageSetup1, null);
    localPageFieldWriter.writeTo(paramByteSink2);


    // Extra data is either a list of byte arrays written unchanged or a single array wrapped in a
    // bitmap record; any other type writes nothing.
    localObject = this.workbook.getExtraData();


    if (localObject != null) {
      byte[] arrayOfByte4;
      if ((localObject instanceof ArrayList)) {
        for (Iterator localIterator = ((ArrayList)localObject).iterator(); localIterator.hasNext(); ) { arrayOfByte4 = (byte[])localIterator.next();
          paramByteSink2.writeBytes(arrayOfByte4); }
      }
      else if ((localObject instanceof byte[])) {
        BitmapRecord localBitmapRecord = new BitmapRecord();
        localBitmapRecord.loadImage((byte[])localObject);
        localBitmapRecord.writeTo(paramByteSink2);
      }
    }


    if ((this.workbook.getCharts() != null) && (this.workbook.getCharts().getCount() > 0)) {
      for (i = 0; i < this.workbook.getCharts().getCount(); i++) {
        Chart localChartEntry = this.workbook.getCharts().get(i);
        SheetChartRecord localChartRecord = new SheetChartRecord(localChartEntry);
        localChartRecord.writeTo(paramByteSink2);
      }
    }


    // the zoom record follows when gridlines are hidden or any other flag was written
    i = 1;
    // Records 18, 221 and 99 are each written with the value 1 when the matching permission is
    // off; j records whether 18 or 221 was written.
    if (this.workbook.protection != null) {
      int j;
      if (!this.workbook.protection.isContentEditable()) {
        paramByteSink2.writeWord(18);
        paramByteSink2.writeWord(2);
        paramByteSink2.writeWord(1);
        j = 1;
      } else {
        j = 0;
      }


      if (!this.workbook.protection.getEditScenarios()) {
        paramByteSink2.writeWord(221);
        paramByteSink2.writeWord(2);
        paramByteSink2.writeWord(1);
        j = 1;
      }


      if (!this.workbook.protection.getEditObjects()) {
        paramByteSink2.writeWord(99);
        paramByteSink2.writeWord(2);
        paramByteSink2.writeWord(1);
      } else {
        i = j;
      }

      // i stays 1 when record 99 was written and takes j otherwise, so record 19 follows only if
      // at least one of the three records came before it and the low 16 bits of the hash are
      // non-zero.
      if ((i != 0) && ((this.workbook.protection.getPasswordHash() & 0xFFFF) != 0)) {
        paramByteSink2.writeWord(19);
        paramByteSink2.writeWord(2);
        paramByteSink2.writeBytes(ByteCodec.encode((short)(this.workbook.protection.getPasswordHash() & 0xFFFF)));
      }
    }


    // Only a non-negative lastValue fills the placeholder's +16 slot; otherwise that slot stays
    // zero.
    if (localWorksheet1.getColumnStore().lastValue >= 0.0D)
      writeEofOffset(paramByteSink2, paramLong);
    writeExtras(paramByteSink2);

    Object localObject9 = this.workbook.getScenarios();
    // Scenarios are written as a header covering the whole list, followed by one message per
    // scenario.
    if ((localObject9 != null) && (((ListBase)localObject9).getCount() > 0)) {
      ResourceListHeader localResourceListHeader2 = new ResourceListHeader(this.workbook.getScenarios());
      localResourceListHeader2.writeTo(paramByteSink2);
      for (int i1 = 0; i1 < this.workbook.getScenarios().getCount(); i1++) {
        ResourceMessage localResourceMessage = new ResourceMessage(this.workbook.getScenarios().get(i1));
        localResourceMessage.writeTo(paramByteSink2);
      }
    }


    boolean bool = false;
    writeAutoFilter(paramByteSink2);
    // setColumns decides whether the sort record is written, while applied decides whether the
    // sort conditions follow; the two are checked separately.
    if (this.workbook.columnSet != null) {
      SortRecord localColumnFilterRecord = new SortRecord();
      if (localColumnFilterRecord.setColumns(this.workbook.columnSet))
        localColumnFilterRecord.writeTo(paramByteSink2);
      bool = localColumnFilterRecord.applied;
    }
    if (bool)
      writeTable(this.workbook.columnSet, paramByteSink2);
  }

  /**
   * Writes one sheet, from its type header to its end record. Position l is captured before the
   * placeholder so later patches know where it starts. Position k is taken after the zero-filled
   * record 512 so that writeOffsets can turn block offsets relative to k into absolute ones.
   */
  void writeTo(LittleEndianWriter paramByteSink2, BiffRecordBuffer paramRecordBuffer3)
    throws Exception
  {
    this.buffer = paramRecordBuffer3;
    RecordBase localRecordBase = new TypeHeader(this.workbook.getSheetType());
    // Byte 13 of the type header's data becomes the drawable mode used in writeContent.
    this.mode = localRecordBase.getData()[13];
    localRecordBase.writeTo(paramByteSink2);

    // Row metrics and the cell table base are set up only when there are shapes, and the finally
    // block undoes exactly the parts that were set up.
    int i = (this.workbook.getShapes() != null) && (this.workbook.getShapes().getCount() > 0) ? 1 : 0;

    try
    {
      // Installed before anything below is written; the finally block resets it even when writing
      // fails.
      this.bookState.columnMetrics = new IndexValueLookup(this.bookState, 255);
      if (i != 0)
      {
        this.bookState.rowMetrics = new RowLookup(this.bookState, 255);
        this.bookState.getCellTable().setBase(0);
      }

      long l = paramByteSink2.position();
      // The placeholder size comes from the number of block offsets, so the layout must already be
      // built.
      writePlaceholder(paramByteSink2, this.layout.offsets.size());
      writeGlobals(paramByteSink2, l);

      // Record 512 gets a 14-byte zero body; writeOffsets fills in its first 12 bytes later.
      paramByteSink2.writeWord(512);
      paramByteSink2.writeWord(14);

      for (int j = 0; j < 14; j++)
        paramByteSink2.writeByte((byte)0);
      int k = (int)paramByteSink2.position();
      this.layout.writeTo(paramByteSink2);

      // Must run after layout.writeTo so that every block offset is known.
      writeOffsets(this.layout, paramByteSink2, l, k);

      writeContent(paramByteSink2);
      // Clearing happens only after all content is written, and only when the save options enable
      // it.
      if (this.saveOptions.isEnabled())
        this.bookState.clear();
    } finally {
      // Runs whether or not writing failed, restoring the worksheet's normal metrics.
      this.bookState.initColumnMetrics();
      if (i != 0)
      {
        this.bookState.initRowMetrics();
        this.bookState.getCellTable().finish();
      }
    }
    // The end record is reached only when no exception escaped, so a failed write leaves the
    // stream without it.
    EofRecord localEofRecord = new EofRecord();
    localEofRecord.writeTo(paramByteSink2);
  }
}
