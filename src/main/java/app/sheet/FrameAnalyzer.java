/*
 * Walks every worksheet of the owning workbook, last to first, and rewrites style indices, row
 * flag bytes and shared-entry slots according to the modes the constructor picks from the save
 * options. The constructor decides which of three passes run (useStackMap, useLocals, useBitmap)
 * and loads their tables. computeFrames drives the walk: resetRegister at each row start,
 * processInstruction for each cell, then flushRegister at each row end. accept offers the same
 * per-cell step as a CellFilter. The passes share one row's state in mutable fields (currentCode,
 * previousCode, cachedReg, pendingReg, lastBlock), so calls must keep that row-then-cells order.
 * When the slot pass runs, per-slot use counts gathered during the walk feed stackMapTable.remap,
 * and a second walk points cells at the slots they moved to.
 */
package app.sheet;

import app.util.ArrayUtils;

class FrameAnalyzer implements CellFilter {
   /**
    * Reused as the target of readCell and as a temporary entry for setCell, so it only ever holds
    * the latest cell read.
    */
   private CellValue scratchEntry = new CellValue();
   /**
    * True until the current row's index has been read through SheetRow.readIndex; resetRegister
    * sets it back per row, so that read happens at most once per row and only when a cell needs
    * it.
    */
   private boolean needsReload = true;
   private int cachedReg;
   private SheetList method;
   private boolean useBitmap;
   private boolean useLocals;
   private boolean useStackMap;
   private RefCountedPool stackMapTable;
   private int methodFlags;
   private int maxRegs;
   private int blockLimit;
   /**
    * Use count per pool rank, raised once for each cell that ends up referencing that rank and
    * handed to remap at the end; sized to the pool capacity seen in the constructor.
    */
   private int[] blockOffsets;
   /**
    * Maps an original slot number to the rank it now resolves to; it starts as identity, changes
    * when a run is interned under a new rank, and is reused as remap's output mapping.
    */
   private int[] blockMap;
   /**
    * Style translation table from the cell table; element 0 holds localLimit, and only indices
    * above that limit are looked up.
    */
   private int[] localMap;
   private int localLimit;
   /**
    * Set only when the first frame byte is zero; it turns on per-row bit tracking in pendingReg.
    */
   private boolean hasFrame;
   private byte[] frameBytes;
   private int frameFlags;
   /**
    * Style index resolved for the cell being processed; -1 means not yet resolved.
    */
   private int currentReg;
   private Worksheet frameState;
   private boolean hasStackMap;
   /**
    * Row number of the previous row in the current sheet, used to tell whether the next row
    * follows directly.
    */
   private int lastBlock;
   /**
    * Stays true while no column span's normalized frame byte has bit 1 or 4; a false value makes
    * computeFrames mark the sheet in changedRows.
    */
   private boolean skipFlagA;
   /**
    * Same as skipFlagA but for bits 2 and 8, marking the sheet in changedCols.
    */
   private boolean skipFlagB;
   /**
    * Flag bits gathered for the current row from frameFlags, the previous row and every style
    * passed to markRegister; flushRegister applies bits 2, 4 and 8.
    */
   private int pendingReg;
   private CellSheet currentCode;
   private CellSheet previousCode;
   private int instrIndex;
   private Workbook owner;

