/*
 * Converts ConditionalRule objects to and from record type 446: three flag bytes, four
 * length-prefixed strings, two length-prefixed formulas and a list of 8-byte cell ranges.
 * parseRecord decodes one record into a new rule tied to the owner sheet's data validations.
 * Writing is split across calls that share the data buffer: startRecord sizes the record and
 * writes everything up to the range list, then each flushBlock call writes the next slice of at
 * most blockSize ranges behind that header, so a rule with many ranges comes out as several
 * records repeating the same header.
 */
package app.sheet;
import app.util.ValueConverter;

class SheetCellWriter extends RecordBase {
   private int written;
   /**
    * Row and column of the range with the lowest first row; 1048575 is above any unsigned 16-bit
    * row, so the first range compared replaces it.
    */
   private int firstId = 1048575;
   private int firstFlags = 16383;
   /**
    * Position in data of the 2-byte range count, just past the second formula field.
    */
   private int offset = 0;
   int blockSize = 0;
   int totalCount = 0;
   private ConditionalRule current = null;
   private Sheet owner;

   SheetCellWriter(Sheet owner) {
      this.setRecordType(446);
      this.owner = owner;
   }

   // Reads a 2-byte character count, skips to the flags byte (0 = 8-bit characters) and decodes the text after it.
   private String readString(byte[] data, int[] offset) throws Exception {
      int count = ByteCodec.readShort(data, offset[0]) & '\uffff';
      // A count of 0 means no string; the count and the flags byte are skipped.
      if (count == 0) {
         offset[0] += 3;
         return null;
      } else if (count == 0 || count == 1 && data[offset[0] + 2] == 0 && data[offset[0] + 3] == 0) {
         offset[0] += 4;
         return null;
      } else {
         offset[0] += 2;
         // 8-bit text is widened to 2 bytes per character with zero high bytes; count 3 with bytes
         // a, b, c gives a 6-byte array and moves the offset by 2 + 1 + 3.
         if (data[offset[0]] == 0) {
            byte[] copy = new byte[count * 2];

            for(int i = 0; i < count; ++i) {
               copy[i * 2] = data[offset[0] + i + 1];
            }

            offset[0] += count + 1;
            return Charsets.getInstance().decode(copy);
         } else {
            String result = Charsets.getInstance().decodeRange(data, offset[0] + 1, count * 2);
            offset[0] += count * 2 + 1;
            return result;
         }
      }
   }

   /**
    * A range takes 8 bytes: first and last row as unsigned 16-bit values, then first and last
    * column as single bytes at +4 and +6; the bytes at +5 and +7 are not read.
    */
   private CellArea readEntry(byte[] data, int offset) {
      CellArea entry = new CellArea();
      entry.firstRow = ByteCodec.readShort(data, offset) & '\uffff';
      entry.lastRow = ByteCodec.readShort(data, offset + 2) & '\uffff';
      entry.firstColumn = data[offset + 4] & 255;
      entry.lastColumn = data[offset + 6] & 255;
      return entry;
   }

   /**
    * Encoded length of a string field: 2 count bytes, 1 flags byte and the text, or 4 bytes for a
    * null string written as one zero character.
    */
   private int sizeOf(byte[] data) {
      return data == null ? 4 : data.length + 3;
   }

