/*
 * Serializes one pivot table into a sequence of binary records on the writer's stream, with
 * write() as the entry point. write() prepares the owning sheet's conditional formats and emits
 * the view and location records. It then calls the section writers in a fixed order and ends with
 * the extension frame from writePivot and a closing 315 record. Most sections share one shape: a
 * record carrying the item count, one record group per item closed by its own end record, then a
 * closing record. Most of them skip their output entirely when their source is null or empty. The
 * field item writers share the item-count rule in countFieldItems, and sheet entries are split on
 * their extended flag between writeSheetEntries and the framed writeExtendedSheetEntries.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

import app.sheet.ByteBufferStream;

class BytecodeWriter extends BaseWriter {
   /**
    * Passed unchanged to PivotViewRecord in write(); nothing else here reads it.
    */
   private int cacheIndex;
   /**
    * Source of every section's data.
    */
   private PivotTable pivotTable;

   BytecodeWriter(PivotTable pivotTable, int cacheIndex) {
      this.pivotTable = pivotTable;
      this.cacheIndex = cacheIndex;
   }

   /**
    * Writes the column fields as one ItemListRecord of type 311 followed by 312, or nothing for an
    * empty list; size() is called without a null check, so getColumnFields must return a list.
    */
   private void writeColumnFields(ByteBufferStream stream) throws Exception {
      PivotFieldList fields = this.pivotTable.getColumnFields();
      if(fields.size() == 0) {
         return;
      }

      (new ItemListRecord(311, fields)).writeTo(stream);
      (new BinaryRecordBase(312)).writeTo(stream);
   }

   /**
    * Gives the item count that writeFieldItems announces in its 283 record, so it must stay in
    * step with the records that method emits. The count is the cell items plus one for a default
    * subtotal, or otherwise, unless flag 0 is set, one per set bit among bits 1 to 13 of
    * header.kind. For 3 items, no default subtotal and kind 0x000A (bits 1 and 3), the count is 5.
    */
   private int countFieldItems(CellFormat field) {
      int count = field.getCellItems().size();
      if(field.hasDefaultSubtotal()) {
         ++count;
      } else if(!field.hasFlag(0)) {
         int flagBits = field.header.kind;

         // Bit 0 and bits 14 and up are never counted.
         for(int bit = 1; bit < 14; ++bit) {
            if(((0xffff & flagBits) >> bit & 1) != 0) {
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Writes one row or column item from an int array: a RangeRecord always, a RangeListRecord and
    * 389 unless the array has exactly four entries with equal first and third values, and finally
    * 298. For {5, 0, 5, 3} only RangeRecord and 298 go out; for {1, 0, 2, 0} all four records do.
    */
   private void writeRange(ByteBufferStream stream, int[] range) throws Exception {
      (new RangeRecord(range)).writeTo(stream);
      // The length test short-circuits, so range[2] and range[0] are read only from four-entry
      // arrays.
      if(range.length != 4 || range[2] - range[0] != 0) {
         (new RangeListRecord(range)).writeTo(stream);
         (new BinaryRecordBase(389)).writeTo(stream);
      }

      (new BinaryRecordBase(298)).writeTo(stream);
   }

   /**
    * Writes the extended sheet entries inside the frame that writePivot opens. The count record
    * holds SheetCounter.countApplicable's result, and the whole section is skipped when that is
    * below one. Each extended entry gets its SheetEntryRecord and, when it has rows, a row count,
    * each row through writeExtendedTextFormatting, and the 1160 and 1148 closers.
    */
   void writeExtendedSheetEntries(ByteBufferStream stream) throws Exception {
      SheetEntryList sheets = this.pivotTable.getSheetList();
      if(sheets != null && sheets.size() != 0) {
         int count = SheetCounter.countApplicable(sheets);
         if(count < 1) {
            return;
         }

         (new ItemCountRecord(count)).writeTo(stream);

         for(int index = 0; index < sheets.size(); ++index) {
            SheetEntry entry = sheets.get(index);
            // Only the entries read from (or meant for) the extension block go to the extended
            // section.
            if(entry.extended) {
               (new SheetEntryRecord(entry)).writeTo(stream);
               if(entry.rows != null && entry.rows.size() != 0) {
                  (new ListItemCountRecord(entry.rows.size())).writeTo(stream);

                  for(int formatIndex = 0; formatIndex < entry.rows.size(); ++formatIndex) {
                     // Null rows produce no records.
                     if((TextFormatting)entry.rows.get(formatIndex) != null) {
                        this.writeExtendedTextFormatting((TextFormatting)entry.rows.get(formatIndex), stream);
                     }
                  }

                  (new BinaryRecordBase(1160)).writeTo(stream);
                  (new BinaryRecordBase(1148)).writeTo(stream);
               }
            }
         }

         (new BinaryRecordBase(1150)).writeTo(stream);
      }

   }

   /**
    * Unlike most sections, this writes its 287 count record and 288 closer even when there are no
    * row fields. Each field contributes, in order, its PivotFieldRecord, its items, its style, its
    * optional framed cell format and a 286 closer.
    */
   void writeRowFields(ByteBufferStream stream) throws Exception {
      (new BinaryRecordBase(287, this.pivotTable.getRowFields().size())).writeTo(stream);
      Iterator iterator = this.pivotTable.getRowFields().items.iterator();

      while(iterator.hasNext()) {
         CellFormat field = (CellFormat)iterator.next();
         (new PivotFieldRecord(field)).writeTo(stream);
         this.writeFieldItems(field, stream);
         this.writeFieldTextFormatting(field, stream);
         this.writeCellFormat(field, stream);
         (new BinaryRecordBase(286)).writeTo(stream);
      }

      (new BinaryRecordBase(288)).writeTo(stream);
   }

   /**
    * Written only when the field has a cell format, framed by ExtensionBeginRecord and 36 like writePivot.
    */
   void writeCellFormat(CellFormat field, ByteBufferStream stream) throws Exception {
      if(field.hasCellFormat()) {
         (new ExtensionBeginRecord()).writeTo(stream);
         (new CellFormatRecord(field)).writeTo(stream);
         (new BinaryRecordBase(36)).writeTo(stream);
      }
   }

   /**
    * Extended-section twin of writeTextFormatting with the same nesting but other record types. It
    * writes a TextFormatRecord, then, when there are runs, a run count and each run's
    * FormatRunRecord with a FormatRunIndexRecord and 1168 per index and a 1166 closer, then 1164.
    * A final 1162 is always written.
    */
   void writeExtendedTextFormatting(TextFormatting formatting, ByteBufferStream stream) throws Exception {
      (new TextFormatRecord(formatting)).writeTo(stream);
      int runIndex;
      if(formatting.children != null && formatting.children.size() > 0) {
         (new FormatRunCountRecord(formatting.children.size())).writeTo(stream);

         for(runIndex = 0; runIndex < formatting.children.size(); ++runIndex) {
            // Children are cast to CellStyleFlags, whose own children hold the Integer indices
            // written below.
            CellStyleFlags run = (CellStyleFlags)formatting.children.get(runIndex);
            (new FormatRunRecord(run)).writeTo(stream);
            ArrayList indices = run.children;

            for(int index = 0; index < indices.size(); ++index) {
               (new FormatRunIndexRecord((Integer)indices.get(index))).writeTo(stream);
               (new BinaryRecordBase(1168)).writeTo(stream);
            }

            (new BinaryRecordBase(1166)).writeTo(stream);
         }

         (new BinaryRecordBase(1164)).writeTo(stream);
      }

      (new BinaryRecordBase(1162)).writeTo(stream);
   }

   /**
    * Replays the pivot table's recordsA list verbatim in list order; each element must be a
    * BinaryRecordBase or the cast fails, and a null list writes nothing.
    */
   void writeRecordsAfterFields(ByteBufferStream stream) throws Exception {
      if(this.pivotTable.recordsA != null) {
         int size = this.pivotTable.recordsA.size();

         for(int index = 0; index < size; ++index) {
            ((BinaryRecordBase)this.pivotTable.recordsA.get(index)).writeTo(stream);
         }
      }

   }

   /**
    * Brackets the field's style with 459 and 460, and writes nothing when the field has no style.
    */
   void writeFieldTextFormatting(CellFormat field, ByteBufferStream stream) throws Exception {
      TextFormatting formatting = field.style;
      if(formatting != null) {
         (new BinaryRecordBase(459)).writeTo(stream);
         if(formatting != null) {
            this.writeTextFormatting(formatting, stream);
         }

         (new BinaryRecordBase(460)).writeTo(stream);
      }

   }

   /**
    * Writes a rule: a PivotRuleRecord, then, when it has runs, a FilterHeaderRecord and each run's
    * FilterColumnRecord with an IdRecord and 383 per Integer index and a 252 closer, then 250. 248
    * always ends the rule, so a rule without runs is just PivotRuleRecord and 248. Used for field
    * styles, item cursors and non-extended sheet entry rows.
    */
   void writeTextFormatting(TextFormatting formatting, ByteBufferStream stream) throws Exception {
      (new PivotRuleRecord(formatting)).writeTo(stream);
      int runIndex;
      if(formatting.children != null && formatting.children.size() > 0) {
         (new FilterHeaderRecord(formatting)).writeTo(stream);

         for(runIndex = 0; runIndex < formatting.children.size(); ++runIndex) {
            CellStyleFlags run = (CellStyleFlags)formatting.children.get(runIndex);
            (new FilterColumnRecord(run)).writeTo(stream);
            ArrayList indices = run.children;

            for(int index = 0; index < indices.size(); ++index) {
               (new IdRecord((Integer)indices.get(index))).writeTo(stream);
               (new BinaryRecordBase(383)).writeTo(stream);
            }

            (new BinaryRecordBase(252)).writeTo(stream);
         }

         (new BinaryRecordBase(250)).writeTo(stream);
      }

      (new BinaryRecordBase(248)).writeTo(stream);
   }

   /**
    * Same replay as writeRecordsAfterFields, over recordsB.
    */
   void writeRecordsAfterHeader(ByteBufferStream stream) throws Exception {
      if(this.pivotTable.recordsB != null) {
         int size = this.pivotTable.recordsB.size();

         for(int index = 0; index < size; ++index) {
            ((BinaryRecordBase)this.pivotTable.recordsB.get(index)).writeTo(stream);
         }
      }

   }

   /**
    * Emits the 283 count from countFieldItems, one PivotItemRecord and 281 per item, the trailing
    * synthetic items and a 284 closer; a field without items gets nothing. An item whose getIndex
    * is -1 gets no records.
    */
   void writeFieldItems(CellFormat field, ByteBufferStream stream) throws Exception {
      CellItemList items = field.getCellItems();
      if(items != null && items.size() != 0) {
         int itemCount = this.countFieldItems(field);
         BinaryRecordBase countRecord = new BinaryRecordBase(283, itemCount);
         countRecord.writeTo(stream);
         // limit always ends up as items.size(): with a default subtotal itemCount - 1 equals it,
         // and otherwise itemCount is at least that large, so min picks it. For example, 3 items
         // with a default subtotal give itemCount 4 and limit 3.
         int limit = field.hasDefaultSubtotal()?itemCount - 1:itemCount;
         limit = Math.min(limit, items.size());

         for(int index = 0; index < limit; ++index) {
            FlaggedCell item = items.itemAt(index);
            if(item.getIndex() != -1) {
               (new PivotItemRecord(item)).writeTo(stream);
               (new BinaryRecordBase(281)).writeTo(stream);
            }
         }

         // These trailing records mirror countFieldItems: either one subtotal item, or one item
         // per counted flag bit carrying 1 << bit passed through Conversions.toByte.
         if(field.hasDefaultSubtotal()) {
            (new PivotItemRecord(field.hasDefaultSubtotal())).writeTo(stream);
            (new BinaryRecordBase(281)).writeTo(stream);
         } else if(!field.hasFlag(0)) {
            int flagBits = field.header.kind;

            // Each set bit from 1 to 13 adds one record.
            for(int bit = 1; bit < 14; ++bit) {
               if(((0xffff & flagBits) >> bit & 1) != 0) {
                  byte flag = Conversions.toByte(1 << bit);
                  (new PivotItemRecord(flag)).writeTo(stream);
                  (new BinaryRecordBase(281)).writeTo(stream);
               }
            }
         }

         (new BinaryRecordBase(284)).writeTo(stream);
      }

   }

   /**
    * Same replay as writeRecordsAfterFields, over recordsC.
    */
   void writeRecordsBeforeFormulas(ByteBufferStream stream) throws Exception {
      if(this.pivotTable.recordsC != null) {
         int size = this.pivotTable.recordsC.size();

         for(int index = 0; index < size; ++index) {
            ((BinaryRecordBase)this.pivotTable.recordsC.get(index)).writeTo(stream);
         }
      }

   }

   /**
    * Same shape as writeColumnFields, with record types 309 and 310 and fed by getRowAxisFields;
    * an empty list writes nothing.
    */
   void writePageFields(ByteBufferStream stream) throws Exception {
      PivotFieldList fields = this.pivotTable.getRowAxisFields();
      if(fields.size() == 0) {
         return;
      }

      (new ItemListRecord(309, fields)).writeTo(stream);
      (new BinaryRecordBase(310)).writeTo(stream);
   }

   /**
    * Writes 299 with the item count, each int[] item through writeRange, then 300; a null or empty
    * rowItems list writes nothing, and its elements must be int arrays.
    */
   void writeRowRanges(ByteBufferStream stream) throws Exception {
      ArrayList ranges = this.pivotTable.rowItems;
      if(ranges == null) {
         return;
      }

      int size = ranges.size();
      if(size == 0) {
         return;
      }

      (new BinaryRecordBase(299, size)).writeTo(stream);

      for(int index = 0; index < size; ++index) {
         int[] range = (int[])ranges.get(index);
         this.writeRange(stream, range);
      }

      (new BinaryRecordBase(300)).writeTo(stream);
   }

   /**
    * Column counterpart of writeRowRanges, using columnItems and record types 301 and 302.
    */
   void writeColumnRanges(ByteBufferStream stream) throws Exception {
      ArrayList ranges = this.pivotTable.columnItems;
      if(ranges == null) {
         return;
      }

      int size = ranges.size();
      if(size == 0) {
         return;
      }

      (new BinaryRecordBase(301, size)).writeTo(stream);

      for(int index = 0; index < size; ++index) {
         int[] range = (int[])ranges.get(index);
         this.writeRange(stream, range);
      }

      (new BinaryRecordBase(302)).writeTo(stream);
   }

   /**
    * One RangeFieldRecord and 294 per data field between 295 with the count and 296; skipped when
    * there are no data fields.
    */
   void writeDataFields(ByteBufferStream stream) throws Exception {
      PivotFieldList fields = this.pivotTable.getDataFields();
      int size = fields.size();
      if(size == 0) {
         return;
      }

      (new BinaryRecordBase(295, size)).writeTo(stream);

      for(int index = 0; index < size; ++index) {
         CellFormat field = fields.getItem(index);
         (new RangeFieldRecord(field)).writeTo(stream);
         (new BinaryRecordBase(294)).writeTo(stream);
      }

      (new BinaryRecordBase(296)).writeTo(stream);
   }

   /**
    * One ColumnFormatRecord and 290 per field from getPageFields between 291 with the count and
    * 292; skipped when the list is empty.
    */
   void writePageFieldsView(ByteBufferStream stream) throws Exception {
      PivotFieldList fields = this.pivotTable.getPageFields();
      int size = fields.size();
      if(size == 0) {
         return;
      }

      (new BinaryRecordBase(291, size)).writeTo(stream);

      for(int index = 0; index < size; ++index) {
         CellFormat field = fields.getItem(index);
         (new ColumnFormatRecord(field)).writeTo(stream);
         (new BinaryRecordBase(290)).writeTo(stream);
      }

      (new BinaryRecordBase(292)).writeTo(stream);
   }

   /**
    * Counts in a first pass so the 305 record matches the cursors actually written; cursors
    * without scratch formatting are skipped in both passes. A non-empty list whose cursors all
    * lack scratch still writes 305 with zero and the 306 closer.
    */
   void writeItemCursors(ByteBufferStream stream) throws Exception {
      EventList events = this.pivotTable.eventList;
      if(events != null && events.getCount() != 0) {
         int cursorCount = 0;
         for(int index = 0; index < events.getCount(); ++index) {
            if(events.getItem(index).scratch != null) {
               ++cursorCount;
            }
         }

         (new BinaryRecordBase(305, cursorCount)).writeTo(stream);

         for(int index = 0; index < events.getCount(); ++index) {
            ItemCursor cursor = events.getItem(index);
            if(cursor.scratch != null) {
               (new ItemCursorRecord(cursor)).writeTo(stream);
               // Each cursor's scratch formatting goes out as a full rule before the 304 closer.
               this.writeTextFormatting(cursor.scratch, stream);
               (new BinaryRecordBase(304)).writeTo(stream);
            }
         }

         (new BinaryRecordBase(306)).writeTo(stream);
      }

   }

   /**
    * Writes the entries whose extended flag is off, in the layout of writeExtendedSheetEntries but
    * with SheetEntryRecordB, 641 for the row count, writeTextFormatting for rows, and 642, 559 and
    * 561 as closers.
    */
   void writeSheetEntries(ByteBufferStream stream) throws Exception {
      SheetEntryList sheets = this.pivotTable.getSheetList();
      if(sheets != null && sheets.size() != 0) {
         int count = SheetCounter.countApplicable(sheets);
         // The count is the entries not counted by SheetCounter.countApplicable; those written
         // here are the ones not extended.
         count = sheets.size() - count;
         if(count < 1) {
            return;
         }

         (new BinaryRecordBase(560, count)).writeTo(stream);

         for(int index = 0; index < sheets.size(); ++index) {
            SheetEntry entry = sheets.get(index);
            if(!entry.extended) {
               (new SheetEntryRecordB(entry)).writeTo(stream);
               if(entry.rows != null && entry.rows.size() != 0) {
                  (new BinaryRecordBase(641, entry.rows.size())).writeTo(stream);

                  for(int formatIndex = 0; formatIndex < entry.rows.size(); ++formatIndex) {
                     if((TextFormatting)entry.rows.get(formatIndex) != null) {
                        this.writeTextFormatting((TextFormatting)entry.rows.get(formatIndex), stream);
                     }
                  }

                  (new BinaryRecordBase(642)).writeTo(stream);
                  (new BinaryRecordBase(559)).writeTo(stream);
               }
            }
         }

         (new BinaryRecordBase(561)).writeTo(stream);
      }

   }

   /**
    * Always exactly one HeaderRecord2, even for an empty table.
    */
   void writeHeader(ByteBufferStream stream) throws Exception {
      (new HeaderRecord2(this.pivotTable)).writeTo(stream);
   }

   /**
    * For each entry in typedList, writes a PivotFilterRecord, its parse tree through
    * SheetRecordWriter.writeShapes when present, and 602, all framed by 599 with the count and
    * 600; a null or empty list writes nothing.
    */
   void writeFormulas(ByteBufferStream stream) throws Exception {
      if(this.pivotTable.typedList != null && this.pivotTable.typedList.getCount() != 0) {
         (new BinaryRecordBase(599, this.pivotTable.typedList.getCount())).writeTo(stream);

         for(int index = 0; index < this.pivotTable.typedList.getCount(); ++index) {
            FormulaInfo formula = this.pivotTable.typedList.get(index);
            (new PivotFilterRecord(formula)).writeTo(stream);
            if(formula.parseTree != null) {
               SheetRecordWriter.writeShapes(formula.parseTree, stream);
            }

            (new BinaryRecordBase(602)).writeTo(stream);
         }

         (new BinaryRecordBase(600)).writeTo(stream);
      }

   }

   /**
    * The extended sheet entries sit between the pivot record and 1063, all inside a ExtensionBeginRecord/36
    * frame.
    */
   void writePivot(ByteBufferStream stream) throws Exception {
      (new ExtensionBeginRecord()).writeTo(stream);
      (new PivotRecord(this.pivotTable)).writeTo(stream);
      // The split on entry.extended keeps any sheet entry from being written both here and in
      // writeSheetEntries.
      this.writeExtendedSheetEntries(stream);
      (new BinaryRecordBase(1063)).writeTo(stream);
      (new BinaryRecordBase(36)).writeTo(stream);
   }

   @Override
   void write() throws Exception {
      // The owning sheet's conditional formats are prepared before any record is written.
      this.pivotTable.regions.owner.getConditionalFormats().prepare();
      (new PivotViewRecord(this.pivotTable, this.cacheIndex)).writeTo(this.stream);
      (new PivotLocationRecord(this.pivotTable)).writeTo(this.stream);
      (new BinaryRecordBase(313)).writeTo(this.stream);
      // The call order below is the record order in the output; the sections share only pivotTable
      // and the stream, so moving a call moves just its records.
      this.writeRowFields(this.stream);
      this.writePageFields(this.stream);
      this.writeRowRanges(this.stream);
      this.writeColumnFields(this.stream);
      this.writeColumnRanges(this.stream);
      this.writePageFieldsView(this.stream);
      this.writeDataFields(this.stream);
      this.writeRecordsAfterFields(this.stream);
      this.writeItemCursors(this.stream);
      this.writeSheetEntries(this.stream);
      this.writeHeader(this.stream);
      this.writeRecordsAfterHeader(this.stream);
      this.writeRecordsBeforeFormulas(this.stream);
      this.writeFormulas(this.stream);
      this.writePivot(this.stream);
      (new BinaryRecordBase(315)).writeTo(this.stream);
   }
}