   /**
    * Enables each pass only when its backing data exists; a null result from getLocalMap or
    * getFrameBytes switches that pass off again, and regLimit and columnLimit are narrowed only
    * for option kind 5.
    */
   FrameAnalyzer(Workbook owner, SaveOptions options) {
      this.owner = owner;
      Workbook3 sheets = owner.getSheets();
      // Without a SheetList, method stays null; every switch branch below touches the two
      // method-based passes only under hasCellTable, so they stay off.
      boolean hasCellTable = sheets.getCellTable() instanceof SheetList;
      if (hasCellTable) {
         this.method = (SheetList)owner.getSheets().getCellTable();
      } else {
         this.method = null;
         this.useBitmap = false;
         this.useLocals = false;
      }

      // Precondition: a lookup-enabled recalc engine must be a RefCountedPool, or the cast throws
      // ClassCastException.
      if (sheets.recalcEngine.isLookupEnabled()) {
         this.useStackMap = true;
         this.stackMapTable = (RefCountedPool)sheets.recalcEngine;
      } else {
         this.useStackMap = false;
         this.stackMapTable = null;
      }

      int regLimit = 1048575;
      int columnLimit = 16383;
      this.methodFlags = options.getZoom();
      // the option kind decides which of the passes below are enabled
      switch(this.methodFlags) {
      // These kinds switch the slot pass off, and with a cell table the other two as well, so
      // computeFrames returns null for them.
      case 1:
      case 11:
      case 13:
      case 20:
      case 21:
      case 22:
      case 30:
         this.useStackMap = false;
         if (hasCellTable) {
            this.useBitmap = false;
            this.useLocals = false;
         }
         break;
      case 5:
         regLimit = 65535;
         columnLimit = 255;
         if (hasCellTable) {
            this.useBitmap = true;
            // Local remapping is enabled only when countEntries reports at least one entry for the
            // options' index.
            this.useLocals = this.method.countEntries(options.getIndex(), 1) > 0;
         }
         break;
      case 6:
      case 7:
      case 8:
      case 9:
      case 16:
         if (hasCellTable) {
            this.useBitmap = true;
            this.useLocals = this.method.countEntries(options.getIndex(), 1) > 0;
         }

         // Each window view's name has that control character replaced with an underscore before
         // any pass runs.
         for(DefinedName view : (Iterable<DefinedName>)sheets.getWindowViews()) {
            view.setName(view.getName().replace('\u0015', '_'));
         }
         break;
      case 12:
      case 17:
         if (hasCellTable) {
            this.useBitmap = false;
            // Same count check as above but with 0 as the second argument, and the bitmap pass
            // stays off.
            this.useLocals = this.method.countEntries(options.getIndex(), 0) > 0;
         }
         break;
      default:
         // Any other kind enables local remapping unconditionally when a cell table exists.
         if (hasCellTable) {
            this.useBitmap = false;
            this.useLocals = true;
         }
      }

      this.maxRegs = regLimit;
      // One more than the column limit, e.g. 256 for kind 5 and 16384 otherwise; resetRegister
      // compares a row's size against it.
      this.blockLimit = columnLimit + 1;
      // Even if the pool needs no compaction, the slot pass stays on when any worksheet is dirty,
      // since dirty sheets append new entries in processInstruction.
      if (this.useStackMap) {
         if (!this.stackMapTable.needsCompaction()) {
            this.useStackMap = false;

            for(int i = owner.getSheets().getCount() - 1; i > -1; --i) {
               if (owner.getSheets().get(i).getWorksheet().isDirty()) {
                  this.useStackMap = true;
                  break;
               }
            }
         }

         if (this.useStackMap) {
            // One counter per slot and an identity map, e.g. capacity 3 gives counts {0,0,0} and
            // map {0,1,2}.
            this.blockOffsets = new int[this.stackMapTable.capacity()];
            this.blockMap = new int[this.blockOffsets.length];

            for(int j = 0; j < this.blockMap.length; ++j) {
               this.blockMap[j] = j;
            }
         }
      }

      if (this.useLocals) {
         this.localMap = this.method.getLocalMap();
         if (this.localMap == null) {
            this.useLocals = false;
         } else {
            // Indices at or below this limit pass through unchanged.
            this.localLimit = this.localMap[0];
         }
      }

      this.hasFrame = false;
      if (this.useBitmap) {
         this.frameBytes = this.method.getFrameBytes();
         if (this.frameBytes == null) {
            this.useBitmap = false;
         } else {
            // Byte 0 is read unsigned; when it is zero, byte 15 supplies the flags instead and
            // hasFrame turns on.
            this.frameFlags = this.frameBytes[0] & 255;
            if (this.frameFlags == 0) {
               this.hasFrame = true;
               this.frameFlags = this.frameBytes[15] & 255;
            }

            // E.g. a raw value of 1 becomes 13 and a raw 4 becomes 7.
            this.frameFlags = this.normalizeFlags(this.frameFlags);
         }
      }

   }

