/*
 * Keeps a sheet's ConditionalRule entries in the inherited items list and keeps their cell ranges
 * in step with edits to the owning sheet. Row and column shifts go to each rule, together with the
 * owner. copyValidations moves sliced ranges to a new row position, and removeRange and
 * addValidationChecked subtract areas and drop rules that end up empty. cachedIndex acts as a
 * found marker: hasMatchingValidation answers true while it is set, and readIndex resets it after
 * removing the matching entry from the owner's calc chain.
 */
package app.sheet;

import java.util.Iterator;

public class DataValidationList extends ListBase {

   private Sheet owner;
   /**
    * A value of -1 means nothing is cached. Any other value makes hasMatchingValidation return
    * true without scanning, and readIndex sets it back to -1.
    */
   private int cachedIndex = -1;

   DataValidationList(Sheet owner) {
      this.owner = owner;
   }

   void shiftRows(int startRow, int delta) {
      // A zero delta moves nothing, so the rules are not visited at all.
      if (delta != 0) {
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            ConditionalRule validation = (ConditionalRule)iterator.next();
            validation.onRowsInserted(startRow, delta, this.owner);
         }

      }
   }

   int getCachedIndex() {
      return this.cachedIndex;
   }

   int addValidation(ConditionalRule validation) {
      BlobBuffer.add(this.items, validation);
      // The new rule sits at the end, so its position is the count minus one: with 4 rules already
      // present it returns 4.
      return this.getCount() - 1;
   }

   Sheet getOwner() {
      return this.owner;
   }

   void setCachedIndex(int cachedIndex) {
      this.cachedIndex = cachedIndex;
   }

   void copyValidations(DataValidationList source, int sourceStartRow, int destStartRow, int destStartCol, CopyContext context) {
      for(int i = 0; i < source.getCount(); ++i) {
         ConditionalRule w = source.get(i);
         // Only the ranges present before copying are visited, even when ranges are added to this rule.
         int size = w.ranges.size();

         for(int j = 0; j < size; ++j) {
            // A null slice skips this range. Otherwise the slice moves down by destStartRow minus
            // sourceStartRow and keeps its height and its columns. For example, rows 5 to 7 with
            // sourceStartRow 5 and destStartRow 20 become rows 20 to 22.
            Object obj = RegionOps.sliceFrom((CellArea)w.ranges.get(j), sourceStartRow, destStartCol);
            if (obj != null) {
               CellArea copyRange = (CellArea)obj;
               CellArea range = new CellArea();
               range.firstRow = copyRange.firstRow + destStartRow - sourceStartRow;
               range.firstColumn = copyRange.firstColumn;
               range.lastRow = copyRange.lastRow - copyRange.firstRow + range.firstRow;
               range.lastColumn = copyRange.lastColumn;
               // When copying within the same list, the moved range is merged into the same rule.
               // From another list, each range becomes a new rule owned by this list and this
               // sheet.
               if (source == this) {
                  RegionOps.addMerged(w.ranges, range);
               } else {
                  ConditionalRule w1 = new ConditionalRule(this);
                  w1.copyFrom(w, range, this.owner, context);
                  BlobBuffer.add(this.items, w1);
               }
            }
         }
      }

   }

   void applyStyles(ByteSink sink) {
      FormulaToken2 topLeft = sink.getHandle();
      // A null handle means no rule gets fillTopLeft.
      boolean includeTopLeft = topLeft != null;
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         ConditionalRule w = (ConditionalRule)iterator.next();
         if (includeTopLeft) {
            w.fillTopLeft(topLeft);
         }

         if (w.formula1Bytes != null) {
            // If write reports a change, the sink's bytes replace formula1Bytes. isDone ends the
            // whole pass, before this rule's second formula is handled.
            if (sink.write(w, w.formula1Bytes, 0, -1)) {
               w.formula1Bytes = sink.getBytes();
            }

            if (sink.isDone()) {
               return;
            }
         }

         // The second formula is rewritten in the same way but through writeBytes, and isDone is
         // not checked after it.
         if (w.formula2Bytes != null && sink.writeBytes(w.formula2Bytes, 0, -1)) {
            w.formula2Bytes = sink.getBytes();
         }
      }
   }

   void readIndex(byte[] data) {
      int foundPatchIndex = ByteCodec.findIndex(data, 10);
      // findIndex gives -1 when nothing is found. Otherwise the entry at that index is removed
      // from the owner's calc chain and the cache is cleared.
      if (foundPatchIndex != -1) {
         this.owner.getCalcChain().remove(foundPatchIndex);
         this.cachedIndex = -1;
      }

   }

   public int addEmptyValidation() {
      ConditionalRule validation = new ConditionalRule(this);
      BlobBuffer.add(this.items, validation);
      return this.getCount() - 1;
   }

   public int addValidationChecked(ConditionalRule validation) {
      // Each range of the incoming rule is first passed to removeRange against the rules already
      // held, and rules emptied by that are removed before the new rule is appended.
      for(int i = 0; i < validation.ranges.size(); ++i) {
         this.removeRange((CellArea)validation.ranges.get(i));
      }

      BlobBuffer.add(this.items, validation);
      return this.getCount() - 1;
   }

   void shiftColumns(int startColumn, int delta) {
      if (delta != 0) {
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            ConditionalRule validation = (ConditionalRule)iterator.next();
            validation.onRowsDeleted(startColumn, delta, this.owner);
         }

      }
   }

   boolean hasMatchingValidation() {
      // A cached index skips the scan; an empty list answers false without parsing the selection.
      if (this.cachedIndex != -1) {
         return true;
      } else if (this.getCount() == 0) {
         return false;
      } else {
         String address = this.owner.getSelectionAddress();
         int[] row = new int[]{0};
         int[] col = new int[]{0};
         // parseInto writes the selection's row and column into the one-element arrays.
         CellRefParser.parseInto(address, row, col);
         int rowIndex = row[0];
         int colIndex = col[0];
         Iterator iterator = this.iterator();

         // The nested loops skip rules whose operator is not 3, rules that are not in-cell
         // dropdowns, and rules with null ranges. The first remaining rule with a range that holds
         // the cell returns true; running out of rules returns false.
         while(true) {
            ConditionalRule w;
            do {
               do {
                  do {
                     if (!iterator.hasNext()) {
                        return false;
                     }

                     w = (ConditionalRule)iterator.next();
                  } while(w.getOperator() != 3);
               } while(!w.isInCellDropdown());
            } while(w.ranges == null);

            if (w.ranges.size() != 0) {
               Iterator rangeIterator = w.ranges.iterator();

               while(rangeIterator.hasNext()) {
                  CellArea range = (CellArea)rangeIterator.next();
                  // Bounds are inclusive: a range over rows 2 to 4 in column 1 matches row 4,
                  // column 1, but not row 5.
                  if (rowIndex >= range.firstRow && rowIndex <= range.lastRow && colIndex >= range.firstColumn && colIndex <= range.lastColumn) {
                     return true;
                  }
               }
            }
         }
      }
   }

   void removeInvalid() {
      // The loop walks backwards so that removeAt does not shift rules that have not been checked
      // yet.
      for(int i = this.getCount() - 1; i >= 0; --i) {
         ConditionalRule w = this.get(i);
         // A rule with no ranges is removed. A rule with hasExplicitFlag set is otherwise left
         // unchanged.
         if (w.ranges.size() == 0) {
            this.removeAt(i);
         } else if (!w.hasExplicitFlag) {
            // A missing first formula resets any nonzero operator to 0.
            if (w.formula1Bytes == null && w.getOperator() != 0) {
               w.setOperator(0);
            } else {
               int operator = w.getOperator();
               // Operators 1, 2, 4, 5 and 6 with type 0 or 7 need a second formula. Without one
               // this throws, naming the sheet index and the top-left cell of the first range.
               if ((operator == 1 || operator == 2 || operator == 4 || operator == 5 || operator == 6) && (w.getType() == 0 || w.getType() == 7) && w.formula2Bytes == null) {
                  CellArea range = (CellArea)w.ranges.get(0);
                  throw new CellShiftException(2, "You must enter data as validation criteria if the operator is between or notbetween." + this.owner.getSheetIndex() + "!" + CellRefParser.formatRef(range.firstRow, range.firstColumn));
               }
            }
         }
      }

   }

   public ConditionalRule get(int index) {
      return (ConditionalRule)this.items.get(index);
   }

   public void removeRange(CellArea range) {
      for(int i = 0; i < this.getCount(); ++i) {
         ConditionalRule w = this.get(i);
         w.subtractRange(range);
         if (w.ranges.size() <= 0) {
            // Stepping i back means the rule that moved into position i is checked as well.
            this.removeAt(i);
            --i;
         }
      }

   }

   /**
    * After the rules' ranges were coalesced: a rule left without any range applies to no cell and
    * is dropped.
    */
   void normalize() {
      for(int i = this.getCount() - 1; i >= 0; --i) {
         ConditionalRule rule = this.get(i);
         // A rule whose ranges list is null is kept; only an empty list removes it. The walk runs
         // backwards so removals do not skip entries.
         if (rule.ranges != null && rule.ranges.size() == 0) {
            this.items.remove(i);
         }
      }
   }
}