   ConditionalRule parseRecord(byte[] data) throws Exception {
      ConditionalRule rule = new ConditionalRule(this.owner.getDataValidations());
      rule.hasExplicitFlag = true;
      // The low 4 bits of byte 0 give the operator; values 8 to 15 leave setOperator uncalled.
      switch(data[0] & 255 & 15) {
      case 0:
         rule.setOperator(0);
         break;
      case 1:
         rule.setOperator(1);
         break;
      case 2:
         rule.setOperator(2);
         break;
      case 3:
         rule.setOperator(3);
         break;
      case 4:
         rule.setOperator(4);
         break;
      case 5:
         rule.setOperator(5);
         break;
      case 6:
         rule.setOperator(6);
         break;
      case 7:
         rule.setOperator(7);
      }

      // Bits 4 to 6 of byte 0 give the priority, with 0 mapping to 1, 16 to 2 and 32 to 0; bit 7,
      // which startRecord may set, is masked out here.
      switch((data[0] & 255) & 112) {
      case 0:
         rule.setPriority(1);
         break;
      case 16:
         rule.setPriority(2);
         break;
      case 32:
         rule.setPriority(0);
      }

      rule.setShowPrompt(((data[1] & 255) & 1) != 0);
      rule.setInCellDropdown(((data[1] & 255) & 2) == 0);
      // The rank is an 8-bit value from the top six bits of byte 1 and the low two bits of byte 2;
      // byte 1 = 12 and byte 2 = 0 give 3, and any result above 10 becomes 0.
      switch((((data[2] & 255) & 3) << 6) + (((data[1] & 255) & 252) >> 2)) {
      default:
         rule.setRank(0);
         break;
      case 1:
         rule.setRank(1);
         break;
      case 2:
         rule.setRank(2);
         break;
      case 3:
         rule.setRank(3);
         break;
      case 4:
         rule.setRank(4);
         break;
      case 5:
         rule.setRank(5);
         break;
      case 6:
         rule.setRank(6);
         break;
      case 7:
         rule.setRank(7);
         break;
      case 8:
         rule.setRank(8);
         break;
      case 9:
         rule.setRank(9);
         break;
      case 10:
         rule.setRank(10);
      }

      rule.setStopIfTrue(((data[2] & 255) & 4) != 0);
      rule.setAllowBlank(((data[2] & 255) & 8) != 0);
      // The high nibble of byte 2 is the type, in a fixed order that startRecord reverses; 128 and
      // above leave the type unset.
      switch((data[2] & 255) & 240) {
      case 0:
         rule.setType(0);
         break;
      case 16:
         rule.setType(7);
         break;
      case 32:
         rule.setType(1);
         break;
      case 48:
         rule.setType(8);
         break;
      case 64:
         rule.setType(2);
         break;
      case 80:
         rule.setType(4);
         break;
      case 96:
         rule.setType(3);
         break;
      case 112:
         rule.setType(5);
      }

      // Strings start at byte 4 in the order second text, prefix, first text, label, the same
      // order startRecord writes them.
      int[] offset = new int[]{4};
      String secondText = this.readString(data, offset);
      offset[0] = offset[0];
      rule.setSecondText(secondText);
      String prefix = this.readString(data, offset);
      offset[0] = offset[0];
      rule.setPrefix(prefix);
      String firstText = this.readString(data, offset);
      offset[0] = offset[0];
      rule.setFirstText(firstText);
      String label = this.readString(data, offset);
      rule.setLabel(label);
      boolean hasFormula1 = data[offset[0]] != 0;
      // Each formula field is a 2-byte length and 2 skipped bytes, then the tokens; the stored
      // copy gets its own 2-byte length prefix, which startRecord strips again.
      int length1 = ByteCodec.readShort(data, offset[0]) & '\uffff';
      offset[0] += 4;
      if (length1 != 0) {
         rule.formula1Bytes = new byte[length1 + 2];
         ValueConverter.writeShort(rule.formula1Bytes, 0, (short)length1);
         System.arraycopy(data, offset[0], rule.formula1Bytes, 2, length1);
         offset[0] += length1;
      }

      int length2 = ByteCodec.readShort(data, offset[0]) & '\uffff';
      offset[0] += 4;
      if (length2 != 0) {
         rule.formula2Bytes = new byte[length2 + 2];
         ValueConverter.writeShort(rule.formula2Bytes, 0, (short)length2);
         System.arraycopy(data, offset[0], rule.formula2Bytes, 2, length2);
         offset[0] += length2;
      }

      // A record without ranges yields null instead of a rule.
      int count = ByteCodec.readShort(data, offset[0]) & '\uffff';
      if (count == 0) {
         return null;
      } else {
         offset[0] += 2;
         this.firstId = ByteCodec.readShort(data, offset[0]) & '\uffff';
         this.firstFlags = data[offset[0] + 4] & 255;

         for(int i = 0; i < count; ++i) {
            CellArea entry = this.readEntry(data, offset[0]);
            offset[0] += 8;
            BlobBuffer.append(rule.ranges, entry);
         }

         return rule;
      }
   }

   /**
    * Writes the next min(blockSize, totalCount - written) ranges behind the header startRecord
    * prepared and returns false once none remain; 2500 ranges with blockSize 1023 give blocks of
    * 1023, 1023 and 454, then false.
    */
   boolean flushBlock() {
      int count = this.totalCount - this.written > this.blockSize ? this.blockSize : this.totalCount - this.written;
      if (count == 0) {
         return false;
      } else {
         int countPos = this.offset;
         int pos = countPos + 2;
         this.setRecordLength((short)(count * 8 + pos));
         // The buffer was sized for a full block; a shorter final block cuts data to the new
         // record length so no ranges from the previous block are left behind.
         if (this.getRecordLength() < this.data.length) {
            short length = this.getRecordLength();
            byte[] trimmed = new byte[length];
            System.arraycopy(this.data, 0, trimmed, 0, length);
            this.data = trimmed;
         }

         System.arraycopy(ByteCodec.toShortBytes(count), 0, this.data, countPos, 2);

         for(int i = 0; i < count; ++i) {
            Object item = this.current.ranges.get(this.written + i);
            if (item instanceof CellArea) {
               CellArea area = (CellArea)item;
               System.arraycopy(ByteCodec.toShortBytes(area.firstRow), 0, this.data, pos, 2);
               pos += 2;
               System.arraycopy(ByteCodec.toShortBytes(area.lastRow), 0, this.data, pos, 2);
               pos += 2;
               this.data[pos] = (byte)area.firstColumn;
               pos += 2;
               this.data[pos] = (byte)area.lastColumn;
               pos += 2;
            }
         }

         this.written += count;
         return true;
      }
   }