   /**
    * Resolves a style for a cell without its own: the row's index wins, then the sheet's column
    * style for the format, then 15.
    */
   private void chooseRegister(int format) {
      if (this.needsReload) {
         this.cachedReg = SheetRow.readIndex(this.currentCode);
         this.needsReload = false;
      }

      if (this.cachedReg < 0) {
         this.currentReg = this.frameState.getColumnStyleIndex(format);
         if (this.currentReg < 0) {
            this.currentReg = 15;
         }
      } else {
         this.currentReg = this.cachedReg;
      }

   }

   /**
    * Translates a column span's style index through localMap and writes it back, then clears the
    * skip flags from the span's frame byte. Once cleared, a flag stays false for the sheet.
    * Example: a frame byte of 1 normalizes to 13, and 13 & 5 and 13 & 10 are both nonzero, so both
    * flags clear.
    */
   private void applyLocal(ChannelState state) {
      int index = state.getIndex();
      if (this.useLocals && index > this.localLimit) {
         index = this.localMap[index];
         state.setIndex(index);
      }

      // A negative index skips the frame lookup.
      if (this.useBitmap && index > -1) {
         int flags = this.normalizeFlags(this.frameBytes[index] & 255);
         if (this.skipFlagA) {
            this.skipFlagA = (flags & 5) == 0;
         }

         if (this.skipFlagB) {
            this.skipFlagB = (flags & 10) == 0;
         }
      }

   }

   /**
    * Starts a new row: clears the cached row style, or with locals takes it straight from the row
    * and translates it; then, with hasFrame, builds pendingReg and marks the row's style.
    */
   private void resetRegister() {
      this.cachedReg = -1;
      this.needsReload = true;
      if (this.useLocals) {
         this.cachedReg = this.currentCode.getRowStyle();
         this.needsReload = false;
         if (this.cachedReg > this.localLimit) {
            this.cachedReg = this.localMap[this.cachedReg];
            this.currentCode.setRowStyle(this.cachedReg);
         }
      }

      if (this.hasFrame) {
         // For a row directly after the last one, the shift moves the previous row's bits 1 and 2
         // into bits 4 and 8, e.g. 3 becomes 12.
         if (this.currentCode.getRowNumber() == this.lastBlock + 1) {
            this.lastBlock = this.lastBlock + 1;
            this.pendingReg <<= 2;
         } else {
            // A gap breaks the chain: previousCode is cleared so flushRegister cannot mark an
            // unrelated row, and pendingReg restarts from frameFlags.
            this.lastBlock = this.currentCode.getRowNumber();
            this.previousCode = null;
            // A zero frameFlags, or a row whose size equals blockLimit, starts with no bits.
            if (this.frameFlags == 0 || this.currentCode.size() == this.blockLimit) {
               this.pendingReg = 0;
            } else {
               this.pendingReg = this.frameFlags & 12;
               if ((this.frameFlags & 4) == 0 && this.lastBlock > 0 && (this.frameFlags & 1) != 0) {
                  this.pendingReg |= 12;
               }
            }
         }

         // Once all four low bits are set, further marks cannot add any, so the row style is not
         // looked up.
         if ((this.pendingReg & 15) != 15) {
            if (this.needsReload) {
               this.cachedReg = SheetRow.readIndex(this.currentCode);
               this.needsReload = false;
            }

            // A row without its own index falls back to style 15.
            int styleIndex = this.cachedReg >= 0 ? this.cachedReg : 15;
            this.markRegister(styleIndex);
         }

      }
   }

