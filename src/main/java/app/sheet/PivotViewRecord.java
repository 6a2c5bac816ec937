/*
 * Serializes a pivot table into a type-280 record. Three flag words sit at bytes 0, 4 and 8,
 * followed by single bytes for the selected axis, sort type and display mode, a style id at 20 and
 * the table index at 28. Up to eight strings follow from byte 32. Each optional string is written
 * only when its condition holds, and most of those conditions also set a bit in a flag word, so a
 * reader can tell which strings follow.
 */
package app.sheet;

import app.sheet.ByteReader;

/**
 * Record 280: a 32-byte fixed block followed by optional strings, as SheetRecordParser.readSheetFlags
 * reads it (its fields are read back under the reader's names).
 */
class PivotViewRecord extends BinaryRecordBase {
   PivotViewRecord(PivotTable pivot, int index) throws Exception {
      this.type = 280;
      // Each string reserves 4 bytes plus 2 per character, so "Sales" adds 14. These conditions
      // must match the write section below exactly. Otherwise the writes overrun the array or
      // leave gaps.
      // The first string is always there (a null one as the count -1): the reader reads it
      // unconditionally.
      int size = 32 + 4;
      // Only the characters are added here; the 4-byte prefix is already in the base 36.
      if (pivot.layout.startOffset != null) {
         size += pivot.layout.startOffset.length() * 2;
      }

      if (pivot.layout.endOffset != null) {
         size += 4 + pivot.layout.endOffset.length() * 2;
      }

      // Name and data-source name are skipped when empty as well as when null. The later strings
      // are written even when empty.
      if (pivot.getName() != null && pivot.getName().length() != 0) {
         size += 4 + pivot.getName().length() * 2;
      }

      if (pivot.getDataSourceName() != null && pivot.getDataSourceName().length() != 0) {
         size += 4 + pivot.getDataSourceName().length() * 2;
      }

      if (pivot.getAxisValue() != null) {
         size += 4 + pivot.getAxisValue().length() * 2;
      }

      if (pivot.getTableStyle() != null) {
         size += 4 + pivot.getTableStyle().length() * 2;
      }

      if (pivot.getRowHeaderCaption() != null) {
         size += 4 + pivot.getRowHeaderCaption().length() * 2;
      }

      if (pivot.getRowHeaderText() != null) {
         size += 4 + pivot.getRowHeaderText().length() * 2;
      }

      this.data = new byte[size];
      int viewFlags = 0;
      if (pivot.isGridDropZones()) {
         viewFlags |= 256;
      }

      if (pivot.isFieldListVisible()) {
         viewFlags |= 512;
      }

      // Bits 512 and 1024 are complementary, so exactly one of them is set.
      if (!pivot.isFieldListVisible()) {
         viewFlags |= 1024;
      }

      if (!pivot.isRowGrandTotals()) {
         viewFlags |= 1048576;
      }

      if (pivot.filterFlag) {
         viewFlags |= 2097152;
      }

      if (pivot.isItemsFiltered()) {
         viewFlags |= 4194304;
      }

      if (!pivot.isColumnSubtotals()) {
         viewFlags |= 8388608;
      }

      // The axis field fills the low bits, and bit 7 marks a table that is not dirty; axisField 3
      // on a clean table gives 131, stored in byte 3.
      byte formatByte = (byte)pivot.axisField;
      if (!pivot.isDirty()) {
         formatByte = (byte)(formatByte | 128);
      }

      int optionFlags = 0;
      if (pivot.isLayoutLocked()) {
         optionFlags |= 4;
      }

      if (pivot.isColumnGrandTotals()) {
         optionFlags |= 8;
      }

      if (pivot.isShowTotals()) {
         optionFlags |= 16;
      }

      if (pivot.isAutoFormat()) {
         optionFlags |= 32;
      }

      if (pivot.isPreserveFormatting()) {
         optionFlags |= 64;
      }

      if (pivot.isPreserveFormatting()) {
         optionFlags |= 128;
      }

      if (pivot.isGridDropZones()) {
         optionFlags |= 256;
      }

      if (pivot.isShowHeaders()) {
         optionFlags |= 512;
      }

      if (pivot.isColumnGrandTotals()) {
         optionFlags |= 1024;
      }

      if (pivot.getAxisType() == 1) {
         optionFlags |= 2048;
      }

      if (pivot.isAllowMultiselect()) {
         optionFlags |= 4096;
      }

      if (pivot.isCompact()) {
         optionFlags |= 8192;
      }

      if (pivot.isSingleItem()) {
         optionFlags |= 16384;
      }

      if (pivot.isColumnSubtotals()) {
         optionFlags |= 32768;
      }

      if (pivot.isRowSubtotals()) {
         optionFlags |= 131072;
      }

      if (pivot.isShowEmptyRows()) {
         optionFlags |= 262144;
      }

      if (pivot.layout.endOffset != null) {
         optionFlags |= 524288;
      }

      if (pivot.getTableStyle() != null) {
         optionFlags |= 1073741824;
      }

      if (pivot.getAxisValue() != null) {
         optionFlags |= 4194304;
      }

      int layoutFlags = pivot.fieldsInline ? 1 : 0;
      if (pivot.isDataOnRows()) {
         layoutFlags |= 8;
      }

      if (pivot.isShowDropZones()) {
         layoutFlags |= 2;
      }

      if (pivot.filterOn) {
         layoutFlags |= 4;
      }

      if (!pivot.autoRefresh) {
         layoutFlags |= 16;
      }

      if (!pivot.isSingleItem()) {
         layoutFlags |= 512;
      }

      // Bits 64 and 128 flag an absent name and an absent data-source name, the reverse sense of
      // the presence bits for the other optional strings.
      if (pivot.getName() == null || pivot.getName().length() == 0) {
         layoutFlags |= 64;
      }

      if (pivot.getDataSourceName() == null || pivot.getDataSourceName().length() == 0) {
         layoutFlags |= 128;
      }

      if (pivot.getRowHeaderText() != null) {
         layoutFlags |= 1024;
      }

      if (pivot.getRowHeaderCaption() != null) {
         layoutFlags |= 2048;
      }

      if (pivot.isMultipleFilters()) {
         layoutFlags |= 4096;
      }

      if (!pivot.isOutlineMode()) {
         layoutFlags |= 16384;
      }

      // The 16384 bit is always set. After the copy, byte 0 becomes 4 and byte 3 the format byte,
      // replacing what viewFlags put there.
      System.arraycopy(ByteCodec.intToBytes(viewFlags | 16384), 0, this.data, 0, 4);
      this.data[0] = 4;
      this.data[3] = formatByte;
      System.arraycopy(ByteCodec.intToBytes(optionFlags), 0, this.data, 4, 4);
      // Byte 6 gets its lowest bit set on top of optionFlags.
      this.data[6] |= 1;
      // Style 4117 is stored as id 1 with bit 32 set in byte 7; any other style id is written as
      // is.
      int styleId = pivot.tableState.type;
      if (styleId == 4117) {
         this.data[7] = (byte)(this.data[7] | 32);
      }

      System.arraycopy(ByteCodec.intToBytes(layoutFlags), 0, this.data, 8, 4);
      // Byte 12 is 1 or 2 from the selected field's axis type, 2 when no field is selected, and
      // stays 0 for any other axis type.
      if (pivot.getSelectedField() != null) {
         if (pivot.getSelectedField().axisType == 1) {
            this.data[12] = 1;
         } else if (pivot.getSelectedField().axisType == 2) {
            this.data[12] = 2;
         }
      } else {
         this.data[12] = 2;
      }

      this.data[13] = (byte)pivot.getSortType();
      this.data[14] = (byte)pivot.displayMode;
      this.data[15] = 3;
      // Bytes 16 to 19 hold -1; bytes 22 to 27 stay zero.
      System.arraycopy(ByteCodec.intToBytes(-1), 0, this.data, 16, 4);
      if (styleId == 4117) {
         System.arraycopy(ByteCodec.intToBytes(1), 0, this.data, 20, 2);
      } else {
         System.arraycopy(ByteCodec.intToBytes(styleId), 0, this.data, 20, 2);
      }

      System.arraycopy(ByteCodec.intToBytes(index), 0, this.data, 28, 4);
      // Each call returns the offset just past its string, so the strings follow one another with
      // no gaps.
      int offset = ByteUtil.writeString(this.data, 32, pivot.layout.startOffset);

      if (pivot.layout.endOffset != null) {
         offset = ByteUtil.writeString(this.data, offset, pivot.layout.endOffset);
      }

      if (pivot.getName() != null && pivot.getName().length() != 0) {
         offset = ByteUtil.writeString(this.data, offset, pivot.getName());
      }

      if (pivot.getDataSourceName() != null && pivot.getDataSourceName().length() != 0) {
         offset = ByteUtil.writeString(this.data, offset, pivot.getDataSourceName());
      }

      if (pivot.getAxisValue() != null) {
         offset = ByteUtil.writeString(this.data, offset, pivot.getAxisValue());
      }

      if (pivot.getTableStyle() != null) {
         offset = ByteUtil.writeString(this.data, offset, pivot.getTableStyle());
      }

      if (pivot.getRowHeaderCaption() != null) {
         offset = ByteUtil.writeString(this.data, offset, pivot.getRowHeaderCaption());
      }

      if (pivot.getRowHeaderText() != null) {
         // Nothing follows the last string, so its end offset is not kept.
         ByteUtil.writeString(this.data, offset, pivot.getRowHeaderText());
      }

   }
}