   /**
    * Returns false for a rule in its default state or with no ranges; otherwise it builds data up
    * to the range list and leaves the ranges to flushBlock.
    */
   boolean startRecord(ConditionalRule rule) {
      if (rule.isDefaultState()) {
         return false;
      } else {
         this.current = rule;
         this.totalCount = rule.ranges.size();

         // firstId and firstFlags are not reset per call, so this keeps the lowest first row seen
         // so far, with that range's first column.
         for(int i = 0; i < rule.ranges.size(); ++i) {
            CellArea area = (CellArea)rule.ranges.get(i);
            int row = area.firstRow;
            if (row < this.firstId) {
               this.firstId = row;
               this.firstFlags = area.firstColumn;
            }
         }

         if (this.totalCount == 0) {
            return false;
         } else {
            byte[] secondBytes = StringCodec.toCompactBytes(rule.getSecondText());
            // 14 bytes cover the 4 flag bytes, the two 4-byte formula headers and the 2-byte range
            // count; strings and formula bodies are added on top.
            int size = 14;
            size += this.sizeOf(secondBytes);
            byte[] firstTextBytes = StringCodec.toCompactBytes(rule.getFirstText());
            size += this.sizeOf(firstTextBytes);
            byte[] prefixBytes = StringCodec.toCompactBytes(rule.getPrefix());
            size += this.sizeOf(prefixBytes);
            byte[] labelBytes = StringCodec.toCompactBytes(rule.getLabel());
            size += this.sizeOf(labelBytes);
            byte[] formula1 = null;
            if (rule.getOperator() != 0 && rule.formula1Bytes != null) {
               formula1 = rule.formula1Bytes;
            }

            if (formula1 != null) {
               size += formula1.length - 2;
            }

            byte[] formula2 = null;
            // Formula 1 is kept only for a nonzero operator, formula 2 only for type 0 or 7 with
            // an operator other than 0, 3 and 7; a skipped formula is left as an empty 4-byte
            // field of zeros.
            if ((rule.getType() == 0 || rule.getType() == 7) && rule.getOperator() != 3 && rule.getOperator() != 7 && rule.getOperator() != 0) {
               formula2 = rule.formula2Bytes;
            }

            if (formula2 != null) {
               size += formula2.length - 2;
            }

            // blockSize is how many 8-byte ranges fit after the fixed part within 8224 bytes; a
            // 40-byte fixed part allows (8224 - 40) / 8 = 1023 ranges.
            this.blockSize = (8224 - size) / 8;
            if (this.totalCount > this.blockSize) {
               size += this.blockSize * 8;
            } else {
               size += this.totalCount * 8;
            }

            this.setRecordLength((short)size);
            this.data = new byte[size];
            switch(rule.getOperator()) {
            case 0:
            default:
               break;
            case 1:
               this.data[0] = 1;
               break;
            case 2:
               this.data[0] = 2;
               break;
            case 3:
               this.data[0] = 3;
               if (!rule.isInCellDropdown()) {
                  this.data[1] = 2;
               }

               // Bit 7 of byte 0 is set when formula1 is exactly one token of type 23 whose length
               // byte and 8-bit or 16-bit flag account for every remaining byte; a 3-character
               // 8-bit string gives 2 + 1 + 1 + 1 + 3 = 8 = 3 + 3 + 2.
               if (formula1 != null && formula1.length > 0 && formula1[2] == 23) {
                  if (formula1[4] == 0) {
                     if (formula1.length == 3 + (formula1[3] & 255) + 2) {
                        this.data[0] |= -128;
                     }
                  } else if (formula1[4] == 1 && formula1.length == 3 + (formula1[3] & 255) * 2 + 2) {
                     this.data[0] |= -128;
                  }
               }
               break;
            case 4:
               this.data[0] = 4;
               break;
            case 5:
               this.data[0] = 5;
               break;
            case 6:
               this.data[0] = 6;
               break;
            case 7:
               this.data[0] = 7;
            }

            // Priority 0 sets 32, 2 sets 16 and 1 leaves the bits clear, the reverse of
            // parseRecord's mapping.
            switch(rule.getPriority()) {
            case 0:
               this.data[0] |= 32;
               break;
            case 1:
               break;
            case 2:
               this.data[0] |= 16;
            }

            if (rule.isShowPrompt()) {
               this.data[1] |= 1;
            }

            if (rule.isStopIfTrue()) {
               this.data[2] = 4;
            }

            if (rule.isAllowBlank()) {
               this.data[2] |= 8;
            }

            switch(rule.getType()) {
            case 0:
            default:
               break;
            case 1:
               this.data[2] |= 32;
               break;
            case 2:
               this.data[2] |= 64;
               break;
            case 3:
               this.data[2] |= 96;
               break;
            case 4:
               this.data[2] |= 80;
               break;
            case 5:
               this.data[2] |= 112;
               break;
            case 7:
               this.data[2] |= 16;
               break;
            case 8:
               this.data[2] |= 48;
            }

            int afterSecond;
            // A null string is written as a count of 1, a zero flags byte and a zero character,
            // which readString turns back into null.
            if (secondBytes == null) {
               this.data[4] = 1;
               afterSecond = 8;
            } else {
               System.arraycopy(ByteCodec.toShortBytes(rule.getSecondText().length()), 0, this.data, 4, 2);
               // The count holds characters; the flags byte becomes 1 when the compact bytes
               // differ in length from it, telling readString the text uses 2 bytes per character.
               if (rule.getSecondText().length() != secondBytes.length) {
                  this.data[6] = 1;
               }

               System.arraycopy(secondBytes, 0, this.data, 7, secondBytes.length);
               afterSecond = 7 + secondBytes.length;
            }

            int afterPrefix;
            if (prefixBytes == null) {
               this.data[afterSecond] = 1;
               afterPrefix = afterSecond + 4;
            } else {
               System.arraycopy(ByteCodec.toShortBytes(rule.getPrefix().length()), 0, this.data, afterSecond, 2);
               if (rule.getPrefix().length() != prefixBytes.length) {
                  this.data[afterSecond + 2] = 1;
               }

               System.arraycopy(prefixBytes, 0, this.data, afterSecond + 3, prefixBytes.length);
               afterPrefix = afterSecond + 3 + prefixBytes.length;
            }

            int afterFirstText;
            if (firstTextBytes == null) {
               this.data[afterPrefix] = 1;
               afterFirstText = afterPrefix + 4;
            } else {
               System.arraycopy(ByteCodec.toShortBytes(rule.getFirstText().length()), 0, this.data, afterPrefix, 2);
               if (rule.getFirstText().length() != firstTextBytes.length) {
                  this.data[afterPrefix + 2] = 1;
               }

               System.arraycopy(firstTextBytes, 0, this.data, afterPrefix + 3, firstTextBytes.length);
               afterFirstText = afterPrefix + 3 + firstTextBytes.length;
            }

            int afterLabel;
            if (labelBytes == null) {
               this.data[afterFirstText] = 1;
               afterLabel = afterFirstText + 4;
            } else {
               System.arraycopy(ByteCodec.toShortBytes(rule.getLabel().length()), 0, this.data, afterFirstText, 2);
               if (rule.getLabel().length() != labelBytes.length) {
                  this.data[afterFirstText + 2] = 1;
               }

               System.arraycopy(labelBytes, 0, this.data, afterFirstText + 3, labelBytes.length);
               afterLabel = afterFirstText + 3 + labelBytes.length;
            }

            int afterFormula1;
            if (formula1 == null) {
               afterFormula1 = afterLabel + 4;
            } else {
               // The length is written without the stored 2-byte prefix, then 2 bytes are skipped
               // before the tokens, matching what parseRecord reads.
               ValueConverter.writeShort(this.data, afterLabel, (short)(formula1.length - 2));
               afterLabel += 4;
               System.arraycopy(formula1, 2, this.data, afterLabel, formula1.length - 2);
               afterFormula1 = afterLabel + (formula1.length - 2);
            }

            int afterFormula2;
            if (formula2 == null) {
               afterFormula2 = afterFormula1 + 4;
            } else {
               ValueConverter.writeShort(this.data, afterFormula1, (short)(formula2.length - 2));
               afterFormula1 += 4;
               System.arraycopy(formula2, 2, this.data, afterFormula1, formula2.length - 2);
               afterFormula2 = afterFormula1 + (formula2.length - 2);
            }

            this.offset = afterFormula2;
            return true;
         }
      }
   }
}