   /**
    * ORs the style's frame byte into pendingReg; styleIndex must lie within frameBytes.
    */
   private void markRegister(int styleIndex) {
      this.pendingReg |= this.frameBytes[styleIndex];
   }

   // bit 1 pulls in bits 4 and 8; otherwise bit 4 pulls in bits 1 and 2
   private int normalizeFlags(int flags) {
      if ((flags & 1) != 0) {
         flags |= 12;
      } else if ((flags & 4) != 0) {
         flags |= 3;
      }

      return flags;
   }

   /**
    * At row end, writes the row's gathered bits into its flag byte 1 and keeps the row as
    * previousCode for the next one.
    */
   private void flushRegister() {
      if (this.useBitmap) {
         // Bit 8 marks the previous row of an unbroken run, and only if it lacks the marker.
         if ((this.pendingReg & 8) != 0 && this.previousCode != null) {
            byte previousFlags = this.previousCode.getFlags(1);
            if (!RecordFlags.hasMarker(previousFlags)) {
               this.previousCode.setFlags(1, RecordFlags.withMarker(previousFlags, true));
            }
         }

         // The stripped flags are written back only when bit 2 or 4 is set: bit 4 sets collapsed
         // and bit 2 sets the marker, so pendingReg 6 sets both.
         byte flags = RecordFlags.stripFlags(this.currentCode.getFlags(1));
         if ((this.pendingReg & 6) != 0) {
            byte updated = RecordFlags.withMarker(RecordFlags.withCollapsed(flags, (this.pendingReg & 4) != 0), (this.pendingReg & 2) != 0);
            this.currentCode.setFlags(1, updated);
         }

         this.previousCode = this.currentCode;
      }

   }

   /**
    * Handles the cell at instrIndex. With the slot pass, a type 4 cell is resolved to a pool slot,
    * interned if its run has no data, rewritten if its rank changed, and counted. On a dirty
    * sheet, types other than 0, 3 and 4 become new pool entries. Every other case goes to
    * processJump.
    */
   private void processInstruction() {
      this.currentReg = -1;
      if (this.useStackMap) {
         int cellType = this.currentCode.getCellType(this.instrIndex);
         if (cellType != 0 && cellType != 3) {
            if (cellType == 4) {
               CellValue entry = null;
               int slot;
               boolean styleChanged;
               // Without locals or frame the style is not needed yet, so only the slot number is
               // read; entry stays null, and later branches use that to pick index-based
               // accessors.
               if (!this.useLocals && !this.hasFrame) {
                  slot = this.currentCode.getValueIndex(this.instrIndex);
                  styleChanged = false;
               } else {
                  // readCell fills scratchEntry; a translated style sets styleChanged so the
                  // cell's stored style is rewritten later.
                  entry = this.currentCode.readCell(this.instrIndex, this.scratchEntry, 7);
                  this.currentReg = entry.index;
                  if (this.useLocals && this.currentReg > this.localLimit) {
                     this.currentReg = this.localMap[this.currentReg];
                     entry.index = this.currentReg;
                     styleChanged = true;
                  } else {
                     styleChanged = false;
                  }

                  if (this.hasFrame && (this.pendingReg & 15) != 15) {
                     if (this.currentReg < 0) {
                        this.chooseRegister(entry.format);
                     }

                     this.markRegister(this.currentReg);
                  }

                  // The entry's value is the pool Option, and its rank is the slot.
                  slot = ((Option)entry.value).rank;
               }

               // blockMap redirects a slot that an earlier cell already had interned under a new
               // rank.
               Option option = this.stackMapTable.slots[this.blockMap[slot]];
               if (option.isEmpty()) {
                  RunTable run = (RunTable)option;
                  // Interning needs the cell's font, so the style is resolved in the same order as
                  // chooseRegister: own style, row index, column style for the format, then 15.
                  if (!run.hasData()) {
                     if (entry == null) {
                        this.currentReg = this.currentCode.getCellStyle(this.instrIndex);
                     }

                     if (this.currentReg < 0) {
                        if (this.needsReload) {
                           this.cachedReg = SheetRow.readIndex(this.currentCode);
                           this.needsReload = false;
                        }

                        if (this.cachedReg < 0) {
                           this.currentReg = this.frameState.getColumnStyleIndex(entry == null ? this.currentCode.getFormat(this.instrIndex) : (int)entry.format);
                           if (this.currentReg < 0) {
                              this.currentReg = 15;
                           }
                        } else {
                           this.currentReg = this.cachedReg;
                        }
                     }

                     // A rank that differs from the run's means the pool now holds the entry
                     // elsewhere, and the cell must point there.
                     option = this.stackMapTable.internEntry(run, this.method.getStyle(this.currentReg).getFont().getIndex(), this.owner.getSheets());
                     if (option.rank != run.rank) {
                        // How the new option is stored depends on the row: a translated style
                        // writes value and style together, an expanded row takes the Option
                        // object, and other rows store only the rank.
                        if (styleChanged) {
                           entry.value = option;
                           this.currentCode.writeCell(this.instrIndex, entry, 6);
                        } else if (this.currentCode.isExpanded()) {
                           if (entry != null) {
                              entry.value = option;
                           } else {
                              CellValue scratch = this.scratchEntry;
                              scratch.type = 4;
                              scratch.value = option;
                              this.currentCode.setCell(this.instrIndex, scratch);
                           }
                        } else {
                           this.currentCode.setValueIndex(this.instrIndex, option.rank);
                        }

                        // Later cells with the same original slot now find the interned entry
                        // directly.
                        this.blockMap[slot] = option.rank;
                        // a rewritten cell already carries its remapped style
                        styleChanged = false;
                     }
                  }
               }

               if (styleChanged) {
                  this.currentCode.setCellStyle(this.instrIndex, entry.index);
               }

               // Counts this use of the final rank for remap at the end of computeFrames.
               this.blockOffsets[option.rank]++;
               return;
            }

            // On a dirty sheet, the cell becomes a new pool entry built from its resolved style
            // and value, and is rewritten as a type 4 reference to it.
            if (this.hasStackMap) {
               boolean styleChanged = false;
               CellValue entry = this.currentCode.readCell(this.instrIndex, this.scratchEntry, 7);
               this.currentReg = entry.index;
               if (this.currentReg < 0) {
                  this.chooseRegister(entry.format);
               } else if (this.useLocals && this.currentReg > this.localLimit) {
                  styleChanged = true;
                  this.currentReg = this.localMap[this.currentReg];
                  entry.index = this.currentReg;
               }

               if (this.hasFrame && (this.pendingReg & 15) != 15) {
                  this.markRegister(this.currentReg);
               }

               WorkbookCellStyle style = this.method.getStyle(this.currentReg);
               Option option = Cell.create(this.frameState, style, entry);
               this.stackMapTable.append(option);
               // Appends can grow the pool past the capacity seen in the constructor, so only
               // ranks inside blockOffsets are counted.
               if (option.rank < this.blockOffsets.length) {
                  this.blockOffsets[option.rank]++;
               }

               // A type 5 cell's ByteValue index is released from formulaStore before the cell is
               // overwritten.
               if (entry.type == 5) {
                  this.frameState.formulaStore.remove(((ByteValue)entry.value).index);
               }

               entry.type = 4;
               entry.value = option;
               if (styleChanged) {
                  this.currentCode.writeCell(this.instrIndex, entry, 6);
               } else {
                  this.currentCode.setCell(this.instrIndex, entry);
               }

               return;
            }
         }
      }

      this.processJump();
   }

   /**
    * Handles cells the slot pass does not consume. With hasFrame it resolves the style
    * (chooseRegister if the cell has none, localMap if it is above the limit) and marks it. With
    * locals only, it translates the stored style and writes it back.
    */
   private void processJump() {
      if (this.hasFrame) {
         CellValue entry = this.currentCode.readCell(this.instrIndex, this.scratchEntry, 3);
         this.currentReg = entry.index;
         if (this.currentReg < 0) {
            this.chooseRegister(entry.format);
         } else if (this.useLocals && this.currentReg > this.localLimit) {
            this.currentReg = this.localMap[this.currentReg];
            this.currentCode.setCellStyle(this.instrIndex, this.currentReg);
         }

         this.markRegister(this.currentReg);
      } else if (this.useLocals) {
         this.currentReg = this.currentCode.getCellStyle(this.instrIndex);
         if (this.currentReg > this.localLimit) {
            this.currentReg = this.localMap[this.currentReg];
            this.currentCode.setCellStyle(this.instrIndex, this.currentReg);
         }
      }

   }

   /**
    * CellFilter entry: a different row object triggers resetRegister before the cell is processed;
    * the result is always false.
    */
   @Override
   public boolean accept(CellSheet row, int column) {
      if (this.currentCode != row) {
         this.currentCode = row;
         this.resetRegister();
      }

      this.instrIndex = column;
      this.processInstruction();
      return false;
   }

   /**
    * Runs the enabled passes over all sheets, last to first. It returns a StyleRemapper listing
    * sheets whose column spans cleared a skip flag, or null when no pass is enabled or no sheet
    * was marked.
    */
   StyleRemapper computeFrames() {
      if (!this.useStackMap && !this.useLocals && !this.useBitmap) {
         return null;
      } else {
         StyleRemapper remapper = null;
         int sheetIndex = this.owner.getSheets().getCount() - 1;

         while(sheetIndex > -1) {
            this.frameState = this.owner.getSheets().get(sheetIndex).getWorksheet();
            // Only dirty sheets turn non-reference cells into pool entries.
            this.hasStackMap = this.frameState.isDirty();
            if (this.useBitmap) {
               // Each sheet starts from frameFlags, e.g. 13 clears skipFlagA and skipFlagB at
               // once; spans can then clear them too.
               this.skipFlagA = (this.frameFlags & 5) == 0;
               this.skipFlagB = (this.frameFlags & 10) == 0;
               this.pendingReg = this.frameFlags;
            }

            if (this.useLocals || this.hasFrame) {
               RangeSpans spans = this.frameState.getColumnStore();
               ChannelState tail = spans.tail;
               if (tail != null) {
                  this.applyLocal(tail);
               }

               for(int j = spans.getCount() - 1; j > -1; --j) {
                  this.applyLocal(spans.getEntryAt(j));
               }
            }

            if (this.useBitmap) {
               if (!this.skipFlagA) {
                  // The remapper and each array are created on first need and sized by
                  // remapper.count, which sheetIndex must stay below.
                  if (remapper == null) {
                     remapper = new StyleRemapper(this.owner, this.methodFlags);
                     int count = remapper.count;
                     remapper.changedRows = new boolean[count];
                     ArrayUtils.fillBooleans(remapper.changedRows, 0, count, false);
                  } else if (remapper.changedRows == null) {
                     int count = remapper.count;
                     remapper.changedRows = new boolean[count];
                     ArrayUtils.fillBooleans(remapper.changedRows, 0, count, false);
                  }

                  remapper.changedRows[sheetIndex] = true;
               }

               if (!this.skipFlagB) {
                  if (remapper == null) {
                     remapper = new StyleRemapper(this.owner, this.methodFlags);
                     int count = remapper.count;
                     remapper.changedCols = new boolean[count];
                     ArrayUtils.fillBooleans(remapper.changedCols, 0, count, false);
                  } else if (remapper.changedCols == null) {
                     int count = remapper.count;
                     remapper.changedCols = new boolean[count];
                     ArrayUtils.fillBooleans(remapper.changedCols, 0, count, false);
                  }

                  remapper.changedCols[sheetIndex] = true;
               }
            }

            if (this.useStackMap || this.useBitmap) {
               // A fresh column lookup is installed before the rows are walked and initialized
               // after the last row.
               this.frameState.columnMetrics = new IndexValueLookup(this.frameState, 16383);
            }

            AbstractTableGroup rows = this.frameState.getRowStore();
            IntIterator rowIndices = rows.getFullRange();
            // Starting at -1 makes a first row numbered 0 count as consecutive, so frameFlags 2
            // shifts to 8; any other first row restarts pendingReg.
            this.lastBlock = -1;

            while(true) {
               // A negative value means the rows are exhausted, which ends this sheet.
               int row = rowIndices.next();
               this.instrIndex = row;
               if (row < 0) {
                  if (this.useBitmap) {
                     this.frameState.initColumnMetrics();
                     // After the last row, the final row gets the marker if bit 2 is missing from
                     // pendingReg, frameFlags has bit 1, and the row number is below maxRegs;
                     // lastBlock only passes -1 under hasFrame, after flushRegister set
                     // previousCode.
                     if ((this.pendingReg & 2) == 0 && (this.frameFlags & 1) != 0 && this.lastBlock > -1 && this.lastBlock < this.maxRegs) {
                        this.previousCode.setFlags(1, RecordFlags.withMarker(this.previousCode.getFlags(1), true));
                     }
                  } else if (this.useStackMap) {
                     this.frameState.initColumnMetrics();
                  }

                  --sheetIndex;
                  break;
               }

               this.currentCode = rows.getRow(row);
               this.resetRegister();
               // Empty rows skip the cell walk but are still flushed.
               if (this.currentCode.size() > 0) {
                  IntIterator cells = this.currentCode.indices();

                  while((this.instrIndex = cells.next()) >= 0) {
                     this.processInstruction();
                  }
               }

               this.flushRegister();
            }
         }

         if (!this.useStackMap) {
            return remapper;
         } else {
            // Appends may have grown the pool, so the map array must match its current capacity.
            if (this.stackMapTable.capacity() != this.blockMap.length) {
               this.blockMap = new int[this.stackMapTable.capacity()];
            }

            // remap consumes the counts and fills blockMap; its result is taken as the number of
            // cell references left to rewrite.
            int remaining = this.stackMapTable.remap(this.blockOffsets, this.blockMap, (RangeListener) null);
            if (remaining > 0) {
               // point cells at the slots they moved to during remapping
               for(int sheet = this.owner.getSheets().getCount() - 1; sheet > -1; --sheet) {
                  this.frameState = this.owner.getSheets().get(sheet).getWorksheet();
                  AbstractTableGroup rows = this.frameState.getRowStore();
                  IntIterator rowIndices = rows.getFullRange();

                  rowLoop:
                  while(true) {
                     int row = rowIndices.next();
                     if (row < 0) {
                        break;
                     }

                     CellSheet rowCells = rows.getRow(row);
                     // Only non-expanded rows store a rank as the value index; expanded rows are
                     // skipped.
                     if (rowCells.size() > 0 && !rowCells.isExpanded()) {
                        IntIterator cells = rowCells.indices();

                        while(true) {
                           int cell = cells.next();
                           if (cell >= 0) {
                              if (rowCells.getCellType(cell) != 4) {
                                 continue;
                              }

                              int slot = rowCells.getValueIndex(cell);
                              // Unmoved slots are left alone; each rewrite lowers remaining, so
                              // with 2 the second rewrite ends the walk.
                              if (slot == this.blockMap[slot]) {
                                 continue;
                              }

                              rowCells.setValueIndex(cell, this.blockMap[slot]);
                              if (--remaining != 0) {
                                 continue;
                              }
                           }

                           if (remaining == 0) {
                              // The label leaves this sheet's row loop only; the sheet loop moves
                              // on to the next sheet.
                              break rowLoop;
                           }

                           break;
                        }
                     }
                  }
               }
            }

            return remapper;
         }
      }
   }
}
